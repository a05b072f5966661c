/*
 * Chrome client for the tracking web view. It shares EndcardChromeClient's location dialog and
 * also confirms JavaScript alerts after showing them in a dialog.
 */
package adplay.ir.api;

import android.app.AlertDialog;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class SecondaryEndcardChromeClient extends WebChromeClient {
	final EndcardWebSetupTask parentTask;
	SecondaryEndcardChromeClient(
			final EndcardWebSetupTask task) {
		this.parentTask=task;
	}
	@Override
	public void onProgressChanged(WebView view, int progress) {
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		EndcardChromeClient.askForLocation(origin, callback);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(AdPlayManager.activity);
		builder.setMessage(message);
		builder.setTitle("Alert");
		builder.show();
		// Confirming immediately lets the page's script resume without waiting for the user to
		// close the dialog.
		result.confirm();
		return true;
	}
}
