import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import adplay.ir.api.AdPlayManager;

import com.unity3d.player.UnityPlayer;

import ir.adPlay.plugin.adPlayActivity;
import ir.adPlay.plugin.adPlayListener;

import ir.tapsell.tapselldevelopersdk.FirstPage;
import ir.tapsell.tapselldevelopersdk.developer.DeveloperCtaInterface;
import ir.tapsell.tapselldevelopersdk.developer.TapsellDeveloperInfo;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.AdServiceRoutes;
import stubs.LocalService;
import stubs.StoreServiceRoutes;

/**
 * The start: plays Unity's part for both plug-ins against the service stand-in and prints what
 * comes back. Run with: mvn -q test -Dtest=PluginsExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginsExample {
    private Activity game;
    private int unitySeen;
    private String heard = "";
    private final adPlayListener listener = new adPlayListener() {
        public void onAdAvailable(boolean available) { hear("onAdAvailable(" + available + ")"); }
        public void onAdFail() { hear("onAdFail()"); }
        public void onAdComplete(boolean skippable) { hear("onAdComplete(" + skippable + ")"); }
        public void onAdClose() { hear("onAdClose()"); }
    };

    @Test
    public void run() throws Exception {
        LocalService service = new LocalService();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        AdServiceRoutes ads = new AdServiceRoutes(service);
        ads.file("https://cdn.example.test/intro.mp4", new byte[] {0, 0, 0, 24})
                .ad(new JSONObject().put("id", "intro").put("contentType", "video").put("skippable", true)
                        .put("contentUrlVideo", "https://cdn.example.test/intro.mp4").put("contentNameVideo", "intro.mp4")
                        .put("endcardUrl", "https://cdn.example.test/end.html"));
        for (String banner : new String[] {"BannerPortrait", "BannerLandscape", "Exit"})
            ads.file("https://cdn.example.test/" + banner + ".png", banner.getBytes());
        ads.ad(new JSONObject().put("id", "sale").put("contentType", "imageBanner").put("vast", true)
                .put("link", "https://shop.example.test/sale")
                .put("contentUrlBannerPortrait", "https://cdn.example.test/BannerPortrait.png").put("contentNameBannerPortrait", "sale-p.png")
                .put("contentUrlBannerLandscape", "https://cdn.example.test/BannerLandscape.png").put("contentNameBannerLandscape", "sale-l.png")
                .put("contentUrlExit", "https://cdn.example.test/Exit.png").put("contentNameExit", "sale-x.png"));
        // The device's part: it plays any video for three seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));

        print("initializePlugin, startRequest");
        AdPlayManager.initializePlugin(game, "ir.game.example", "developer-1", listener, "1.0");
        AdPlayManager.startRequest("ir.game.example", true);
        waitFor(() -> heard.contains("onAdAvailable"));
        print("  canShowAd(false): " + AdPlayManager.canShowAd(false) + ", canShowAd(true): " + AdPlayManager.canShowAd(true));

        print("showAd(false): the video");
        AdPlayManager.showAd(false);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(game.getApplication()).getNextStartedActivity()) != null);
        print("  opened: " + started[0].getComponent().getClassName());
        adPlayActivity ad = Robolectric.buildActivity(adPlayActivity.class, started[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ViewGroup screen = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        print("  the video ended, on screen: " + screen.getChildAt(0).getClass().getSimpleName() + "; close");
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        waitFor(() -> heard.contains("onAdClose"));

        print("showAd(true): the banner");
        waitFor(() -> AdPlayManager.canShowAd(true));
        AdPlayManager.showAd(true);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog banner = ShadowDialog.getLatestDialog();
        ViewGroup bannerRoot = (ViewGroup) ((ViewGroup) banner.findViewById(android.R.id.content)).getChildAt(0);
        print("  banner dialog shown; close twice (the exit banner, then the end)");
        bannerRoot.getChildAt(bannerRoot.getChildCount() - 1).performClick();
        bannerRoot.getChildAt(bannerRoot.getChildCount() - 1).performClick();
        waitFor(() -> heard.split("onAdClose").length > 2);
        print("  the service heard: begun " + ads.begun + ", ended " + ads.ended + ", " + ads.syncs.size() + " syncs");

        StoreServiceRoutes store = new StoreServiceRoutes(service);
        store.addProduct("gold", "Gold coins", 50);
        store.addProduct("gems", "A bag of gems", 80);
        store.addSuggestion("maps", DeveloperCtaInterface.PAY_PER_INSTALL, "Install Maps", 20, "", "https://apps.example/maps");
        store.addSuggestion("quiz", DeveloperCtaInterface.PAY_PER_INSTALL, "Play Quiz", 40, "<p>Reach level 3</p>", "https://apps.example/quiz");
        store.addMessage("Support", "Welcome aboard");

        print("setDeveloperKey");
        TapsellDeveloperInfo info = TapsellDeveloperInfo.getInstance();
        info.setDeveloperKey("example-key");
        waitFor(() -> ShadowDialog.getLatestDialog() != banner);
        Dialog dialog = ShadowDialog.getLatestDialog();
        print("  dialog: " + text(dialog, "txt_title") + " / " + text(dialog, "txt_reader_description"));
        dialog.findViewById(id("btn_ok")).performClick();
        opened(ir.tapsell.tapselldevelopersdk.MessagesList.class);

        print("startActivity");
        TapsellDeveloperInfo.startActivity();
        FirstPage page = opened(FirstPage.class);
        waitFor(() -> page.loadingFinished);
        ListView products = (ListView) page.findViewById(id("list"));
        for (int i = 0; i < products.getAdapter().getCount(); i++)
            print("  product: " + text(products.getAdapter().getView(i, null, products), "title"));
        print("  tap on the first product (billing is unpaid)");
        products.getAdapter().getView(0, null, products).performClick();
        waitForUnity();

        print("isProductPurchasedAndNotConsumed, consumeProduct");
        info.isProductPurchasedAndNotConsumed("gold");
        waitForUnity();
        info.consumeProduct("gold");
        waitForUnity();

        print("checkCtaAvailability, getUserInfo");
        DeveloperCtaInterface.getInstance().checkCtaAvailability(DeveloperCtaInterface.PAY_PER_INSTALL, 0, false);
        waitForUnity();
        DeveloperCtaInterface.getInstance().getUserInfo();
        waitForUnity();

        print("showNewCta");
        DeveloperCtaInterface.getInstance().showNewCta(DeveloperCtaInterface.PAY_PER_INSTALL, 0);
        Activity router = opened(ir.tapsell.tapselldevelopersdk.Router.class);
        ListView offers = (ListView) router.findViewById(id("list"));
        waitFor(() -> offers.getAdapter() != null);
        for (int i = 0; i < offers.getAdapter().getCount(); i++)
            print("  offer: " + text(offers.getAdapter().getView(i, null, offers), "title"));
        service.stop();
    }

    private static void print(String line) {
        System.out.println(line);
    }

    private void hear(String call) {
        heard += call;
        print("  listener: " + call);
    }

    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    private static String text(Object view, String name) {
        TextView text = view instanceof Dialog ? (TextView) ((Dialog) view).findViewById(id(name)) : (TextView) ((android.view.View) view).findViewById(id(name));
        return text.getText().toString();
    }

    private <T extends Activity> T opened(Class<T> type) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        print("  opened: " + intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Idles the game's main looper until done, for five seconds at most. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits for the next message to the game and prints it. */
    private void waitForUnity() throws InterruptedException {
        waitFor(() -> ShadowLog.getLogsForTag("UnityPlayer").size() > unitySeen);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnityPlayer");
        for (; unitySeen < logs.size(); unitySeen++)
            print("  Unity message: " + logs.get(unitySeen).msg);
    }
}
