/*
 * Stand-in for the operator's lock server, which can't be had (it commands phones): the endpoints
 * the app's ApiService calls, on the stand-in server core (StandInServer). It keeps each device's
 * state, keyed as the app names a device (the SHA-256 of its IMEI), answers every request from that
 * state and records what the app sent; a device it does not know gets resultCode 0. Tests and the start command set a device's state through
 * device(imei) and read what arrived.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LockServer {
    /** One device as the server knows it. */
    public static final class Device {
        private final JsonObject lockStatus = new JsonObject();
        private final Map<String, String> unlockCodes = new HashMap<>();
        private final Map<String, String> randomCodes = new HashMap<>();
        private final List<String> fcmTokens = new ArrayList<>();
        private final List<Integer> deletedUsers = new ArrayList<>();
        private final List<String> registerIds = new ArrayList<>();
        private final List<String> feedback = new ArrayList<>();
        private String passkey;
        private String enrollmentToken;
        private String enrollmentId;

        /** The lock status the server gives (3 locked, 4 unlocked) with its title and content. */
        public synchronized Device setLockStatus(int status, String title, String content) {
            lockStatus.addProperty("status", status);
            lockStatus.addProperty("title", title);
            lockStatus.addProperty("content", content);
            return this;
        }

        /** The approval id and the ';'-separated packages that may read it. */
        public synchronized Device setApproval(String approvalId, String packages) {
            lockStatus.addProperty("approvalId", approvalId);
            lockStatus.addProperty("approvalPackage", packages);
            return this;
        }

        /** Any other field of the lock-status answer (e.g. operatorCsNumber, scatterRound, resultCode). */
        public synchronized Device setField(String name, Object value) {
            lockStatus.add(name, new Gson().toJsonTree(value));
            return this;
        }

        /** A code the user may type for an online unlock, and the modem code the server gives for it. */
        public synchronized Device acceptUnlockCode(String typed, String modemCode) {
            unlockCodes.put(typed, modemCode);
            return this;
        }

        /** An after-sale random code the server accepts, and the one it answers with. */
        public synchronized Device acceptRandomCode(String sent, String answer) {
            randomCodes.put(sent, answer);
            return this;
        }

        public synchronized Device setPasskey(String value) {
            passkey = value;
            return this;
        }

        public synchronized Device setEnrollment(String token, String id) {
            enrollmentToken = token;
            enrollmentId = id;
            return this;
        }

        public synchronized List<String> fcmTokens() {
            return new ArrayList<>(fcmTokens);
        }

        public synchronized List<Integer> deletedUsers() {
            return new ArrayList<>(deletedUsers);
        }

        public synchronized List<String> registerIds() {
            return new ArrayList<>(registerIds);
        }

        /** The feedback the device sent, each the JSON body as it arrived. */
        public synchronized List<String> feedback() {
            return new ArrayList<>(feedback);
        }
    }

    private static final List<String> PATHS = List.of("Query_Lock_Card_Status_Auto", "Result_Feedback",
            "Query_Local_Unlock", "Query_Enrollment_Content", "Query_Passkey", "push/register", "fcm/upload",
            "fcm/delete", "After_Sale_Unlock");

    private static LockServer instance;

    private final Map<String, Device> devices = new HashMap<>();

    private LockServer(StandInServer server) {
        server.handle("Query_Lock_Card_Status_Auto", r -> answer(r, this::lockStatus));
        server.handle("Result_Feedback", r -> answer(r, (d, body) -> {
            d.feedback.add(body.toString());
            return result(1);
        }));
        server.handle("Query_Local_Unlock", r -> answer(r, (d, body) -> {
            String modemCode = d.unlockCodes.get(text(body, "unlockCode"));
            JsonObject json = new JsonObject();
            json.addProperty("code", modemCode == null ? 0 : 1);
            json.addProperty("message", modemCode == null ? "" : modemCode);
            return json;
        }));
        server.handle("Query_Enrollment_Content", r -> answer(r, (d, body) -> {
            JsonObject json = new JsonObject();
            json.addProperty("code", d.enrollmentId == null ? 0 : 1);
            json.addProperty("enrollmentToken", d.enrollmentToken);
            json.addProperty("enrollmentId", d.enrollmentId);
            return json;
        }));
        server.handle("Query_Passkey", r -> answer(r, (d, body) -> {
            JsonObject json = new JsonObject();
            json.addProperty("code", d.passkey == null ? 0 : 1);
            json.addProperty("passkey", d.passkey);
            return json;
        }));
        server.handle("push/register", r -> answer(r, (d, body) -> {
            d.registerIds.add(text(body, "registerId"));
            return result(1);
        }));
        server.handle("fcm/upload", r -> answer(r, (d, body) -> {
            d.fcmTokens.add(text(body, "token"));
            return result(1);
        }));
        server.handle("fcm/delete", r -> answer(r, (d, body) -> {
            JsonArray users = body.getAsJsonArray("userIdList");
            users.forEach(u -> d.deletedUsers.add(u.getAsInt()));
            return result(1);
        }));
        server.handle("After_Sale_Unlock", r -> answer(r, (d, body) -> {
            String answer = d.randomCodes.get(text(body, "randomCode"));
            JsonObject json = result(answer == null ? 0 : 1);
            json.addProperty("randomCode", answer);
            return json;
        }));
    }

    /** The lock server of this JVM, on the stand-in server core. */
    public static synchronized LockServer get() {
        if (instance == null) {
            instance = new LockServer(StandInServer.get());
        }
        return instance;
    }

    /** The address the app's lock-server setting points at. */
    public String baseUrl() {
        return StandInServer.get().baseUrl();
    }

    /** The device with this IMEI (TelephonyManager.getImei(0)), known to the server from now on. */
    public synchronized Device device(String imei) {
        return devices.computeIfAbsent(sha256(imei), k -> new Device());
    }

    /** The requests that reached the lock server's endpoints, in order. */
    public List<StandInServer.Request> requests() {
        List<StandInServer.Request> mine = new ArrayList<>();
        for (StandInServer.Request r : StandInServer.get().requests()) {
            if (PATHS.contains(r.path)) {
                mine.add(r);
            }
        }
        return mine;
    }

    private JsonObject lockStatus(Device device, JsonObject body) {
        JsonObject json = device.lockStatus.deepCopy();
        if (!json.has("resultCode")) {
            json.addProperty("resultCode", 1);
        }
        json.addProperty("serverTime", System.currentTimeMillis());
        return json;
    }

    private interface Answer {
        JsonObject apply(Device device, JsonObject body);
    }

    private String answer(StandInServer.Request request, Answer answer) {
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        Device device;
        synchronized (this) {
            device = devices.get(text(body, "imeiHash"));
        }
        if (device == null) {
            JsonObject unknown = result(0);
            unknown.addProperty("msg", "unknown device");
            return unknown.toString();
        }
        synchronized (device) {
            return answer.apply(device, body).toString();
        }
    }

    private static JsonObject result(int code) {
        JsonObject json = new JsonObject();
        json.addProperty("resultCode", code);
        return json;
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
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
