package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Context;

/**
 * The plug-in ships no R class, so every resource is found by its name in the app's package.
 */
public class ResourceUtils {

  public static int getResourceId(Context context, String type, String name) {
    return context.getResources().getIdentifier(name, type, context.getPackageName());
  }
}
