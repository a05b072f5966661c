/*
 * Chrome client for the endcard web view. It routes page geolocation requests and JavaScript
 * alerts to dialogs on AdPlayManager.activity.
 */
package adplay.ir.api;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class EndcardChromeClient extends WebChromeClient {
	final EndcardWebSetupTask parentTask;
	EndcardChromeClient(
			final EndcardWebSetupTask task) {
		this.parentTask=task;
	}
	@Override
	public void onProgressChanged(WebView view, int progress) {
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		askForLocation(origin, callback);
	}

	// The user answers for this page, and the answer is not kept
	static void askForLocation(final String origin, final GeolocationPermissions.Callback callback) {
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(AdPlayManager.activity);
		builder.setMessage(origin + " wants to use your location");
		builder.setPositiveButton("Allow", answer);
		builder.setNegativeButton("Deny", answer);
		builder.show();
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
		// The alert is confirmed at once, before the user sees the dialog, so page scripts resume
		// immediately. Returning true stops the web view from showing its own alert.
		AlertDialog.Builder builder = new AlertDialog.Builder(AdPlayManager.activity);
		builder.setMessage(message);
		builder.setTitle("Alert");
		builder.show();
		result.confirm();
		return true;
	}
}
