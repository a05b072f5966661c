package adplay.ir.api;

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
	public void noAdBeforeInitWhileShowingOrWithMediaMissing() throws Exception {
		assertFalse(AdPlayManager.canShowAd(false) || AdPlayManager.showCachedAdOfType(false) || AdPlayManager.showNextCachedAd());
		ad("m1", "video").put("contentUrlVideo", "https://cdn.test/none").put("contentNameVideo", "m1Video");
		init();
		assertFalse(AdPlayManager.canShowAd(false));
		AdPlayManager.showAd(false);
		assertEquals(List.of("fail"), events);
		assertFalse(AdPlayManager.showNextCachedAd());
		synced(2);
		ad("r1", "web");
		AdPlayManager.startRequest("ir.game.app", false);
		synced(3);
		assertTrue(AdPlayManager.showNextCachedAd());
		AdPlayManager.adShowing = true;
		assertFalse(AdPlayManager.showNextCachedAd());
	}

	@Test
	public void vastAdsAreTheirOwnKind() throws Exception {
		ad("s1", "web").put("endcardUrl", "https://cdn.test/s1");
		ad("v1", "web").put("endcardUrl", "https://cdn.test/v1").put("vast", true);
		init();
		assertTrue(AdPlayManager.canShowAd(true));
		AdPlayManager.showAd(true);
		started();
		assertEquals(List.of("v1"), routes.begun);
		assertEquals("https://cdn.test/v1", AdTasks.endcardUrl);
	}

	@Test
	public void imageBannerOpensItsLinkThenShowsTheExitImageOnceThenCompletes() throws Exception {
		ad("b1", "imageBanner", "BannerPortrait", "BannerLandscape", "Exit");
		init();
		AdPlayManager.showAdIfAvailable();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog banner = ShadowDialog.getLatestDialog();
		ViewGroup root = root(banner.getWindow());
		root.getChildAt(0).performClick();
		assertEquals("https://shop.test/b1", nextStarted().getDataString());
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
		AdPlayManager.showAd(false);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ViewGroup root = root(ShadowDialog.getLatestDialog().getWindow());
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
		ShadowMediaPlayer.addException(DataSource.toDataSource(FileCache.getFile("v1Video", game).getPath()), new IOException());
		AdPlayManager.showAd(false);
		started();
		assertEquals(List.of("fail", "close"), events);
		synced(2);
		AdPlayManager.showAd(true);
		FileCache.getFile("b1Exit", game).delete();
		synced(3);
		assertEquals(4, events.size());
		service.stop();
		AdPlayManager.showAd(false);
		waitFor(() -> events.size() == 6 && !AdPlayManager.loading);
		assertEquals(List.of("v1", "b1"), routes.begun);
	}
}
