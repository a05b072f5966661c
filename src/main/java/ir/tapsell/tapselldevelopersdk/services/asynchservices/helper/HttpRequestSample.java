package ir.tapsell.tapselldevelopersdk.services.asynchservices.helper;

import android.content.Context;

import java.util.Map;

/**
 * A request: "GET" sends the body as the query, "POST_BODY" as JSON. D is unused (null).
 */
public abstract class HttpRequestSample<D, R> {
  public final String url;
  public final Map body;
  public final String method;
  protected Context context;

  public HttpRequestSample(String url, Map body, String method, Context context) {
    this.url = url;
    this.body = body;
    this.method = method;
    this.context = context;
  }

  public abstract R successfull(String response, D data);

  public abstract R failed(int statusCode, D data);

  public void postPorcess(boolean successful, R result) {
  }
}
