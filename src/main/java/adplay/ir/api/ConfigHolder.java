/*
 * Lifecycle callbacks that keep AdPlayManager.activity pointing at the last resumed activity and
 * save the config whenever any activity pauses; the other callbacks do nothing.
 */
package adplay.ir.api;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class ConfigHolder implements Application.ActivityLifecycleCallbacks {
	public void onActivityResumed(Activity activity) {
		AdPlayManager.activity = activity;
	}

	public void onActivityPaused(Activity activity) {
		AdTasks.saveConfig(activity);
	}

	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	public void onActivityStarted(Activity activity) {
	}

	public void onActivityStopped(Activity activity) {
	}

	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	public void onActivityDestroyed(Activity activity) {
	}
}
