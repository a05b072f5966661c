/*
 * Shows the developer's new messages as a list, inflating one MessageListItem row per message from
 * the ReportMessageListResponse passed in the "messages" intent extra.
 */
package ir.tapsell.tapselldevelopersdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import ir.tapsell.tapselldevelopersdk.adapters.MessageListItem;
import ir.tapsell.tapselldevelopersdk.developer.models.NewMessageItem;
import ir.tapsell.tapselldevelopersdk.developer.models.ReportMessageListResponse;
import ir.tapsell.tapselldevelopersdk.utils.ResourceUtils;

/**
 * The developer's new messages, a row each.
 */
public class MessagesList extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceUtils.getResourceId(this, "layout", "messages_list"));
    ViewGroup rows = (ViewGroup) findViewById(ResourceUtils.getResourceId(this, "id", "messages"));
    // The extra must hold the whole response; the new-messages dialog's view button in
    // GetMessagesThread sets it.
    ReportMessageListResponse response = (ReportMessageListResponse) getIntent().getSerializableExtra("messages");
    for (NewMessageItem message : response.getMessages()) {
      // Rows are appended to the "messages" container in the response's order.
      rows.addView(new MessageListItem(message, this).createView(getLayoutInflater()));
    }
  }
}
