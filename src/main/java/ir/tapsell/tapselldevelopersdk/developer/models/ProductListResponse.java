package ir.tapsell.tapselldevelopersdk.developer.models;

import android.content.Context;

import ir.tapsell.tapselldevelopersdk.utils.SdkPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's products, and those it shows.
 */
public class ProductListResponse {
  private List<ProductItem> products = new ArrayList<ProductItem>();
  private transient List<ProductItem> availableProductItems;

  /**
   * The current product alone while one is set, else the products not hidden.
   */
  public void initAvailableProductItems(Context context) {
    SdkPreferences preferences = SdkPreferences.getInstance(context);
    String current = preferences.getCurrentProduct();
    availableProductItems = new ArrayList<ProductItem>();
    for (ProductItem item : products) {
      if (current != null ? current.equals(item.getSku()) : !preferences.isHiddenSku(item.getSku(), context)) {
        availableProductItems.add(item);
      }
    }
  }

  public List<ProductItem> getAvailableProductItems() {
    return availableProductItems;
  }
}
