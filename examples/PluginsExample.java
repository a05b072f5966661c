import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.FirstPage;
import ir.tapsell.tapselldevelopersdk.developer.DeveloperCtaInterface;
import ir.tapsell.tapselldevelopersdk.developer.TapsellDeveloperInfo;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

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

    @Test
    public void run() throws Exception {
        LocalService service = new LocalService();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        StoreServiceRoutes store = new StoreServiceRoutes(service);
        store.addProduct("gold", "Gold coins", 50);
        store.addProduct("gems", "A bag of gems", 80);
        store.addSuggestion("maps", DeveloperCtaInterface.PAY_PER_INSTALL, "Install Maps", 20, "", "https://apps.example/maps");
        store.addSuggestion("quiz", DeveloperCtaInterface.PAY_PER_INSTALL, "Play Quiz", 40, "<p>Reach level 3</p>", "https://apps.example/quiz");
        store.addMessage("Support", "Welcome aboard");

        print("setDeveloperKey");
        TapsellDeveloperInfo info = TapsellDeveloperInfo.getInstance();
        info.setDeveloperKey("example-key");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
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
