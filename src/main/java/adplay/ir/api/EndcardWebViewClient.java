/*
 * Web view client for the endcard. It records the last finished page URL in AdTasks, and on load
 * errors clears that URL and endcardUrl so EndcardWebSetupTask will rebuild.
 */
package adplay.ir.api;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class EndcardWebViewClient extends WebViewClient {
	final EndcardWebSetupTask parentTask;
	EndcardWebViewClient(
			final EndcardWebSetupTask task) {
		this.parentTask=task;
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		AdTasks.loadedPageUrl = url;
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		AdTasks.loadedPageUrl = "";
		AdTasks.endcardUrl="";
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Internal links stay in the web view, all others open externally
		if (url.contains("internal")) {
			return false;
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AdPlayManager.activity.startActivity(intent);
			return true;
		}
	}

}
