package ir.tapsell.tapselldevelopersdk.services.asynchservices.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ir.tapsell.tapselldevelopersdk.services.RequestHeaders;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends each request on its own thread with the RequestHeaders headers. A 2xx body goes to
 * successfull, any other status or an exception to failed (status -1 for an exception); then
 * postPorcess runs on the UI thread.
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
                    ok = status / 100 == 2;
                    result = ok ? request.successfull(read(connection.getInputStream()), null)
                            : request.failed(status, null);
                    connection.disconnect();
                } catch (Exception e) {
                    Log.e("HttpConnectionHelper", request.url + ": " + e);
                    ok = false;
                    result = request.failed(-1, null);
                }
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
        String url = request.url;
        if (get && request.body != null && !request.body.isEmpty()) {
            StringBuilder query = new StringBuilder();
            for (Object entry : request.body.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                query.append(query.length() == 0 ? "?" : "&")
                        .append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            url += query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        for (Map.Entry<String, String> header : new RequestHeaders(context).headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (!get) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(GsonHelper.getCustomGson().toJson(request.body).getBytes("UTF-8"));
            out.close();
        }
        return connection;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
