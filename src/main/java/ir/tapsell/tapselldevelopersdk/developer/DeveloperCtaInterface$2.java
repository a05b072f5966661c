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
 * Callback for checkCtaAvailability. It reports flags plus the request's filters to Unity.
 */
class DeveloperCtaInterface$2 extends HttpRequestSample<Void, SuggestionsListResponse> {
    final DeveloperCtaInterface outer;
    final Map doneSuggestions;
    /**
     * Filled from the constructor's i (minimumAward) and i2 (type).
     */
    final int minimumAwardTmp;
    final int typeTmp;

    DeveloperCtaInterface$2(DeveloperCtaInterface this$0, String baseUrl, Map hashMap, String postBody, Context context, Map doneSuggestions, int i, int i2) {
        super(baseUrl, hashMap, postBody, context);
        this.outer = this$0;
        this.doneSuggestions = doneSuggestions;
        this.minimumAwardTmp = i;
        this.typeTmp = i2;
    }

    @Override
    public void postPorcess(boolean flag, SuggestionsListResponse suggestionsListResponse) {
        super.postPorcess(flag, suggestionsListResponse);
        if (!flag) {
            try {
                // The message is two flags followed by minimumAward*100+type. For example, failure
                // with minimumAward 5 and type 1 gives "ff501". It decodes unambiguously only
                // while type stays below 100.
                UnityPlayer.UnitySendMessage(UnityMessages.GAME_OBJECT_NAME, UnityMessages.CTA_AVAILABILITY_METHOD, this.outer.setString(false, false) + (this.minimumAwardTmp * 100 + this.typeTmp));
            } catch (Exception e) {
                Log.e("Unity", "UnitySendMessage failed: " + e.getMessage());
            }
        } else {
            // Filtered again, and the second flag is true only if suggestions remain afterwards.
            // For example, success with 3 left, minimumAward 0 and type 2 gives "tt2".
            suggestionsListResponse.filter(this.context);
            try {
                UnityPlayer.UnitySendMessage(UnityMessages.GAME_OBJECT_NAME, UnityMessages.CTA_AVAILABILITY_METHOD, this.outer.setString(true, suggestionsListResponse.getSuggestions().size() > 0) + (this.minimumAwardTmp * 100 + this.typeTmp));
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
        // Same rule as the user-info callback: the headers must contain "doneSuggestions".
        SdkPreferences.getInstance(this.context).setDoneSuggestions(this.doneSuggestions.get("doneSuggestions").toString());
        return suggestionListResponse;
    }

    @Override
    public SuggestionsListResponse failed(int responseCode, Void v) {
        return null;
    }
}
