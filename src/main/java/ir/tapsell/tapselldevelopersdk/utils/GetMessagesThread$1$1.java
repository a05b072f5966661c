package ir.tapsell.tapselldevelopersdk.utils;

import android.widget.Button;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.developer.models.ReportMessageListResponse;
import ir.tapsell.tapselldevelopersdk.styledview.StyledDialog;

/**
 * Builds and shows the new-messages dialog from the "styled_dialog" layout. It creates and shows a
 * dialog, so it must run on a thread with a Looper, normally the UI thread.
 */
class GetMessagesThread$1$1 implements Runnable {
    final GetMessagesThread$1 parentRequest;
    final ReportMessageListResponse response;

    GetMessagesThread$1$1(GetMessagesThread$1 parentRequest, ReportMessageListResponse response) {
        super();
        this.parentRequest = parentRequest;
        this.response = response;
    }

    public void run() {
        // Any failure, such as a missing resource or a view not found, is printed and the dialog
        // is not shown. Nothing is rethrown.
        try {
            // All resource names are resolved at runtime against the thread's context, so each
            // name must exist in the app's resources.
            StyledDialog dialog = new StyledDialog(this.parentRequest.thread.context);
            dialog.setContentView(ResourceUtils.getResourceId(this.parentRequest.thread.context, "layout", "styled_dialog"));
            TextView title = (TextView) dialog.findViewById(ResourceUtils.getResourceId(this.parentRequest.thread.context, "id", "txt_title"));
            title.setText(this.parentRequest.thread.context.getResources().getString(ResourceUtils.getResourceId(this.parentRequest.thread.context, "string", "newmessagestitle")));
            TextView body = (TextView) dialog.findViewById(ResourceUtils.getResourceId(this.parentRequest.thread.context, "id", "txt_reader_description"));
            body.setText(this.parentRequest.thread.context.getResources().getString(ResourceUtils.getResourceId(this.parentRequest.thread.context, "string", "new_messages_body")));
            // Each button listener receives this runnable and the dialog. The cancel and ok texts
            // come from the "cancel" and "newmessagesview" strings.
            dialog.findViewById(ResourceUtils.getResourceId(this.parentRequest.thread.context, "id", "btn_cancel")).setOnClickListener(new GetMessagesThread$1$1$1(this, dialog));
            Button buttonCancel = (Button) dialog.findViewById(ResourceUtils.getResourceId(this.parentRequest.thread.context, "id", "btn_cancel"));
            buttonCancel.setText(this.parentRequest.thread.context.getResources().getString(ResourceUtils.getResourceId(this.parentRequest.thread.context, "string", "cancel")));
            dialog.findViewById(ResourceUtils.getResourceId(this.parentRequest.thread.context, "id", "btn_ok")).setOnClickListener(new GetMessagesThread$1$1$2(this, dialog));
            Button buttonOk = (Button) dialog.findViewById(ResourceUtils.getResourceId(this.parentRequest.thread.context, "id", "btn_ok"));
            buttonOk.setText(this.parentRequest.thread.context.getResources().getString(ResourceUtils.getResourceId(this.parentRequest.thread.context, "string", "newmessagesview")));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
