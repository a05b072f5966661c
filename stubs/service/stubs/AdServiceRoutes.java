/*
 * Stand-in for the ad service (its functions' paths are read at run time from the client's own
 * URL fields) and for the hosts of the ads' media files and apps. It holds what its caller gives
 * (ads, files, an app-update offer) and answers from the request and its state: a sync lists the
 * ads whose package was not reported installed, and the offer when the client's plug-in version
 * is not the offered one; it records syncs, view begins and ends, checks, added packages and taps.
 */
package stubs;

import adplay.ir.api.AdPlayManager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServiceRoutes {
    private final HttpServer server;
    private final List<JSONObject> ads = new CopyOnWriteArrayList<>();
    private volatile JSONObject update;
    private volatile String offeredVersion;
    /** Requests of each sync, in order. */
    public final List<JSONObject> syncs = new CopyOnWriteArrayList<>();
    /** Ad ids of the views begun, ended and of the link taps; checked app ids; added packages. */
    public final List<String> begun = new CopyOnWriteArrayList<>(), ended = new CopyOnWriteArrayList<>(),
            taps = new CopyOnWriteArrayList<>(), checked = new CopyOnWriteArrayList<>(),
            added = new CopyOnWriteArrayList<>();

    private interface Answer {
        JSONObject answer(JSONObject request) throws Exception;
    }

    public AdServiceRoutes(LocalService service) throws IOException {
        server = service.server;
        route(AdPlayManager.requestTokenUrl, this::sync);
        route(AdPlayManager.beginTokenUrl, r -> record(begun, r.getString("adId")));
        route(AdPlayManager.endTokenUrl, r -> record(ended, r.getString("adId")));
        route(AdPlayManager.actionButtonUrl, r -> record(taps, r.getString("adId")));
        route(AdPlayManager.checkTokenUrl, r -> record(checked, r.getString("appId")));
        route(AdPlayManager.packageAddedUrl, r -> record(added, r.getString("packageName")));
    }

    /** Adds an ad (the JSON object the client reads) to the catalogue. */
    public AdServiceRoutes ad(JSONObject ad) {
        ads.add(ad);
        return this;
    }

    /** Serves bytes at the https URL's path (a media file or an app). */
    public AdServiceRoutes file(String url, byte[] bytes) throws IOException {
        server.createContext(new URL(url).getPath(), exchange -> LocalService.send(exchange, 200, bytes));
        return this;
    }

    /** Offers the app file at url to clients of any plug-in version other than version. */
    public AdServiceRoutes update(String version, String message, String url, String fileName)
            throws JSONException {
        update = new JSONObject().put("message", message).put("url", url).put("fileName", fileName);
        offeredVersion = version;
        return this;
    }

    private JSONObject sync(JSONObject request) throws JSONException {
        syncs.add(request);
        JSONArray list = new JSONArray();
        for (JSONObject ad : ads)
            if (!added.contains(ad.optString("packageName")))
                list.put(ad);
        JSONObject answer = new JSONObject().put("ads", list)
                .put("token", request.getString("applicationId") + "-" + syncs.size());
        if (update != null && !offeredVersion.equals(request.optString("pluginVersion")))
            answer.put("update", update);
        return answer;
    }

    private static JSONObject record(List<String> list, String value) throws JSONException {
        list.add(value);
        return new JSONObject().put("count", Collections.frequency(list, value));
    }

    private void route(String url, Answer answer) throws IOException {
        server.createContext(new URL(url).getPath(), exchange -> {
            try {
                LocalService.send(exchange, 200,
                        answer.answer(new JSONObject(LocalService.body(exchange))).toString());
            } catch (Exception e) {
                LocalService.send(exchange, 400, String.valueOf(e));
            }
        });
    }
}
