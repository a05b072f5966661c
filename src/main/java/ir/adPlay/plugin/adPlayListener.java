/*
 * Callbacks the game implements to hear whether an ad is available, and when it fails, completes
 * or closes.
 */
package ir.adPlay.plugin;

public interface adPlayListener {
	void onAdAvailable(boolean available);

	void onAdFail();

	void onAdComplete(boolean skippable);

	void onAdClose();
}
