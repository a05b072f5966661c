/*
 * Singleton facade that Unity code calls for the developer key, hidden SKUs, the current product
 * and purchase checks. Most methods delegate to SdkPreferences using a static context captured
 * only when the singleton is first created. The no-argument getInstance captures the current Unity
 * activity and the other captures the given context; later calls never replace it. Setting a key
 * also starts a GetMessagesThread, and purchase-state checks and consumption each run on a new
 * thread. Methods prefixed "test" take an explicit context instead of Unity's current activity.
 */
package ir.tapsell.tapselldevelopersdk.developer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.FirstPage;
import ir.tapsell.tapselldevelopersdk.NoProguard;
import ir.tapsell.tapselldevelopersdk.utils.CheckProductsStateThread;
import ir.tapsell.tapselldevelopersdk.utils.ConsumeProductThread;
import ir.tapsell.tapselldevelopersdk.utils.GetMessagesThread;
import ir.tapsell.tapselldevelopersdk.utils.SdkPreferences;

public class TapsellDeveloperInfo implements NoProguard {
  /**
   * Assigned only inside getInstance when the instance is created; building an instance with the
   * public constructor leaves it untouched, and possibly null.
   */
  private static Context context = null;
  private static TapsellDeveloperInfo _instance = null;
  private PurchaseNotifier purchaseNotifier = null;

  public static TapsellDeveloperInfo getInstance() {
    if (_instance == null) {
      context = UnityPlayer.currentActivity;
      _instance = new TapsellDeveloperInfo();
    }
    return _instance;
  }

  public static TapsellDeveloperInfo getInstance(Context con) {
    if (_instance == null) {
      _instance = new TapsellDeveloperInfo();
      context = con;
    }
    return _instance;
  }

  public TapsellDeveloperInfo() {
    // Every new instance starts with a DefaultPurchaseNotifier, which setPurchaseNotifier can
    // replace.
    setPurchaseNotifier(new DefaultPurchaseNotifier());
  }

  public static void startActivity() {
    UnityPlayer.currentActivity.startActivity(new Intent(UnityPlayer.currentActivity, FirstPage.class));
  }

  public static void testStartActivity(Context con) {
    con.startActivity(new Intent(con, FirstPage.class));
  }

  public PurchaseNotifier getPurchaseNotifier() {
    return this.purchaseNotifier;
  }

  public void setPurchaseNotifier(PurchaseNotifier purchaseNotifier) {
    this.purchaseNotifier = purchaseNotifier;
  }

  public String getDeveloperKey() {
    return SdkPreferences.getInstance(context).getDeveloperKey();
  }

  /**
   * Uses the current Unity activity, not the stored context. Every call starts a new GetMessagesThread.
   */
  public void setDeveloperKey(String developerKey) {
    Activity activity = UnityPlayer.currentActivity;
    SdkPreferences.getInstance(activity).setDeveloperKey(developerKey);
    new GetMessagesThread(activity).start();
  }

  public void testSetDeveloperKey(String developerKey, Activity con) {
    SdkPreferences.getInstance(con).setDeveloperKey(developerKey);
    new GetMessagesThread(con).start();
  }

  public void addHiddenSku(String sku) {
    SdkPreferences.getInstance(context).addHiddenSku(sku);
  }

  public void removeHiddenSku(String sku) {
    SdkPreferences.getInstance(context).removeHiddenSku(sku);
  }

  public boolean isHiddenSku(String sku) {
    // The stored context is passed both to obtain the preferences and to the check itself.
    return SdkPreferences.getInstance(context).isHiddenSku(sku, context);
  }

  public void setCurrentProduct(String sku) {
    SdkPreferences.getInstance(context).setCurrentProduct(sku);
  }

  public void removeCurrentProduct() {
    SdkPreferences.getInstance(context).removeCurrentProduct();
  }

  /**
   * Nothing is returned here; the result is produced by the started thread.
   */
  public void isProductPurchasedAndNotConsumed(String sku) {
    new CheckProductsStateThread(sku).start();
  }

  /**
   * Each call starts a separate ConsumeProductThread.
   */
  public void consumeProduct(String sku) {
    new ConsumeProductThread(sku).start();
  }
}
