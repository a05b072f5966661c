/*
 * Runnable that shows a long toast with a fixed message on the application context.
 */
package adplay.ir.api;

import android.widget.Toast;

final class DownloadStartToast implements Runnable {
public void run() {
	Toast.makeText(
			AdPlayManager.application, "\u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u0634\u0631\u0648\u0639 \u0634\u062f",
			Toast.LENGTH_LONG).show();
}
}
