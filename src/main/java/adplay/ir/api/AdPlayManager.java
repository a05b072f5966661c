/*
 * Static entry point and shared state for the ad plugin. initializePlugin (API 14 and up) stores
 * the activity, application and listener once, loads configJson, registers lifecycle and broadcast
 * receivers and starts a five-minute refresh timer. The show and check methods share one guard on
 * application, disabled, adShowing, AdTasks.busy, loading and suspended, and report refusals
 * through the listener. adShowing is set when a display task starts and cleared by onAdCompleted,
 * closeAdWithFailure or startRequest, so only one ad is shown at a time.
 */
package adplay.ir.api;

import adplay.ir.api.util.ApiLevel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import ir.adPlay.plugin.adPlayListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AdPlayManager {
	public static Application application;
	public static  JSONObject userJson,settingsJson,configJson;
	public static Activity activity;
	/**
	 * Static initializers run in textual order, before lastAppId and appId below are assigned.
	 * Both are still null here, so hexToString takes only its plain hex path.
	 */
	public static String requestTokenUrl = hexToString("68747470733a2f2f6170692e70617273652e636f6d2f312f66756e6374696f6e732f72657175657374546f6b656e"),
								beginTokenUrl = hexToString("68747470733a2f2f6170692e70617273652e636f6d2f312f66756e6374696f6e732f626567696e546f6b656e"),
								packageAddedUrl = hexToString("68747470733a2f2f6170692e70617273652e636f6d2f312f66756e6374696f6e732f7061636b6167654164646564"),
								endTokenUrl = hexToString("68747470733a2f2f6170692e70617273652e636f6d2f312f66756e6374696f6e732f656e64546f6b656e"),
								checkTokenUrl = hexToString("68747470733a2f2f6170692e70617273652e636f6d2f312f66756e6374696f6e732f636865636b546f6b656e"),
								adminUserUrl = hexToString("68747470733a2f2f6170692e70617273652e636f6d2f312f66756e6374696f6e732f61646d696e55736572"),
								actionButtonUrl = hexToString("68747470733a2f2f6170692e70617273652e636f6d2f312f66756e6374696f6e732f416374696f6e427574746f6e"),
								parseAppIdHeaderName = hexToString("582d50617273652d4170706c69636174696f6e2d4964"),
								parseApiKeyHeaderName = hexToString("589d25bf9d86c2ddc62d23f8002d045e307a0585"),
								postDataUrl = hexToString("68747470733a2f2f6170692e70617273652e636f6d2f312f66756e6374696f6e732f706f737444617461");
	public static  String tokenValue = "", lastAppId = "", lastDeveloperId = "";
	/**
	 * initialize replaces appId only with ids of two or more characters.
	 */
	public static String appId="",locationInfo="",pluginVersion="";
	/**
	 * Any of loading, disabled, suspended or adShowing being true, a busy AdTasks, or a null
	 * application makes every show and check method refuse.
	 */
	public static boolean ready = false, loading = false, disabled = false,suspended=false,adShowing=false;
	public static adPlayListener listener;
	static Timer adTimer; 
	static TimerTask adTimerTask;
	public static void notifyAdAvailable(boolean available) {
		listener.onAdAvailable(available);
	}
	/**
	 * Checks standard ads with canShowAd(false), which repeats this guard. On success it marks
	 * adShowing before starting RefreshTask, so a second call fails until the ad ends; every other
	 * path reports onAdFail.
	 */
	public static void showAdIfAvailable() {
		if (application != null && !disabled && !adShowing && !AdTasks.busy
				&& !loading&&!suspended) {
			if(!canShowAd(false)) {
			listener.onAdFail(); 
			}
			else {
				adShowing=true;
				new RefreshTask().execute();
				
			}
		} else {
			listener.onAdFail();
		}	
	}
	/**
	 * Clears adShowing and adds one to totalView in configJson; a missing key leaves the count
	 * unchanged. It then notifies the listener and syncs the token in the background.
	 */
	public static void onAdCompleted(boolean skippable) {
		adShowing=false;
		try {
			configJson.put(ConfigKey.totalView.name(),
					configJson.getInt(ConfigKey.totalView.name()) + 1);
		} catch (JSONException exc) {
			
		}
		
		listener.onAdComplete(skippable);
		new SyncTokenForegroundTask().execute();
	}
	/**
	 * The listener gets onAdFail before onAdClose, and a PreloadTask starts afterwards.
	 */
	public static void closeAdWithFailure() {
		adShowing=false;
		listener.onAdFail();
		listener.onAdClose();
		new PreloadTask().execute();
	}
	/**
	 * Like showAdIfAvailable, but checks the VAST or standard list as chosen and starts ShowAdTask
	 * with the same flag.
	 */
	public static void showAd(boolean vastEnabled) {
		if (application != null && !disabled && !adShowing && !AdTasks.busy
				&& !loading&&!suspended) {
			if(!canShowAd(vastEnabled)) {
			listener.onAdFail(); 
			}
			else {
				adShowing=true;
				new ShowAdTask(vastEnabled).execute();
				
			}
		} else {
			listener.onAdFail();
		}
	}
	/**
	 * Shows nothing itself: it reports whether the first ad of the chosen list is ready. When that
	 * list is empty it starts a SyncTokenTask and returns false; offline it returns false.
	 */
	public static boolean showCachedAdOfType(boolean vastEnabled) {
		if (application != null && !disabled && !adShowing && !AdTasks.busy
				&& !loading&&!suspended) {
			if(!NetworkUtils.isConnected(application))
				return false;
			ArrayList<JSONObject> adList;
			if(vastEnabled)
				adList=AdTasks.getVastAds(application);
			else
				adList=AdTasks.getStandardAds(application);
			if(adList.size()==0) {
				new SyncTokenTask().execute();
				return false;
			} else {
				return AdTasks.isAdReady(application, adList.get(0));
			}
		} else {
			return false;
		}
	}
	/**
	 * Same as showCachedAdOfType over AdTasks.getCachedAds, starting a SyncTokenRetryTask when
	 * that list is empty.
	 */
	public static boolean showNextCachedAd() {
		if (application != null && !disabled && !adShowing && !AdTasks.busy
				&& !loading&&!suspended) {
			if(!NetworkUtils.isConnected(application))
				return false;
			ArrayList<JSONObject> adList;
			adList=AdTasks.getCachedAds(application);
			if(adList.size()==0) {
				new SyncTokenRetryTask().execute();
				return false;
			} else {
				return AdTasks.isAdReady(application, adList.get(0));
			}
		} else {
			return false;
		}
	}
	/**
	 * Same check as showCachedAdOfType, but it starts no sync on an empty list.
	 */
	public static boolean canShowAd(boolean vastEnabled) {
		if (application != null && !disabled && !adShowing && !AdTasks.busy
				&& !loading&&!suspended) {
			if(!NetworkUtils.isConnected(application))
				return false;
			ArrayList<JSONObject> adList;
			if(vastEnabled)
				adList=AdTasks.getVastAds(application);
			else
				adList=AdTasks.getStandardAds(application);
			if(adList.size()==0) {
				return false;
			} else {
				return AdTasks.isAdReady(application, adList.get(0));
			}
		} else {
			return false;
		}
	}
	/**
	 * The setup block below runs only while application is null, so later calls just reset
	 * suspended and update the listener and appId. registerActivityLifecycleCallbacks needs API
	 * 14, hence the annotation.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	  private static void initialize(final Activity activity,  final String applicationId, final String developerId, final adPlayListener listener) {
		suspended=false;
		AdPlayManager.listener=listener;
		// A null id, or one of zero or one character, keeps the previous appId and
		// lastDeveloperId.
		if(applicationId != null&&applicationId.length()>1) {
			appId=applicationId;
			lastDeveloperId = developerId;
		}
		if(application == null) {
			AdPlayManager.activity = activity;
		
		application = activity.getApplication();

		AdPlayManager.listener=listener;
		
		configJson = AdTasks.loadConfig(application);
	
		if(applicationId!=null) {
		try {
			// Ids go into the config only when longer than six characters: a seven-character id is
			// stored, a six-character one is not.
			if(applicationId.length()>6) {
				configJson.put(ConfigKey.applicationId.name(), applicationId);
				configJson.put(ConfigKey.developerId.name(), developerId);
			}
		}  catch(Exception exc) {
				
			}
		}
		// AdTasks is initialized only after configJson has been loaded.
		AdTasks.initialize(application);
		
		application.registerActivityLifecycleCallbacks(new ConfigHolder());

		
		 registerPackageReceiver(application);
		 
		 registerConnectivityReceiver(application);
		 registerNotificationReceiver(application);
		 
		 
		 final LocationHelper geoLocationHelper = new LocationHelper(application);
		 // locationInfo stays empty when no location is known; otherwise it is the description
		 // followed by ,long= and ,lat= parts.
		 if(geoLocationHelper.hasLocation()) {
			 locationInfo = geoLocationHelper.getDescription()+
                     ",long=" + geoLocationHelper.getLongitude() +
                     ",lat=" + geoLocationHelper.getLatitude();
		 }
		 
		 
		 adTimer = new Timer();
		 adTimerTask = new RefreshTimerTask();
		 
		 // The first delay and the period are both 60 * 1000 * 5 = 300,000 ms, so RefreshTimerTask
		 // first runs five minutes after setup and then every five minutes.
		 adTimer.schedule(adTimerTask, 60 * 1000 * 5, 60 * 1000 * 5);
	}
		
	  }
	/**
	 * pluginVersion is kept even below API 14. There initialize is skipped and application stays
	 * null, so the guard in the show and check methods is never passed.
	 */
	public static void initializePlugin(final Activity activity, final String applicationId
			, final String developerId, final adPlayListener listener,
			String pluginVersion) {
		AdPlayManager.pluginVersion = pluginVersion;
		// Only API level 14 and above is supported
		if(ApiLevel.current() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			initialize(activity, applicationId, developerId, listener);
	}
	public static void registerPackageReceiver(final Context context) {
		 final IntentFilter filter1 = new IntentFilter();
		 filter1.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter1.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter1.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter1.addAction(Intent.ACTION_INSTALL_PACKAGE);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        filter1.addDataScheme("package");
        final PackageReceiver packageReceiver = new PackageReceiver();
        
        context.registerReceiver(packageReceiver, filter1);
	}
	public static void registerConnectivityReceiver(final Context context) {
		 final IntentFilter filter1 = new IntentFilter();
		 filter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
       
       
        final MaintenanceReceiver maintenanceReceiver = new MaintenanceReceiver();
        
        context.registerReceiver(maintenanceReceiver, filter1);
	}
	/**
	 * Listens for broadcasts carrying the plugin's own notification action.
	 */
	public static void registerNotificationReceiver(final Context context) {
		 final IntentFilter filter = new IntentFilter();
			filter.addAction("ir.adPlay.adPlayNotification");
			IntentActionReceiver receiver = new IntentActionReceiver();
			context.registerReceiver(receiver, filter);
	}
	/**
	 * Stores the platform name in configJson; any failure to store it is swallowed.
	 */
	public static void setPlatform(String platform) {
		try {
			configJson.put(ConfigKey.platform.name(),
					platform);
		} catch (Exception exc) {
			
		}
	}
	/**
	 * Clears adShowing before starting CheckInstallationTask, so an ad left marked as showing does
	 * not block the new request.
	 */
	public static void startRequest(String applicationId,boolean forceNotify) {
		
		adShowing=false;
		new CheckInstallationTask(applicationId,forceNotify).execute();
		
	}
	/**
	 * Makes every guarded method refuse until initialize runs again and clears the flag.
	 */
	public static void suspend() {
		suspended=true;
	}
	/**
	 * Turns a hex string into characters, two digits per character, after an optional decrypt
	 * step.
	 */
	public static String hexToString(final String hexString) {
		String retval=hexString;
		// Encrypted input is decrypted first when the stored and current application ids match
		if(lastAppId!=null && appId!= null&& lastAppId.equals(appId)) {
			 Crypter crypter =
		Crypter.create("placeholder-secret", "placeholder-secret",new byte[16]);
			retval = crypter.toText(crypter.decrypt(hexString));
		}
        StringBuilder output = new StringBuilder();
        StringBuilder hexNumbers = new StringBuilder();
        // Example: "4142" gives 'A' (0x41) and 'B' (0x42), so "AB". With an odd length the last
        // digit is ignored because i stops below length - 1, and a non-hex pair throws
        // NumberFormatException.
        for (int i = 0; i < retval.length()-1; i += 2) {
            final String str = retval.substring(i, i+2);
            final int hexVal = Integer.parseInt(str, 16);
            output.append((char)hexVal);
            hexNumbers.append(hexVal);
        }

        return output.toString();
    }
}
