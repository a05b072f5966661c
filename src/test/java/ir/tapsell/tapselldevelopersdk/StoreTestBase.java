package ir.tapsell.tapselldevelopersdk;

import static org.junit.Assert.assertTrue;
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
    StoreServiceRoutes routes;
    Application app;
    Activity game;

    @Before
    public void setUp() throws Exception {
        restart();
        if (ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().destroy();
        service = new LocalService();
        routes = new StoreServiceRoutes(service);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
    }

    /** Drops the plug-in's static state, as a new process would; what it saved stays. */
    static void restart() throws Exception {
        for (Class<?> c : new Class<?>[] {TapsellDeveloperInfo.class, SdkPreferences.class, UiProvider.class})
            for (String name : new String[] {"_instance", "context"})
                try {
                    java.lang.reflect.Field f = c.getDeclaredField(name);
                    if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                } catch (NoSuchFieldException ignored) {
                }
    }

    @After
    public void tearDown() {
        service.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the game to get this message ("<method> <message>"). */
    static void waitForUnity(String message) throws InterruptedException {
        waitFor(() -> ShadowLog.getLogsForTag("UnityPlayer").stream()
                .anyMatch(l -> l.msg.equals(UnityMessages.GAME_OBJECT_NAME + " " + message)));
    }

    /** The first message whose text starts so ("<method> <start>"), or null. */
    static String unity(String start) {
        return ShadowLog.getLogsForTag("UnityPlayer").stream().map(l -> l.msg)
                .filter(m -> m.startsWith(UnityMessages.GAME_OBJECT_NAME + " " + start)).findFirst().orElse(null);
    }

    <T extends Activity> T launched(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The store's list once it has loaded. */
    static ListView storeList(FirstPage page) throws InterruptedException {
        waitFor(() -> page.loadingFinished);
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) page.findViewById(ResourceUtils.getResourceId(page, "id", "list"));
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    View view(Activity a, String id) {
        return a.findViewById(ResourceUtils.getResourceId(a, "id", id));
    }
}
