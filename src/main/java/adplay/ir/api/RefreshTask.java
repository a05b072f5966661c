/*
 * A ShowAdTask without vast that syncs first, then picks the first standard ad whose media is all
 * cached.
 */
package adplay.ir.api;

import org.json.JSONObject;

final class RefreshTask extends ShowAdTask {
	RefreshTask() {
		super(false);
	}

	// null (no ready ad) fails the showing
	@Override
	JSONObject pickAd() {
		AdTasks.syncToken(AdPlayManager.application);
		for (JSONObject ad : AdTasks.getStandardAds(AdPlayManager.application))
			if (AdTasks.isAdReady(AdPlayManager.application, ad))
				return ad;
		return null;
	}
}
