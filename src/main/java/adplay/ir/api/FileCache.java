/*
 * Resolves cached ad files inside an adPlay folder in the external cache, falling back to the
 * internal cache when external storage is unavailable.
 */
package adplay.ir.api;

import android.content.Context;

import java.io.File;

public final class FileCache {
	static File dir;

	static void setUp(Context context) {
		File base = context.getExternalCacheDir();
		dir = new File(base != null ? base : context.getCacheDir(), "adPlay");
		dir.mkdirs();
	}

	public static boolean exists(String name) {
		return new File(dir, name).exists();
	}

	/**
	 * Sets up the folder lazily, so this works even before initialize has run.
	 */
	public static File getFile(String name, Context context) {
		if (dir == null)
			setUp(context);
		return new File(dir, name);
	}
}
