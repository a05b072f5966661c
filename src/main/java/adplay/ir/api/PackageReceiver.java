/*
 * Reports each newly added package's name to the service; getSchemeSpecificPart takes the name
 * from the package: URI.
 */
package adplay.ir.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PackageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()))
			AdTasks.report(AdPlayManager.packageAddedUrl, "packageName", intent.getData().getSchemeSpecificPart());
	}
}
