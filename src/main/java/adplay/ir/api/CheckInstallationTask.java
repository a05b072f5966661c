/*
 * Off the UI thread, posts the app id to the check URL and ignores any failure, then runs a full
 * syncToken. With forceNotify set and an activity present, it posts AdAvailableTask or
 * AdUnavailableTask according to canShowAd(false) after the sync.
 */
package adplay.ir.api;

import android.os.AsyncTask;

final class CheckInstallationTask extends AsyncTask {
	final String applicationId;
	final boolean forceNotify;

	CheckInstallationTask(String applicationId, boolean forceNotify) {
		this.applicationId = applicationId;
		this.forceNotify = forceNotify;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		try {
			AdTasks.post(AdPlayManager.checkTokenUrl, AdTasks.request().put("appId", applicationId));
		} catch (Exception e) {
		}
		AdTasks.syncToken(AdPlayManager.application);
		if (forceNotify && AdPlayManager.activity != null)
			AdPlayManager.activity.runOnUiThread(AdPlayManager.canShowAd(false) ? new AdAvailableTask()
					: new AdUnavailableTask());
		return null;
	}
}
