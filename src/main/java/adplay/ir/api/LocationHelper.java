/*
 * Keeps the first last-known location found among the enabled providers and leaves it null when
 * none has one or permission is missing.
 */
package adplay.ir.api;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

final class LocationHelper {
	Location location;

	LocationHelper(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// After the first non-null fix the rest of the providers are still iterated, but the
			// location is not replaced.
			for (String provider : manager.getProviders(true))
				if (location == null)
					location = manager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			// No location permission
		}
	}

	boolean hasLocation() {
		return location != null;
	}

	/**
	 * These getters require hasLocation() to be true, since each reads location directly.
	 */
	String getDescription() {
		return location.getProvider();
	}

	double getLongitude() {
		return location.getLongitude();
	}

	double getLatitude() {
		return location.getLatitude();
	}
}
