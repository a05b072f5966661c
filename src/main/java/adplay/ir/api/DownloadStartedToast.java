/*
 * Runnable showing a long toast with a fixed, longer message on the application context. Toasts
 * need a thread with a Looper, such as the main thread.
 */
package adplay.ir.api;

import android.widget.Toast;

final class DownloadStartedToast implements Runnable {
	public void run() {
		Toast.makeText(
				AdPlayManager.application,
				"\u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0634\u0631\u0648\u0639 \u0634\u062f . \u067e\u0633 \u0627\u0632 \u067e\u0627\u06cc\u0627\u0646 \u062f\u0627\u0646\u0644\u0648\u062f \u0634\u0645\u0627 \u0631\u0627 \u0645\u0637\u0644\u0639 \u062e\u0648\u0627\u0647\u06cc\u0645 \u06a9\u0631\u062f",
				Toast.LENGTH_LONG).show();
	}
}
