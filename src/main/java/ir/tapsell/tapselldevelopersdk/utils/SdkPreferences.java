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
 * What the plug-in keeps across restarts. One instance, on the context of the first call; later
 * contexts (even null) are ignored.
 */
public class SdkPreferences {
    private static final String DEVELOPER_KEY = "developerKey";
    private static final String DEVICE_ID = "deviceId";
    private static final String DIRECT_MODE = "directMode";
    private static final String HIDDEN_SKUS = "hiddenSkus";
    private static final String CURRENT_PRODUCT = "currentProduct";
    private static final String DONE_SUGGESTIONS = "doneSuggestions";

    private static SdkPreferences _instance;
    private final Context context;
    private final SharedPreferences preferences;

    private SdkPreferences(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("store_sdk", Context.MODE_PRIVATE);
    }

    public static SdkPreferences getInstance(Context context) {
        if (_instance == null) {
            _instance = new SdkPreferences(context.getApplicationContext());
        }
        return _instance;
    }

    public String getDeveloperKey() {
        return preferences.getString(DEVELOPER_KEY, "");
    }

    public void setDeveloperKey(String developerKey) {
        preferences.edit().putString(DEVELOPER_KEY, developerKey).apply();
    }

    /**
     * The id made on first use, for a device whose own id can't be read.
     */
    public String getDeviceId() {
        String id = preferences.getString(DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(DEVICE_ID, id).apply();
        }
        return id;
    }

    public boolean isDirectMode() {
        return preferences.getBoolean(DIRECT_MODE, false);
    }

    public void setDirectMode(boolean directMode) {
        preferences.edit().putBoolean(DIRECT_MODE, directMode).apply();
    }

    public void addHiddenSku(String sku) {
        Set<String> skus = new HashSet<String>(preferences.getStringSet(HIDDEN_SKUS, new HashSet<String>()));
        skus.add(sku);
        preferences.edit().putStringSet(HIDDEN_SKUS, skus).apply();
    }

    public void removeHiddenSku(String sku) {
        Set<String> skus = new HashSet<String>(preferences.getStringSet(HIDDEN_SKUS, new HashSet<String>()));
        skus.remove(sku);
        preferences.edit().putStringSet(HIDDEN_SKUS, skus).apply();
    }

    public boolean isHiddenSku(String sku, Context context) {
        return preferences.getStringSet(HIDDEN_SKUS, new HashSet<String>()).contains(sku);
    }

    /**
     * The product that the store shows alone, or null.
     */
    public String getCurrentProduct() {
        return preferences.getString(CURRENT_PRODUCT, null);
    }

    public void setCurrentProduct(String sku) {
        preferences.edit().putString(CURRENT_PRODUCT, sku).apply();
    }

    public void removeCurrentProduct() {
        preferences.edit().remove(CURRENT_PRODUCT).apply();
    }

    /**
     * The ids of the suggestions the user has taken, comma-separated.
     */
    public String getDoneSuggestions() {
        return preferences.getString(DONE_SUGGESTIONS, "");
    }

    public void setDoneSuggestions(String doneSuggestions) {
        preferences.edit().putString(DONE_SUGGESTIONS, doneSuggestions).apply();
    }

    public void addDoneSuggestion(String id) {
        String done = getDoneSuggestions();
        setDoneSuggestions(done.length() == 0 ? id : done + "," + id);
    }

    /**
     * The request headers plus the done suggestions, for the suggestion requests' bodies.
     */
    public Map<String, Object> getHeaders() {
        Map<String, Object> headers = new HashMap<String, Object>(new RequestHeaders(context).headers);
        headers.put(DONE_SUGGESTIONS, getDoneSuggestions());
        return headers;
    }
}
