/*
 * Stand-in for the app server, which is not here. It answers POST <server>/AutoBuilder/<method>
 * (form fields param = JSON text and isE2E) with {"code":"0","message":...,"data":{...}},
 * computed from the request and the data file appserver.json (apps by appId: latest verCode,
 * block flag, useAd/useGood, goods, ads, push messages). An unknown appId gets code -301. It sets
 * a session cookie and serves the images it names under <server>/AutoBuilder/img/.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppServer {

    private static final String ROOT = "/AutoBuilder/";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JSONObject data;
    private final Map<String, List<JSONObject>> received = new ConcurrentHashMap<>();
    private final List<String> cookies = new CopyOnWriteArrayList<>();

    private AppServer(int port) throws IOException, JSONException {
        data = new JSONObject(new String(read("appserver.json"), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(ROOT, this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the server on 127.0.0.1 at the given port. */
    public static AppServer start(int port) throws IOException, JSONException {
        return new AppServer(port);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The app's entry of the data, as it stands now (kept tokens and screens included). */
    public JSONObject app(String appId) {
        return data.optJSONObject("apps").optJSONObject(appId);
    }

    /** The params of each request that reached the method, oldest first. */
    public List<JSONObject> received(String method) {
        return received.getOrDefault(method, new ArrayList<>());
    }

    /** The Cookie header of each request, "" where there was none. */
    public List<String> cookies() {
        return cookies;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring(ROOT.length());
        try {
            if (method.startsWith("img/")) {
                send(exchange, 200, "image/png", read(method.substring(4)));
                return;
            }
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            cookies.add(cookie == null ? "" : cookie);
            if (cookie == null || !cookie.contains("SESSION=")) {
                exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + UUID.randomUUID() + "; Path=/");
            }

            JSONObject param = new JSONObject(form(exchange).getOrDefault("param", "{}"));
            received.computeIfAbsent(method, k -> new CopyOnWriteArrayList<>()).add(param);

            JSONObject answer = new JSONObject().put("code", "0").put("message", "success");
            JSONObject app = app(param.optString("appId"));
            if (app == null) {
                answer.put("code", "-301").put("message", "unknown appId: " + param.optString("appId"));
            } else {
                JSONObject result = answer(method, param, app, "http://" + exchange.getRequestHeaders().getFirst("Host") + ROOT + "img/");
                if (result == null) {
                    answer.put("code", "-302").put("message", "unknown method: " + method);
                } else {
                    answer.put("data", result);
                }
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException | JSONException e) {
            send(exchange, 404, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String method, JSONObject param, JSONObject app, String imgRoot) throws JSONException {
        JSONObject out = new JSONObject();
        switch (method) {
            case "GetAppInfo":
                out.put("isBlock", String.valueOf(app.getBoolean("isBlock")));
                out.put("isUpdate", String.valueOf(param.optInt("verCode") < app.getInt("verCode")));
                out.put("useAd", app.getString("useAd"));
                out.put("useGood", app.getString("useGood"));
                return out;
            case "AdInfo": {
                String today = param.optString("today");
                JSONArray list = new JSONArray();
                JSONArray ads = app.getJSONArray("ads");
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject ad = ads.getJSONObject(i);
                    if (ad.getString("startDate").compareTo(today) <= 0 && today.compareTo(ad.getString("endDate")) <= 0) {
                        list.put(new JSONObject(ad.toString()).put("imgUrl", imgRoot + ad.getString("image")));
                    }
                }
                return out.put("listAdInfo", list);
            }
            case "GetGoodList": {
                JSONArray list = new JSONArray();
                JSONArray goods = app.getJSONArray("goods");
                for (int i = 0; i < goods.length(); i++) {
                    JSONObject good = goods.getJSONObject(i);
                    list.put(new JSONObject(good.toString()).put("goodImg", imgRoot + good.getString("image")));
                }
                return out.put("goodList", list);
            }
            case "SetPushInfo":
            case "UdpPushInfo": {
                String isShow = param.optString("isShow", "true");
                if (!app.has("tokens")) {
                    app.put("tokens", new JSONObject());
                }
                app.getJSONObject("tokens").put(param.getString("token"), isShow);
                return out.put("isShow", isShow);
            }
            case "SetAnalytics":
                if (!app.has("screens")) {
                    app.put("screens", new JSONArray());
                }
                app.getJSONArray("screens").put(param.getString("screenName"));
                return out.put("screenName", param.getString("screenName"));
            case "GetPushList":
                return pushPage(app.getJSONArray("pushes"), param.optInt("nextId", Integer.MAX_VALUE));
            default:
                return null;
        }
    }

    /** Newest first: the messages older than nextId, a page of them, and the total count. */
    private JSONObject pushPage(JSONArray pushes, int nextId) throws JSONException {
        List<JSONObject> older = new ArrayList<>();
        for (int i = 0; i < pushes.length(); i++) {
            if (pushes.getJSONObject(i).getInt("identify") < nextId) {
                older.add(pushes.getJSONObject(i));
            }
        }
        older.sort((a, b) -> b.optInt("identify") - a.optInt("identify"));

        JSONArray page = new JSONArray();
        for (JSONObject push : older.subList(0, Math.min(data.getInt("pageSize"), older.size()))) {
            page.put(new JSONObject(push.toString()).put("identify", String.valueOf(push.getInt("identify"))));
        }
        return new JSONObject().put("pushList", page).put("totalCnt", pushes.length());
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return fields;
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream("/" + resource)) {
            if (in == null) {
                throw new IOException("no such file: " + resource);
            }
            return in.readAllBytes();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
