/*
 * Lazily created singleton through which Unity code checks for suggestion offers, reads the user's
 * coin amount and opens the offer screen. checkCtaAvailability and getUserInfo both merge the
 * stored SDK headers into a request body and send it to the same suggestions endpoint through
 * HttpConnectionHelper. They differ only in requestType and filters. Each request object parses
 * the JSON response in successfull, filters it, saves the headers' doneSuggestions value, then
 * reports to a Unity game object from postPorcess. showNewCta applies the same
 * zero-means-no-filter rule but passes the filters as Intent extras to Router instead of sending a
 * request.
 */
package ir.tapsell.tapselldevelopersdk.developer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.NoProguard;
import ir.tapsell.tapselldevelopersdk.Router;
import ir.tapsell.tapselldevelopersdk.UnityMessages;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse;
import ir.tapsell.tapselldevelopersdk.services.RequestHeaders;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.utils.SdkPreferences;

import java.util.HashMap;
import java.util.Map;

public class DeveloperCtaInterface implements NoProguard {
  /**
   * Created on the first getInstance call and reused after that.
   */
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
   * Packs two flags into two characters, first the request outcome and then whether suggestions
   * exist: (true, false) gives "tf", and (false, false) gives "ff".
   */
  final String buildMessagePrefix(boolean responseSuccessful, boolean serverResponseSuccessful) {
    return (responseSuccessful ? "t" : "f") + (serverResponseSuccessful ? "t" : "f");
  }

  public void checkCtaAvailability(int type, int minimumAward, boolean directMode) {
    Integer typeFilter;
    Integer minimumAwardFilter;
    Activity context = UnityPlayer.currentActivity;
    // Direct mode is recorded against the activity before the headers are read below; showNewCta
    // does not set it.
    RequestHeaders.setDirectMode(directMode, context);
    // Zero means no filter, so the "type" key is left out of the body entirely rather than sent as
    // 0.
    if (type == 0) {
      typeFilter = null;
    } else {
      typeFilter = Integer.valueOf(type);
    }
    if (minimumAward == 0) {
      minimumAwardFilter = null;
    } else {
      minimumAwardFilter = Integer.valueOf(minimumAward);
    }
    Map<String, Object> body = new HashMap<>();
    // The same header map is both copied into the body and handed to the request object, which
    // later reads its "doneSuggestions" entry.
    Map<String, Object> headers = SdkPreferences.getInstance(context).getHeaders();
    body.putAll(headers);
    if (typeFilter != null) {
      body.put("type", typeFilter);
    }
    if (minimumAwardFilter != null) {
      body.put("minimumAward", minimumAwardFilter);
    }
    // Availability checks send requestType "2", while getUserInfo sends "1" with type -1 to the
    // same URL.
    body.put("requestType", "2");
    // Argument order is minimumAward then type, matching the callback's constructor.
    HttpConnectionHelper.getInstance().makeHttpConnection(new CtaAvailabilityRequest(this, "https://api.adnetwork.example/api/v1/suggestions/", body, "POST_BODY", context, headers, minimumAward, type), context);
  }

  public void getUserInfo() {
    Activity context = UnityPlayer.currentActivity;
    Map<String, Object> body = new HashMap<>();
    Map<String, Object> headers = SdkPreferences.getInstance(context).getHeaders();
    body.putAll(headers);
    body.put("type", -1);
    body.put("requestType", "1");
    HttpConnectionHelper.getInstance().makeHttpConnection(new UserInfoRequest(this, "https://api.adnetwork.example/api/v1/suggestions/", body, "POST_BODY", context, headers), context);
  }

  public void showNewCta(int type, int minimumAward) {
    Integer typeFilter;
    Integer minimumAwardFilter;
    Activity context = UnityPlayer.currentActivity;
    if (type == 0) {
      typeFilter = null;
    } else {
      typeFilter = Integer.valueOf(type);
    }
    if (minimumAward == 0) {
      minimumAwardFilter = null;
    } else {
      minimumAwardFilter = Integer.valueOf(minimumAward);
    }
    // Filters that were zero produce no extra at all, so Router sees them as absent.
    Intent intent = new Intent(context, Router.class);
    if (typeFilter != null) {
      intent.putExtra("type", typeFilter.intValue());
    }
    if (minimumAwardFilter != null) {
      intent.putExtra("minimumAward", minimumAwardFilter.intValue());
    }
    context.startActivity(intent);
  }

  /**
   * Fetches the suggestions response and sends the user's coin amount to Unity as a string, or
   * "-1" when the request fails.
   */
  static class UserInfoRequest extends HttpRequestSample<Void, SuggestionsListResponse> {
    final DeveloperCtaInterface outer;
    final Map headers;

