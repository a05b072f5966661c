/*
 * Registers itself as AdTasks.closeAd on creation, then plays the cached video named by
 * contentNameVideo, or goes straight to the endcard for other content types. When the video ends
 * or is skipped, the shared endcard WebView is moved in with a close button; with no endcard the
 * ad completes at once. A setup failure clears closeAd, reports a failed ad and finishes the
 * activity.
 */
package ir.adPlay.plugin;

import adplay.ir.api.AdPlayManager;
import adplay.ir.api.AdTasks;
import adplay.ir.api.FileCache;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.json.JSONObject;

// The full-screen ad: a video then its endcard, or the endcard alone
public class adPlayActivity extends Activity implements MediaPlayer.OnCompletionListener,
		View.OnClickListener, Runnable {
	JSONObject json;
	FrameLayout root;
	MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = new FrameLayout(this);
		setContentView(root);
		// Registered before the JSON is read, so the endcard bridge can close this screen and fail
		// can unregister it.
		AdTasks.closeAd = this;
		try {
			json = new JSONObject(getIntent().getStringExtra("json"));
			if (!"video".equals(json.getString("contentType"))) {
				if (!showEndcard())
					fail();
				return;
			}
			SurfaceView surface = new SurfaceView(this);
			root.addView(surface);
			// player stays non-null while the video runs, which onClick uses to tell a skip from a
			// close.
			player = AdTasks.play(surface, FileCache.getFile(json.getString("contentNameVideo"), this), this);
			// Videos that cannot be skipped get no close button until the endcard appears.
			if (json.optBoolean("skippable"))
				AdTasks.addClose(root, this);
		} catch (Exception e) {
			fail();
		}
	}

	boolean showEndcard() {
		WebView endcard = AdTasks.endcardWebView;
		// With no endcard view yet, or no endcardUrl for this ad, returns false so the caller
		// completes or fails instead.
		if (endcard == null || !json.has("endcardUrl"))
			return false;
		if (AdTasks.reload)
			endcard.reload();
		// Clears the finished video surface and its close button before the endcard is added.
		root.removeAllViews();
		root.addView(AdTasks.detached(endcard));
		AdTasks.addClose(root, this);
		return true;
	}

	public void onCompletion(MediaPlayer mp) {
		mp.release();
		// Cleared so that onClick and onDestroy do not touch a released player.
		player = null;
		if (!showEndcard())
			run();
	}

	// Close: skips the video, else ends the ad
	public void onClick(View view) {
		if (player != null)
			onCompletion(player);
		else
			run();
	}

	public void run() {
		if (AdTasks.complete(this, json))
			finish();
	}

	void fail() {
		AdTasks.closeAd = null;
		AdPlayManager.closeAdWithFailure();
		finish();
	}

	@Override
	public void onBackPressed() {
		// Only the close button leaves the ad
	}

	@Override
	protected void onDestroy() {
		// Releases a player that is still running when the screen goes away early.
		if (player != null)
			player.release();
		super.onDestroy();
	}
}
