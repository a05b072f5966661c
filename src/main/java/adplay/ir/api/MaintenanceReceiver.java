/*
 * On each broadcast it receives, starts a background token sync, but only while a network
 * connection is active.
 */
package adplay.ir.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MaintenanceReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetworkUtils.isConnected(context))
			new SyncTokenTask().execute();
	}
}
