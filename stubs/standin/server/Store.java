package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's in-memory data (part of the stand-in for the app's backend): seeded from
 * seed.json (categories, streams, users, courses, posts ...), changed by the endpoints that write.
 * Nothing survives the server.
 */
public class Store {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final JsonObject data;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private int nextId = 1000;

    private Store(JsonObject data) {
        this.data = data;
    }

    /** seed.json, then each area's seed file that exists; their top-level sections are merged. */
    static Store seeded() {
        JsonObject data = new JsonObject();
        for (String name : new String[]{"seed.json", "seed-feeds.json", "seed-profile.json", "seed-courses.json", "seed-purchase.json",
                "seed-study.json", "seed-books.json", "seed-nordenix.json"}) {
            try (InputStream in = Store.class.getResourceAsStream(name)) {
                if (in != null) {
                    JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                            .entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(name, e);
            }
        }
        return new Store(data);
    }

    /** A seeded section (an object or an array), as stored. */
    public JsonElement section(String name) {
        return data.get(name);
    }

    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first row of a list whose field has the value (case-insensitive), or null. */
    public JsonObject find(String list, String field, String value) {
        for (JsonElement row : list(list)) {
            JsonObject object = row.getAsJsonObject();
            if (object.has(field) && !object.get(field).isJsonNull()
                    && object.get(field).getAsString().equalsIgnoreCase(value)) {
                return object;
            }
        }
        return null;
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    public String issueToken(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    /** The user a token was issued to, or null. */
    public JsonObject userForToken(String token) {
        String id = tokens.get(token);
        return id == null ? null : find("users", "id", id);
    }

    /** Issues a fresh 4-digit OTP (the app has four boxes for it) for a mobile number (tests read it with {@link #otpFor}). */
    public String issueOtp(String mobile) {
        String otp = String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10_000));
        otps.put(mobile, otp);
        return otp;
    }

    public String otpFor(String mobile) {
        return otps.get(mobile);
    }

    /** True once for the OTP last issued to this mobile; a match uses it up. */
    public boolean checkOtp(String mobile, String otp) {
        if (otp == null || otp.isEmpty() || !otp.equals(otps.get(mobile))) {
            return false;
        }
        otps.remove(mobile);
        return true;
    }
}
