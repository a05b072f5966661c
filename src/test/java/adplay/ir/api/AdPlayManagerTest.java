/*
 * Drives AdPlayManager's static calls end to end against the local ad service. The tests cover
 * initialization, ad requests, readiness checks, video and web ads, the endcard and its JavaScript
 * bridge, update offers, broadcast receivers, and the platform and suspend switches. Each test
 * registers served ads with ad() and calls init(), then acts as the game would. It checks the
 * recorded listener events, the requests in routes and the static fields the plug-in exposes. Work
 * finishes on other threads and on the main looper, so the checks poll with waitFor or synced.
 */
package adplay.ir.api;

import static adplay.ir.api.AdPlayManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ir.adPlay.plugin.WebAppInterface;
import ir.adPlay.plugin.adPlayActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ad plug-in's calls, each made through AdPlayManager as the game makes it. */
public class AdPlayManagerTest extends AdTestBase {
	@Test
	public void initializePluginLoadsConfigAndSyncsTheCache() throws Exception {
		// commit writes synchronously, so the stored config with totalView 4 is in place before
		// init reads it into configJson.
		AdTasks.prefs(game).edit().putString("config", "{\"totalView\":4}").commit();
		ad("a1", "video", "Video");
		// With fine location granted and a GPS fix simulated, locationInfo must list the provider,
		// then the longitude, then the latitude.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(35.7);
		here.setLongitude(51.4);
		shadowOf(game.getSystemService(LocationManager.class)).simulateLocation(here);
		init();
		assertEquals("gps,long=51.4,lat=35.7", locationInfo);
		assertEquals(4, configJson.getInt("totalView"));
		assertEquals("android", routes.syncs.get(0).getString("platform"));
		assertEquals("ir.game.app-1", tokenValue);
		// The media named by contentNameVideo, "a1Video", must already be cached after the first
		// sync.
		assertTrue(FileCache.exists("a1Video"));
		// This counts the receivers that init registered with the application.
		assertEquals(3, shadowOf(game.getApplication()).getRegisteredReceivers().size());
	}

	@Test
	public void startRequestReportsSyncsAndNotifies() throws Exception {
		init();
		// No ad is served yet, so the listener hears "available false". After ad() adds one, the
		// second request reports "available true".
		startRequest("ir.game.app", true);
		waitFor(() -> events.contains("available false"));
		ad("a1", "web");
		startRequest("ir.game.app", true);
		waitFor(() -> events.contains("available true"));
		assertEquals(List.of("ir.game.app", "ir.game.app"), routes.checked);
		// Three syncs: one from init and one from each startRequest.
		assertEquals(3, routes.syncs.size());
	}

	@Test
	public void readinessFollowsTheFirstAdOfEachKind() throws Exception {
		ad("s1", "video", "Video");
		init();
		// The only ad is not vast, so the false (non-vast) checks succeed and the true (vast)
		// checks fail.
		assertTrue(canShowAd(false));
		assertTrue(showCachedAdOfType(false));
		assertTrue(showNextCachedAd());
		assertFalse(canShowAd(true));
		assertFalse(showCachedAdOfType(true));
		synced(2);
		// Once the second sync is done, setting adShowing makes canShowAd false even though a
		// ready ad exists.
		adShowing = true;
		assertFalse(canShowAd(false));
	}

	@Test
	public void showAdPlaysTheVideoThenTheEndcardAndCompletes() throws Exception {
		ad("v1", "video", "Video").put("endcardUrl", END).put("skippable", false);
		init();
		showAd(false);
		adPlayActivity ad = started();
		ViewGroup root = root(ad.getWindow());
		assertEquals(1, root.getChildCount());
		// The media provider reports 1000 ms, so idling 2 s runs past the end of the video. The
		// endcard web view then replaces the player as the root's only child.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertSame(AdTasks.endcardWebView, root.getChildAt(0));
		// The control added last ends the ad. Because the ad is not skippable, the events are
		// "complete false" then "close".
		last(root).performClick();
		waitFor(() -> routes.ended.contains("v1") && routes.syncs.size() == 2 && !loading);
		assertEquals(List.of("complete false", "close"), events);
		assertEquals(List.of("v1"), routes.begun);
		assertEquals(1, configJson.getInt("totalView"));
		assertTrue(ad.isFinishing());
	}

