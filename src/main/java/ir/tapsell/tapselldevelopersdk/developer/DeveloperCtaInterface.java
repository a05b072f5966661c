package ir.tapsell.tapselldevelopersdk.developer;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.NoProguard;
import ir.tapsell.tapselldevelopersdk.Router;
import ir.tapsell.tapselldevelopersdk.services.RequestHeaders;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.utils.SdkPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton entry point called from Unity. Results return asynchronously through UnitySendMessage
 * in the request callbacks.
 */
public class DeveloperCtaInterface implements NoProguard {
  private static DeveloperCtaInterface _instance;
  public static final int PAY_PER_CHARGE = 2;
  public static final int PAY_PER_INSTALL = 1;
  public static final int TAPSELL_DIRECT_ADD_REQUEST_CODE = 36;
  public static final int TAPSELL_DIRECT_ADD_RESULT_CODE = 35;
  public static final String TAPSELL_DIRECT_AVAILABLE_RESPONSE = "TAPSELL_DIRECT_AVAILABLE_RESPONSE";
  public static final String TAPSELL_DIRECT_AWARD_RESPONSE = "TAPSELL_DIRECT_AWARD_RESPONSE";
  public static final String TAPSELL_DIRECT_CONNECTED_RESPONSE = "TAPSELL_DIRECT_CONNECTED_RESPONSE";
  public static final int VIDEO_PLAY = 3;
  public static final int WEB_VIEW = 4;

  public static DeveloperCtaInterface getInstance() {
    if (_instance == null) {
      _instance = new DeveloperCtaInterface();
    }
    return _instance;
  }

  /**
   * Two-character flag prefix, e.g. (true, false) gives "tf".
   */
  final String setString(boolean ret, boolean ret2) {
    return ("" + (ret ? "t" : "f")) + (ret2 ? "t" : "f");
  }

  /**
   * A type or minimumAward of 0 means "no filter", and that key is left out of the request body.
   */
  public void checkCtaAvailability(int type, int minimumAward, boolean directMode) {
    Integer typee;
    Integer minimumAwardd;
    Activity context = UnityPlayer.currentActivity;
    // Direct mode is stored before the request is built.
    RequestHeaders.setDirectMode(directMode, context);
    if (type == 0) {
      typee = null;
    } else {
      typee = Integer.valueOf(type);
    }
    if (minimumAward == 0) {
      minimumAwardd = null;
    } else {
      minimumAwardd = Integer.valueOf(minimumAward);
    }
    Map<String, Object> doneSuggestions = new HashMap<>();
    Map<String, Object> headers = SdkPreferences.getInstance(context).getHeaders();
    // The headers go into the body and are also passed to the callback. The callback reads its
    // "doneSuggestions" entry from them.
    doneSuggestions.putAll(headers);
    if (typee != null) {
      doneSuggestions.put("type", typee);
    }
    if (minimumAwardd != null) {
      doneSuggestions.put("minimumAward", minimumAwardd);
    }
    // "2" marks an availability check; getUserInfo sends "1".
    doneSuggestions.put("requestType", "2");
    // Argument order is minimumAward then type, matching the callback's minimumAwardTmp and
    // typeTmp.
    HttpRequestSample httpRequestSample = new DeveloperCtaInterface$2(this, "https://api.adnetwork.example/api/v1/suggestions/", doneSuggestions, "POST_BODY", context, headers, minimumAward, type);
    HttpConnectionHelper.getInstance().makeHttpConnection(httpRequestSample, context);
  }

  public void getUserInfo() {
    Activity context = UnityPlayer.currentActivity;
    Map<String, Object> doneSuggestions = new HashMap<>();
    Map<String, Object> headers = SdkPreferences.getInstance(context).getHeaders();
    doneSuggestions.putAll(headers);
    doneSuggestions.put("type", -1);
    doneSuggestions.put("requestType", "1");
    HttpRequestSample httpRequestSample = new DeveloperCtaInterface$1(this, "https://api.adnetwork.example/api/v1/suggestions/", doneSuggestions, "POST_BODY", context, headers);
    HttpConnectionHelper.getInstance().makeHttpConnection(httpRequestSample, context);
  }

  /**
   * Same zero-means-absent rule as checkCtaAvailability. A zero value adds no extra, so Router's
   * default applies.
   */
  public void showNewCta(int type, int minimumAward) {
    Integer typee;
    Integer minimumAwardd;
    Activity context = UnityPlayer.currentActivity;
    if (type == 0) {
      typee = null;
    } else {
      typee = Integer.valueOf(type);
    }
    if (minimumAward == 0) {
      minimumAwardd = null;
    } else {
      minimumAwardd = Integer.valueOf(minimumAward);
    }
    Intent intent = new Intent(context, Router.class);
    if (typee != null) {
      intent.putExtra("type", typee.intValue());
    }
    if (minimumAwardd != null) {
      intent.putExtra("minimumAward", minimumAwardd.intValue());
    }
    context.startActivity(intent);
  }
}
