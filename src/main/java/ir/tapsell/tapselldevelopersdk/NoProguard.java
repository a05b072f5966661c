package ir.tapsell.tapselldevelopersdk;

/**
 * Marks the classes that the game calls by name, so that a shrinker keeps them.
 */
public interface NoProguard {
}
