/*
 * Sets up each Robolectric store test as the game would see it and offers helpers to drive the
 * plug-in. Before each test it clears the plug-in's static singletons, destroys any initialised
 * ImageLoader, starts a fresh loopback service with paid store routes, and makes a new activity
 * Unity's current one; after each test the service stops. Tests then open the store with storeList
 * and poll with waitFor or waitForUnity until a condition or a message to the game appears.
 */
package ir.tapsell.tapselldevelopersdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.developer.TapsellDeveloperInfo;
import ir.tapsell.tapselldevelopersdk.ui.UiProvider;
import ir.tapsell.tapselldevelopersdk.utils.ResourceUtils;
import ir.tapsell.tapselldevelopersdk.utils.SdkPreferences;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.LocalService;
import stubs.StoreServiceRoutes;

/** The game's side: a Unity activity, the service stand-in, and the plug-in's statics reset. */
abstract class StoreTestBase {
    LocalService service;
    PaidRoutes routes;
    Application app;
    Activity game;
    TapsellDeveloperInfo info;

    @Before
    public void setUp() throws Exception {
        // Cleared first, so the getInstance call at the end of setUp makes a new object rather
        // than handing back the previous test's.
        restart();
        if (ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().destroy();
        service = new LocalService();
        routes = new PaidRoutes(service);
        app = RuntimeEnvironment.getApplication();
        // Robolectric's application holds no runtime permissions until granted, so code that
        // checks this one would otherwise find it denied.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The plug-in finds the game through this field, and storeList reads the store's started
        // intent from it.
        UnityPlayer.currentActivity = game;
        info = TapsellDeveloperInfo.getInstance();
    }

    /** The store stand-in, made paid by the tests alone: coins, or a purchase paid outside the store. */
    static class PaidRoutes extends StoreServiceRoutes {
        PaidRoutes(LocalService service) throws Exception {
            super(service);
        }

        /**
         * Synchronized on the routes object, the same lock every route handler holds, so the
         * server's threads never see a half-made change.
         */
        synchronized void grantCoins(int amount) {
            coins += amount;
        }

        /**
         * The purchase is stored unconsumed and costs no coins, so the not-consumed route lists it
         * until a consume of its sku marks it.
         */
        synchronized String grantPurchase(String sku) {
            String guid = UUID.randomUUID().toString();
            purchases.add(map("sku", sku, "guid", guid, "consumed", false));
            return guid;
        }
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /** Drops the plug-in's static state, as a new process would; what it saved stays. */
    static void restart() throws Exception {
        // Each class must declare a static field named _instance, or getDeclaredField throws and
        // setUp fails.
        for (Class<?> c : new Class<?>[] {TapsellDeveloperInfo.class, SdkPreferences.class, UiProvider.class}) {
            Field f = c.getDeclaredField("_instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Polls up to 200 times, each time running the main looper's due tasks and then sleeping 20
     * ms, so about 4 s pass before the final assertion fails.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The first message to the game starting "<method> <start>", or null. */
    static String unity(String start) {
        // The earliest logged match wins, because the stub player logs each message as game
        // object, method and message joined by spaces.
        return ShadowLog.getLogsForTag("UnityPlayer").stream().map(l -> l.msg)
                .filter(m -> m.startsWith(UnityMessages.GAME_OBJECT_NAME + " " + start)).findFirst().orElse(null);
    }

    static void waitForUnity(String message) throws InterruptedException {
        // Exact equality with the first match means that if "X ab" was logged before "X a",
        // waiting for "a" never succeeds.
        waitFor(() -> (UnityMessages.GAME_OBJECT_NAME + " " + message).equals(unity(message)));
    }

    static <T extends Activity> T launched(Activity from, Class<T> type) {
        // Takes the next started intent off Robolectric's queue; if nothing was started it is null
        // and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The store's list once the products have loaded. */
    static ListView storeList() throws InterruptedException {
        TapsellDeveloperInfo.startActivity();
        FirstPage page = launched(UnityPlayer.currentActivity, FirstPage.class);
        // Idled once more after the flag so that work posted with the result, such as the list's
        // update, has run before the list is read.
        waitFor(() -> page.loadingFinished);
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) view(page, "list");
    }

    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row rather than reuse one.
        return list.getAdapter().getView(position, null, list);
    }

    static View view(Activity a, String id) {
        // Resolves the id by name at run time; findViewById gives null if the layout has no such
        // view.
        return a.findViewById(ResourceUtils.getResourceId(a, "id", id));
    }
}
