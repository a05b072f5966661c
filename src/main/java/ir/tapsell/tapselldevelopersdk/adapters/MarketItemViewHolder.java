/*
 * Binds one suggestion to an already inflated row and makes the row respond to taps. The
 * constructor finds the icon, title and award views by resource name, fills them, applies the
 * shared UiProvider styles, and attaches a SuggestionClickListener that holds this holder. A tap
 * takes one of two paths. If the suggestion has no HTML description, the item is selected at once
 * behind a blocking progress dialog. Otherwise CtaDescription opens with the suggestion's details
 * as intent extras.
 */
package ir.tapsell.tapselldevelopersdk.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.CtaDescription;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionItem;
import ir.tapsell.tapselldevelopersdk.ui.UiProvider;
import ir.tapsell.tapselldevelopersdk.utils.ResourceUtils;

/**
 * Fills a suggestion's row and sets its click.
 */
public class MarketItemViewHolder {
  final Context context;
  final SuggestionItem item;
  /**
   * The title is read once here, and the click listener reuses it for the "title" extra.
   */
  final String title;

  public MarketItemViewHolder(View view, SuggestionItem item) {
    this.context = view.getContext();
    this.item = item;
    this.title = item.getTitle();
    UiProvider ui = UiProvider.getInstance(context);
    // Views are looked up by name through ResourceUtils, so the row layout must define ids named
    // icon, title and award.
    ui.showLogo(item.getIconUrl(), (ImageView) view.findViewById(ResourceUtils.getResourceId(context, "id", "icon")));
    TextView titleView = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "title"));
    titleView.setText(title);
    ui.setTitleTextStyle(titleView);
    TextView award = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id", "award"));
    // The award is turned into text first, so setText does not take the number as a string
    // resource id.
    award.setText(String.valueOf(item.getAwardCoin()));
    ui.setAwardTextStyle(award);
    view.setOnClickListener(new SuggestionClickListener(this));
  }

  static class SuggestionClickListener implements View.OnClickListener {
    final MarketItemViewHolder outer;

    SuggestionClickListener(MarketItemViewHolder outer) {
      this.outer = outer;
    }

    @Override
    public void onClick(View view) {
      // An empty description means there is no detail page to show, so the item is selected
      // straight from its row. equals is called on the description, so it must not be null.
      if (this.outer.item.getHtmlDescription().equals("")) {
        ProgressDialog progressDialog = new ProgressDialog(this.outer.context);
        // setTitle takes the int as a string resource id. The message is resolved to text first.
        progressDialog.setTitle(ResourceUtils.getResourceId(this.outer.context, "string", "loading_title"));
        progressDialog.setMessage(this.outer.context.getResources().getString(ResourceUtils.getResourceId(this.outer.context, "string", "loading_mes")));
        // The dialog cannot be cancelled by the user. It is passed to selectItem along with the
        // context.
        progressDialog.setCancelable(false);
        progressDialog.show();
        this.outer.item.selectItem(this.outer.context, progressDialog);
        return;
      }
      // The description page gets the action type and URI, the title, the award as text, the HTML
      // and the item itself.
      Intent intent = new Intent(this.outer.context, CtaDescription.class);
      intent.putExtra("actiontype", this.outer.item.getActionOnClickType());
      intent.putExtra("actionuri", this.outer.item.getActionOnClick());
      intent.putExtra("title", this.outer.title);
      intent.putExtra("award", this.outer.item.getAwardCoin() + "");
      intent.putExtra("html", this.outer.item.getHtmlDescription());
      intent.putExtra("suggest", this.outer.item);
      this.outer.context.startActivity(intent);
    }
  }
}
