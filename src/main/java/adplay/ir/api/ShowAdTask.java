/*
 * Picks an ad in the background, tells the service that the ad began, then posts the endcard setup
 * and the display to the UI thread in that order. Any failure, including having no ad to pick,
 * posts FailCloseNotifyTask instead.
 */
package adplay.ir.api;

import android.os.AsyncTask;

import org.json.JSONObject;

class ShowAdTask extends AsyncTask {
	final boolean vastEnabled;

	ShowAdTask(boolean vastEnabled) {
		this.vastEnabled = vastEnabled;
	}

	JSONObject pickAd() {
		// get(0) throws on an empty list, and doInBackground turns that into the failure path.
		return (vastEnabled ? AdTasks.getVastAds(AdPlayManager.application)
				: AdTasks.getStandardAds(AdPlayManager.application)).get(0);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		try {
			JSONObject ad = pickAd();
			AdTasks.post(AdPlayManager.beginTokenUrl, AdTasks.request().put("adId", ad.optString("id")));
			// An endcard already loaded for this URL is reloaded when it shows
			boolean reload = AdTasks.endcardUrl.equals(ad.optString("endcardUrl"));
			AdPlayManager.activity.runOnUiThread(new EndcardWebSetupTask(ad));
			AdPlayManager.activity.runOnUiThread(new AdDisplayTask(ad, AdPlayManager.application, reload));
		} catch (Exception e) {
			AdPlayManager.activity.runOnUiThread(new FailCloseNotifyTask());
		}
		return null;
	}
}
