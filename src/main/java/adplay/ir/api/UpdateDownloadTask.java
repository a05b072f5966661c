/*
 * Background task that downloads the update named by the clicked dialog's UpdateDialogTask and
 * passes the file to AdTasks.install.
 */
package adplay.ir.api;

import android.os.AsyncTask;

import java.io.File;

class UpdateDownloadTask extends AsyncTask {
	final UpdateDialogClickListener clickListener;

	UpdateDownloadTask(UpdateDialogClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		File f = null;
		try {
			f = Downloader.download(clickListener.parent.context,
					clickListener.parent.downloadUrl,
					clickListener.parent.downloadFileName, true);
		} catch (Exception e) {

		}

		// A failed download is swallowed and leaves f null, so nothing is installed.
		if (f != null)
			AdTasks.install(clickListener.parent.context, f);
		return null;
	}
}
