/*
 * Shows a dialog on AdPlayManager.activity offering to install a downloaded file, then pushes
 * nextPopup forward in the config.
 */
package adplay.ir.api;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

import java.io.File;

import org.json.JSONException;

final class InstallPromptTask implements Runnable {
	final Context context;
	final File file;
	
	InstallPromptTask(Context context, File file) {
		this.context = context;
		this.file = file;
	}
	
	/**
	 * The builder constructor that takes a theme needs API 11, hence the annotation.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void run() {
		
		AlertDialog alertDialog = new AlertDialog.Builder(
				AdPlayManager.activity, AlertDialog.THEME_HOLO_LIGHT).create();
		try {
			alertDialog
					.setMessage("\u062f\u0627\u0646\u0644\u0648\u062f \u0628\u0631\u0646\u0627\u0645\u0647 \u067e\u0627\u06cc\u0627\u0646 \u06cc\u0627\u0641\u062a . \u0622\u06cc\u0627 \u0645\u0627\u06cc\u0644 \u0628\u0647 \u0646\u0635\u0628 \u0622\u0646 \u0647\u0633\u062a\u06cc\u062f \u061f");
		} catch (Exception e) {
			
		}
		// The only button passes the file to InstallPromptClickListener. Outside touches cannot
		// dismiss the dialog, though the back key still can.
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "\u0628\u0627\u0634\u0647",
				new InstallPromptClickListener(this));
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		final long now = System.currentTimeMillis();

		// Postpone the next popup by the configured display period
		try {
			// Example: now = 1,000,000 ms and displayPeriod = 60,000 give nextPopup = 1,060,000. A
			// missing displayPeriod throws, leaving nextPopup unchanged.
			AdPlayManager.configJson.put(
					ConfigKey.nextPopup.name(),
					now
							+ AdPlayManager.configJson.getLong(
									ConfigKey.displayPeriod.name()));
		} catch (final JSONException e) {

		}
	}
}
