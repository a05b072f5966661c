package ir.tapsell.tapselldevelopersdk.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionItem;
import ir.tapsell.tapselldevelopersdk.ui.UiProvider;
import ir.tapsell.tapselldevelopersdk.utils.ResourceUtils;

/**
 * The views of a suggestion's row; bind fills them and sets the click (MarketItemViewHolder$1).
 */
public class MarketItemViewHolder {
    final Context context;
    private final View view;
    private final ImageView icon;
    private final TextView titleView;
    private final TextView awardView;
    SuggestionItem item;
    String title;

    public MarketItemViewHolder(View view, Context context) {
        this.view = view;
        this.context = context;
        icon = (ImageView) view.findViewById(ResourceUtils.getResourceId(context, "id", "icon"));
        titleView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "title"));
        awardView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "award"));
        UiProvider.getInstance(context).setTitleTextStyle(titleView);
        UiProvider.getInstance(context).setAwardTextStyle(awardView);
    }

    public void bind(SuggestionItem item) {
        this.item = item;
        this.title = item.getTitle();
        UiProvider.getInstance(context).showLogo(item.getIconUrl(), icon);
        titleView.setText(title);
        awardView.setText(String.valueOf(item.getAwardCoin()));
        view.setOnClickListener(new MarketItemViewHolder$1(this));
    }
}
