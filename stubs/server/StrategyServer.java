/*
 * Stand-in for the region strategy server (which can't be had here), on the stand-in server core
 * (StandInServer): POST zalladex/queryStrategy answers with the strategy it holds for the device
 * (the request's guidSha256), or with "no policy" (code 20). Tests and the start command give it
 * strategies with putStrategy and point the region server setting at StandInServer.baseUrl().
 */
package server;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public final class StrategyServer {
    public static final String PATH = "zalladex/queryStrategy";

    private static final Map<String, String> strategies = new HashMap<>();

    private StrategyServer() {
    }

    /** Starts the endpoint on the stand-in server (again, if a test replaced it) and returns the server. */
    public static StandInServer start() {
        StandInServer server = StandInServer.get();
        server.handle(PATH, request -> answer(request.body));
        return server;
    }

    /** The strategy (a signed blob, base64) the server holds for the device with this GUID. */
    public static synchronized void putStrategy(String deviceGuid, String combinedBase64Data) {
        strategies.put(sha256(deviceGuid), combinedBase64Data);
    }

    public static synchronized void clear() {
        strategies.clear();
    }

    private static synchronized String answer(String body) {
        try {
            String strategy = strategies.get(new JSONObject(body).optString("guidSha256"));
            if (strategy == null) {
                return new JSONObject().put("code", 20).put("message", "no policy").toString();
            }
            return new JSONObject().put("code", 0).put("message", "success")
                    .put("data", new JSONObject().put("combinedBase64Data", strategy)).toString();
        } catch (JSONException e) {
            return "{\"code\":-1,\"message\":\"bad request\"}";
        }
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
