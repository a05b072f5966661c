/*
 * Runnable that tells the registered listener an ad is available.
 */
package adplay.ir.api;

final class AdAvailableTask implements Runnable {
public void run() {
	AdPlayManager.notifyAdAvailable(true);
}
}
