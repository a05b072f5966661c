/*
 * Runnable forwarding an ad failure to AdPlayManager's shared listener callback.
 */
package adplay.ir.api;

final class AdFailTask implements Runnable {
public void run() {
	AdPlayManager.listener.onAdFail();
}
}
