/*
 * Dialog click listener that installs the parent InstallPromptTask's file through
 * Downloader.installApk, whichever button was pressed.
 */
package adplay.ir.api;

import android.content.DialogInterface;

class InstallPromptClickListener implements
DialogInterface.OnClickListener {
	final InstallPromptTask parent;
	InstallPromptClickListener(
			final InstallPromptTask parent) {
		this.parent = parent;
	}
	public void onClick(DialogInterface dialog, int which) {
		Downloader
				.installApk
				(
						parent.context,
						parent.file);
	}
}
