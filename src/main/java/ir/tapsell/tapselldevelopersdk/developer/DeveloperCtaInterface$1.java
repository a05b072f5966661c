package ir.tapsell.tapselldevelopersdk.developer;

import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.UnityMessages;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.utils.SdkPreferences;

import java.util.Map;

/**
 * Callback for getUserInfo. It sends the user's coin amount to Unity, or "-1" on failure.
 */
class DeveloperCtaInterface$1 extends HttpRequestSample<Void, SuggestionsListResponse> {
    final DeveloperCtaInterface outer;
    final Map doneSuggestions;

    DeveloperCtaInterface$1(DeveloperCtaInterface this$0, String baseUrl, Map hashMap, String postBody, Context context, Map doneSuggestions) {
        super(baseUrl, hashMap, postBody, context);
        this.outer = this$0;
        this.doneSuggestions = doneSuggestions;
    }

    @Override
    public void postPorcess(boolean flag, SuggestionsListResponse suggestionsListResponse) {
        // The base class runs first on both paths.
        super.postPorcess(flag, suggestionsListResponse);
        if (!flag) {
            try {
                // "-1" is the failure sentinel for the user-info message.
                UnityPlayer.UnitySendMessage(UnityMessages.GAME_OBJECT_NAME, UnityMessages.USER_INFO_METHOD, "-1");
            } catch (Exception e) {
                Log.e("Unity", "UnitySendMessage failed: " + e.getMessage());
            }
        } else {
            try {
                // The coin amount is sent as a decimal string.
                UnityPlayer.UnitySendMessage(UnityMessages.GAME_OBJECT_NAME, UnityMessages.USER_INFO_METHOD, "" + suggestionsListResponse.getUserTapCoinAmount());
            } catch (Exception e) {
                Log.e("Unity", "UnitySendMessage failed: " + e.getMessage());
            }
        }
    }

    @Override
    public SuggestionsListResponse successfull(String response, Void empty) {
        // Parse, init, then filter, in that order. The list must be initialized before it is
        // filtered.
        SuggestionsListResponse suggestionListResponse = GsonHelper.getCustomGson().fromJson(response, SuggestionsListResponse.class);
        suggestionListResponse.initSuggestions();
        suggestionListResponse.filter(this.context);
        // Persisted only after a successful parse. The headers map must contain "doneSuggestions",
        // or toString is called on null.
        SdkPreferences.getInstance(this.context).setDoneSuggestions(this.doneSuggestions.get("doneSuggestions").toString());
        return suggestionListResponse;
    }

    @Override
    public SuggestionsListResponse failed(int responseCode, Void v) {
        return null;
    }
}
