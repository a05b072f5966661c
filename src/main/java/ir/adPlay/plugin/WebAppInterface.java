/*
 * Methods the endcard page calls from JavaScript. They run on a background thread, so closing is
 * posted to the UI thread.
 */
package ir.adPlay.plugin;

import adplay.ir.api.AdPlayManager;
import adplay.ir.api.AdTasks;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

// The endcard page's Android bridge
public class WebAppInterface {
	final WebView view;
	final JSONObject json;

	public WebAppInterface(WebView view, JSONObject json) {
		this.view = view;
		this.json = json;
	}

	@JavascriptInterface
	public void download() {
		// The download starts before the close, so its toast still appears even though the ad then
		// ends.
		AdTasks.startDownload(view.getContext(), json.optString("downloadUrl"),
				json.optString("downloadFileName"), false);
		close();
	}

	@JavascriptInterface
	public void close() {
		// With no ad registered the call does nothing; the posted runnable itself checks, through
		// complete, that it is still the current closer.
		if (AdTasks.closeAd != null)
			AdPlayManager.activity.runOnUiThread(AdTasks.closeAd);
	}
}
