package ir.tapsell.tapselldevelopersdk.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionItem;
import ir.tapsell.tapselldevelopersdk.ui.UiProvider;
import ir.tapsell.tapselldevelopersdk.utils.ResourceUtils;

/**
 * Fills a suggestion's row and sets its click.
 */
public class MarketItemViewHolder {
  final Context context;
  final SuggestionItem item;
  final String title;

  public MarketItemViewHolder(View view, SuggestionItem item) {
    this.context = view.getContext();
    this.item = item;
    this.title = item.getTitle();
    UiProvider ui = UiProvider.getInstance(context);
    ui.showLogo(item.getIconUrl(), (ImageView) view.findViewById(ResourceUtils.getResourceId(context, "id", "icon")));
    TextView titleView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "title"));
    titleView.setText(title);
    ui.setTitleTextStyle(titleView);
    TextView award = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "award"));
    award.setText(String.valueOf(item.getAwardCoin()));
    ui.setAwardTextStyle(award);
    view.setOnClickListener(new MarketItemViewHolder$1(this));
  }
}
