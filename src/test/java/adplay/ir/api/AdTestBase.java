package adplay.ir.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import ir.adPlay.plugin.adPlayActivity;
import ir.adPlay.plugin.adPlayListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.AdServiceRoutes;
import stubs.LocalService;

/** The game's side: a service, an activity, a listener that records what the plug-in tells. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
	LocalService service;
	AdServiceRoutes routes;
	Activity game;
	final List<String> events = new CopyOnWriteArrayList<>();
	final adPlayListener listener = new adPlayListener() {
		public void onAdAvailable(boolean available) { events.add("available " + available); }
		public void onAdFail() { events.add("fail"); }
		public void onAdComplete(boolean skippable) { events.add("complete " + skippable); }
		public void onAdClose() { events.add("close"); }
	};

	@Before
	public void setUp() throws Exception {
		service = new LocalService();
		routes = new AdServiceRoutes(service);
		AdPlayManager.application = null;
		AdPlayManager.adShowing = AdPlayManager.suspended = AdPlayManager.loading = AdTasks.busy = false;
		AdTasks.endcardWebView = null;
		AdTasks.endcardUrl = "";
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		service.stop();
	}

	/** Adds an ad with its media files (served) to the catalogue. */
	JSONObject ad(String id, String type, String... media) throws Exception {
		JSONObject ad = new JSONObject().put("id", id).put("contentType", type).put("skippable", true)
				.put("link", "https://shop.test/" + id).put("downloadUrl", "https://shop.test/" + id + ".apk")
				.put("downloadFileName", id + ".apk").put("packageName", "com.test." + id);
		routes.file("https://shop.test/" + id + ".apk", new byte[] { 80, 75 });
		for (String m : media) {
			routes.file("https://cdn.test/" + id + m, m.getBytes());
			ad.put("contentUrl" + m, "https://cdn.test/" + id + m).put("contentName" + m, id + m);
		}
		routes.ad(ad);
		return ad;
	}

	void init() {
		AdPlayManager.initializePlugin(game, "ir.game.app", "dev-7", listener, "1.0");
		synced(1);
	}

	void synced(int count) {
		waitFor(() -> routes.syncs.size() >= count && !AdPlayManager.loading);
	}

	static void waitFor(BooleanSupplier condition) {
		boolean met = false;
		for (int i = 0; i < 150 && !(met = condition.getAsBoolean()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue(met);
	}

	Intent nextStarted() {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(game.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The ad activity that the plug-in started, created and resumed. */
	adPlayActivity started() {
		return Robolectric.buildActivity(adPlayActivity.class, nextStarted()).setup().get();
	}

	/** The ad's own root view in a window (activity or dialog). */
	static ViewGroup root(Window window) {
		return (ViewGroup) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The last view added to the ad's root (the close button once it shows). */
	static View last(ViewGroup root) {
		return root.getChildAt(root.getChildCount() - 1);
	}
}
