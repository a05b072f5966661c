/*
 * Posts an empty report on a worker thread and, when the answer lists new messages, offers them in
 * a dialog. MessagesRequest parses the answer with Gson into a ReportMessageListResponse. On
 * success with a non-empty list, it posts a NewMessagesDialogTask to the activity's UI thread. The
 * task fills a StyledDialog from the styled_dialog layout. Its cancel button only closes the
 * dialog; its view button also opens MessagesList with the whole response as the "messages" extra.
 * Each listener reaches the activity through the chain of references to its task, its request and
 * the thread.
 */
package ir.tapsell.tapselldevelopersdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.MessagesList;
import ir.tapsell.tapselldevelopersdk.developer.models.ReportMessageListResponse;
import ir.tapsell.tapselldevelopersdk.services.ApiEndpoints;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.styledview.StyledDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the app (the headers say which) and gets the developer's new messages.
 */
public class GetMessagesThread extends Thread {
  /**
   * The activity runs the dialog task on its UI thread, builds the dialog and starts MessagesList,
   * so it must still be alive when the answer arrives.
   */
  final Activity context;

  public GetMessagesThread(Activity context) {
    this.context = context;
  }

  @Override
  public void run() {
    // The body is an empty map, so the request carries an empty JSON object.
    HttpConnectionHelper.getInstance().makeHttpConnection(new MessagesRequest(this,
        ApiEndpoints.getReportUrl(), new HashMap<String, Object>(), "POST_BODY", context), context);
  }

  /**
   * GetMessagesThread's request; new messages are offered by NewMessagesDialogTask.
   */
  static class MessagesRequest extends HttpRequestSample<Void, ReportMessageListResponse> {
    final GetMessagesThread thread;

    MessagesRequest(GetMessagesThread thread, String url, Map body, String method, Context context) {
      super(url, body, method, context);
      this.thread = thread;
    }

    @Override
    public ReportMessageListResponse successfull(String response, Void data) {
      // The answer holds a "messages" list of objects with sentFrom and text. For example,
      // {"messages":[{"sentFrom":"a","text":"b"}]} gives one NewMessageItem.
      return GsonHelper.getCustomGson().fromJson(response, ReportMessageListResponse.class);
    }

    @Override
    public ReportMessageListResponse failed(int statusCode, Void data) {
      // The result is null on failure. postPorcess checks successful before it reads the list, so
      // the null is never dereferenced.
      return null;
    }

    @Override
    public void postPorcess(boolean successful, ReportMessageListResponse response) {
      super.postPorcess(successful, response);
      // An empty list shows no dialog.
      if (successful && !response.getMessages().isEmpty()) {
        // Android views may only be built and shown on the UI thread, so the dialog work is posted
        // there.
        thread.context.runOnUiThread(new NewMessagesDialogTask(this, response));
      }
    }
  }

  static class NewMessagesDialogTask implements Runnable {
    final MessagesRequest parentRequest;
    final ReportMessageListResponse response;

    NewMessagesDialogTask(MessagesRequest parentRequest, ReportMessageListResponse response) {
      this.parentRequest = parentRequest;
      this.response = response;
    }

    public void run() {
      // Any exception while building or showing the dialog is only printed, and no dialog appears.
      // This includes a missing view id, which makes findViewById return null.
      try {
        StyledDialog dialog = new StyledDialog(this.parentRequest.thread.context);
        dialog.setContentView(ResourceUtils.getResourceId(this.parentRequest.thread.context, "layout", "styled_dialog"));
        TextView title = (TextView) dialog.findViewById(ResourceUtils.getResourceId(this.parentRequest.thread.context, "id", "txt_title"));
        title.setText(this.parentRequest.thread.context.getResources().getString(ResourceUtils.getResourceId(this.parentRequest.thread.context, "string", "newmessagestitle")));
        TextView body = (TextView) dialog.findViewById(ResourceUtils.getResourceId(this.parentRequest.thread.context, "id", "txt_reader_description"));
        body.setText(this.parentRequest.thread.context.getResources().getString(ResourceUtils.getResourceId(this.parentRequest.thread.context, "string", "new_messages_body")));
        // Each button is looked up twice by the same id: once for its listener and once for its
        // text.
        dialog.findViewById(ResourceUtils.getResourceId(this.parentRequest.thread.context, "id", "btn_cancel")).setOnClickListener(new CancelClickListener(this, dialog));
        Button buttonCancel = (Button) dialog.findViewById(ResourceUtils.getResourceId(this.parentRequest.thread.context, "id", "btn_cancel"));
        buttonCancel.setText(this.parentRequest.thread.context.getResources().getString(ResourceUtils.getResourceId(this.parentRequest.thread.context, "string", "cancel")));
        dialog.findViewById(ResourceUtils.getResourceId(this.parentRequest.thread.context, "id", "btn_ok")).setOnClickListener(new ViewClickListener(this, dialog));
        Button buttonOk = (Button) dialog.findViewById(ResourceUtils.getResourceId(this.parentRequest.thread.context, "id", "btn_ok"));
        buttonOk.setText(this.parentRequest.thread.context.getResources().getString(ResourceUtils.getResourceId(this.parentRequest.thread.context, "string", "newmessagesview")));
        dialog.show();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The new-messages dialog's cancel button.
   */
  static class CancelClickListener implements View.OnClickListener {
    final NewMessagesDialogTask parent;
    final StyledDialog dialog;

    CancelClickListener(NewMessagesDialogTask parent, StyledDialog dialog) {
      this.parent = parent;
      this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
      // Cancel only closes the dialog; the messages are not opened.
      dialog.dismiss();
    }
  }

  /**
   * The new-messages dialog's view button.
   */
  static class ViewClickListener implements View.OnClickListener {
    final NewMessagesDialogTask parent;
    final StyledDialog dialog;

    ViewClickListener(NewMessagesDialogTask parent, StyledDialog dialog) {
      this.parent = parent;
      this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
      dialog.dismiss();
      Intent intent = new Intent(parent.parentRequest.thread.context, MessagesList.class);
      // The response goes in as a Serializable extra: ReportMessageListResponse holds an ArrayList
      // of NewMessageItem, and both types are Serializable.
      intent.putExtra("messages", parent.response);
      parent.parentRequest.thread.context.startActivity(intent);
    }
  }
}
