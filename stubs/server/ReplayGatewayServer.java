// Stand-in for the replay gateway server (not rebuilt): answers the SDK's gateway calls from its
// own settings (replay-gateway.properties) and state, over HTTPS on localhost.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ReplayGatewayServer extends LocalHttpsServer {
    public static final String GATE_URI = "/gamex-edge-service/v1/gameXClientApi";

    public static final int SUCCESS = 0;

    public static final int PARAM_INVALID = 1001;

    public static final int AUTH_FAILED = 100103;

    public static final int TOKEN_INVALID = 100105;

    private final Properties settings = new Properties();

    /**
     * Access tokens the gateway accepts, with the open id each stands for.
     */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();

    /**
     * Service tokens it issued, with the player id each session is for.
     */
    private final Map<String, String> serviceTokens = new ConcurrentHashMap<>();

    private final Map<String, String> playerIds = new ConcurrentHashMap<>();

    private final List<String> methods = new ArrayList<>();

    private final List<JsonObject> events = new ArrayList<>();

    public ReplayGatewayServer() throws IOException, GeneralSecurityException {
        try (InputStream in = ReplayGatewayServer.class.getResourceAsStream("/replay-gateway.properties")) {
            settings.load(in);
        }
        for (String name : settings.stringPropertyNames()) {
            if (name.startsWith("accessToken.")) {
                accessTokens.put(name.substring("accessToken.".length()), settings.getProperty(name));
            }
        }
        server.createContext(GATE_URI, this::handle);
    }

    /**
     * @return the gateway methods called so far, in order
     */
    public synchronized List<String> getMethods() {
        return new ArrayList<>(methods);
    }

    /**
     * @return the client events received so far, in order
     */
    public synchronized List<JsonObject> getEvents() {
        return new ArrayList<>(events);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject request;
        try {
            request = JsonParser.parseString(new String(readBody(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException e) {
            send(exchange, 400, "text/plain", "body is not a JSON object");
            return;
        }
        String method = string(request, "method");
        synchronized (this) {
            methods.add(method);
        }
        String appId = exchange.getRequestHeaders().getFirst("appId");
        JsonObject answer;
        if ("client.replay.player.loginByCredential".equals(method)) {
            answer = loginByCredential(appId, request);
        } else if ("client.replay.player.login".equals(method)) {
            answer = login(request);
        } else {
            String playerId = serviceTokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("serviceToken")));
            if (playerId == null) {
                answer = result(TOKEN_INVALID, "service token invalid");
            } else if ("client.replay.event.report".equals(method)) {
                answer = reportEvents(request);
            } else {
                send(exchange, 404, "text/plain", "no method " + method);
                return;
            }
        }
        send(exchange, 200, "application/json", new Gson().toJson(answer));
    }

    private JsonObject loginByCredential(String appId, JsonObject request) {
        String clientId = string(request, "clientId");
        String secret = settings.getProperty("client." + clientId + ".secret");
        if (secret == null || !secret.equals(string(request, "clientSecret"))
                || !settings.getProperty("client." + clientId + ".appId", "").equals(appId)) {
            return result(AUTH_FAILED, "app auth failed");
        }
        String openId = string(request, "openId");
        String accessToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, String.valueOf(openId));
        return session(openId, accessToken);
    }

    private JsonObject login(JsonObject request) {
        String openId = accessTokens.get(String.valueOf(string(request, "accessToken")));
        if (openId == null) {
            return result(TOKEN_INVALID, "access token invalid or expired");
        }
        return session(openId, null);
    }

    private JsonObject session(String openId, String accessToken) {
        String playerId = playerIds.computeIfAbsent(String.valueOf(openId), id -> "player-" + (playerIds.size() + 1));
        String serviceToken = UUID.randomUUID().toString();
        serviceTokens.put(serviceToken, playerId);
        JsonObject answer = result(SUCCESS, "success");
        answer.addProperty("serviceToken", serviceToken);
        answer.addProperty("accessToken", accessToken);
        answer.addProperty("playerId", playerId);
        return answer;
    }

    private JsonObject reportEvents(JsonObject request) {
        JsonElement list = request.get("events");
        if (list == null || !list.isJsonArray()) {
            return result(PARAM_INVALID, "no events");
        }
        synchronized (this) {
            list.getAsJsonArray().forEach(event -> events.add(event.getAsJsonObject()));
        }
        return result(SUCCESS, "success");
    }

    private static String string(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static JsonObject result(int rtnCode, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("rtnCode", rtnCode);
        answer.addProperty("msg", msg);
        return answer;
    }
}
