package ir.tapsell.tapselldevelopersdk.utils;

import android.view.View;

import ir.tapsell.tapselldevelopersdk.styledview.StyledDialog;

/**
 * The new-messages dialog's cancel button.
 */
class GetMessagesThread$1$1$1 implements View.OnClickListener {
  final GetMessagesThread$1$1 parent;
  final StyledDialog dialog;

  GetMessagesThread$1$1$1(GetMessagesThread$1$1 parent, StyledDialog dialog) {
    this.parent = parent;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.dismiss();
  }
}
