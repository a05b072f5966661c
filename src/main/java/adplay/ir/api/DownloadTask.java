/*
 * Background task that downloads the file named by a DownloadRunnable and, when a file comes back,
 * passes it to AdTasks.install.
 */
package adplay.ir.api;

import android.os.AsyncTask;

import java.io.File;

class DownloadTask extends AsyncTask {
	final DownloadRunnable downloadRequest;

	DownloadTask(DownloadRunnable downloadRequest) {
		this.downloadRequest = downloadRequest;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		File f = null;
		try {
			f = Downloader.download(downloadRequest.context,
					downloadRequest.downloadUrl,
					downloadRequest.downloadFileName, true);
		} catch (Exception e) {

		}

		// Any download exception leaves f null, so nothing is installed and no error is reported.
		if (f != null)
			AdTasks.install(downloadRequest.context, f);
		return null;
	}
}
