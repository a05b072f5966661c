/*
 * Reports the running device's SDK level.
 */
package adplay.ir.api.util;

import android.os.Build;

public final class ApiLevel {
	public static int current() {
		return Build.VERSION.SDK_INT;
	}
}