	@Test
	public void endcardLoadsOnceOpensLinksOutsideAlertsAndAsksForLocation() throws Exception {
		ad("w1", "web").put("endcardUrl", END).put("trackUrl", "https://cdn.test/track");
		init();
		showAd(false);
		started();
		WebView endcard = AdTasks.endcardWebView;
		assertEquals(END, shadowOf(endcard).getLastLoadedUrl());
		assertEquals("https://cdn.test/track", shadowOf(AdTasks.trackWebView).getLastLoadedUrl());
		WebViewClient client = shadowOf(endcard).getWebViewClient();
		// A cdn.test URL stays inside the endcard (false). The shop link is handed to an outside
		// activity (true), and the next started intent carries that URL.
		assertFalse(client.shouldOverrideUrlLoading(endcard, "https://cdn.test/internal/2"));
		assertTrue(client.shouldOverrideUrlLoading(endcard, "https://shop.test/w1"));
		assertEquals("https://shop.test/w1", nextStarted().getDataString());
		// A JavaScript alert from the page is shown as a native AlertDialog with the same message.
		shadowOf(endcard).getWebChromeClient().onJsAlert(endcard, "", "Hello", new JsResult(r -> { }));
		assertEquals("Hello", shadowOf(alert()).getMessage());
		for (WebView view : new WebView[] { endcard, AdTasks.trackWebView }) {
			StringBuilder answer = new StringBuilder();
			shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://cdn.test",
					(origin, allow, retain) -> answer.append(origin).append(allow).append(retain));
			// The geolocation callback must not run until the user answers. After the positive
			// button is clicked, it receives the origin with allow true and retain false.
			assertEquals("", answer.toString());
			alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("https://cdn.testtruefalse", answer.toString());
		}
		((WebAppInterface) shadowOf(endcard).getJavascriptInterface("Android")).close();
		waitFor(() -> events.contains("close") && routes.syncs.size() == 2 && !loading);
		showAd(false);
		started();
		assertSame(endcard, AdTasks.endcardWebView);
		assertEquals(1, shadowOf(endcard).getReloadInvocations());
	}

	@Test
	public void bridgeDownloadPromptsInstallAndPostponesThePopup() throws Exception {
		ad("w1", "web").put("endcardUrl", END);
		init();
		showAd(false);
		started();
		long before = System.currentTimeMillis();
		((WebAppInterface) shadowOf(AdTasks.endcardWebView).getJavascriptInterface("Android")).download();
		waitFor(() -> alert() != null);
		assertFalse(ShadowToast.getTextOfLatestToast().contains(" . "));
		assertTrue(events.contains("close"));
		assertTrue(configJson.getLong("nextPopup") >= before + 24 * 60 * 60 * 1000L);
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button of the install prompt starts an intent typed as an APK package.
		assertEquals("application/vnd.android.package-archive", nextStarted().getType());
	}

	@Test
	public void updateOfferDownloadsAndPromptsInstallOncePerPeriod() throws Exception {
		// The service offers version "2.0" with the message "Update?" and serves the APK named
		// game2.apk.
		routes.file("https://shop.test/game2.apk", new byte[] { 1 })
				.update("2.0", "Update?", "https://shop.test/game2.apk", "game2.apk");
		init();
		waitFor(() -> alert() != null);
		AlertDialog offer = alert();
		assertEquals("Update?", shadowOf(offer).getMessage());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the offer is accepted, the file downloads and a second dialog, the install prompt,
		// replaces the offer.
		waitFor(() -> alert() != offer);
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Uri.fromFile(FileCache.getFile("game2.apk", game)), nextStarted().getData());
		// A second request in the same period shows no new offer, so only the two dialogs exist.
		startRequest("ir.game.app", false);
		synced(2);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void receiversReportPackagesSyncAndDownload() throws Exception {
		init();
		Application app = game.getApplication();
		// The package-added broadcast is reported to routes.added, and the connectivity change
		// causes the second sync.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.test.x")));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		app.sendBroadcast(new Intent("ir.adPlay.adPlayNotification")
				.putExtra("downloadUrl", "https://shop.test/n1.apk").putExtra("downloadFileName", "n1.apk"));
		// Robolectric delivers these broadcasts on the main looper, which waitFor idles. The file
		// route registered here is therefore in place before the notification receiver downloads
		// n1.apk.
		routes.file("https://shop.test/n1.apk", new byte[] { 1 });
		waitFor(() -> routes.added.contains("com.test.x") && routes.syncs.size() == 2
				&& alert() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains(" . "));
		assertTrue(FileCache.exists("n1.apk"));
	}

	@Test
	public void setPlatformSuspendAndHexToString() throws Exception {
		ad("s1", "web");
		init();
		// After setPlatform, later syncs send "unity" as the platform. After suspend, canShowAd is
		// false and showAd reports only "fail".
		setPlatform("unity");
		suspend();
		assertFalse(canShowAd(false));
		showAd(false);
		assertEquals(List.of("fail"), events);
		startRequest("ir.game.app", false);
		synced(2);
		assertEquals("unity", routes.syncs.get(1).getString("platform"));
		// The assertion pairs the hex input "6164" with the text "ad".
		assertEquals("ad", hexToString("6164"));
	}
}
