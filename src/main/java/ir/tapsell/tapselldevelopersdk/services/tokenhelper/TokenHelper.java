package ir.tapsell.tapselldevelopersdk.services.tokenhelper;

import android.content.Context;

import ir.tapsell.tapselldevelopersdk.utils.SdkPreferences;

/**
 * Gives the token that the requests carry: the developer key that setDeveloperKey stored.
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
