/*
 * Prepares two shared web views in AdTasks from an ad's JSON: an endcard view loading endcardUrl
 * and a tracking view loading trackUrl. Both get JavaScript, DOM storage and a WebAppInterface
 * bound as "Android", each with its own client classes. Nothing happens when the JSON lacks
 * endcardUrl, or when the same URL is already held by an existing view. The views are built on
 * AdPlayManager.activity and, like any WebView, must be used on the main thread.
 */
package adplay.ir.api;

import android.webkit.WebView;

import ir.adPlay.plugin.WebAppInterface;

import org.json.JSONException;
import org.json.JSONObject;

final class EndcardWebSetupTask implements Runnable {
final JSONObject json;
	
	EndcardWebSetupTask(JSONObject json) {
		this.json = json;
	}
	
	public void run() {
		try {
			
			if(!json.has("endcardUrl"))
				return;
			
			// Skip when the same endcard is already loaded
			if(AdTasks.endcardWebView!=null&&AdTasks.endcardUrl.equals(json.getString("endcardUrl")))
				return;
			
			
			AdTasks.endcardWebView=new WebView(AdPlayManager.activity);
			
			AdTasks.endcardWebView.getSettings().setJavaScriptEnabled(true);
			AdTasks.endcardWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
					true);
			AdTasks.endcardWebView.getSettings().setLoadWithOverviewMode(true);
			AdTasks.endcardWebView.getSettings().setDatabaseEnabled(true);
			AdTasks.endcardWebView.getSettings().setDomStorageEnabled(true);
			AdTasks.endcardWebView.addJavascriptInterface(
					new WebAppInterface(AdTasks.endcardWebView,  json), "Android");
			AdTasks.endcardWebView.setWebViewClient(new EndcardWebViewClient(this));
			
			AdTasks.endcardWebView.setWebChromeClient(new EndcardChromeClient(this));
			
			AdTasks.trackWebView=new WebView(AdPlayManager.activity);
			
			AdTasks.trackWebView.getSettings().setJavaScriptEnabled(true);
			AdTasks.trackWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
					true);
			AdTasks.trackWebView.getSettings().setLoadWithOverviewMode(true);
			AdTasks.trackWebView.getSettings().setDatabaseEnabled(true);
			AdTasks.trackWebView.getSettings().setDomStorageEnabled(true);
			AdTasks.trackWebView.addJavascriptInterface(
					new WebAppInterface(AdTasks.trackWebView, json), "Android");
			AdTasks.trackWebView.setWebViewClient(new TrackWebViewClient(this));
			
			AdTasks.trackWebView.setWebChromeClient(new SecondaryEndcardChromeClient(this));
			
			// endcardUrl is recorded so the early-return check can match. EndcardWebViewClient
			// clears it on a load error, so the next run rebuilds both views.
			AdTasks.endcardUrl=json.getString("endcardUrl");
			AdTasks.endcardWebView.loadUrl(AdTasks.endcardUrl);
			
			// Without a trackUrl key, the previous AdTasks.trackUrl is loaded into the new
			// tracking view.
			if(json.has("trackUrl"))
				AdTasks.trackUrl=json.getString("trackUrl");
			
			AdTasks.trackWebView.loadUrl(AdTasks.trackUrl);
		} catch (JSONException e) {
		}
	}
}