    UserInfoRequest(DeveloperCtaInterface outer, String url, Map body, String method, Context context, Map headers) {
      super(url, body, method, context);
      this.outer = outer;
      this.headers = headers;
    }

    @Override
    public void postPorcess(boolean successful, SuggestionsListResponse suggestionsListResponse) {
      super.postPorcess(successful, suggestionsListResponse);
      if (!successful) {
        try {
          // On failure the response argument may be null, since failed returns null, so only the
          // constant "-1" is sent.
          UnityPlayer.UnitySendMessage(UnityMessages.GAME_OBJECT_NAME, UnityMessages.USER_INFO_METHOD, "-1");
        } catch (Exception e) {
          Log.e("Unity", "UnitySendMessage failed: " + e.getMessage());
        }
      } else {
        try {
          UnityPlayer.UnitySendMessage(UnityMessages.GAME_OBJECT_NAME, UnityMessages.USER_INFO_METHOD, "" + suggestionsListResponse.getUserTapCoinAmount());
        } catch (Exception e) {
          Log.e("Unity", "UnitySendMessage failed: " + e.getMessage());
        }
      }
    }

    @Override
    public SuggestionsListResponse successfull(String response, Void empty) {
      SuggestionsListResponse suggestionListResponse = GsonHelper.getCustomGson().fromJson(response, SuggestionsListResponse.class);
      suggestionListResponse.initSuggestions();
      suggestionListResponse.filter(this.context);
      // Requires the header map to hold a doneSuggestions entry; its string form is persisted each
      // time a response parses.
      SdkPreferences.getInstance(this.context).setDoneSuggestions(this.headers.get("doneSuggestions").toString());
      return suggestionListResponse;
    }

    @Override
    public SuggestionsListResponse failed(int responseCode, Void v) {
      return null;
    }
  }

  /**
   * Reports to Unity whether suggestions matching the requested type and minimum award exist,
   * echoing the request's parameters so the caller can match replies to checks.
   */
  static class CtaAvailabilityRequest extends HttpRequestSample<Void, SuggestionsListResponse> {
    final DeveloperCtaInterface outer;
    final Map headers;
    final int minimumAward;
    final int type;

    CtaAvailabilityRequest(DeveloperCtaInterface outer, String url, Map body, String method, Context context, Map headers, int minimumAward, int type) {
      super(url, body, method, context);
      this.outer = outer;
      this.headers = headers;
      this.minimumAward = minimumAward;
      this.type = type;
    }

    @Override
    public void postPorcess(boolean successful, SuggestionsListResponse suggestionsListResponse) {
      super.postPorcess(successful, suggestionsListResponse);
      if (!successful) {
        try {
          // The reply is the prefix followed by minimumAward*100 + type; for minimumAward 5 and
          // type 2 a failure sends "ff502". Types of 100 or more would overlap the award digits.
          UnityPlayer.UnitySendMessage(UnityMessages.GAME_OBJECT_NAME, UnityMessages.CTA_AVAILABILITY_METHOD, this.outer.buildMessagePrefix(false, false) + (this.minimumAward * 100 + this.type));
        } catch (Exception e) {
          Log.e("Unity", "UnitySendMessage failed: " + e.getMessage());
        }
      } else {
        // Filtered again against current state before counting, so the second prefix character
        // reflects only suggestions still left after filtering; with some left, the same example
        // sends "tt502".
        suggestionsListResponse.filter(this.context);
        try {
          UnityPlayer.UnitySendMessage(UnityMessages.GAME_OBJECT_NAME, UnityMessages.CTA_AVAILABILITY_METHOD, this.outer.buildMessagePrefix(true, suggestionsListResponse.getSuggestions().size() > 0) + (this.minimumAward * 100 + this.type));
        } catch (Exception e) {
          Log.e("Unity", "UnitySendMessage failed: " + e.getMessage());
        }
      }
    }

    @Override
    public SuggestionsListResponse successfull(String response, Void empty) {
      SuggestionsListResponse suggestionListResponse = GsonHelper.getCustomGson().fromJson(response, SuggestionsListResponse.class);
      suggestionListResponse.initSuggestions();
      suggestionListResponse.filter(this.context);
      SdkPreferences.getInstance(this.context).setDoneSuggestions(this.headers.get("doneSuggestions").toString());
      return suggestionListResponse;
    }

    @Override
    public SuggestionsListResponse failed(int responseCode, Void v) {
      return null;
    }
  }
}
