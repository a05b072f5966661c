package ir.tapsell.tapselldevelopersdk.services;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import ir.tapsell.tapselldevelopersdk.developer.TapsellDeveloperInfo;
import ir.tapsell.tapselldevelopersdk.services.tokenhelper.TokenHelper;
import ir.tapsell.tapselldevelopersdk.utils.SdkPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * this class generates headers for the api requests
 */
public class RequestHeaders {

    public static String sdkVersionKey = "sdk-version";
    public static String developerKeyKey = "developer-key";

    public static String deviceModelKey = "device-model";
    public static String deviceImeiKey = "device-imei";
    public static String deviceOsKey = "device-os";
    public static String deviceOsVersionKey = "device-os-version";
    public static String appPackageNameKey = "app-package-name";
    public static String deviceClientDateKey = "device-client-date";
    public static String secretTokenKey = "secret-token";

    public static String androidPlatform = "android";
    public static String sdkVersion = "2.1.0";

    public Map<String, String> headers = new HashMap<String, String>();

    /**
     * public constructor generates all the headers
     *
     * @param context service/activity context
     */
    public RequestHeaders(Context context) {
        TelephonyManager m = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId can return null. Any value that is null, short or not numeric falls back to
        // the id stored in SdkPreferences.
        String imei = m.getDeviceId();

        if (!isValidImei(imei)) {
            imei = SdkPreferences.getInstance(context).getDeviceId();
        }

        String secretToken = TokenHelper.getInstance().getToken(context);

        headers.put(sdkVersionKey, sdkVersion);
        // This header carries the TokenHelper token, not the developer key.
        headers.put(developerKeyKey, secretToken);
        headers.put(deviceModelKey, getDeviceModel());
        // The device-imei value is imei + package name + seed, plus "direct" in direct mode. For
        // example "123456789012345" + "com.example.app" + "-42" + "direct" gives
        // "123456789012345com.example.app-42direct".
        StringBuilder forGeneratingUsageId = new StringBuilder();

        forGeneratingUsageId.append(imei);

        forGeneratingUsageId.append(context.getPackageName());


        // getDeveloperKey must not be null, because generateSeed reads its length.
        int seed = generateSeed(TapsellDeveloperInfo.getInstance().getDeveloperKey());
        forGeneratingUsageId.append(seed);

        forGeneratingUsageId.append(isDirectMode(context) ? "direct" : "");

        headers.put(deviceImeiKey, forGeneratingUsageId.toString());

        headers.put(deviceOsKey, androidPlatform);
        headers.put(deviceOsVersionKey, String.valueOf(Build.VERSION.SDK_INT));
        headers.put(appPackageNameKey, context.getPackageName());
        // Client time in milliseconds since the epoch.
        headers.put(deviceClientDateKey, String.valueOf(System.currentTimeMillis()));

        headers.put(secretTokenKey, getSecretToken(context));
    }

    /**
     * helper method that helps us to generate seed value
     *
     * @param value string
     * @return random int generated from the characters of the value
     */
    private int generateSeed(String value) {
        // The seed is the sum of the char codes, e.g. "ab" gives 97 + 98 = 195. Keys with the same
        // characters in any order give the same seed. A Random with a fixed seed returns the same
        // first nextInt every time, so the result is stable across runs for one key.
        int seed = 0;

        for (int i = 0; i < value.length(); ++i) {
            seed += value.charAt(i);
        }

        // seed that we used for generating random numbers
        Random rand = new Random(seed);
        return rand.nextInt();
    }

    /**
     * controls if we should use direct mode or not
     *
     * @param isDirectMode boolean
     * @param context      Context
     */
    public static void setDirectMode(boolean isDirectMode, Context context) {
        SdkPreferences.getInstance(context).setDirectMode(isDirectMode);
    }

    /**
     * is the direct mode set or not
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isDirectMode(Context context) {
        return SdkPreferences.getInstance(context).isDirectMode();
    }

    /**
     * gets secret token to be used for session based communication
     *
     * @param context Context
     * @return String
     */
    private String getSecretToken(Context context) {
        return "SECRET_TOKEN_PLACEHOLDER";
    }

    /**
     * validates imei big number
     *
     * @param imei string
     * @return boolean
     */
    private boolean isValidImei(String imei) {
        // The id must be longer than 10 characters and fit a long, so digit strings of 11 to 19
        // characters pass.
        return imei != null && imei.length() > 10 && isNumeric(imei);
    }

    /**
     * converts a string to long and tells us whether it is possible or not
     *
     * @param str string
     * @return boolean
     */
    private boolean isNumeric(String str) {
        boolean result = false;

        try {
            Long.parseLong(str);
            result = true;
        } catch (NumberFormatException e) {
        }

        return result;
    }

    /**
     * capitalizes the first letter of one word
     *
     * @param s string that we want to capitalize
     * @return s string
     */
    private String capitalize(String s) {
        // null or empty input gives an empty string.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * gets device model
     *
     * @return string of device model
     */
    public String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // The prefix check is case sensitive. It avoids repeating the manufacturer, e.g. "abc"
        // with "abc X1" gives "Abc X1", and "abc" with "X1" gives "Abc X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }
}
