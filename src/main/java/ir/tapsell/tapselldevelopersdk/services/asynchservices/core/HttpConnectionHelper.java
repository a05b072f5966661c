/*
 * Runs each HttpRequestSample off the UI thread. makeHttpConnection starts a new Thread, open
 * builds the URL, headers and body, and the response status picks successfull or failed. A
 * main-looper Handler then delivers postPorcess with the outcome. The single instance holds no
 * state, so requests run on their own and finish in no set order.
 */
package ir.tapsell.tapselldevelopersdk.services.asynchservices.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ir.tapsell.tapselldevelopersdk.services.RequestHeaders;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

/**
 * Sends each request on a thread with the RequestHeaders headers: a 2xx body goes to successfull,
 * else the status (-1 for an exception) to failed; then postPorcess runs on the UI thread.
 */
public class HttpConnectionHelper {
  private static HttpConnectionHelper _instance;

  public static HttpConnectionHelper getInstance() {
    if (_instance == null) {
      _instance = new HttpConnectionHelper();
    }
    return _instance;
  }

  public <D, R> void makeHttpConnection(final HttpRequestSample<D, R> request, final Context context) {
    new Thread() {
      @Override
      public void run() {
        boolean ok = false;
        R result;
        try {
          HttpURLConnection connection = open(request, context);
          int status = connection.getResponseCode();
          // Integer division keeps the hundreds digit: 204 / 100 is 2, which counts as success,
          // while 301 or 404 goes to failed.
          if (status / 100 != 2) {
            result = request.failed(status, null);
          } else {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body; an empty body gives "".
            Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            result = request.successfull(in.hasNext() ? in.next() : "", null);
            ok = true;
          }
        } catch (Exception e) {
          // Any exception, including one thrown by successfull while parsing, goes to failed with
          // status -1, and ok stays false.
          Log.e("HttpConnectionHelper", request.url + ": " + e);
          result = request.failed(-1, null);
        }
        // Copied into finals so the anonymous Runnable can capture them.
        final boolean successful = ok;
        final R value = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            request.postPorcess(successful, value);
          }
        });
      }
    }.start();
  }

  private HttpURLConnection open(HttpRequestSample<?, ?> request, Context context) throws Exception {
    boolean get = "GET".equals(request.method);
    StringBuilder url = new StringBuilder(request.url);
    // Only GET turns body entries into an encoded query string; for example, {a=1} on url u gives
    // u?a=1, and a second entry adds &b=2.
    for (Object entry : get ? request.body.entrySet() : java.util.Collections.emptySet()) {
      Map.Entry e = (Map.Entry) entry;
      url.append(url.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode("" + e.getKey(), "UTF-8"))
          .append('=').append(URLEncoder.encode("" + e.getValue(), "UTF-8"));
    }
    HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
    // Every request gets the RequestHeaders headers, whatever its method.
    for (Map.Entry<String, String> header : new RequestHeaders(context).headers.entrySet()) {
      connection.setRequestProperty(header.getKey(), header.getValue());
    }
    if (!get) {
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
      OutputStream out = connection.getOutputStream();
      // The JSON body is written here, before the caller reads the response code.
      out.write(GsonHelper.getCustomGson().toJson(request.body).getBytes("UTF-8"));
      out.close();
    }
    return connection;
  }
}
