/*
 * Keeps the plug-in's state in the private SharedPreferences file "store_sdk": the developer key,
 * a generated device id, a direct-mode flag, a set of hidden SKUs, the current product and a
 * comma-separated list of done suggestions. getInstance creates one instance lazily on the first
 * caller's application context and returns it from then on. Writes use apply, so later reads
 * through the same preferences object see them at once even before they reach disk. getHeaders
 * joins this state to the request headers.
 */
package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ir.tapsell.tapselldevelopersdk.services.RequestHeaders;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * What the plug-in keeps across restarts. One instance, on the first call's context.
 */
public class SdkPreferences {
  /**
   * Set once by getInstance; any context passed on a later call is ignored.
   */
  private static SdkPreferences _instance;
  private final Context context;
  private final SharedPreferences preferences;

  private SdkPreferences(Context context) {
    this.context = context;
    preferences = context.getSharedPreferences("store_sdk", Context.MODE_PRIVATE);
  }

  public static SdkPreferences getInstance(Context context) {
    if (_instance == null) {
      // The application context is stored, so the instance holds no reference to the activity that
      // called first.
      _instance = new SdkPreferences(context.getApplicationContext());
    }
    return _instance;
  }

  private void put(String key, String value) {
    // putString with a null value removes the key, which removeCurrentProduct relies on.
    preferences.edit().putString(key, value).apply();
  }

  public String getDeveloperKey() {
    return preferences.getString("developerKey", "");
  }

  public void setDeveloperKey(String developerKey) {
    put("developerKey", developerKey);
  }

  /**
   * The id made on first use, for a device whose own id can't be read.
   */
  public String getDeviceId() {
    // The first call generates a random UUID and stores it. Every later call returns that same
    // value, including after a restart.
    if (!preferences.contains("deviceId")) {
      put("deviceId", UUID.randomUUID().toString());
    }
    return preferences.getString("deviceId", null);
  }

  public boolean isDirectMode() {
    return preferences.getBoolean("directMode", false);
  }

  public void setDirectMode(boolean directMode) {
    preferences.edit().putBoolean("directMode", directMode).apply();
  }

  private Set<String> hiddenSkus() {
    // An empty set is returned when nothing has been stored yet.
    return preferences.getStringSet("hiddenSkus", new HashSet<String>());
  }

  public void addHiddenSku(String sku) {
    // The set from getStringSet is copied before it is changed, because the stored instance must
    // not be modified in place.
    Set<String> skus = new HashSet<String>(hiddenSkus());
    skus.add(sku);
    preferences.edit().putStringSet("hiddenSkus", skus).apply();
  }

  public void removeHiddenSku(String sku) {
    Set<String> skus = new HashSet<String>(hiddenSkus());
    skus.remove(sku);
    preferences.edit().putStringSet("hiddenSkus", skus).apply();
  }

  public boolean isHiddenSku(String sku, Context context) {
    return hiddenSkus().contains(sku);
  }

  public String getCurrentProduct() {
    return preferences.getString("currentProduct", null);
  }

  public void setCurrentProduct(String sku) {
    put("currentProduct", sku);
  }

  public void removeCurrentProduct() {
    // Storing null removes the key, so getCurrentProduct returns null afterwards.
    put("currentProduct", null);
  }

  /**
   * The ids of the suggestions the user has taken, comma-separated.
   */
  public String getDoneSuggestions() {
    return preferences.getString("doneSuggestions", "");
  }

  public void setDoneSuggestions(String doneSuggestions) {
    put("doneSuggestions", doneSuggestions);
  }

  public void addDoneSuggestion(String id) {
    String done = getDoneSuggestions();
    // Appending "s2" to "" gives "s2", and appending it to "s1" gives "s1,s2". The id is not
    // checked against earlier ones, so adding "s1" twice gives "s1,s1".
    setDoneSuggestions(done.length() == 0 ? id : done + "," + id);
  }

  /**
   * The request headers plus the done suggestions.
   */
  public Map<String, Object> getHeaders() {
    // A new RequestHeaders is built on each call and its map is copied, so putting doneSuggestions
    // here leaves that map unchanged.
    Map<String, Object> headers = new HashMap<String, Object>(new RequestHeaders(context).headers);
    headers.put("doneSuggestions", getDoneSuggestions());
    return headers;
  }
}
