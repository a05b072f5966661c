/*
 * Runs a token sync in the background, so the ad list and media are fetched before any ad is
 * shown.
 */
package adplay.ir.api;

import android.os.AsyncTask;

final class PreloadTask extends AsyncTask {
	@Override
	protected Object doInBackground(Object[] params) {
		AdTasks.syncToken(AdPlayManager.application);
		return null;
	}
}
