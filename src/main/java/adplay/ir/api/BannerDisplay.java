/*
 * Shows image, video or web banners in a full-screen dialog that cannot be cancelled and registers
 * itself as AdTasks.closeAd. The first close tap replaces everything with the exit image and a new
 * close button. The next close tap, or the endcard bridge running this instance, calls complete
 * and dismisses the dialog. Tapping the banner image opens the ad's link and reports the action.
 */
package adplay.ir.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

// A full-screen dialog over the game: the banner (or the endcard), then the exit banner once
final class BannerDisplay implements View.OnClickListener, MediaPlayer.OnCompletionListener, Runnable {
	final Activity activity;
	final Dialog dialog;
	final FrameLayout root;
	final ImageView image;
	final Bitmap exit;
	final JSONObject json;
	boolean exitShown;

	BannerDisplay(Activity activity, Bitmap exit, Bitmap landscape, Bitmap portrait, JSONObject json, View content) {
		this.activity = activity;
		this.exit = exit;
		this.json = json;
		// The dialog cannot be cancelled, so the back key does not dismiss it; only the close path
		// ends the ad.
		dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		root = new FrameLayout(activity);
		image = new ImageView(activity);
		// The image is chosen once, from the orientation at construction; a later rotation does
		// not swap it.
		image.setImageBitmap(activity.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE ? landscape : portrait);
		image.setOnClickListener(this);
		// When content such as the endcard is given, the image is built but not added until the
		// exit step.
		root.addView(content != null ? AdTasks.detached(content) : image);
		dialog.setContentView(root);
		dialog.setCancelable(false);
	}

	static void showImageBanner(Activity activity, Bitmap exit, Bitmap landscape, Bitmap portrait,
			JSONObject json, File video, boolean reload) {
		new BannerDisplay(activity, exit, landscape, portrait, json, null).show(true);
	}

	static void showVideoBanner(Activity activity, Bitmap exit, Bitmap landscape, Bitmap portrait,
			JSONObject json, File video, boolean reload) throws IOException {
		// The video surface goes above the image at index 1, and no close button appears until
		// onCompletion.
		BannerDisplay banner = new BannerDisplay(activity, exit, landscape, portrait, json, null);
		SurfaceView surface = new SurfaceView(activity);
		banner.root.addView(surface);
		AdTasks.play(surface, video, banner);
		banner.show(false);
	}

	static void showWebBanner(Activity activity, Bitmap exit, Bitmap landscape, Bitmap portrait,
			JSONObject json, File video, WebView endcard, boolean reload) {
		if (reload)
			endcard.reload();
		new BannerDisplay(activity, exit, landscape, portrait, json, endcard).show(true);
	}

	void show(boolean closable) {
		if (closable)
			AdTasks.addClose(root, this);
		AdTasks.closeAd = this;
		dialog.show();
	}

	// The video's end uncovers the banner
	public void onCompletion(MediaPlayer player) {
		player.release();
		// Removes the surface at index 1 and leaves the image beneath; this relies on
		// showVideoBanner passing false to show, so no close button sits in between.
		root.removeViewAt(1);
		AdTasks.addClose(root, this);
	}

	public void onClick(View view) {
		if (view == image) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(json.optString("link")))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			AdTasks.report(AdPlayManager.actionButtonUrl, "adId", json.optString("id"));
		} else if (!exitShown) {
			exitShown = true;
			root.removeAllViews();
			image.setImageBitmap(exit);
			root.addView(image);
			AdTasks.addClose(root, this);
		} else
			run();
	}

	public void run() {
		// Dismisses only while this banner is still the registered closer, so a repeat call is
		// ignored.
		if (AdTasks.complete(this, json))
			dialog.dismiss();
	}
}
