package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Context;

/**
 * There is no R class: resources are found by name in the app's package.
 */
public class ResourceUtils {

  public static int getResourceId(Context context, String type, String name) {
    return context.getResources().getIdentifier(name, type, context.getPackageName());
  }
}
