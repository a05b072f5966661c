/*
 * Builds a store row for one product inside the FirstPage activity and runs the purchase when the
 * row is tapped. createView inflates market_item, shows the app's main icon with the product's
 * title and price, and registers this object as the row's click listener. onClick shows a blocking
 * progress dialog and posts the sku through HttpConnectionHelper with a PurchaseRequest. That
 * request's postPorcess dismisses the dialog. On failure it reports to FirstPage; on success it
 * shows a toast, sends "sku purchaseId" to the Unity game object and closes FirstPage.
 */
package ir.tapsell.tapselldevelopersdk.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ir.tapsell.tapselldevelopersdk.FirstPage;
import ir.tapsell.tapselldevelopersdk.UnityMessages;
import ir.tapsell.tapselldevelopersdk.developer.models.ProductItem;
import ir.tapsell.tapselldevelopersdk.services.ApiEndpoints;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.ui.UiProvider;
import ir.tapsell.tapselldevelopersdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.unity3d.player.UnityPlayer;

/**
 * A product's row; a tap buys it.
 */
public class MarketListItem implements View.OnClickListener {
  final FirstPage context;
  final ProductItem product;

  public MarketListItem(ProductItem product, FirstPage context) {
    this.product = product;
    this.context = context;
  }

  public View createView(ViewGroup parent) {
    View view = context.getLayoutInflater().inflate(ResourceUtils.getResourceId(context, "layout", "market_item"), parent, false);
    UiProvider ui = UiProvider.getInstance(context);
    // Every product row shows the same main icon from UiProvider, not an image of its own.
    ui.showDrawable(ui.getMainIconResId(), (ImageView) view.findViewById(ResourceUtils.getResourceId(context, "id", "icon")));
    TextView title = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "title"));
    title.setText(product.getTitle());
    ui.setTitleTextStyle(title);
    TextView price = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "award"));
    // The price is turned into text, so setText does not treat the number as a resource id.
    price.setText(String.valueOf(product.getPrice()));
    ui.setAwardTextStyle(price);
    view.setOnClickListener(this);
    return view;
  }

  @Override
  public void onClick(View view) {
    // Indeterminate and not cancelable: the user cannot dismiss it, and only postPorcess does.
    ProgressDialog progressDialog = ProgressDialog.show(context, context.getString(ResourceUtils.getResourceId(context, "string", "loading_title")),
        context.getString(ResourceUtils.getResourceId(context, "string", "loading_mes")), true, false);
    // The body is {"sku": sku}, which the "POST_BODY" method sends as JSON.
    HashMap<String, Object> body = new HashMap<String, Object>();
    body.put("sku", product.getSku());
    HttpConnectionHelper.getInstance().makeHttpConnection(new PurchaseRequest(this,
        ApiEndpoints.getPurchaseUrl(), body, "POST_BODY", context, progressDialog), context);
  }

  /**
   * No extra data reaches the callbacks (Void), and the result is the purchase id parsed from the
   * answer.
   */
  static class PurchaseRequest extends HttpRequestSample<Void, UUID> {
    final MarketListItem outer;
    final ProgressDialog progressDialog;

    PurchaseRequest(MarketListItem outer, String url, Map body, String method, Context context, ProgressDialog progressDialog) {
      super(url, body, method, context);
      this.outer = outer;
      this.progressDialog = progressDialog;
    }

    @Override
    public void postPorcess(boolean successful, UUID purchaseId) {
      super.postPorcess(successful, purchaseId);
      // The dialog is dismissed before the branch, so it closes on both success and failure.
      this.progressDialog.dismiss();
      if (!successful) {
        // On failure both flags are false, and the store screen stays open.
        this.outer.context.onPurchaseResult(false, false);
        return;
      }
      Toast.makeText(this.outer.context, this.outer.context.getResources().getString(ResourceUtils.getResourceId(this.outer.context, "string", "purchased")), Toast.LENGTH_LONG).show();
      try {
        // The message is the sku, a space, then the id. For example, sku gem_pack and id
        // 123e4567-e89b-12d3-a456-426614174000 give "gem_pack
        // 123e4567-e89b-12d3-a456-426614174000".
        UnityPlayer.UnitySendMessage(UnityMessages.GAME_OBJECT_NAME, UnityMessages.PURCHASE_METHOD, this.outer.product.getSku() + " " + purchaseId.toString());
      } catch (Exception e) {
        // A send failure is only logged, so finish below still runs.
        Log.e("Unity", "UnitySendMessage failed" + e.getMessage());
      }
      this.outer.context.finish();
    }

    @Override
    public UUID successfull(String response, Void args) {
      // The id arrives as a JSON string in quotes. Removing every quote leaves the bare UUID, and
      // a body that is not a UUID makes fromString throw IllegalArgumentException.
      return UUID.fromString(response.replace("\"", ""));
    }

    @Override
    public UUID failed(int statusCode, Void args) {
      // No id on failure; postPorcess does not read the result when the request was unsuccessful.
      return null;
    }
  }
}
