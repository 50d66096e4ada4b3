// Stand-in for the game SDK's own server (not rebuilt): answers the facade's calls from its own
// settings (sdk-server.properties) and state, over HTTPS on localhost. Base URLs: getUrl() +
// "/sdk/", "/pay/" and "/report/".
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SdkServer extends LocalHttpsServer {
    public static final int SUCCESS = 0;

    public static final int REFUSED = 1;

    public static final int NOT_LOGGED_IN = 2;

    private final Properties settings = new Properties();

    /**
     * Accounts by open id, with their uid.
     */
    private final Map<String, String> uids = new ConcurrentHashMap<>();

    /**
     * Session tokens by uid.
     */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private final Set<String> usedCodes = new HashSet<>();

    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();

    private final Map<String, Integer> taskCounts = new ConcurrentHashMap<>();

    private final List<JsonObject> requests = new ArrayList<>();

    public SdkServer() throws IOException, GeneralSecurityException {
        try (InputStream in = SdkServer.class.getResourceAsStream("/sdk-server.properties")) {
            settings.load(in);
        }
        server.createContext("/", this::handle);
    }

    /**
     * @return every call received so far, in order: "path" and the body's fields
     */
    public synchronized List<JsonObject> getRequests() {
        return new ArrayList<>(requests);
    }

    /**
     * @return the order with this number: product_id, uid and "paid"; or null
     */
    public JsonObject getOrder(String orderNo) {
        return orders.get(orderNo);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject body;
        try {
            body = JsonParser.parseString(new String(readBody(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", "body is not a JSON object");
            return;
        }
        body.addProperty("path", path);
        synchronized (this) {
            requests.add(body);
        }
        JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data")
                : new JsonObject();
        JsonObject answer;
        if (!settings.getProperty("pkg_id").equals(string(body, "pkg_id"))) {
            answer = result(REFUSED, "unknown package");
        } else if (path.equals("/sdk/login/verify")) {
            answer = verifyLogin(data);
        } else if (path.equals("/report/report")) {
            answer = result(SUCCESS, "reported");
        } else if (!loggedIn(body)) {
            answer = result(NOT_LOGGED_IN, "not logged in");
        } else if (path.equals("/pay/order/create")) {
            answer = createOrder(string(body, "uid"), data);
        } else if (path.equals("/pay/order/verify")) {
            answer = verifyOrder(data);
        } else if (path.equals("/sdk/chat/monitor")) {
            answer = result(SUCCESS, "monitored");
        } else if (path.equals("/sdk/task/notify")) {
            answer = gameTask(data);
        } else if (path.equals("/sdk/account/delete")) {
            answer = deleteAccount(string(body, "uid"));
        } else {
            send(exchange, 404, "text/plain", "no call " + path);
            return;
        }
        send(exchange, 200, "application/json", new Gson().toJson(answer));
    }

    private boolean loggedIn(JsonObject body) {
        String uid = string(body, "uid");
        return uid != null && tokens.containsKey(uid) && tokens.get(uid).equals(string(body, "token"));
    }

    /**
     * A sign-in of a known account, with an authorization code not used before.
     */
    private synchronized JsonObject verifyLogin(JsonObject data) {
        String openId = string(data, "openId");
        String code = string(data, "authorizationCode");
        String age = settings.getProperty("account." + openId + ".age");
        if (age == null || code == null || code.isEmpty() || !usedCodes.add(code)) {
            return result(REFUSED, "login refused");
        }
        String uid = uids.computeIfAbsent(openId, id -> "uid-" + UUID.randomUUID());
        String token = UUID.randomUUID().toString();
        tokens.put(uid, token);
        JsonObject answer = result(SUCCESS, "verified");
        JsonObject session = new JsonObject();
        session.addProperty("uid", uid);
        session.addProperty("token", token);
        session.addProperty("age", Integer.parseInt(age));
        answer.add("data", session);
        return answer;
    }

    private JsonObject createOrder(String uid, JsonObject data) {
        String productId = string(data, "product_id");
        if (productId == null || settings.getProperty("product." + productId) == null) {
            return result(REFUSED, "unknown product");
        }
        String orderNo = "order-" + UUID.randomUUID();
        JsonObject order = new JsonObject();
        order.addProperty("product_id", productId);
        order.addProperty("uid", uid);
        order.addProperty("paid", false);
        orders.put(orderNo, order);
        JsonObject channelData = new JsonObject();
        channelData.addProperty("productId", productId);
        channelData.addProperty("auto_pay_protocol", getUrl() + "/agreement/" + productId);
        JsonObject payBean = new JsonObject();
        payBean.addProperty("out_trade_no", orderNo);
        payBean.add("channel_data", channelData);
        JsonObject answer = result(SUCCESS, "created");
        answer.add("data", payBean);
        return answer;
    }

    /**
     * A purchase of the order's product, in state 0, for an order not paid yet.
     */
    private synchronized JsonObject verifyOrder(JsonObject purchase) {
        JsonObject order = orders.get(String.valueOf(string(purchase, "orderId")));
        if (order == null || order.get("paid").getAsBoolean()
                || !order.get("product_id").getAsString().equals(string(purchase, "productId"))
                || !"0".equals(string(purchase, "purchaseState"))) {
            return result(REFUSED, "purchase refused");
        }
        order.addProperty("paid", true);
        return result(SUCCESS, "paid");
    }

    private JsonObject gameTask(JsonObject data) {
        String taskId = string(data, "task_id");
        if (taskId == null) {
            return result(REFUSED, "no task");
        }
        JsonObject answer = result(SUCCESS, "noted");
        JsonObject task = new JsonObject();
        task.addProperty("task_id", taskId);
        task.addProperty("times", taskCounts.merge(taskId, 1, Integer::sum));
        answer.add("data", task);
        return answer;
    }

    private JsonObject deleteAccount(String uid) {
        tokens.remove(uid);
        uids.values().remove(uid);
        return result(SUCCESS, "deleted");
    }

    private static String string(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static JsonObject result(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }
}
