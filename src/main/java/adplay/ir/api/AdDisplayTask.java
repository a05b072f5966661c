/*
 * Shows one ad described by a JSON object, choosing the screen by its contentType. run first looks
 * up each cached media file whose URL key is present and whose name key is found in FileCache. It
 * then either starts adPlayActivity with the JSON as a string extra, or passes decoded bitmaps to
 * a BannerDisplay method. Any exception while displaying ends the ad through
 * AdPlayManager.closeAdWithFailure.
 */
package adplay.ir.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import ir.adPlay.plugin.adPlayActivity;

import java.io.File;

import org.json.JSONObject;

final class AdDisplayTask implements Runnable {
	final Context context;
	final JSONObject json;
	final boolean reload;
	
	AdDisplayTask(JSONObject json, Context context, boolean reload) {
		this.json=json;
		this.context=context;
		this.reload=reload;
	}
	
	public void run() {
		 File video = null,portrait=null,landscape=null,exitBanner=null;
		 try {
				 
		 // A file stays null when its URL key is absent or the named file is not cached. A JSON
		 // error here stops the remaining lookups and is swallowed.
		 if(json.has("contentUrlVideo")&&FileCache.exists(json.getString("contentNameVideo")))
			 video =FileCache.getFile(json.getString("contentNameVideo")
					 , context);
		 if(json.has("contentUrlBannerPortrait")&&FileCache.exists(json.getString("contentNameBannerPortrait")))
			 portrait=FileCache.getFile(json.getString("contentNameBannerPortrait"), context);
		 if(json.has("contentUrlBannerLandscape")&&FileCache.exists(json.getString("contentNameBannerLandscape")))
			 landscape=FileCache.getFile(json.getString("contentNameBannerLandscape"), context);
		 if(json.has("contentUrlExit")&&FileCache.exists(json.getString("contentNameExit")))
			 exitBanner=FileCache.getFile(json.getString("contentNameExit"), context);	 
		
		 }catch(Exception e) {
			 
		 }
		
		 // The flag goes into shared AdTasks state before any screen opens, so later readers of
		 // AdTasks.reload see this ad's value.
		 AdTasks.reload=reload;
		try {
		// A missing contentType throws, and the catch below ends the ad as a failure.
		final String type = json.getString("contentType");
		switch (type) {
		// Web and video content both open the same activity with type video and the full JSON.
		case "web":
			Intent i = new Intent(context, adPlayActivity.class);
			i.putExtra("type", "video");
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("json", json.toString());
			context.startActivity(i);
			break;
			// An unknown content type shows nothing and reports no failure.
			default:
			break;
			case "video":
				Intent l = new Intent(context, adPlayActivity.class);
				l.putExtra("type", "video");
				l.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				l.putExtra("json", json.toString());
				context.startActivity(l);
			break;
		case "imageBanner":
			// Banner cases dereference all three image files, so a missing one throws
			// NullPointerException and the ad is closed with a failure.
			BannerDisplay.showImageBanner(
					AdPlayManager.activity,
					BitmapFactory.decodeFile(exitBanner
							.getAbsolutePath()),
					BitmapFactory.decodeFile(landscape
							.getAbsolutePath()),
					BitmapFactory.decodeFile(portrait
							.getAbsolutePath()), json, video,reload);
			break;
		case "videoBanner":
			BannerDisplay.showVideoBanner(
					AdPlayManager.activity,
					BitmapFactory.decodeFile(exitBanner
							.getAbsolutePath()),
					BitmapFactory.decodeFile(landscape
							.getAbsolutePath()),
					BitmapFactory.decodeFile(portrait
							.getAbsolutePath()), json, video,reload);
			break;
		// Also passes the shared endcard web view, which EndcardWebSetupTask creates only when the
		// JSON has an endcardUrl.
		case "webBanner":
			BannerDisplay.showWebBanner(
					AdPlayManager.activity,
					BitmapFactory.decodeFile(exitBanner
							.getAbsolutePath()),
					BitmapFactory.decodeFile(landscape
							.getAbsolutePath()),
					BitmapFactory.decodeFile(portrait
							.getAbsolutePath()),json,video,AdTasks.endcardWebView,reload);
			break;
		}
		
		} catch(Exception e) {
			AdPlayManager.closeAdWithFailure();
		}
	}
}
