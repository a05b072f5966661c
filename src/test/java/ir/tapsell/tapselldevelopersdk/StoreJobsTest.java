package ir.tapsell.tapselldevelopersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.Headers;

import ir.tapsell.tapselldevelopersdk.developer.DefaultPurchaseNotifier;
import ir.tapsell.tapselldevelopersdk.developer.DeveloperCtaInterface;
import ir.tapsell.tapselldevelopersdk.developer.PurchaseNotifier;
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

/** One test a job, called as the game calls the plug-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest extends StoreTestBase {

    @Test
    public void developerKeyIsKeptReportedAndNewMessagesAreShown() throws Exception {
        routes.addMessage("Support", "Your payout is on its way");
        TapsellDeveloperInfo.getInstance().setDeveloperKey("key-1");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof StyledDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("key-1", TapsellDeveloperInfo.getInstance().getDeveloperKey());
        assertEquals("[key-1]", routes.reports.toString());
        assertEquals("You have mail", ((TextView) dialog.findViewById(ResourceUtils.getResourceId(game, "id", "txt_title"))).getText());
        dialog.findViewById(ResourceUtils.getResourceId(game, "id", "btn_ok")).performClick();
        assertFalse(dialog.isShowing());
        MessagesList list = launched(game, MessagesList.class);
        TextView row = (TextView) view(list, "messagetitle");
        assertEquals("From: Support", row.getText());
        row.performClick();
        assertEquals("Your payout is on its way", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void storeBuysTheTappedProduct() throws Exception {
        routes.addProduct("gold", "Gold", 50);
        routes.grantCoins(60);
        TapsellDeveloperInfo.startActivity();
        FirstPage page = launched(game, FirstPage.class);
        ListView list = storeList(page);
        assertEquals(1, list.getAdapter().getCount());
        row(list, 0).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(page::isFinishing);
        assertFalse(progress.isShowing());
        assertEquals("Bought. Thank you!", ShadowToast.getTextOfLatestToast());
        TapsellDeveloperInfo.getInstance().isProductPurchasedAndNotConsumed("gold");
        waitFor(() -> unity("OnProductState ttgold ") != null);
        String state = unity("OnProductState ttgold ");
        waitForUnity("OnPurchase gold " + state.substring(state.lastIndexOf(' ') + 1));
    }

    @Test
    public void hiddenSkuIsKeptAcrossRestartsAndNotListed() throws Exception {
        routes.addProduct("gold", "Gold", 50);
        routes.addProduct("silver", "Silver", 20);
        TapsellDeveloperInfo.getInstance().addHiddenSku("gold");
        restart();
        assertTrue(TapsellDeveloperInfo.getInstance().isHiddenSku("gold"));
        TapsellDeveloperInfo.testStartActivity(game);
        ListView list = storeList(launched(game, FirstPage.class));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("silver", ((ir.tapsell.tapselldevelopersdk.developer.models.ProductItem) list.getAdapter().getItem(0)).getSku());
        TapsellDeveloperInfo.getInstance().removeHiddenSku("gold");
        assertFalse(TapsellDeveloperInfo.getInstance().isHiddenSku("gold"));
    }

    @Test
    public void currentProductIsListedAlone() throws Exception {
        routes.addProduct("gold", "Gold", 50);
        routes.addProduct("silver", "Silver", 20);
        TapsellDeveloperInfo.getInstance().setCurrentProduct("silver");
        TapsellDeveloperInfo.startActivity();
        assertEquals(1, storeList(launched(game, FirstPage.class)).getAdapter().getCount());
        TapsellDeveloperInfo.getInstance().removeCurrentProduct();
        TapsellDeveloperInfo.startActivity();
        assertEquals(2, storeList(launched(game, FirstPage.class)).getAdapter().getCount());
    }

    @Test
    public void productStateTellsAPurchaseNotConsumed() throws Exception {
        String guid = routes.grantPurchase("gold");
        TapsellDeveloperInfo.getInstance().isProductPurchasedAndNotConsumed("gold");
        waitForUnity("OnProductState ttgold " + guid);
    }

    @Test
    public void consumeProductConsumesThePurchase() throws Exception {
        routes.grantPurchase("gold");
        TapsellDeveloperInfo.getInstance().consumeProduct("gold");
        waitForUnity("OnConsumeProduct ttgold");
    }

    @Test
    public void purchaseNotifierIsTheDefaultUntilReplaced() {
        TapsellDeveloperInfo info = TapsellDeveloperInfo.getInstance();
        assertTrue(info.getPurchaseNotifier() instanceof DefaultPurchaseNotifier);
        PurchaseNotifier mine = (purchased, answered) -> { };
        info.setPurchaseNotifier(mine);
        assertEquals(mine, info.getPurchaseNotifier());
    }

    @Test
    public void ctaAvailabilitySendsFiltersAndDirectMode() throws Exception {
        routes.addSuggestion("s1", 1, "Install Maps", 50, "", "https://apps.example/maps");
        DeveloperCtaInterface.getInstance().checkCtaAvailability(1, 5, true);
        waitForUnity("OnCtaAvailability tt501");
        String path = new URL(ApiEndpoints.getSuggestionsUrl()).getPath();
        String body = routes.bodies.get(path);
        assertTrue(body, body.contains("\"type\":1") && body.contains("\"minimumAward\":5")
                && body.contains("\"requestType\":\"2\"") && body.contains("\"doneSuggestions\":\"\""));
        assertTrue(routes.headers.get(path).getFirst("device-imei").endsWith("direct"));
        assertTrue(SdkPreferences.getInstance(app).isDirectMode());
    }

    @Test
    public void userInfoTellsTheCoins() throws Exception {
        routes.grantCoins(30);
        DeveloperCtaInterface.getInstance().getUserInfo();
        waitForUnity("OnUserInfo 30");
    }

    @Test
    public void newCtaListsSuggestionsAndSelectsOne() throws Exception {
        routes.addSuggestion("s1", 1, "Install Maps", 50, "", "https://apps.example/maps");
        routes.addSuggestion("s2", 2, "Top up", 80, "", "https://apps.example/pay");
        DeveloperCtaInterface.getInstance().showNewCta(1, 0);
        Router router = launched(game, Router.class);
        ListView list = (ListView) view(router, "list");
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = row(list, 0);
        assertEquals("Install Maps", ((TextView) row.findViewById(ResourceUtils.getResourceId(router, "id", "title"))).getText());
        row.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals("[s1]", routes.selections.toString());
        assertEquals("s1", SdkPreferences.getInstance(app).getDoneSuggestions());
        Intent link = shadowOf(router).getNextStartedActivity();
        assertEquals("https://apps.example/maps", link.getDataString());
    }

    @Test
    public void uiProviderStylesTextAndShowsTheMainIcon() throws Exception {
        UiProvider ui = UiProvider.getInstance(game);
        TextView title = new TextView(game);
        ui.setTitleTextStyle(title);
        assertNotNull(title.getTypeface());
        assertFalse(Typeface.DEFAULT.equals(title.getTypeface()));
        ImageView icon = new ImageView(game);
        int galaxy = ResourceUtils.getResourceId(game, "drawable", "galaxy");
        ui.showDrawable(ui.getMainIconResId(), icon);
        assertEquals(galaxy, shadowOf(icon.getDrawable()).getCreatedFromResId());
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != galaxy);
    }

    @Test
    public void requestsCarryTheHeadersWithTheKeptDeviceId() throws Exception {
        TapsellDeveloperInfo.getInstance().testSetDeveloperKey("key-2", game);
        waitFor(() -> routes.reports.size() == 1);
        Headers headers = routes.headers.get(new URL(ApiEndpoints.getReportUrl()).getPath());
        assertEquals("key-2", headers.getFirst("developer-key"));
        assertTrue(headers.getFirst("device-imei").startsWith(SdkPreferences.getInstance(app).getDeviceId() + app.getPackageName()));
        assertEquals("android", headers.getFirst("device-os"));
    }
}
