package ir.tapsell.tapselldevelopersdk.styledview;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog without a title bar, for a layout of the plug-in's own.
 */
public class StyledDialog extends Dialog {

  public StyledDialog(Context context) {
    super(context);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
  }
}
