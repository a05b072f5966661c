package ir.tapsell.tapselldevelopersdk.adapters;

import android.app.AlertDialog;
import android.view.View;

/**
 * A tap on a message's row shows the message's text.
 */
class MessageListItem$1 implements View.OnClickListener {
  final MessageListItem outer;

  MessageListItem$1(MessageListItem outer) {
    this.outer = outer;
  }

  @Override
  public void onClick(View view) {
    new AlertDialog.Builder(outer.messagesList).setTitle(outer.message.getSentFrom())
        .setMessage(outer.message.getText()).show();
  }
}
