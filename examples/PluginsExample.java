/*
 * Drives both plug-ins end to end under Robolectric against a LocalService that route helpers fill
 * with two video ads, two products, two suggestions and a message. The ad half initialises
 * AdPlayManager, waits until onAdAvailable fires, shows an ad and builds the activity that showAd
 * starts. The store half sets a developer key, waits for a dialog, opens the store and the
 * suggestion router, and runs queries whose answers are read back as UnityPlayer log entries.
 * Background work is observed only through waitFor, which idles the main looper until a supplier
 * yields something.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import adplay.ir.api.AdPlayManager;
import com.unity3d.player.UnityPlayer;
import ir.adPlay.plugin.adPlayListener;
import ir.tapsell.tapselldevelopersdk.developer.DeveloperCtaInterface;
import ir.tapsell.tapselldevelopersdk.developer.TapsellDeveloperInfo;
import ir.tapsell.tapselldevelopersdk.utils.ResourceUtils;

import java.util.List;
import java.util.function.Supplier;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import stubs.AdServiceRoutes;
import stubs.LocalService;
import stubs.StoreServiceRoutes;

/**
 * The start: does Unity's part for both plug-ins against the service stand-in and prints what
 * comes back. Run with: mvn -q test -Dtest=PluginsExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginsExample {
    /**
     * Count of UnityPlayer log entries already printed; printUnity starts from here, so each call
     * prints only the entries that arrived after the previous call.
     */
    private int unitySeen;

    @Test
    public void run() throws Exception {
        LocalService service = new LocalService();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before either plug-in starts, so code that reads UnityPlayer.currentActivity finds
        // this built activity.
        UnityPlayer.currentActivity = game;
        // Granted ahead of time so that permission checks made by the plug-ins under Robolectric
        // see it as held.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AdServiceRoutes ads = new AdServiceRoutes(service);
        // Each ad names its file under the Video media keys that AdTasks reads, contentUrlVideo
        // and contentNameVideo. Only sale is flagged vast, so once served, intro is the only ad
        // that getStandardAds returns.
        for (String id : new String[] {"intro", "sale"})
            ads.file("https://cdn.example.test/" + id + ".mp4", new byte[] {0, 0, 0, 24})
                    .ad(new JSONObject().put("id", id).put("contentType", "video").put("skippable", true).put("vast", id.equals("sale"))
                            .put("contentUrlVideo", "https://cdn.example.test/" + id + ".mp4").put("contentNameVideo", id + ".mp4"));
        StoreServiceRoutes store = new StoreServiceRoutes(service);
        store.addProduct("gold", "Gold coins", 50);
        store.addProduct("gems", "A bag of gems", 80);
        store.addSuggestion("maps", DeveloperCtaInterface.PAY_PER_INSTALL, "Install Maps", 20, "", "https://apps.example/maps");
        store.addSuggestion("quiz", DeveloperCtaInterface.PAY_PER_INSTALL, "Play Quiz", 40, "<p>Reach level 3</p>", "https://apps.example/quiz");
        store.addMessage("Support", "Welcome aboard");
        // The device's part: it plays any video for three seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));

        // Uses a one-element array so the anonymous listener can set it and waitFor can poll it.
        boolean[] available = new boolean[1];
        // Every callback only prints, except onAdAvailable, which also releases the waitFor below
        // whatever its argument is.
        AdPlayManager.initializePlugin(game, "ir.game.example", "developer-1", new adPlayListener() {
            public void onAdAvailable(boolean can) { available[0] = true; System.out.println("onAdAvailable(" + can + ")"); }
            public void onAdFail() { System.out.println("onAdFail()"); }
            public void onAdComplete(boolean skippable) { System.out.println("onAdComplete(" + skippable + ")"); }
            public void onAdClose() { System.out.println("onAdClose()"); }
        }, "1.0");
        AdPlayManager.startRequest("ir.game.example", true);
        waitFor(() -> available[0]);
        System.out.println("canShowAd(false): " + AdPlayManager.canShowAd(false));
        AdPlayManager.showAd(false);
        // showAd starts the ad screen asynchronously, so the started intent is polled for rather
        // than read once.
        Intent ad = waitFor(() -> shadowOf(game.getApplication()).getNextStartedActivity());
        System.out.println("opened: " + ad.getComponent().getClassName());
        // Under Robolectric, starting an activity only records the intent, so the ad activity is
        // built from that intent to run its onCreate.
        Robolectric.buildActivity(ir.adPlay.plugin.adPlayActivity.class, ad).setup();

        TapsellDeveloperInfo info = TapsellDeveloperInfo.getInstance();
        info.setDeveloperKey("example-key");
        // The title view is found by resource name, because the library's ids are looked up at run
        // time.
        Dialog dialog = waitFor(ShadowDialog::getLatestDialog);
        System.out.println("dialog: " + ((TextView) dialog.findViewById(ResourceUtils.getResourceId(game, "id", "txt_title"))).getText());
        TapsellDeveloperInfo.startActivity();
        // Read once without waiting, so startActivity must already have started the page by the
        // time it returns.
        Intent page = shadowOf(game).getNextStartedActivity();
        System.out.println("opened: " + page.getComponent().getClassName());
        Robolectric.buildActivity(ir.tapsell.tapselldevelopersdk.FirstPage.class, page).setup();
        // Each query's answer is read from the UnityPlayer log, not from a return value;
        // printUnity collects it.
        printUnity(() -> info.isProductPurchasedAndNotConsumed("gold"));
        printUnity(() -> info.consumeProduct("gold"));
        printUnity(() -> DeveloperCtaInterface.getInstance().checkCtaAvailability(DeveloperCtaInterface.PAY_PER_INSTALL, 0, false));
        printUnity(() -> DeveloperCtaInterface.getInstance().getUserInfo());
        DeveloperCtaInterface.getInstance().showNewCta(DeveloperCtaInterface.PAY_PER_INSTALL, 0);
        Intent router = shadowOf(game).getNextStartedActivity();
        System.out.println("opened: " + router.getComponent().getClassName());
        Robolectric.buildActivity(ir.tapsell.tapselldevelopersdk.Router.class, router).setup();
        // Stopped last, after every screen that may still call the service has been built.
        service.stop();
    }

    /** Idles the game's main looper until found gives something (not false), for five seconds at most. */
    private static <T> T waitFor(Supplier<T> found) throws InterruptedException {
        // Checked once before any idling, so a result that is already present returns at once.
        T it = found.get();
        // Both null and Boolean.FALSE count as nothing yet; 250 rounds of a 20 ms sleep give the
        // five seconds. After the last round the latest value, possibly null or false, is
        // returned.
        for (int i = 0; i < 250 && (it == null || Boolean.FALSE.equals(it)); i++, it = found.get()) {
            // Runs queued main-thread work, such as runOnUiThread posts and callbacks, which
            // Robolectric's paused looper would otherwise hold back.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return it;
    }

    /** Makes the call, then waits for the next messages to the game and prints them. */
    private void printUnity(Runnable call) throws InterruptedException {
        call.run();
        // The supplier returns the list only once it has grown past unitySeen and returns null
        // otherwise, which keeps waitFor polling.
        List<ShadowLog.LogItem> logs = waitFor(() -> ShadowLog.getLogsForTag("UnityPlayer").size() > unitySeen ? ShadowLog.getLogsForTag("UnityPlayer") : null);
        // Prints from the first unseen entry and advances unitySeen, so no message is printed
        // twice.
        for (; unitySeen < logs.size(); unitySeen++)
            System.out.println("Unity message: " + logs.get(unitySeen).msg);
    }
}
