/*
 * Fetches ad media into FileCache and starts the package installer for a downloaded file.
 */
package adplay.ir.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

final class Downloader {
	// Fetches url into the cache file fileName; a cached file is kept unless replace is set
	static File download(Context context, String url, String fileName, boolean replace) throws IOException {
		File file = FileCache.getFile(fileName, context);
		if (file.exists() && !replace)
			return file;
		// Data goes to a .part file first and is renamed into place only when complete, so
		// FileCache.exists does not see a half-written file under the final name.
		File part = new File(file.getPath() + ".part");
		InputStream in = new URL(url).openStream();
		OutputStream out = new FileOutputStream(part);
		byte[] buffer = new byte[8192];
		// read returns -1 at the end of the stream, which ends the loop.
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		out.close();
		// A failed rename throws with the file name as the message and leaves the .part file in
		// place.
		if (!part.renameTo(file))
			throw new IOException(fileName);
		return file;
	}

	static void installApk(Context context, File file) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The archive MIME type asks the system to open the package installer for the file.
		i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
