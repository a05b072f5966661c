package ir.tapsell.tapselldevelopersdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import java.util.List;
import java.util.Map;

/**
 * Lists the suggestions of the "type" and "minimumAward" extras (0 or absent: any) that the user
 * has not taken yet.
 */
public class Router extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId(this, "layout", "list_page"));
        Map<String, Object> body = SdkPreferences.getInstance(this).getHeaders();
        int type = getIntent().getIntExtra("type", 0);
        int minimumAward = getIntent().getIntExtra("minimumAward", 0);
        if (type != 0) {
            body.put("type", type);
        }
        if (minimumAward != 0) {
            body.put("minimumAward", minimumAward);
        }
        HttpConnectionHelper.getInstance().makeHttpConnection(new HttpRequestSample<Void, SuggestionsListResponse>(
                ApiEndpoints.getSuggestionsUrl(), body, "POST_BODY", this) {
            @Override
            public SuggestionsListResponse successfull(String response, Void data) {
                SuggestionsListResponse suggestions = GsonHelper.getCustomGson().fromJson(response, SuggestionsListResponse.class);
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
                show(successful ? suggestions.getSuggestions() : null);
            }
        }, this);
    }

    private void show(final List<SuggestionItem> items) {
        ListView list = (ListView) findViewById(ResourceUtils.getResourceId(this, "id", "list"));
        if (items == null || items.isEmpty()) {
            list.setVisibility(View.GONE);
            findViewById(ResourceUtils.getResourceId(this, "id", "noitem")).setVisibility(View.VISIBLE);
            return;
        }
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(ResourceUtils.getResourceId(Router.this, "layout", "market_item"), parent, false);
                    convertView.setTag(new MarketItemViewHolder(convertView, Router.this));
                }
                ((MarketItemViewHolder) convertView.getTag()).bind(items.get(position));
                return convertView;
            }
        });
    }
}
