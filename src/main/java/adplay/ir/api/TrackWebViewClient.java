package adplay.ir.api;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class TrackWebViewClient extends WebViewClient {
	final EndcardWebSetupTask parentTask;
	TrackWebViewClient(
			final EndcardWebSetupTask task) {
		this.parentTask=task;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The tracking page follows its links in its own view
		return false;
	}
}
