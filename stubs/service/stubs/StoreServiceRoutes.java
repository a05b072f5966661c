/*
 * Stand-in for the store and offer service: products and their billing, purchases and consumes,
 * the app report with the developer's new messages, and the offers (suggestions) with the user's
 * coins. It holds what its caller gives it and computes each answer from the request and that
 * state. Billing is unpaid: the device has 0 coins, so a purchase fails; nothing here makes
 * it paid (only the tests' own code does, over the protected fields).
 * The paths come from the client's own ApiEndpoints.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import ir.tapsell.tapselldevelopersdk.services.ApiEndpoints;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StoreServiceRoutes {
    private final Gson gson = new Gson();
    private final List<Map<String, Object>> products = new ArrayList<>();
    private final List<Map<String, Object>> suggestions = new ArrayList<>();
    protected final List<Map<String, Object>> purchases = new ArrayList<>();
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private int delivered;
    protected int coins;
    /** What the client did: the developer keys it reported, the suggestions it took. */
    public final List<String> reports = new ArrayList<>(), selections = new ArrayList<>();
    /** The last request's body and headers, by path. */
    public final Map<String, String> bodies = new ConcurrentHashMap<>();
    public final Map<String, Headers> headers = new ConcurrentHashMap<>();

    public StoreServiceRoutes(LocalService service) throws Exception {
        route(service, ApiEndpoints.getProductsUrl(), (in, ex) -> reply(ex, 200, map("products", products)));
        route(service, ApiEndpoints.getPurchaseUrl(), this::purchase);
        route(service, ApiEndpoints.getNotConsumedPurchasesUrl(), (in, ex) -> {
            List<Map<String, Object>> open = new ArrayList<>();
            for (Map<String, Object> p : purchases)
                if (!(Boolean) p.get("consumed"))
                    open.add(map("sku", p.get("sku"), "guid", p.get("guid")));
            reply(ex, 200, map("purchases", open));
        });
        route(service, ApiEndpoints.getConsumeUrl(), (in, ex) -> {
            for (Map<String, Object> p : purchases)
                if (p.get("sku").equals(str(in, "sku")) && !(Boolean) p.get("consumed")) {
                    p.put("consumed", true);
                    reply(ex, 200, true);
                    return;
                }
            reply(ex, 404, false);
        });
        route(service, ApiEndpoints.getReportUrl(), (in, ex) -> {
            reports.add(ex.getRequestHeaders().getFirst("developer-key"));
            List<Map<String, Object>> news = new ArrayList<>(messages.subList(delivered, messages.size()));
            delivered = messages.size();
            reply(ex, 200, map("messages", news));
        });
        route(service, ApiEndpoints.getSuggestionsUrl(), (in, ex) -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> s : suggestions)
                if ((!in.has("type") || in.get("type").getAsInt() == (Integer) s.get("type"))
                        && (!in.has("minimumAward") || (Integer) s.get("awardCoin") >= in.get("minimumAward").getAsInt()))
                    found.add(s);
            reply(ex, 200, map("suggestions", found, "userTapCoinAmount", coins));
        });
        route(service, ApiEndpoints.getSelectSuggestionUrl(), (in, ex) -> {
            for (Map<String, Object> s : suggestions)
                if (s.get("id").equals(str(in, "suggestionId"))) {
                    selections.add(str(in, "suggestionId"));
                    reply(ex, 200, true);
                    return;
                }
            reply(ex, 404, false);
        });
    }

    public synchronized void addProduct(String sku, String title, int price) {
        products.add(map("sku", sku, "title", title, "price", price));
    }

    /** html "" for an offer taken straight from its row. */
    public synchronized void addSuggestion(String id, int type, String title, int awardCoin, String html, String link) {
        suggestions.add(map("id", id, "type", type, "title", title, "awardCoin", awardCoin,
                "htmlDescription", html, "actionOnClickType", type, "actionOnClick", link));
    }

    public synchronized void addMessage(String sentFrom, String text) {
        messages.add(map("sentFrom", sentFrom, "text", text));
    }

    private void purchase(JsonObject in, HttpExchange ex) throws Exception {
        for (Map<String, Object> p : products)
            if (p.get("sku").equals(str(in, "sku"))) {
                int price = (Integer) p.get("price");
                if (coins < price) {
                    reply(ex, 402, "unpaid");
                    return;
                }
                coins -= price;
                String guid = UUID.randomUUID().toString();
                purchases.add(map("sku", str(in, "sku"), "guid", guid, "consumed", false));
                reply(ex, 200, guid);
                return;
            }
        reply(ex, 404, "no such product");
    }

    private interface Route {
        void answer(JsonObject in, HttpExchange ex) throws Exception;
    }

    private void route(LocalService service, String url, Route route) throws Exception {
        String path = new URL(url).getPath();
        service.server.createContext(path, (HttpHandler) ex -> {
            String body = LocalService.body(ex);
            bodies.put(path, body);
            headers.put(path, ex.getRequestHeaders());
            try {
                synchronized (this) {
                    route.answer(body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject(), ex);
                }
            } catch (Exception e) {
                LocalService.send(ex, 500, e.toString());
            }
        });
    }

    private void reply(HttpExchange ex, int status, Object body) throws Exception {
        LocalService.send(ex, status, gson.toJson(body));
    }

    private static String str(JsonObject in, String key) {
        return in.has(key) ? in.get(key).getAsString() : null;
    }

    protected static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }
}
