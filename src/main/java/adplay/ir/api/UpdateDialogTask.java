/*
 * Shows an update dialog on AdPlayManager.activity with one positive button. That button's
 * listener downloads the file named by downloadUrl and downloadFileName and installs it.
 */
package adplay.ir.api;

import android.app.AlertDialog;
import android.content.Context;

import org.json.JSONObject;

final class UpdateDialogTask implements Runnable {
	final JSONObject json;
	final Context context;
	final String downloadUrl, downloadFileName;
	
	UpdateDialogTask(JSONObject json, Context context, String downloadUrl,
			String downloadFileName) {
		this.json = json;
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.downloadFileName = downloadFileName;
	}
	
	public void run() {
		AlertDialog alertDialog = new AlertDialog.Builder(
				AdPlayManager.activity, AlertDialog.THEME_HOLO_LIGHT).create();

		// The JSON's message field is shown when present; if reading it fails, a fixed built-in
		// text is used.
		try {
			alertDialog.setMessage(json.getString("message"));
		} catch (Exception e) {
			alertDialog
					.setMessage("\u0646\u0633\u062e\u0647 \u06cc \u062c\u062f\u06cc\u062f \u0627\u06cc\u0646 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0645\u0646\u062a\u0634\u0631 \u06af\u0631\u062f\u06cc\u062f\u0647 \u0627\u0633\u062a . \u0627\u06cc\u0627 \u0645\u0627\u06cc\u0644 \u0628\u0647 \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0647\u0633\u062a\u06cc\u062f \u061f");
		}

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "\u0628\u0627\u0634\u0647",
				new UpdateDialogClickListener(this));
		// Outside touches do not close the dialog, so the user has to answer or press back.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}
}
