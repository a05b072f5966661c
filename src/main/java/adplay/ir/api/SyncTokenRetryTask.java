/*
 * Background task that calls AdTasks.syncToken with the application context.
 */
package adplay.ir.api;

import android.os.AsyncTask;

final class SyncTokenRetryTask extends AsyncTask {
protected Object doInBackground(Object[] params) {
	AdTasks.syncToken(AdPlayManager.application);
	return null;
}
}
