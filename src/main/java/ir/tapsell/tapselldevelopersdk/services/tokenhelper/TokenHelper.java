/*
 * Supplies the request token, which is simply the developer key kept in SdkPreferences; the lazily
 * made single instance holds no state.
 */
package ir.tapsell.tapselldevelopersdk.services.tokenhelper;

import android.content.Context;

import ir.tapsell.tapselldevelopersdk.utils.SdkPreferences;

/**
 * The requests' token: the stored developer key.
 */
public class TokenHelper {
  private static TokenHelper _instance;

  public static TokenHelper getInstance() {
    if (_instance == null) {
      _instance = new TokenHelper();
    }
    return _instance;
  }

  public String getToken(Context context) {
    return SdkPreferences.getInstance(context).getDeveloperKey();
  }
}
