/*
 * Background token sync via AdTasks, skipped while AdPlayManager has no activity set.
 */
package adplay.ir.api;

import android.os.AsyncTask;

final class SyncTokenForegroundTask extends AsyncTask {
			@Override
			protected Object doInBackground(Object[] params) {
				if(AdPlayManager.activity!=null)
					AdTasks.syncToken(AdPlayManager.application);
				return null;
			}
		}
