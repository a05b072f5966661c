/*
 * Provides the shared Robolectric fixture for the ad plug-in tests. Before each test it starts a
 * LocalService wrapped in AdServiceRoutes, resets the static state in AdPlayManager and AdTasks,
 * fixes the duration of every media item and builds a fresh Activity to act as the game. The
 * helpers register ads along with their served files, initialize the plug-in and wait for syncs.
 * They also poll conditions while draining the main looper and fetch the activities, dialogs and
 * views the plug-in opens. Listener callbacks are recorded as strings in events, and tests compare
 * these in order.
 */
package adplay.ir.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import ir.adPlay.plugin.adPlayActivity;
import ir.adPlay.plugin.adPlayListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.AdServiceRoutes;
import stubs.LocalService;

/** The game's side: the service, an activity and a listener that records what it hears. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
	static final String END = "https://cdn.test/end";
	LocalService service;
	AdServiceRoutes routes;
	Activity game;
	/**
	 * A copy-on-write list lets the test thread read and compare the events while callbacks append
	 * to them.
	 */
	final List<String> events = new CopyOnWriteArrayList<>();
	final adPlayListener listener = new adPlayListener() {
		public void onAdAvailable(boolean a) { events.add("available " + a); }
		public void onAdFail() { events.add("fail"); }
		public void onAdComplete(boolean s) { events.add("complete " + s); }
		public void onAdClose() { events.add("close"); }
	};

	@Before
	public void setUp() throws Exception {
		routes = new AdServiceRoutes(service = new LocalService());
		// These static fields keep their values from earlier tests, so each one is reset before
		// the next test.
		AdPlayManager.application = null;
		AdPlayManager.adShowing = AdPlayManager.suspended = AdTasks.busy = false;
		AdTasks.endcardWebView = null;
		AdTasks.endcardUrl = "";
		// Every media source reports 1000 ms, so a video ends after about a second of looper time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		service.stop();
	}

	/** An ad, its files served. */
	JSONObject ad(String id, String type, String... media) throws Exception {
		JSONObject ad = new JSONObject().put("id", id).put("contentType", type).put("skippable", true)
				.put("link", "https://shop.test/" + id).put("downloadUrl", "https://shop.test/" + id + ".apk")
				.put("downloadFileName", id + ".apk");
		routes.file("https://shop.test/" + id + ".apk", new byte[] { 1 });
		for (String m : media) {
			routes.file("https://cdn.test/" + id + m, m.getBytes());
			ad.put("contentUrl" + m, "https://cdn.test/" + id + m).put("contentName" + m, id + m);
		}
		routes.ad(ad);
		return ad;
	}

	void init() {
		AdPlayManager.initializePlugin(game, "ir.game.app", "dev-7", listener, "1.0");
		// Returns only after the first sync has been recorded and loading has cleared.
		synced(1);
	}

	void synced(int count) {
		waitFor(() -> routes.syncs.size() >= count && !AdPlayManager.loading);
	}

	static void waitFor(BooleanSupplier condition) {
		boolean met = false;
		// Polls up to 150 times, 20 ms apart, for about 3 s in total. The condition is tested
		// before each idle, so one that is already true returns without idling. The assertion
		// fails the test on timeout.
		for (int i = 0; i < 150 && !(met = condition.getAsBoolean()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			LockSupport.parkNanos(20_000_000);
		}
		assertTrue(met);
	}

	Intent nextStarted() {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the array cell keeps the intent
		// from the successful poll.
		waitFor(() -> (next[0] = shadowOf(game.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	adPlayActivity started() {
		// Robolectric does not launch the activity itself, so it is built from the intent the
		// plug-in started.
		return Robolectric.buildActivity(adPlayActivity.class, nextStarted()).setup().get();
	}

	/** The ad's own root view. */
	static ViewGroup root(Window window) {
		return (ViewGroup) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
	}

	static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static View last(ViewGroup root) {
		// Tests use this for the view added last, such as the close control.
		return root.getChildAt(root.getChildCount() - 1);
	}
}
