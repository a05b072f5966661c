/*
 * Runnable that tells the registered listener no ad is available.
 */
package adplay.ir.api;

final class AdUnavailableTask implements Runnable {
public void run() {
	AdPlayManager.notifyAdAvailable(false);
}
}
