/*
 * Exercises the store plug-in's calls through TapsellDeveloperInfo, DeveloperCtaInterface and
 * UiProvider against the local routes. The tests cover developer-key reports and the new-message
 * dialog, buying from the store list, hidden and current products, purchase state and consumption,
 * suggestion lists and availability, the UI helpers and the headers that requests carry. Results
 * meant for the game engine are checked as messages with waitForUnity. Views are looked up by
 * resource name through ResourceUtils.
 */
package ir.tapsell.tapselldevelopersdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.developer.DeveloperCtaInterface;
import ir.tapsell.tapselldevelopersdk.developer.TapsellDeveloperInfo;
import ir.tapsell.tapselldevelopersdk.services.ApiEndpoints;
import ir.tapsell.tapselldevelopersdk.styledview.StyledDialog;
import ir.tapsell.tapselldevelopersdk.ui.UiProvider;
import ir.tapsell.tapselldevelopersdk.utils.ResourceUtils;
import ir.tapsell.tapselldevelopersdk.utils.SdkPreferences;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The store plug-in's calls, each made as the game makes it. */
@RunWith(RobolectricTestRunner.class)
public class StorePluginTest extends StoreTestBase {
    @Test
    public void developerKeyIsKeptReportedAndNewMessagesAreShown() throws Exception {
        // Setting the key reports it and shows a StyledDialog titled "You have mail" for the new
        // message. Cancel dismisses that dialog.
        routes.addMessage("Support", "Hi");
        info.setDeveloperKey("key-1");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof StyledDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You have mail", ((TextView) dialog.findViewById(ResourceUtils.getResourceId(game, "id", "txt_title"))).getText());
        dialog.findViewById(ResourceUtils.getResourceId(game, "id", "btn_cancel")).performClick();
        assertFalse(dialog.isShowing());
        routes.addMessage("Support", "Paid");
        // The same key is reported again, so reports lists "key-1" twice, and the second message
        // opens a new dialog.
        info.setDeveloperKey("key-1");
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals("[key-1, key-1]", routes.reports.toString());
        // OK opens MessagesList, where a row reads "From: " plus the sender. Tapping the row shows
        // the message body in an AlertDialog.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getResourceId(game, "id", "btn_ok")).performClick();
        TextView row = (TextView) view(launched(game, MessagesList.class), "messagetitle");
        assertEquals("From: Support", row.getText());
        row.performClick();
        assertEquals("Paid", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void storeBuysTheTappedProduct() throws Exception {
        routes.addProduct("gold", "Gold", 50);
        // 60 coins cover the price of 50. The progress dialog stays up until the purchase ends and
        // the store activity finishes.
        routes.grantCoins(60);
        ListView list = storeList();
        row(list, 0).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> ((FirstPage) list.getContext()).isFinishing());
        assertFalse(progress.isShowing());
        assertEquals("Bought. Thank you!", ShadowToast.getTextOfLatestToast());
        info.isProductPurchasedAndNotConsumed("gold");
        // The tail of the recorded OnPurchase message, after its first 30 characters, must match
        // the end of the OnProductState message.
        waitForUnity("OnProductState ttgold " + unity("OnPurchase gold ").substring(30));
    }

    @Test
    public void hiddenSkuIsKeptAcrossRestartsAndNotListed() throws Exception {
        routes.addProduct("gold", "Gold", 50);
        routes.addProduct("silver", "Silver", 20);
        // The hidden SKU is stored in preferences, so it survives restart(). After the restart,
        // only silver is listed.
        info.addHiddenSku("gold");
        restart();
        assertTrue(TapsellDeveloperInfo.getInstance().isHiddenSku("gold"));
        assertEquals(1, storeList().getAdapter().getCount());
        TapsellDeveloperInfo.getInstance().removeHiddenSku("gold");
        assertFalse(TapsellDeveloperInfo.getInstance().isHiddenSku("gold"));
    }

    @Test
    public void currentProductIsListedAlone() throws Exception {
        routes.addProduct("gold", "Gold", 50);
        routes.addProduct("silver", "Silver", 20);
        // A current product limits the store to that one item. Removing it lists both products
        // again.
        info.setCurrentProduct("silver");
        assertEquals(1, storeList().getAdapter().getCount());
        info.removeCurrentProduct();
        assertEquals(2, storeList().getAdapter().getCount());
    }

    @Test
    public void productStateTellsAPurchaseNotConsumed() throws Exception {
        String guid = routes.grantPurchase("gold");
        info.isProductPurchasedAndNotConsumed("gold");
        // The message ends with the purchase id the route granted, after the "tt" prefix used on
        // success.
        waitForUnity("OnProductState ttgold " + guid);
    }

    @Test
    public void consumeProductConsumesThePurchase() throws Exception {
        routes.grantPurchase("gold");
        info.consumeProduct("gold");
        waitForUnity("OnConsumeProduct ttgold");
    }

    @Test
    public void ctaAvailabilitySendsFiltersAndDirectMode() throws Exception {
        routes.addSuggestion("s1", 1, "Maps", 50, "", "https://m.example/");
        // The request body carries type 1, minimumAward 5, requestType "2" and the empty
        // doneSuggestions list. With direct set to true, the device-imei header ends in "direct"
        // and direct mode is stored.
        DeveloperCtaInterface.getInstance().checkCtaAvailability(1, 5, true);
        waitForUnity("OnCtaAvailability tt501");
        String path = new URL(ApiEndpoints.getSuggestionsUrl()).getPath(), body = routes.bodies.get(path);
        assertTrue(body, body.contains("\"type\":1") && body.contains("\"minimumAward\":5")
                && body.contains("\"requestType\":\"2\"") && body.contains("\"doneSuggestions\":\"\""));
        assertTrue(routes.headers.get(path).getFirst("device-imei").endsWith("direct"));
        assertTrue(SdkPreferences.getInstance(app).isDirectMode());
    }

    @Test
    public void userInfoTellsTheCoins() throws Exception {
        routes.grantCoins(30);
        DeveloperCtaInterface.getInstance().getUserInfo();
        // The 30 coins the route granted are reported as "OnUserInfo 30".
        waitForUnity("OnUserInfo 30");
    }

    @Test
    public void newCtaListsSuggestionsAndSelectsOne() throws Exception {
        routes.addSuggestion("s1", 1, "Maps", 50, "", "https://m.example/");
        routes.addSuggestion("s2", 2, "Top up", 80, "", "https://p.example/");
        // Only s1 has type 1, so the list shows a single row.
        DeveloperCtaInterface.getInstance().showNewCta(1, 0);
        Router router = launched(game, Router.class);
        ListView list = (ListView) view(router, "list");
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("Maps", ((TextView) row.findViewById(ResourceUtils.getResourceId(router, "id", "title"))).getText());
        // Tapping the row sends a selection for s1, stores "s1" as the done suggestions and opens
        // its URL.
        row.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals("[s1]", routes.selections.toString());
        assertEquals("s1", SdkPreferences.getInstance(app).getDoneSuggestions());
        assertEquals("https://m.example/", shadowOf(router).getNextStartedActivity().getDataString());
    }

    @Test
    public void uiProviderStylesTextAndShowsTheMainIcon() throws Exception {
        UiProvider ui = UiProvider.getInstance(game);
        TextView title = new TextView(game);
        // The title style replaces the default typeface.
        ui.setTitleTextStyle(title);
        assertNotEquals(Typeface.DEFAULT, title.getTypeface());
        ImageView icon = new ImageView(game);
        int galaxy = ResourceUtils.getResourceId(game, "drawable", "galaxy");
        // The galaxy drawable is shown first, and another drawable replaces it later.
        ui.showDrawable(ui.getMainIconResId(), icon);
        assertEquals(galaxy, shadowOf(icon.getDrawable()).getCreatedFromResId());
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != galaxy);
    }

    @Test
    public void requestsCarryTheHeadersWithTheKeptDeviceId() throws Exception {
        // The single report carries the developer-key header. Its device-imei header starts with
        // the stored device id followed by the package name.
        info.testSetDeveloperKey("key-2", game);
        waitFor(() -> routes.reports.size() == 1);
        com.sun.net.httpserver.Headers headers = routes.headers.get(new URL(ApiEndpoints.getReportUrl()).getPath());
        assertEquals("key-2", headers.getFirst("developer-key"));
        assertTrue(headers.getFirst("device-imei").startsWith(SdkPreferences.getInstance(app).getDeviceId() + app.getPackageName()));
    }
}
