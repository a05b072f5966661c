/*
 * Shows one suggestion, passed as a serialized SuggestionItem, with its title, award and HTML
 * description taken from the intent extras and styled by UiProvider. Tapping the ok button shows
 * an indeterminate progress dialog that cannot be cancelled, and hands that dialog, with this
 * activity, to the suggestion's selectItem.
 */
package ir.tapsell.tapselldevelopersdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionItem;
import ir.tapsell.tapselldevelopersdk.ui.UiProvider;
import ir.tapsell.tapselldevelopersdk.utils.ResourceUtils;

/**
 * A suggestion's description, with a button that takes it.
 */
public class CtaDescription extends Activity implements View.OnClickListener {
  private SuggestionItem suggestion;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Layout and view ids are looked up by name at run time, so the host app's resources must
    // contain cta_description and each id used here.
    setContentView(ResourceUtils.getResourceId(this, "layout", "cta_description"));
    // onClick relies on this, so the starting intent must carry the suggest extra.
    suggestion = (SuggestionItem) getIntent().getSerializableExtra("suggest");
    TextView title = (TextView) findViewById(ResourceUtils.getResourceId(this, "id", "title"));
    title.setText(getIntent().getStringExtra("title"));
    UiProvider.getInstance(this).setTitleTextStyle(title);
    TextView award = (TextView) findViewById(ResourceUtils.getResourceId(this, "id", "award"));
    award.setText(getIntent().getStringExtra("award"));
    UiProvider.getInstance(this).setAwardTextStyle(award);
    ((WebView) findViewById(ResourceUtils.getResourceId(this, "id", "html")))
        .loadDataWithBaseURL(null, getIntent().getStringExtra("html"), "text/html", "UTF-8", null);
    findViewById(ResourceUtils.getResourceId(this, "id", "btn_ok")).setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    // Indeterminate and not cancelable, so the user cannot dismiss the dialog while the selection
    // runs.
    ProgressDialog progressDialog = ProgressDialog.show(this, getString(ResourceUtils.getResourceId(this, "string", "loading_title")),
        getString(ResourceUtils.getResourceId(this, "string", "loading_mes")), true, false);
    suggestion.selectItem(this, progressDialog);
  }
}
