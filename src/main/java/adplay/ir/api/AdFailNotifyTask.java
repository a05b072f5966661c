/*
 * Runnable that reports an ad failure to the registered listener.
 */
package adplay.ir.api;

final class AdFailNotifyTask implements Runnable {
public void run() {
	AdPlayManager.listener.onAdFail();
}
}
