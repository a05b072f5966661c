package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Intent;
import android.view.View;

import ir.tapsell.tapselldevelopersdk.MessagesList;
import ir.tapsell.tapselldevelopersdk.styledview.StyledDialog;

/**
 * The new-messages dialog's view button.
 */
class GetMessagesThread$1$1$2 implements View.OnClickListener {
  final GetMessagesThread$1$1 parent;
  final StyledDialog dialog;

  GetMessagesThread$1$1$2(GetMessagesThread$1$1 parent, StyledDialog dialog) {
    this.parent = parent;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.dismiss();
    Intent intent = new Intent(parent.parentRequest.thread.context, MessagesList.class);
    intent.putExtra("messages", parent.response);
    parent.parentRequest.thread.context.startActivity(intent);
  }
}
