/*
 * Runnable holding a context, URL and file name; run starts a DownloadTask, so the download
 * happens off the calling thread.
 */
package adplay.ir.api;

import android.content.Context;

final class DownloadRunnable implements Runnable {
	final Context context;
	final  String downloadUrl, downloadFileName;
	
	DownloadRunnable(Context context,  String downloadUrl,
			String downloadFileName) {
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.downloadFileName = downloadFileName;
	}
	
	public void run() {
		new DownloadTask(this).execute();

	}
}
