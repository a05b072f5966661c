/*
 * Runnable that ends the current ad through AdPlayManager.closeAdWithFailure.
 */
package adplay.ir.api;

final class FailCloseTask implements Runnable {
public void run() {
	AdPlayManager.closeAdWithFailure();
}
}
