/*
 * Stand-in for the messaging SDK's (com.obvora) REST server, which can't be had here. A small HTTP server on
 * 127.0.0.1 (ephemeral port) that answers the paths of com.obvora.internal.data.network.interfaces.PulsateUrl from
 * the data given to it, and keeps what the app sends (per alias, or per guid while the user has none) so that a
 * test can read it back. The SDK reaches it through PulsateDebugLogs.MULTI_LOGIN_MODE and the settings serverUrl.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvora.internal.data.network.interfaces.PulsateUrl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class PulsateStubServer {

    private HttpServer mServer;
    private JsonArray mGeofences = new JsonArray();
    private JsonArray mPolygonalGeofences = new JsonArray();
    private JsonArray mBeacons = new JsonArray();
    private final List<JsonObject> mInbox = new ArrayList<>();
    private final Map<String, JsonObject> mThreads = new HashMap<>();
    private final Map<String, JsonObject> mInAppByEvent = new HashMap<>();
    private final Map<String, JsonObject> mUsers = new HashMap<>();
    private final Map<String, List<JsonObject>> mRequests = new HashMap<>();
    private final Map<String, List<Integer>> mFailures = new HashMap<>();
    private int mNextMessageId = 1;

    public synchronized PulsateStubServer start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        return this;
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    public synchronized String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public synchronized void setGeofences(JsonArray geofences) {
        mGeofences = geofences.deepCopy();
    }

    public synchronized void setPolygonalGeofences(JsonArray polygonalGeofences) {
        mPolygonalGeofences = polygonalGeofences.deepCopy();
    }

    public synchronized void setBeacons(JsonArray beacons) {
        mBeacons = beacons.deepCopy();
    }

    public synchronized void addInboxItem(JsonObject item) {
        mInbox.add(item.deepCopy());
    }

    public synchronized void setThread(String guid, String subject, JsonArray messages) {
        JsonObject thread = new JsonObject();
        thread.addProperty("talk_guid", guid);
        thread.addProperty("subject", subject);
        thread.add("messages", messages.deepCopy());
        mThreads.put(guid, thread);
    }

    public synchronized void setInAppForEvent(String eventName, JsonObject inAppNotification) {
        mInAppByEvent.put(eventName, inAppNotification.deepCopy());
    }

    public synchronized void putUserState(String aliasOrGuid, String name, JsonElement value) {
        mUsers.computeIfAbsent(aliasOrGuid, k -> new JsonObject()).add(name, value);
    }

    /** Answers the next request on a path with this HTTP status and an empty body, once per call; the data stays. */
    public synchronized void failNext(String path, int status) {
        mFailures.computeIfAbsent(path, k -> new ArrayList<>()).add(status);
    }

    /** JSON bodies (POST/PUT) or decoded query parameters (GET) received on a path, oldest first. */
    public synchronized List<JsonObject> requests(String path) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject request : mRequests.getOrDefault(path, new ArrayList<>())) {
            copy.add(request.deepCopy());
        }
        return copy;
    }

    public synchronized JsonObject user(String aliasOrGuid) {
        JsonObject user = mUsers.get(aliasOrGuid);
        return user == null ? null : user.deepCopy();
    }

    public synchronized List<JsonObject> inbox() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject item : mInbox) {
            copy.add(item.deepCopy());
        }
        return copy;
    }

    public synchronized JsonObject thread(String guid) {
        JsonObject thread = mThreads.get(guid);
        return thread == null ? null : thread.deepCopy();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        int code = 200;
        JsonElement answer;
        try {
            JsonObject request = method.equals("GET") ? query(exchange.getRequestURI().getRawQuery())
                    : JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (this) {
                List<Integer> failures = mFailures.getOrDefault(path, new ArrayList<>());
                code = failures.isEmpty() ? code : failures.remove(0);
                answer = code != 200 || verbOf(path) == null || !verbOf(path).equals(method) ? null : answer(path, request);
                if (answer != null) {
                    mRequests.computeIfAbsent(path, k -> new ArrayList<>()).add(request);
                }
            }
            if (answer == null) {
                code = code != 200 ? code : 404;
                answer = new JsonObject();
            }
        } catch (RuntimeException e) {
            code = 400;
            answer = new JsonObject();
            answer.getAsJsonObject().addProperty("error", String.valueOf(e));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String verbOf(String path) {
        switch (path) {
            case PulsateUrl.GET_DATA:
            case PulsateUrl.GET_INBOX:
            case PulsateUrl.GET_INBOX_ITEM:
            case PulsateUrl.GET_MESSAGES:
                return "GET";
            case PulsateUrl.SET_ALIAS:
            case PulsateUrl.PUSH_PREFERENCES:
            case PulsateUrl.LOCATION_SETTINGS:
            case PulsateUrl.PRIVACY:
                return "PUT";
            case PulsateUrl.START_SESSION_GET_DATA:
            case PulsateUrl.END_SESSION_UPDATE_DATA:
            case PulsateUrl.LOGOUT:
            case PulsateUrl.UPDATE_USER:
            case PulsateUrl.SEND_CUSTOM_EVENT:
            case PulsateUrl.SEND_BEACON_ACTION:
            case PulsateUrl.SEND_GEOFENCE_EVENT:
            case PulsateUrl.ARCHIVE:
            case PulsateUrl.CREATE_MESSAGE:
            case PulsateUrl.CREATE_TALK:
                return "POST";
            default:
                return null;
        }
    }

    /** Null means "not found". Runs under the server's lock. */
    private JsonElement answer(String path, JsonObject request) {
        JsonObject user = userOf(request);
        JsonObject out = new JsonObject();
        switch (path) {
            case PulsateUrl.START_SESSION_GET_DATA:
                user.add("device", request.get("device"));
                user.add("current_location", request.get("current_location"));
                user.addProperty("logged_out", false);
                out.add("opted_out_of_push", user.get("opted_out_of_push"));
                out.add("location_tracking_enabled", user.get("location_tracking_enabled"));
                out.add("user_avatar_url", user.get("user_avatar_url"));
                out.add("geofences", mGeofences.deepCopy());
                out.add("polygonal_geofences", mPolygonalGeofences.deepCopy());
                out.add("beacons", mBeacons.deepCopy());
                out.add("in_app_notification", JsonNull.INSTANCE);
                return out;
            case PulsateUrl.GET_DATA:
                out.add("geofences", mGeofences.deepCopy());
                return out;
            case PulsateUrl.UPDATE_USER:
            case PulsateUrl.END_SESSION_UPDATE_DATA:
                updateUser(user, request);
                return out;
            case PulsateUrl.LOGOUT:
                user.addProperty("logged_out", true);
                return out;
            case PulsateUrl.SET_ALIAS:
                return out;
            case PulsateUrl.PUSH_PREFERENCES:
                user.add("opted_out_of_push", request.getAsJsonObject("push_preferences").get("opt_out"));
                return out;
            case PulsateUrl.LOCATION_SETTINGS:
                user.add("location_tracking_enabled", request.get("location_tracking_enabled"));
                return out;
            case PulsateUrl.PRIVACY:
                user.add("privacy", request.get("type"));
                return out;
            case PulsateUrl.SEND_CUSTOM_EVENT: {
                JsonElement found = null;
                for (JsonElement event : arrayOf(request, "in_app_events")) {
                    listOf(user, "in_app_events").add(event);
                    JsonObject inApp = mInAppByEvent.get(string(event.getAsJsonObject(), "name"));
                    if (found == null && inApp != null) {
                        found = inApp.deepCopy();
                    }
                }
                return found != null ? found : out;
            }
            case PulsateUrl.SEND_BEACON_ACTION:
                listOf(user, "beacon_events").add(request.deepCopy());
                return out;
            case PulsateUrl.SEND_GEOFENCE_EVENT:
                listOf(user, "geofence_events").add(request.deepCopy());
                return out;
            case PulsateUrl.GET_INBOX:
                return inboxPage(Integer.parseInt(request.get("page").getAsString()),
                        Integer.parseInt(request.get("per_page").getAsString()));
            case PulsateUrl.GET_INBOX_ITEM: {
                JsonObject item = inboxItem(string(request, "item[guid]"));
                return item == null ? null : item.deepCopy();
            }
            case PulsateUrl.GET_MESSAGES: {
                String guid = string(request, "talk_guid") != null ? string(request, "talk_guid") : string(request, "campaign_guid");
                JsonObject thread = mThreads.get(guid);
                if (thread == null) {
                    thread = new JsonObject();
                    thread.addProperty("talk_guid", guid);
                    thread.addProperty("subject", "");
                    thread.add("messages", new JsonArray());
                }
                return thread.deepCopy();
            }
            case PulsateUrl.CREATE_MESSAGE: {
                String guid = string(request, "talk_guid") != null ? string(request, "talk_guid") : string(request, "campaign_guid");
                JsonObject message = message(string(request, "content"));
                JsonObject thread = mThreads.get(guid);
                if (thread == null) {
                    setThread(guid, "", new JsonArray());
                    thread = mThreads.get(guid);
                }
                thread.getAsJsonArray("messages").add(message);
                JsonObject item = inboxItem(guid);
                if (item != null) {
                    item.add("last_interaction_at", message.get("created_at"));
                }
                return message.deepCopy();
            }
            case PulsateUrl.CREATE_TALK: {
                JsonObject talk = request.getAsJsonObject("talk");
                String guid = UUID.randomUUID().toString();
                JsonObject message = message(string(talk.getAsJsonObject("message_attributes"), "content"));
                JsonArray messages = new JsonArray();
                messages.add(message);
                setThread(guid, string(talk, "subject"), messages);
                JsonObject lastMessage = new JsonObject();
                lastMessage.add("content", message.get("content"));
                lastMessage.add("sender", message.get("sender"));
                lastMessage.add("created_at", message.get("created_at"));
                JsonObject item = new JsonObject();
                item.addProperty("guid", guid);
                item.addProperty("type", "talk");
                item.addProperty("user_messages_unread", 0);
                item.add("last_interaction_at", message.get("created_at"));
                item.addProperty("both_replied", false);
                item.add("last_messages", new JsonArray());
                item.getAsJsonArray("last_messages").add(lastMessage);
                item.add("admin", message.get("admin").deepCopy());
                item.add("user", message.get("user").deepCopy());
                mInbox.add(item);
                out.addProperty("guid", guid);
                return out;
            }
            case PulsateUrl.ARCHIVE: {
                List<String> guids = new ArrayList<>();
                for (JsonElement guid : arrayOf(request, "talks_guids")) {
                    guids.add(guid.getAsString());
                }
                for (JsonElement guid : arrayOf(request, "campaigns_guids")) {
                    guids.add(guid.getAsString());
                }
                mInbox.removeIf(item -> guids.contains(string(item, "guid")) || guids.contains(string(item, "campaign_guid")));
                return out;
            }
            default:
                return null;
        }
    }

    /**
     * The state of the user a request is for: under its alias, or under its guid while the alias is empty. A
     * state kept under the guid moves to the alias when the user first comes with one (set_alias, start...).
     */
    private JsonObject userOf(JsonObject request) {
        String guid = string(request, "guid");
        String alias = string(request, "alias");
        String key = alias == null || alias.isEmpty() ? guid : alias;
        JsonObject user = mUsers.get(key);
        if (user == null) {
            user = !Objects.equals(key, guid) && mUsers.containsKey(guid) ? mUsers.remove(guid) : new JsonObject();
            mUsers.put(key, user);
        }
        user.addProperty("guid", guid);
        user.addProperty("alias", alias == null ? "" : alias);
        return user;
    }

    private void updateUser(JsonObject user, JsonObject request) {
        JsonObject profile = request.getAsJsonObject("user");
        if (profile != null) {
            for (Map.Entry<String, JsonElement> field : profile.entrySet()) {
                if (!field.getValue().isJsonNull()) {
                    user.add(field.getKey(), field.getValue().deepCopy());
                }
            }
        }
        if (request.get("current_location") != null && !request.get("current_location").isJsonNull()) {
            user.add("current_location", request.get("current_location"));
        }
        JsonObject attributes = user.getAsJsonObject("custom_attributes");
        if (attributes == null) {
            attributes = new JsonObject();
            user.add("custom_attributes", attributes);
        }
        for (JsonElement element : arrayOf(request, "custom_tags")) {
            JsonObject tag = element.getAsJsonObject();
            String key = string(tag, "key");
            String action = string(tag, "action");
            if ("increment".equals(action) || "decrement".equals(action)) {
                long old = attributes.has(key) && !attributes.get(key).isJsonNull() ? Long.parseLong(attributes.get(key).getAsString()) : 0;
                long step = Long.parseLong(string(tag, "value"));
                attributes.addProperty(key, String.valueOf("increment".equals(action) ? old + step : old - step));
            } else {
                attributes.addProperty(key, string(tag, "value"));
            }
        }
        for (JsonElement action : arrayOf(request, "user_actions")) {
            listOf(user, "user_actions").add(action);
        }
    }

    /**
     * Latest interaction first; total_unread counts every unread user message plus every card not yet read
     * (is_campaign_unread, true when the key is missing, as the app reads it).
     */
    private JsonObject inboxPage(int page, int perPage) {
        List<JsonObject> sorted = new ArrayList<>(mInbox);
        sorted.sort(Comparator.comparingLong((JsonObject item) -> number(item, "last_interaction_at")).reversed());
        JsonArray items = new JsonArray();
        for (int i = Math.max(page - 1, 0) * perPage; i < sorted.size() && items.size() < perPage; i++) {
            items.add(sorted.get(i).deepCopy());
        }
        int unread = 0;
        for (JsonObject item : mInbox) {
            unread += (int) number(item, "user_messages_unread");
            if ("card".equals(string(item, "type")) && (!item.has("is_campaign_unread") || item.get("is_campaign_unread").getAsBoolean())) {
                unread++;
            }
        }
        JsonObject out = new JsonObject();
        out.add("inbox", items);
        out.addProperty("total_unread", unread);
        return out;
    }

    private JsonObject inboxItem(String guid) {
        for (JsonObject item : mInbox) {
            if (guid != null && (guid.equals(string(item, "guid")) || guid.equals(string(item, "campaign_guid")))) {
                return item;
            }
        }
        return null;
    }

    private JsonObject message(String content) {
        JsonObject admin = new JsonObject();
        admin.addProperty("name", "");
        admin.addProperty("avatar", "");
        JsonObject user = new JsonObject();
        user.addProperty("fullname", "");
        user.addProperty("avatar", "");
        JsonObject message = new JsonObject();
        message.addProperty("id", String.valueOf(mNextMessageId++));
        message.addProperty("content", content);
        message.addProperty("sender", "user");
        message.addProperty("created_at", System.currentTimeMillis() / 1000);
        message.add("admin", admin);
        message.add("user", user);
        return message;
    }

    private static JsonObject query(String rawQuery) {
        JsonObject out = new JsonObject();
        if (rawQuery == null) {
            return out;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                out.addProperty(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static long number(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    private static JsonArray arrayOf(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || !value.isJsonArray() ? new JsonArray() : value.getAsJsonArray();
    }

    private static JsonArray listOf(JsonObject user, String key) {
        if (!user.has(key)) {
            user.add(key, new JsonArray());
        }
        return user.getAsJsonArray(key);
    }
}
