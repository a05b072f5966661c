/*
 * Shows the product list fragment at once, and again when the product request finishes, successful
 * or not. The request runs through HttpConnectionHelper: successfull parses the JSON with the
 * custom Gson and marks the available items, and failed yields null. postPorcess then stores the
 * result and sets loadingFinished before replacing the fragment.
 */
package ir.tapsell.tapselldevelopersdk;

import android.app.Activity;
import android.os.Bundle;

import ir.tapsell.tapselldevelopersdk.developer.TapsellDeveloperInfo;
import ir.tapsell.tapselldevelopersdk.developer.models.ProductListResponse;
import ir.tapsell.tapselldevelopersdk.fragments.ProductListFragment;
import ir.tapsell.tapselldevelopersdk.services.ApiEndpoints;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;

import java.util.HashMap;

/**
 * The store: lists the products (empty while they load) and buys the one tapped.
 */
public class FirstPage extends Activity {
  public boolean loadingFinished;
  private ProductListResponse productData;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    showProducts();
    HttpConnectionHelper.getInstance().makeHttpConnection(new HttpRequestSample<Void, ProductListResponse>(
        ApiEndpoints.getProductsUrl(), new HashMap<String, Object>(), "GET", this) {
      @Override
      public ProductListResponse successfull(String response, Void data) {
        // Parsing and initAvailableProductItems happen in successfull, before postPorcess hands
        // the result over.
        ProductListResponse products = GsonHelper.getCustomGson().fromJson(response, ProductListResponse.class);
        products.initAvailableProductItems(context);
        return products;
      }

      @Override
      public ProductListResponse failed(int statusCode, Void data) {
        return null;
      }

      @Override
      public void postPorcess(boolean successful, ProductListResponse products) {
        // On failure products is null, so productData is null while loadingFinished is true; this
        // tells an empty result apart from one still loading.
        productData = products;
        loadingFinished = true;
        showProducts();
      }
    }, this);
  }

  private void showProducts() {
    // A new fragment replaces the old one each time, so it is built from the current data.
    // commitAllowingStateLoss lets the swap happen even when the callback arrives after the
    // activity's state was saved.
    getFragmentManager().beginTransaction()
        .replace(android.R.id.content, new ProductListFragment()).commitAllowingStateLoss();
  }

  public ProductListResponse getProductData() {
    return productData;
  }

  /**
   * A failed purchase, told through the purchase notifier.
   */
  public void onPurchaseResult(boolean purchased, boolean serverAnswered) {
    // Passes both flags unchanged to the notifier held by TapsellDeveloperInfo.
    TapsellDeveloperInfo.getInstance(this).getPurchaseNotifier().onPurchaseResult(purchased, serverAnswered);
  }
}
