/*
 * Dialog click listener that starts an UpdateDownloadTask for its parent UpdateDialogTask's
 * download, off the main thread.
 */
package adplay.ir.api;

import android.content.DialogInterface;

class UpdateDialogClickListener implements
DialogInterface.OnClickListener {
	final UpdateDialogTask parent;
	UpdateDialogClickListener(
			final UpdateDialogTask parent) {
		this.parent = parent;
	}
	public void onClick(DialogInterface dialog, int which) {
		new UpdateDownloadTask(this).execute();
	}
}
