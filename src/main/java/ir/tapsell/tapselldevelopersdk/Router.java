/*
 * Fetches reward suggestions from the service and lists those the user has not taken yet. onCreate
 * builds a body from the stored headers plus the optional integer "type" and "minimumAward"
 * extras, and posts it through HttpConnectionHelper. On the worker thread the JSON answer is
 * parsed and stripped of done suggestions. On the UI thread postPorcess then shows either the
 * "noitem" view or the "list" filled with market_item rows bound by MarketItemViewHolder.
 */
package ir.tapsell.tapselldevelopersdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ir.tapsell.tapselldevelopersdk.adapters.MarketItemViewHolder;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionItem;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse;
import ir.tapsell.tapselldevelopersdk.services.ApiEndpoints;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.utils.ResourceUtils;
import ir.tapsell.tapselldevelopersdk.utils.SdkPreferences;

import java.util.Map;

/**
 * Lists the suggestions of the "type" and "minimumAward" extras that are not taken yet.
 */
public class Router extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceUtils.getResourceId(this, "layout", "list_page"));
    // The filters are put into the map that getHeaders returns, so they travel in the JSON body
    // next to those values.
    Map<String, Object> body = SdkPreferences.getInstance(this).getHeaders();
    for (String filter : new String[] {"type", "minimumAward"}) {
      if (getIntent().hasExtra(filter)) {
        // Only extras that are present are sent; the 0 default is never used because hasExtra was
        // checked first.
        body.put(filter, getIntent().getIntExtra(filter, 0));
      }
    }
    HttpConnectionHelper.getInstance().makeHttpConnection(new HttpRequestSample<Void, SuggestionsListResponse>(
        ApiEndpoints.getSuggestionsUrl(), body, "POST_BODY", this) {
      @Override
      public SuggestionsListResponse successfull(String response, Void data) {
        SuggestionsListResponse suggestions = GsonHelper.getCustomGson().fromJson(response, SuggestionsListResponse.class);
        // initSuggestions runs before filter so that a reply without a suggestions field gives an
        // empty list rather than a null one.
        suggestions.initSuggestions();
        suggestions.filter(context);
        return suggestions;
      }

      @Override
      public SuggestionsListResponse failed(int statusCode, Void data) {
        return null;
      }

      @Override
      public void postPorcess(boolean successful, SuggestionsListResponse suggestions) {
        ListView list = (ListView) findViewById(ResourceUtils.getResourceId(context, "id", "list"));
        // After a failure suggestions is null, but the check on successful short-circuits before
        // it is read.
        if (!successful || suggestions.getSuggestions().isEmpty()) {
          list.setVisibility(View.GONE);
          findViewById(ResourceUtils.getResourceId(context, "id", "noitem")).setVisibility(View.VISIBLE);
          return;
        }
        list.setAdapter(new ArrayAdapter<SuggestionItem>(context, 0, suggestions.getSuggestions()) {
          @Override
          public View getView(int position, View row, ViewGroup parent) {
            // The recycled row is ignored, so every call inflates and binds a fresh view.
            row = getLayoutInflater().inflate(ResourceUtils.getResourceId(context, "layout", "market_item"), parent, false);
            new MarketItemViewHolder(row, getItem(position));
            return row;
          }
        });
      }
    }, this);
  }
}
