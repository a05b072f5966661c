package ir.tapsell.tapselldevelopersdk;

/**
 * Marks the classes that the game calls by name.
 */
public interface NoProguard {
}
