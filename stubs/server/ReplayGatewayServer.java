// Stand-in for the replay gateway server (not rebuilt): answers the SDK's gateway calls from its
// own settings (replay-gateway.properties) and state, over HTTPS on localhost: logins, client
// events, effective templates, uploads (checked by size and SHA-256) and share links.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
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

    public static final int SERVER_CONFIRM_UPLOAD_FAILED = 500202;

    public static final String UPLOAD_URI = "/upload/";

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

    /**
     * Uploads applied for, by file id: what the file must be, and what came.
     */
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();

    /**
     * Share links given, with the file id each shows.
     */
    private final Map<String, String> shares = new ConcurrentHashMap<>();

    private static final class Upload {
        final long size;

        final String sha256;

        volatile byte[] data;

        volatile boolean confirmed;

        Upload(long size, String sha256) {
            this.size = size;
            this.sha256 = sha256;
        }
    }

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
        server.createContext(UPLOAD_URI, this::receiveUpload);
    }

    /**
     * @return the bytes uploaded and confirmed under the file id, or null
     */
    public byte[] getConfirmedFile(String fileId) {
        Upload upload = uploads.get(fileId);
        return upload != null && upload.confirmed ? upload.data : null;
    }

    /**
     * @return the file id that the share link's last part names, or null
     */
    public String getSharedFile(String shareId) {
        return shares.get(shareId);
    }

    private List<String> effectiveTemplates() {
        return Arrays.asList(settings.getProperty("templates", "").split(","));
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
            } else if ("client.replay.templates.query".equals(method)) {
                answer = queryTemplates(string(request, "templateId"));
            } else if ("client.replay.file.upload.apply".equals(method)) {
                answer = applyUpload(request);
            } else if ("client.replay.file.upload.confirm".equals(method)) {
                answer = confirmUpload(string(request, "fileId"));
            } else if ("client.replay.file.share".equals(method)) {
                answer = share(string(request, "videoId"), string(request, "shareCode"));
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

    /**
     * The effective templates: all of them, or the one asked for if it is effective.
     */
    private JsonObject queryTemplates(String templateId) {
        JsonArray data = new JsonArray();
        for (String id : effectiveTemplates()) {
            if (templateId == null || templateId.equals(id)) {
                JsonObject template = new JsonObject();
                template.addProperty("templateId", id);
                data.add(template);
            }
        }
        JsonObject answer = result(SUCCESS, "success");
        answer.add("data", data);
        return answer;
    }

    private JsonObject applyUpload(JsonObject request) {
        String sha256 = string(request, "fileSha256");
        long size;
        try {
            size = Long.parseLong(String.valueOf(string(request, "fileSize")));
        } catch (NumberFormatException e) {
            return result(PARAM_INVALID, "file size invalid");
        }
        if (sha256 == null || size <= 0) {
            return result(PARAM_INVALID, "file size or sha256 missing");
        }
        String fileId = UUID.randomUUID().toString();
        uploads.put(fileId, new Upload(size, sha256));
        JsonObject headers = new JsonObject();
        headers.addProperty("Content-Type", "application/octet-stream");
        JsonObject info = new JsonObject();
        info.addProperty("url", getUrl() + UPLOAD_URI + fileId);
        info.addProperty("method", "PUT");
        info.add("headers", headers);
        JsonObject data = new JsonObject();
        data.addProperty("fileId", fileId);
        data.add("fileUploadInfo", info);
        JsonObject answer = result(SUCCESS, "success");
        answer.add("data", data);
        return answer;
    }

    /**
     * The upload target: keeps the body when its size and SHA-256 are the ones applied for.
     */
    private void receiveUpload(HttpExchange exchange) throws IOException {
        Upload upload = uploads.get(exchange.getRequestURI().getPath().substring(UPLOAD_URI.length()));
        byte[] body = readBody(exchange);
        if (upload == null || !"PUT".equals(exchange.getRequestMethod())) {
            send(exchange, 404, "text/plain", "no such upload");
        } else if (body.length != upload.size || !sha256(body).equals(upload.sha256)) {
            send(exchange, 400, "text/plain", "size or sha256 does not match");
        } else {
            upload.data = body;
            send(exchange, 200, "text/plain", "");
        }
    }

    private JsonObject confirmUpload(String fileId) {
        Upload upload = fileId == null ? null : uploads.get(fileId);
        if (upload == null || upload.data == null) {
            return result(SERVER_CONFIRM_UPLOAD_FAILED, "file not uploaded");
        }
        upload.confirmed = true;
        return result(SUCCESS, "success");
    }

    /**
     * A share link for a confirmed file made with an effective template.
     */
    private JsonObject share(String fileId, String templateId) {
        if (fileId == null || getConfirmedFile(fileId) == null || !effectiveTemplates().contains(templateId)) {
            return result(PARAM_INVALID, "file not confirmed or template not effective");
        }
        String shareId = UUID.randomUUID().toString();
        shares.put(shareId, fileId);
        JsonObject data = new JsonObject();
        data.addProperty("url", getUrl() + "/replay/share/" + shareId);
        JsonObject answer = result(SUCCESS, "success");
        answer.add("data", data);
        return answer;
    }

    private static String sha256(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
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
