/*
 * Holds one reward offer and carries out its selection. selectItem posts the stored headers plus
 * the offer's id to the selections endpoint. When that call succeeds, it records the id as done on
 * the UI thread, so SuggestionsListResponse.filter drops the offer later, and it opens
 * actionOnClick in a viewer. The item is Serializable so it can travel in an Intent extra.
 */
package ir.tapsell.tapselldevelopersdk.developer.models;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ir.tapsell.tapselldevelopersdk.services.ApiEndpoints;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.utils.SdkPreferences;

import java.io.Serializable;
import java.util.Map;

/**
 * An offer: awardCoin coins for the action at actionOnClick.
 */
public class SuggestionItem implements Serializable {
  private String id;
  private String title;
  private String iconUrl;
  private int awardCoin;
  /**
   * Defaults to empty; when it is empty, MarketItemViewHolder selects the item at once instead of
   * opening the description screen.
   */
  private String htmlDescription = "";
  private int actionOnClickType;
  private String actionOnClick;

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public int getAwardCoin() {
    return awardCoin;
  }

  public String getHtmlDescription() {
    return htmlDescription;
  }

  public int getActionOnClickType() {
    return actionOnClickType;
  }

  public String getActionOnClick() {
    return actionOnClick;
  }

  /**
   * Reports the choice; once it is taken, marks it done and opens its link.
   */
  public void selectItem(final Context context, final ProgressDialog progressDialog) {
    Map<String, Object> body = SdkPreferences.getInstance(context).getHeaders();
    body.put("suggestionId", id);
    HttpConnectionHelper.getInstance().makeHttpConnection(new HttpRequestSample<Void, Void>(
        ApiEndpoints.getSelectSuggestionUrl(), body, "POST_BODY", context) {
      @Override
      public Void successfull(String response, Void data) {
        return null;
      }

      @Override
      public Void failed(int statusCode, Void data) {
        return null;
      }

      @Override
      public void postPorcess(boolean successful, Void result) {
        // The dialog is dismissed on both outcomes; a failure does nothing else.
        progressDialog.dismiss();
        if (successful) {
          SdkPreferences.getInstance(context).addDoneSuggestion(id);
          // actionOnClick must parse to a URI that some installed app can view with ACTION_VIEW.
          context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(actionOnClick)));
        }
      }
    }, context);
  }
}
