/*
 * Checks the rules behind the store calls. The cases are an unpaid purchase, consuming the same
 * purchase twice, calls made while the service is down, a suggestion taken from its description
 * page and a store whose only product is hidden. The engine messages carry the prefixes "tt",
 * "tf", "ft" and "ff" in the cases asserted here.
 */
package ir.tapsell.tapselldevelopersdk;

import static org.junit.Assert.*;

import android.widget.ListView;

import ir.tapsell.tapselldevelopersdk.developer.DeveloperCtaInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the calls rest on: message prefixes, filters and failure paths. */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest extends StoreTestBase {

    @Test
    public void unpaidPurchaseGoesToTheNotifierAndTheStoreStays() throws Exception {
        routes.addProduct("gold", "Gold", 50);
        // No coins are granted, so the first tap reports "OnPurchaseResult ff".
        ListView list = storeList();
        row(list, 0).performClick();
        waitForUnity("OnPurchaseResult ff");
        List<String> results = new ArrayList<>();
        // Once a notifier is set, the next failure goes to it as "false false". The store stays
        // open and no OnPurchase message is recorded.
        info.setPurchaseNotifier((purchased, answered) -> results.add(purchased + " " + answered));
        row(list, 0).performClick();
        waitFor(() -> results.size() == 1);
        assertEquals("false false", results.get(0));
        assertFalse(((FirstPage) list.getContext()).isFinishing());
        assertNull(unity("OnPurchase "));
    }

    @Test
    public void consumedOrAbsentPurchaseIsFoundNotDone() throws Exception {
        routes.grantPurchase("gold");
        // The first consume reports "tt". A second consume of the same purchase reports "ft", and
        // the state query then reports "ft" with a null id.
        info.consumeProduct("gold");
        waitForUnity("OnConsumeProduct ttgold");
        info.consumeProduct("gold");
        waitForUnity("OnConsumeProduct ftgold");
        info.isProductPurchasedAndNotConsumed("gold");
        waitForUnity("OnProductState ftgold null");
    }

    @Test
    public void serviceDownGivesTheFailureMessages() throws Exception {
        // With the service stopped, each call reports its failure form: the "ff" prefixes and -1
        // coins.
        service.stop();
        info.isProductPurchasedAndNotConsumed("gold");
        info.consumeProduct("gold");
        DeveloperCtaInterface.getInstance().getUserInfo();
        DeveloperCtaInterface.getInstance().checkCtaAvailability(1, 5, false);
        waitForUnity("OnProductState ffgold null");
        waitForUnity("OnConsumeProduct ffgold");
        waitForUnity("OnUserInfo -1");
        waitForUnity("OnCtaAvailability ff501");
    }

    @Test
    public void suggestionTakenFromItsDescriptionIsFilteredAfter() throws Exception {
        routes.addSuggestion("s1", 1, "Maps", 50, "<b>Get Maps</b>", "https://m.example/");
        DeveloperCtaInterface.getInstance().showNewCta(0, 0);
        Router router = launched(game, Router.class);
        ListView list = (ListView) view(router, "list");
        waitFor(() -> list.getAdapter() != null);
        row(list, 0).performClick();
        // Tapping the row opens the description page, which shows the award 50. Its OK button
        // sends the selection.
        CtaDescription description = launched(router, CtaDescription.class);
        assertEquals("50", ((android.widget.TextView) view(description, "award")).getText().toString());
        view(description, "btn_ok").performClick();
        waitFor(() -> routes.selections.size() == 1);
        // The taken suggestion is no longer offered: availability reports "tf0", and the new list
        // shows its empty view.
        DeveloperCtaInterface.getInstance().checkCtaAvailability(0, 0, false);
        waitForUnity("OnCtaAvailability tf0");
        DeveloperCtaInterface.getInstance().showNewCta(0, 0);
        Router again = launched(game, Router.class);
        waitFor(() -> view(again, "noitem").isShown());
    }

    @Test
    public void storeShowsNoItemWhenNoneRemain() throws Exception {
        routes.addProduct("gold", "Gold", 50);
        // With the only product hidden, the store shows its "noitem" view.
        info.addHiddenSku("gold");
        ListView list = storeList();
        assertTrue(view((FirstPage) list.getContext(), "noitem").isShown());
    }
}
