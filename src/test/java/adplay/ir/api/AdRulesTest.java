/*
 * Covers when the ad plug-in refuses an ad or fails one. The cases are calls made before init,
 * media that is never served, vast versus non-vast selection, the banner kinds, a player error and
 * a deleted file. routes.begun shows which ads actually reached the service as started.
 */
package adplay.ir.api;

import static adplay.ir.api.AdPlayManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Readiness, the kinds of ad and the failure paths. */
public class AdRulesTest extends AdTestBase {
	@Test
	public void noAdBeforeInitOrWithMediaMissing() throws Exception {
		// Before init, all three readiness calls return false.
		assertFalse(canShowAd(false) || showCachedAdOfType(false) || showNextCachedAd());
		// The video URL is replaced with one that is not served, so its file never caches. The ad
		// is not ready, and showAd reports "fail".
		ad("m1", "video").put("contentUrlVideo", "https://cdn.test/none").put("contentNameVideo", "m1Video");
		init();
		assertFalse(canShowAd(false));
		showAd(false);
		assertEquals(List.of("fail"), events);
		assertFalse(showNextCachedAd());
		synced(2);
	}

	@Test
	public void vastAdsAreTheirOwnKindAndAWebBannerShowsItsEndcard() throws Exception {
		ad("s1", "web").put("endcardUrl", END);
		ad("v1", "webBanner", "BannerPortrait", "BannerLandscape", "Exit").put("endcardUrl", END + 2).put("vast", true);
		init();
		assertTrue(canShowAd(true));
		showAd(true);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(List.of("v1"), routes.begun);
		assertSame(AdTasks.endcardWebView, root(ShadowDialog.getLatestDialog().getWindow()).getChildAt(0));
		assertEquals(END + 2, AdTasks.endcardUrl);
	}

	@Test
	public void imageBannerOpensItsLinkThenShowsTheExitImageOnceThenCompletes() throws Exception {
		ad("b1", "imageBanner", "BannerPortrait", "BannerLandscape", "Exit");
		init();
		showAdIfAvailable();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog banner = ShadowDialog.getLatestDialog();
		ViewGroup root = root(banner.getWindow());
		// The banner image, the first child, opens the ad's link.
		root.getChildAt(0).performClick();
		assertEquals("https://shop.test/b1", nextStarted().getDataString());
		// The first click on the last control shows the exit image and leaves the banner open. The
		// second click completes the ad with "complete true" and closes it.
		last(root).performClick();
		assertTrue(banner.isShowing());
		last(root).performClick();
		waitFor(() -> routes.ended.contains("b1") && routes.taps.contains("b1"));
		assertEquals(List.of("complete true", "close"), events);
		assertFalse(banner.isShowing());
	}

	@Test
	public void videoBannerShowsItsCloseAfterTheVideo() throws Exception {
		ad("b2", "videoBanner", "Video", "BannerPortrait", "BannerLandscape", "Exit");
		init();
		showAd(false);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ViewGroup root = root(ShadowDialog.getLatestDialog().getWindow());
		// While the video plays, the last child is its SurfaceView. After 2 s (the media lasts
		// 1000 ms), a close Button is added as a second child.
		assertTrue(last(root) instanceof SurfaceView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(2, root.getChildCount());
		assertTrue(last(root) instanceof Button);
	}

	@Test
	public void anAdThatCannotShowClosesWithFailureAndPreloads() throws Exception {
		ad("v1", "video", "Video");
		ad("b1", "imageBanner", "BannerPortrait", "BannerLandscape", "Exit").put("vast", true);
		init();
		// The media player throws IOException for v1's cached file, so the activity cannot play
		// it. The listener hears "fail" then "close".
		ShadowMediaPlayer.addException(DataSource.toDataSource(FileCache.getFile("v1Video", game).getPath()), new IOException());
		showAd(false);
		started();
		assertEquals(List.of("fail", "close"), events);
		synced(2);
		showAd(true);
		// Deleting b1's Exit file during the vast show brings the events to four by the third
		// sync.
		FileCache.getFile("b1Exit", game).delete();
		synced(3);
		assertEquals(4, events.size());
		// With the service stopped, a third show still brings the events to six, but routes.begun
		// lists only v1 and b1.
		service.stop();
		showAd(false);
		waitFor(() -> events.size() == 6 && !loading);
		assertEquals(List.of("v1", "b1"), routes.begun);
	}
}
