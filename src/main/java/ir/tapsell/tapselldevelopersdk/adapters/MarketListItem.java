package ir.tapsell.tapselldevelopersdk.adapters;

import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.FirstPage;
import ir.tapsell.tapselldevelopersdk.developer.models.ProductItem;
import ir.tapsell.tapselldevelopersdk.services.ApiEndpoints;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.ui.UiProvider;
import ir.tapsell.tapselldevelopersdk.utils.ResourceUtils;

import java.util.HashMap;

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
    ui.showDrawable(ui.getMainIconResId(), (ImageView) view.findViewById(ResourceUtils.getResourceId(context, "id", "icon")));
    TextView title = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "title"));
    title.setText(product.getTitle());
    ui.setTitleTextStyle(title);
    TextView price = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "award"));
    price.setText(String.valueOf(product.getPrice()));
    ui.setAwardTextStyle(price);
    view.setOnClickListener(this);
    return view;
  }

  @Override
  public void onClick(View view) {
    ProgressDialog progressDialog = ProgressDialog.show(context, context.getString(ResourceUtils.getResourceId(context, "string", "loading_title")),
        context.getString(ResourceUtils.getResourceId(context, "string", "loading_mes")), true, false);
    HashMap<String, Object> body = new HashMap<String, Object>();
    body.put("sku", product.getSku());
    HttpConnectionHelper.getInstance().makeHttpConnection(new MarketListItem$1(this,
        ApiEndpoints.getPurchaseUrl(), body, "POST_BODY", context, progressDialog), context);
  }
}
