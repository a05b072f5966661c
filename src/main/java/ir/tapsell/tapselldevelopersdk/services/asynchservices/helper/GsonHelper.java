package ir.tapsell.tapselldevelopersdk.services.asynchservices.helper;

import com.google.gson.Gson;

/**
 * The Gson that reads the service's answers and writes the request bodies.
 */
public class GsonHelper {

  public static Gson getCustomGson() {
    return new Gson();
  }
}
