/*
 * Starts the download named by the broadcast's downloadUrl and downloadFileName extras, marked as
 * coming from a notification so the started-download toast is shown.
 */
package adplay.ir.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class IntentActionReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AdTasks.startDownload(context, intent.getStringExtra("downloadUrl"),
				intent.getStringExtra("downloadFileName"), true);
	}
}
