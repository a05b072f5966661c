/*
 * Builds one row view for a list of messages and opens the full message when the row is tapped.
 * The layout, view id and "sent from" string are looked up by name through ResourceUtils against
 * the Unity activity captured at construction, while the string text and the dialog use the
 * MessagesList. The row's title is that localized string, a space and the sender, and the click
 * listener reads the same message to fill an AlertDialog.
 */
package ir.tapsell.tapselldevelopersdk.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.tapselldevelopersdk.MessagesList;
import ir.tapsell.tapselldevelopersdk.developer.models.NewMessageItem;
import ir.tapsell.tapselldevelopersdk.utils.ResourceUtils;

public class MessageListItem {
  Context context;
  NewMessageItem message;
  MessagesList messagesList;

  public MessageListItem(NewMessageItem messageItem, MessagesList messagesList) {
    this.context = UnityPlayer.currentActivity;
    this.message = messageItem;
    this.messagesList = messagesList;
  }

  public View createView(LayoutInflater inflater) {
    // Inflated with a null parent, so the row is not attached here, and the caller owns placing it
    // in the list.
    View convertView = inflater.inflate(ResourceUtils.getResourceId(this.context, "layout", "messagelistitemlayout"), null);
    ((TextView) convertView.findViewById(ResourceUtils.getResourceId(this.context, "id", "messagetitle"))).setText(this.messagesList.getResources().getString(ResourceUtils.getResourceId(this.context, "string", "sent_from")) + " " + this.message.getSentFrom());
    convertView.setOnClickListener(new MessageClickListener(this));
    return convertView;
  }

  /**
   * A tap on a message's row shows the message's text.
   */
  static class MessageClickListener implements View.OnClickListener {
    final MessageListItem outer;

    MessageClickListener(MessageListItem outer) {
      this.outer = outer;
    }

    @Override
    public void onClick(View view) {
      // The MessagesList is the dialog's context, not the stored Unity activity, so the dialog
      // appears over the list screen.
      new AlertDialog.Builder(outer.messagesList).setTitle(outer.message.getSentFrom())
          .setMessage(outer.message.getText()).show();
    }
  }
}
