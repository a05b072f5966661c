/*
 * Holds the ad plug-in's shared state and the steps that its tasks, screens and receivers call.
 * syncToken posts the request built from AdPlayManager's fields, stores the returned ad list in
 * the adPlay preferences, downloads each ad's media into FileCache and may schedule an update
 * prompt. getAds and isAdReady later read that stored list back. A screen showing an ad sets
 * closeAd to itself, and complete finishes only the ad whose closer matches, reporting to the
 * service before telling the listener.
 */
package adplay.ir.api;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdTasks {
	/**
	 * busy mirrors AdPlayManager.loading while syncToken runs; reload is read by adPlayActivity to
	 * decide whether to reload the endcard before showing it.
	 */
	public static boolean reload, busy;
	public static WebView endcardWebView, trackWebView;
	public static String endcardUrl = "", trackUrl = "", loadedPageUrl = "";
	// Closes the ad on screen (its activity or banner); run by the endcard's bridge
	public static Runnable closeAd;
	/**
	 * Suffixes of the per-media keys: an ad may carry contentUrl plus a suffix and contentName
	 * plus a suffix for each kind, for example contentUrlVideo and contentNameVideo.
	 */
	static final String[] MEDIA = { "Video", "BannerPortrait", "BannerLandscape", "Exit" };

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("adPlay", Context.MODE_PRIVATE);
	}

	/**
	 * Defaults go in first, then each saved key overwrites its default; a stored totalView of 5
	 * replaces the 0. displayPeriod defaults to one day, 24*60*60*1000 = 86400000 ms. A parse
	 * error keeps whatever was put before it.
	 */
	public static JSONObject loadConfig(Context context) {
		JSONObject config = new JSONObject();
		try {
			config.put(ConfigKey.totalView.name(), 0).put(ConfigKey.nextPopup.name(), 0)
					.put(ConfigKey.displayPeriod.name(), 24 * 60 * 60 * 1000L)
					.put(ConfigKey.platform.name(), "android");
			JSONObject saved = new JSONObject(prefs(context).getString("config", "{}"));
			for (Iterator<String> keys = saved.keys(); keys.hasNext();) {
				String key = keys.next();
				config.put(key, saved.get(key));
			}
		} catch (JSONException e) {
		}
		return config;
	}

	static void saveConfig(Context context) {
		// Saves AdPlayManager.configJson as it stands; ConfigHolder calls this whenever an
		// activity pauses.
		prefs(context).edit().putString("config", AdPlayManager.configJson.toString()).apply();
	}

	static void initialize(Application app) {
		FileCache.setUp(app);
		new SyncTokenTask().execute();
	}

	/**
	 * synchronized, so the timer, preload, refresh and check tasks run one sync at a time. loading
	 * and busy stay set for the whole call and are cleared even on failure, because every
	 * exception is caught inside.
	 */
	public static synchronized void syncToken(Context context) {
		AdPlayManager.loading = busy = true;
		try {
			JSONObject answer = post(AdPlayManager.requestTokenUrl, request());
			AdPlayManager.tokenValue = answer.getString("token");
			JSONArray ads = answer.getJSONArray("ads");
			// The whole list replaces the stored one before any download, so getAds may list ads
			// whose media is not cached yet; isAdReady is the check for the files.
			prefs(context).edit().putString("ads", ads.toString()).apply();
			// Each pair of ad and media kind is tried on its own, so one failed download skips
			// only that file. replace is false, so files already cached are not fetched again.
			for (int i = 0; i < ads.length(); i++)
				for (String media : MEDIA)
					try {
						JSONObject ad = ads.getJSONObject(i);
						if (ad.has("contentUrl" + media))
							Downloader.download(context, ad.getString("contentUrl" + media),
									ad.getString("contentName" + media), false);
					} catch (Exception e) {
					}
			JSONObject update = answer.optJSONObject("update");
			JSONObject config = AdPlayManager.configJson;
			long now = System.currentTimeMillis();
			// Shows the prompt at most once per displayPeriod. With nextPopup at 0 it shows at
			// once, and nextPopup becomes now plus 86400000 by default. A missing key makes
			// getLong throw into the outer catch.
			if (update != null && now >= config.getLong(ConfigKey.nextPopup.name())) {
				config.put(ConfigKey.nextPopup.name(), now + config.getLong(ConfigKey.displayPeriod.name()));
				// Needs AdPlayManager.activity to be set, because the dialog has to be built on
				// the UI thread.
				AdPlayManager.activity.runOnUiThread(new UpdateDialogTask(update, context,
						update.getString("url"), update.getString("fileName")));
			}
		} catch (Exception e) {
		}
		AdPlayManager.loading = busy = false;
	}

	static ArrayList<JSONObject> getAds(Context context, Boolean vast) {
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		try {
			// A JSON error stops the scan and returns the ads found so far; when nothing is stored
			// the list is empty.
			JSONArray ads = new JSONArray(prefs(context).getString("ads", "[]"));
			for (int i = 0; i < ads.length(); i++) {
				JSONObject ad = ads.getJSONObject(i);
				// vast null: every ad whose media is cached
				if (vast == null ? isAdReady(context, ad) : ad.optBoolean("vast") == vast)
					list.add(ad);
			}
		} catch (JSONException e) {
		}
		return list;
	}

	public static ArrayList<JSONObject> getStandardAds(Context context) {
		return getAds(context, false);
	}

	public static ArrayList<JSONObject> getVastAds(Context context) {
		return getAds(context, true);
	}

	public static ArrayList<JSONObject> getCachedAds(Context context) {
		return getAds(context, null);
	}

	/**
	 * Returns true unless some media that the ad names with a contentUrl key is missing from the
	 * cache; an ad with no media keys counts as ready.
	 */
	public static boolean isAdReady(Context context, JSONObject ad) {
		for (String media : MEDIA)
			if (ad.has("contentUrl" + media) && !FileCache.exists(ad.optString("contentName" + media)))
				return false;
		return true;
	}

	public static void install(Context context, File file) {
		AdPlayManager.activity.runOnUiThread(new InstallPromptTask(context, file));
	}

	// notified: the download was asked for by a notification
	public static void startDownload(Context context, String url, String fileName, boolean notified) {
		// Both runnables are posted to the UI thread in order, so the toast runs before the
		// download starts.
		AdPlayManager.activity.runOnUiThread(notified ? new DownloadStartedToast() : new DownloadStartToast());
		AdPlayManager.activity.runOnUiThread(new DownloadRunnable(context, url, fileName));
	}

	// Ends the ad shown by closer: the service hears of it, then the game
	public static boolean complete(Object closer, JSONObject ad) {
		// Only the registered closer can end the ad; a repeat call, or a call from a replaced
		// screen, returns false and does nothing. Clearing closeAd before reporting makes
		// completion happen only once.
		if (closeAd != closer)
			return false;
		closeAd = null;
		report(AdPlayManager.endTokenUrl, "adId", ad.optString("id"));
		AdPlayManager.onAdCompleted(ad.optBoolean("skippable"));
		AdPlayManager.listener.onAdClose();
		return true;
	}

	/**
	 * The surface may not exist yet, so the display is attached in surfaceCreated. prepare is
	 * synchronous and throws IOException for an unreadable file before anything plays.
	 */
	public static MediaPlayer play(SurfaceView view, File video, MediaPlayer.OnCompletionListener done)
			throws IOException {
		final MediaPlayer player = new MediaPlayer();
		player.setDataSource(video.getPath());
		player.setOnCompletionListener(done);
		view.getHolder().addCallback(new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder holder) {
				player.setDisplay(holder);
			}

			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});
		player.prepare();
		player.start();
		return player;
	}

	/**
	 * Removes the view from its current parent so it can be added elsewhere, because Android
	 * throws when a view that has a parent is added again. Screens use this to move the shared
	 * endcard WebView.
	 */
	public static View detached(View view) {
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		return view;
	}

	/**
	 * The button is added last, so within the FrameLayout it draws above the content, in the
	 * top-right corner.
	 */
	public static void addClose(FrameLayout root, View.OnClickListener listener) {
		Button close = new Button(root.getContext());
		close.setText("X");
		close.setOnClickListener(listener);
		root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	/**
	 * Common body of every service call. optString and optInt fall back to an empty string and 0
	 * when the config lacks platform or totalView.
	 */
	static JSONObject request() throws JSONException {
		JSONObject config = AdPlayManager.configJson;
		return new JSONObject().put("applicationId", AdPlayManager.appId)
				.put("developerId", AdPlayManager.lastDeveloperId).put("token", AdPlayManager.tokenValue)
				.put("platform", config.optString(ConfigKey.platform.name()))
				.put("pluginVersion", AdPlayManager.pluginVersion).put("location", AdPlayManager.locationInfo)
				.put("totalView", config.optInt(ConfigKey.totalView.name()));
	}

	static JSONObject post(String url, JSONObject body) throws Exception {
		URLConnection connection = new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json");
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// The \A delimiter makes the Scanner read the whole response as one token, which is then
		// parsed as a single JSON object.
		return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	// Posts the request with key=value off the UI thread
	public static void report(final String url, final String key, final String value) {
		// Runs on its own thread so the network call does not block the caller; failures are
		// dropped and nothing is returned.
		new Thread() {
			public void run() {
				try {
					post(url, request().put(key, value));
				} catch (Exception e) {
				}
			}
		}.start();
	}
}
