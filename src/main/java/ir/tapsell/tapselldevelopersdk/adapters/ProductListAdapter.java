/*
 * Adapts the store's products to list rows, each one built and made clickable by a MarketListItem
 * tied to the FirstPage activity.
 */
package ir.tapsell.tapselldevelopersdk.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import ir.tapsell.tapselldevelopersdk.FirstPage;
import ir.tapsell.tapselldevelopersdk.developer.models.ProductItem;

import java.util.List;

/**
 * The store's rows, one MarketListItem a product.
 */
public class ProductListAdapter extends ArrayAdapter<ProductItem> {
  private final FirstPage context;

  public ProductListAdapter(List<ProductItem> items, FirstPage context) {
    super(context, 0, items);
    this.context = context;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // convertView is ignored, so each call makes a new row and a new listener.
    return new MarketListItem(getItem(position), context).createView(parent);
  }
}
