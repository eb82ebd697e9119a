/*
 * Stand-in for the venue map engine: the JavaScript page (dorvomex/js-sdk/android-sdk.html) that ran in the SDK's
 * WebView, which is not in the repo. One engine stands for one page. It reads the JavaScript the SDK's Java side
 * sends (dorvomex.android.newInstanceForNativeApp(<class>, '<uuid>', [args]) and
 * dorvomex.android.callForNativeApp('<uuid>', '<method>', [args]), whose callback arguments are the
 * "function() { android.dispatchCallback('<proxy>', '<callback>', ...) }" the Java side generates), keeps the
 * engine objects those calls name, computes each answer from the venue data (VenueData) and answers through the
 * page's "android" bridge, as the page did. Plain Java: the WebView host (a Robolectric shadow in the tests) hands
 * it the scripts and the bridge.
 */
package venueengine;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VenueEngine {

    /** The page's way back to Java: the "android" object the host registered. */
    public interface Bridge {
        /** Calls android.dispatchCallback for the callback, with each argument as JSON. */
        void dispatchCallback(String proxyUuid, String callbackUuid, List<String> jsonArguments);
    }

    /** A JavaScript function argument that calls back into Java. */
    static class Callback {
        final String proxyUuid;
        final String callbackUuid;

        Callback(String proxyUuid, String callbackUuid) {
            this.proxyUuid = proxyUuid;
            this.callbackUuid = callbackUuid;
        }
    }

    /** An object living in the page: its class and, for listeners, what was registered on it. */
    static class EngineObject {
        final String jsClass;
        final String uuid;
        final Map<String, JsonElement> properties = new HashMap<>();
        final Map<String, Map<String, Callback>> listeners = new LinkedHashMap<>();

        EngineObject(String jsClass, String uuid) {
            this.jsClass = jsClass;
            this.uuid = uuid;
        }
    }

    static final String AIRPORT_DATABASE = "dorvomex.maps.AirportDatabase";
    static final String VENUE = "dorvomex.maps.Venue";
    static final String SEARCH = "dorvomex.maps.Search";
    static final String POI_DATABASE = "dorvomex.maps.POIDatabase";
    static final String MAP = "dorvomex.maps.Map";
    static final String MAP_VIEW = "dorvomex.maps.MapView";

    private static final Logger LOG = Logger.getLogger("VenueEngine");
    private static final Pattern NEW_INSTANCE = Pattern.compile("^\\s*dorvomex\\.android\\.newInstanceForNativeApp\\((.*)\\)\\s*;?\\s*$", Pattern.DOTALL);
    private static final Pattern CALL = Pattern.compile("^\\s*dorvomex\\.android\\.callForNativeApp\\((.*)\\)\\s*;?\\s*$", Pattern.DOTALL);
    private static final Pattern CALLBACK = Pattern.compile("dispatchCallback\\(\\s*'([^']*)'\\s*,\\s*'([^']*)'");
    private static final String INSTALL_ID = UUID.randomUUID().toString();

    private final Bridge bridge;
    private final Map<String, EngineObject> objects = new HashMap<>();
    private final Gson gson = new Gson();

    public VenueEngine(Bridge bridge) {
        this.bridge = bridge;
    }

    /** The options the page's objects of the class (markers and the like) were made with. */
    public List<JsonObject> optionsOf(String jsClass) {
        List<JsonObject> options = new ArrayList<>();
        for (EngineObject object : objects.values()) {
            if (object.jsClass.equals(jsClass) && object.properties.get("options") instanceof JsonObject) {
                options.add((JsonObject) object.properties.get("options"));
            }
        }
        return options;
    }

    /** Runs one script the Java side sent; answers through the bridge. Returns the script's value as JSON. */
    public String evaluate(String script) {
        try {
            Matcher matcher = NEW_INSTANCE.matcher(script);
            if (matcher.matches()) {
                List<String> parts = splitTopLevel(matcher.group(1));
                newInstance(parts.get(0).trim(), (String) value(parts.get(1)), arguments(parts.get(2)));
                return "null";
            }
            matcher = CALL.matcher(script);
            if (matcher.matches()) {
                List<String> parts = splitTopLevel(matcher.group(1));
                call((String) value(parts.get(0)), (String) value(parts.get(1)), arguments(parts.get(2)));
                return "null";
            }
            // Anything else (the answers to the page's own calls into Java, settings, session events) needs no answer.
            LOG.fine("venue engine stand-in: nothing to do for " + script);
        } catch (IOException e) {
            LOG.warning("venue engine stand-in: venue data unreadable: " + e);
        } catch (RuntimeException e) {
            // As a script error in the page would, this stops only the one script.
            LOG.warning("venue engine stand-in: " + e + " in " + script);
        }
        return "null";
    }

    // Parsing

    /** Splits at the commas outside quotes and brackets. */
    static List<String> splitTopLevel(String text) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        char quote = 0;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quote != 0) {
                if (c == '\\') {
                    i++;
                } else if (c == quote) {
                    quote = 0;
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
            } else if (c == '(' || c == '[' || c == '{') {
                depth++;
            } else if (c == ')' || c == ']' || c == '}') {
                depth--;
            } else if (c == ',' && depth == 0) {
                parts.add(text.substring(start, i));
                start = i + 1;
            }
        }
        if (!text.substring(start).trim().isEmpty() || !parts.isEmpty()) {
            parts.add(text.substring(start));
        }
        return parts;
    }

    private static List<Object> arguments(String arrayLiteral) {
        String inner = arrayLiteral.trim();
        inner = inner.substring(1, inner.length() - 1);
        List<Object> arguments = new ArrayList<>();
        for (String part : splitTopLevel(inner)) {
            arguments.add(value(part));
        }
        return arguments;
    }

    /** A callback for a function literal, a String for a string, otherwise the JSON value. */
    private static Object value(String literal) {
        String text = literal.trim();
        if (text.startsWith("function")) {
            Matcher matcher = CALLBACK.matcher(text);
            return matcher.find() ? new Callback(matcher.group(1), matcher.group(2)) : null;
        }
        JsonElement element = JsonParser.parseString(text);
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return element.getAsString();
        }
        return element;
    }

    // Objects

    private EngineObject create(String jsClass, String uuid) {
        EngineObject object = new EngineObject(jsClass, uuid == null ? UUID.randomUUID().toString() : uuid);
        objects.put(object.uuid, object);
        return object;
    }

    private void newInstance(String jsClass, String uuid, List<Object> arguments) {
        EngineObject object = create(jsClass, uuid);
        if (!arguments.isEmpty() && arguments.get(0) instanceof JsonObject) {
            // A marker's options and the like.
            object.properties.put("options", (JsonObject) arguments.get(0));
        } else if (!arguments.isEmpty() && arguments.get(0) instanceof String && ((String) arguments.get(0)).startsWith("uuid:")) {
            // A map view, made for its map.
            object.properties.put("map", new JsonPrimitive(((String) arguments.get(0)).substring("uuid:".length())));
        }
    }

    private void call(String uuid, String method, List<Object> arguments) throws IOException {
        EngineObject object = objects.get(uuid);
        if (object == null) {
            LOG.warning("venue engine stand-in: no object " + uuid + " for " + method);
            return;
        }
        boolean handled;
        // The Java side names the map view's class itself when it makes one.
        switch (object.jsClass.endsWith("MapView") ? MAP_VIEW : object.jsClass) {
            case AIRPORT_DATABASE:
                handled = callAirportDatabase(method, arguments);
                break;
            case VENUE:
                handled = callVenue(object, method, arguments);
                break;
            case SEARCH:
                handled = callSearch(method, arguments);
                break;
            case POI_DATABASE:
                handled = callPoiDatabase(method, arguments);
                break;
            case MAP:
            case MAP_VIEW:
                handled = callMap(object, method, arguments);
                break;
            default:
                handled = false;
        }
        if (!handled) {
            callAnyObject(object, method, arguments);
        }
    }

    /** Listeners, setters and getters, which every object of the page has. */
    private void callAnyObject(EngineObject object, String method, List<Object> arguments) {
        if (method.equals("addListenerForNativeApp")) {
            String event = (String) arguments.get(0);
            String listenerUuid = arguments.size() > 2 && arguments.get(2) instanceof String ? (String) arguments.get(2) : UUID.randomUUID().toString();
            object.listeners.computeIfAbsent(event, e -> new LinkedHashMap<>()).put(listenerUuid, callback(arguments));
            if (event.equals("ready") && (object.jsClass.equals(MAP) || object.jsClass.endsWith("MapView"))) {
                // The stand-in map has nothing to draw, so it is ready at once.
                fire(object, event);
            }
        } else if (method.equals("removeListenerForNativeApp")) {
            for (Map<String, Callback> callbacks : object.listeners.values()) {
                callbacks.remove((String) arguments.get(0));
            }
        } else if (method.startsWith("set") && arguments.size() == 1) {
            setProperty(object, property(method.substring(3)), json(arguments.get(0)));
        } else if (method.startsWith("get") && callback(arguments) != null) {
            JsonElement value = object.properties.get(property(method.substring(3)));
            answer(callback(arguments), value == null ? JsonNull.INSTANCE : value);
        } else {
            LOG.fine("venue engine stand-in: " + object.jsClass + "." + method + " has no effect here");
        }
    }

    private static String property(String name) {
        String property = name.replace("ForNativeApp", "");
        return property.isEmpty() ? property : Character.toLowerCase(property.charAt(0)) + property.substring(1);
    }

    /** Tells the object's change listeners (old and new value) and, for a map, its views' listeners (new value). */
    private void setProperty(EngineObject object, String property, JsonElement value) {
        JsonElement old = object.properties.put(property, value);
        if (old == null || !old.equals(value)) {
            fire(object, property + "_changed", old == null ? JsonNull.INSTANCE : old, value);
            if (object.jsClass.equals(MAP)) {
                for (EngineObject view : new ArrayList<>(objects.values())) {
                    if (view.jsClass.endsWith("MapView") && new JsonPrimitive(object.uuid).equals(view.properties.get("map"))) {
                        fire(view, property + "_changed", value);
                    }
                }
            }
        }
    }

    private void fire(EngineObject object, String event, JsonElement... arguments) {
        Map<String, Callback> callbacks = object.listeners.get(event);
        if (callbacks != null) {
            for (Callback callback : new ArrayList<>(callbacks.values())) {
                answer(callback, arguments);
            }
        }
    }

    private void answer(Callback callback, JsonElement... arguments) {
        if (callback == null) {
            return;
        }
        List<String> json = new ArrayList<>();
        for (JsonElement argument : arguments) {
            json.add(gson.toJson(argument == null ? JsonNull.INSTANCE : argument));
        }
        bridge.dispatchCallback(callback.proxyUuid, callback.callbackUuid, json);
    }

    // AirportDatabase

    private boolean callAirportDatabase(String method, List<Object> arguments) throws IOException {
        VenueData data = VenueData.shared();
        List<Callback> callbacks = callbacks(arguments);
        switch (method) {
            case "loadAirportForNativeApp":
            case "downloadLatestAirportForNativeApp": {
                EngineObject venue = loadVenue((String) arguments.get(0), callbacks.get(1));
                if (venue != null) {
                    answer(callbacks.get(0), venueJson(venue));
                }
                return true;
            }
            case "loadAirportMapAndMapViewForNativeApp": {
                EngineObject venue = loadVenue((String) arguments.get(0), callbacks.get(1));
                if (venue != null) {
                    EngineObject map = create(MAP, null);
                    map.properties.put("venue", new JsonPrimitive(venue.uuid));
                    EngineObject mapView = create(MAP_VIEW, null);
                    mapView.properties.put("map", new JsonPrimitive(map.uuid));
                    map.properties.put("mapView", new JsonPrimitive(mapView.uuid));
                    String search = arguments.get(1) instanceof String ? (String) arguments.get(1) : null;
                    List<JsonObject> found = search == null ? new ArrayList<>() : data.search(search);
                    JsonElement position = found.isEmpty() ? JsonNull.INSTANCE : found.get(0).get("position");
                    if (!found.isEmpty()) {
                        map.properties.put("floorId", position.getAsJsonObject().get("floorId"));
                    }
                    answer(callbacks.get(0), venueJson(venue), uuidObject(map), uuidObject(mapView), position);
                }
                return true;
            }
            case "listAirportsForNativeApp": {
                JsonArray list = new JsonArray();
                list.add(data.venueInfo());
                answer(callbacks.get(0), list, JsonNull.INSTANCE);
                return true;
            }
            case "getLatestAssetVersionForNativeApp":
                answer(callbacks.get(0), new JsonPrimitive((String) arguments.get(0)),
                        data.venueId.equals(arguments.get(0)) ? data.versions().get("serverVersion") : JsonNull.INSTANCE);
                return true;
            case "isVenueOnPhoneForNativeApp":
                answer(callbacks.get(0), new JsonPrimitive(data.venueId.equals(arguments.get(0))));
                return true;
            case "isAirportAvailableOnDeviceForVersionForNativeApp":
                answer(callbacks.get(0), new JsonPrimitive(data.venueId.equals(arguments.get(0))
                        && data.versions().get("localVersion").getAsString().equals(arguments.get(1))));
                return true;
            case "getInstallIdForNativeApp":
                answer(callbacks.get(0), new JsonPrimitive(INSTALL_ID));
                return true;
            default:
                return false;
        }
    }

    /**
     * The page's venue object for the id, with its search and POI database; progress goes to the progress
     * callback as (percent, message, level), and an unknown venue as percent -1 with the reason.
     */
    private EngineObject loadVenue(String venueId, Callback progress) throws IOException {
        VenueData data = VenueData.shared();
        if (!data.venueId.equals(venueId)) {
            answer(progress, new JsonPrimitive(-1), new JsonPrimitive("Venue not found: " + venueId), new JsonPrimitive(0));
            return null;
        }
        answer(progress, new JsonPrimitive(50), new JsonPrimitive("Loading " + venueId), new JsonPrimitive(0));
        // A new object each load: the SDK makes a proxy for each venue it is handed, and a proxy
        // made under an existing id takes that id's place (the earlier venue would hear nothing).
        EngineObject venue = create(VENUE, null);
        venue.properties.put("search", uuidObject(create(SEARCH, null)));
        venue.properties.put("poiDatabase", uuidObject(create(POI_DATABASE, null)));
        venue.properties.put("positionState", new JsonPrimitive("unknown"));
        answer(progress, new JsonPrimitive(100), new JsonPrimitive("Loaded " + venueId), new JsonPrimitive(0));
        return venue;
    }

    private JsonObject venueJson(EngineObject venue) throws IOException {
        JsonObject json = VenueData.shared().venue();
        json.addProperty("uuid", venue.uuid);
        json.add("search", venue.properties.get("search"));
        json.add("poiDatabase", venue.properties.get("poiDatabase"));
        return json;
    }

    private static JsonObject uuidObject(EngineObject object) {
        JsonObject json = new JsonObject();
        json.addProperty("uuid", object.uuid);
        return json;
    }

    // Venue

    private boolean callVenue(EngineObject venue, String method, List<Object> arguments) throws IOException {
        VenueData data = VenueData.shared();
        List<Callback> callbacks = callbacks(arguments);
        List<JsonObject> positions = objectArguments(arguments);
        switch (method) {
            case "getVersionsForNativeApp":
                answer(callbacks.get(0), data.versions());
                return true;
            case "timeEstimateForNativeApp": {
                VenueData.Route route = data.route(positions.get(0), positions.get(1), false);
                // Minutes, as the app shows them.
                answer(callbacks.get(0), route == null ? JsonNull.INSTANCE : new JsonPrimitive(route.seconds / 60),
                        data.position(positions.get(0)), data.position(positions.get(1)));
                return true;
            }
            case "getNavigationSummaryForNativeApp":
            case "getNavigationDirectSummaryForNativeApp":
            case "getNavigationAccessibleSummaryForNativeApp":
            case "showNavigationDirectForNativeApp":
            case "showNavigationAccessibleForNativeApp":
            case "showNavigationDirectAsPrimaryAndAccessibleAsSecondaryForNativeApp":
            case "showNavigationAccessibleAsPrimaryAndDirectAsSecondaryForNativeApp": {
                boolean accessible = method.contains("Accessible") && !method.contains("DirectAsPrimary");
                VenueData.Route route = data.route(positions.get(0), positions.get(1), accessible);
                Callback success = callbacks.size() > 1 ? callbacks.get(0) : null;
                Callback failure = callbacks.get(callbacks.size() - 1);
                if (route == null) {
                    answer(failure, new JsonPrimitive("No route found"));
                } else {
                    if (method.startsWith("show")) {
                        venue.properties.put("navigation", data.segments(route));
                        venue.properties.put("navigationSegmentIndex", new JsonPrimitive(0));
                    }
                    answer(success, data.segments(route));
                }
                return true;
            }
            case "getNavigationAccessibilityOptionsNativeApp": {
                JsonArray options = new JsonArray();
                if (data.route(positions.get(0), positions.get(1), false) != null) {
                    options.add("direct");
                }
                if (data.route(positions.get(0), positions.get(1), true) != null) {
                    options.add("accessible");
                }
                if (options.size() == 0) {
                    answer(callbacks.get(1), new JsonPrimitive("No route found"));
                } else {
                    answer(callbacks.get(0), options);
                }
                return true;
            }
            case "getNavigationSecurityCategoryIfExistsForFastestRouteNativeApp": {
                VenueData.Route route = data.route(positions.get(0), positions.get(1), false);
                if (route == null) {
                    answer(callbacks.get(1), new JsonPrimitive("No route found"));
                } else {
                    String category = VenueData.securityCategory(route);
                    JsonObject wanted = positions.size() > 2 ? positions.get(2) : new JsonObject();
                    boolean listed = category != null && (wanted.size() == 0 || wanted.has(category));
                    answer(callbacks.get(0), listed ? new JsonPrimitive(category) : JsonNull.INSTANCE);
                }
                return true;
            }
            case "navigateForNativeApp": {
                // The quickest route to the nearest of the destinations.
                JsonArray destinations = (JsonArray) arguments.get(1);
                VenueData.Route shortest = null;
                for (JsonElement destination : destinations) {
                    VenueData.Route route = data.route(positions.get(0), destination.getAsJsonObject(), false);
                    if (route != null && (shortest == null || route.seconds < shortest.seconds)) {
                        shortest = route;
                    }
                }
                JsonArray placed = new JsonArray();
                for (JsonElement destination : destinations) {
                    placed.add(data.position(destination.getAsJsonObject()));
                }
                answer(callbacks.get(0), shortest == null ? JsonNull.INSTANCE : data.path(shortest), data.position(positions.get(0)), placed);
                return true;
            }
            case "navigateUpdateForNativeApp": {
                VenueData.Route route = data.route(positions.get(0), positions.get(1), false);
                answer(callbacks.get(0), route == null ? JsonNull.INSTANCE : data.path(route), data.position(positions.get(0)), data.position(positions.get(1)));
                return true;
            }
            case "showNavigationSegmentAt":
                venue.properties.put("navigationSegmentIndex", json(arguments.get(0)));
                return true;
            case "removeNavigationLine":
                venue.properties.remove("navigation");
                return true;
            case "buildingForLatLngForNativeApp": {
                String buildingId = data.buildingForLatLng(number(arguments.get(0)), number(arguments.get(1)));
                answer(callbacks.get(0), buildingId == null ? JsonNull.INSTANCE : new JsonPrimitive(buildingId));
                return true;
            }
            case "isLatLngInGeofenceForNativeApp":
                answer(callbacks.get(0), new JsonPrimitive(data.isInGeofence(number(arguments.get(0)), number(arguments.get(1)), (String) arguments.get(2))));
                return true;
            case "loadMapForNativeApp": {
                EngineObject map = create(MAP, null);
                map.properties.put("venue", new JsonPrimitive(venue.uuid));
                answer(callbacks.get(0), uuidObject(map));
                return true;
            }
            case "recordPositionSensorReading": {
                JsonObject reading = new JsonObject();
                reading.add("latLng", json(arguments.get(0)));
                JsonObject position = data.position(reading);
                if (position.has("floorId")) {
                    position.add("heading", json(arguments.get(1)));
                    position.add("errorRadius", json(arguments.get(3)));
                    moveTo(venue, position);
                }
                return true;
            }
            case "beaconReadings":
                beaconReadings(venue, data, (JsonArray) arguments.get(0));
                return true;
            case "clearPosition":
                moveTo(venue, null);
                return true;
            default:
                return false;
        }
    }

    /** The strongest reading of a beacon the venue knows places the user at that beacon. */
    private void beaconReadings(EngineObject venue, VenueData data, JsonArray readings) {
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement reading : readings) {
            sorted.add(reading.getAsJsonObject());
        }
        sorted.sort(Comparator.comparingInt((JsonObject r) -> -r.get("rssi").getAsInt()));
        for (JsonObject reading : sorted) {
            JsonObject beacon = data.findBeacon(reading.get("uuid").getAsString(), reading.get("majorId").getAsInt(), reading.get("minorId").getAsInt());
            if (beacon != null) {
                JsonObject closest = data.beacon(beacon, reading.get("rssi").getAsInt());
                JsonElement old = venue.properties.get("closestBeacon");
                if (old == null || !sameBeacon(old.getAsJsonObject(), closest)) {
                    venue.properties.put("closestBeacon", closest);
                    fire(venue, "closestBeacon_changed", old == null ? JsonNull.INSTANCE : old, closest);
                }
                moveTo(venue, closest.getAsJsonObject("position"));
                return;
            }
        }
    }

    private static boolean sameBeacon(JsonObject a, JsonObject b) {
        return a.get("uuid").equals(b.get("uuid")) && a.get("majorId").equals(b.get("majorId")) && a.get("minorId").equals(b.get("minorId"));
    }

    private void moveTo(EngineObject venue, JsonObject position) {
        JsonElement old = venue.properties.get("position");
        JsonElement now = position == null ? JsonNull.INSTANCE : position;
        venue.properties.put("position", now);
        fire(venue, "position_changed", old == null ? JsonNull.INSTANCE : old, now);
        String state = position == null ? "unknown" : "located";
        if (!state.equals(venue.properties.get("positionState").getAsString())) {
            venue.properties.put("positionState", new JsonPrimitive(state));
            fire(venue, "positionState_changed", new JsonPrimitive(state));
        }
    }

    // Search

    private boolean callSearch(String method, List<Object> arguments) throws IOException {
        VenueData data = VenueData.shared();
        Callback callback = callback(arguments);
        switch (method) {
            case "searchForNativeApp": {
                String query = (String) arguments.get(0);
                answer(callback, searchResults(data, query, Arrays.asList(VenueData.normalize(query).split(" ")), data.search(query)), JsonNull.INSTANCE);
                return true;
            }
            case "searchWithTermsForNativeApp":
            case "multiTermSearchForNativeApp": {
                List<String> terms = strings(arguments.get(0));
                answer(callback, searchResults(data, String.join(" ", terms), terms, searchTerms(data, terms)), JsonNull.INSTANCE);
                return true;
            }
            case "proximitySearchForNativeApp": {
                String query = arguments.get(0) instanceof String ? (String) arguments.get(0) : null;
                List<JsonObject> found = query == null || query.isEmpty() ? allPois(data) : data.search(query);
                byDistance(found, arguments.get(1), arguments.get(2));
                answer(callback, searchResults(data, query, Arrays.asList(VenueData.normalize(query).split(" ")), found), JsonNull.INSTANCE);
                return true;
            }
            case "proximitySearchWithTermsForNativeApp": {
                List<String> terms = strings(arguments.get(0));
                List<JsonObject> found = searchTerms(data, terms);
                byDistance(found, arguments.get(2), arguments.get(3));
                String query = arguments.get(1) instanceof String ? (String) arguments.get(1) : null;
                answer(callback, searchResults(data, query, terms, found), JsonNull.INSTANCE);
                return true;
            }
            case "autocompleteForNativeApp": {
                String text = (String) arguments.get(0);
                JsonArray suggestions = new JsonArray();
                for (String suggestion : data.autocomplete(text)) {
                    suggestions.add(suggestion);
                }
                answer(callback, text == null ? JsonNull.INSTANCE : new JsonPrimitive(text), suggestions, JsonNull.INSTANCE);
                return true;
            }
            default:
                return false;
        }
    }

    /** Each term's matches, in the order of the terms, each POI once. */
    private static List<JsonObject> searchTerms(VenueData data, List<String> terms) {
        Map<String, JsonObject> found = new LinkedHashMap<>();
        for (String term : terms) {
            for (JsonObject poi : data.search(term)) {
                found.putIfAbsent(poi.get("id").getAsString(), poi);
            }
        }
        return new ArrayList<>(found.values());
    }

    private static List<JsonObject> allPois(VenueData data) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement poi : data.allPois()) {
            all.add(poi.getAsJsonObject());
        }
        return all;
    }

    /** Nearest first, when an origin is given. */
    private static void byDistance(List<JsonObject> pois, Object latitude, Object longitude) {
        if (!(latitude instanceof JsonPrimitive) || !(longitude instanceof JsonPrimitive)) {
            return;
        }
        double lat = number(latitude);
        double lng = number(longitude);
        pois.sort(Comparator.comparingDouble(poi -> {
            JsonObject latLng = poi.getAsJsonObject("position").getAsJsonObject("latLng");
            return VenueData.distance(lat, lng, VenueData.lat(latLng), VenueData.lng(latLng));
        }));
    }

    private static JsonObject searchResults(VenueData data, String query, List<String> terms, List<JsonObject> found) {
        JsonObject results = new JsonObject();
        results.addProperty("query", query);
        JsonArray queryTerms = new JsonArray();
        for (String term : terms) {
            if (term != null && !term.isEmpty()) {
                queryTerms.add(term);
            }
        }
        results.add("queryTerms", queryTerms);
        JsonArray list = new JsonArray();
        for (JsonObject poi : found) {
            list.add(data.searchResult(poi));
        }
        results.add("results", list);
        results.add("otherResults", new JsonArray());
        return results;
    }

    // POI database

    private boolean callPoiDatabase(String method, List<Object> arguments) throws IOException {
        VenueData data = VenueData.shared();
        switch (method) {
            case "loadPOIForNativeApp": {
                JsonObject poi = data.poi(arguments.get(0) instanceof String ? (String) arguments.get(0) : null);
                answer(callback(arguments), poi == null ? JsonNull.INSTANCE : poi);
                return true;
            }
            case "loadAllPOIsForNativeApp":
                answer(callback(arguments), data.allPois());
                return true;
            default:
                return false;
        }
    }

    // Map and map view

    private boolean callMap(EngineObject map, String method, List<Object> arguments) throws IOException {
        switch (method) {
            case "getFloorIdForNativeApp": {
                JsonElement floorId = map.properties.get("floorId");
                answer(callback(arguments), floorId == null ? JsonNull.INSTANCE : floorId, new JsonPrimitive(VenueData.shared().venueId));
                return true;
            }
            case "getSessionIdForNativeApp":
                map.properties.putIfAbsent("sessionId", new JsonPrimitive(UUID.randomUUID().toString()));
                answer(callback(arguments), map.properties.get("sessionId"));
                return true;
            default:
                return false;
        }
    }

    // Argument helpers

    private static Callback callback(List<Object> arguments) {
        List<Callback> callbacks = callbacks(arguments);
        return callbacks.isEmpty() ? null : callbacks.get(0);
    }

    private static List<Callback> callbacks(List<Object> arguments) {
        List<Callback> callbacks = new ArrayList<>();
        for (Object argument : arguments) {
            if (argument instanceof Callback) {
                callbacks.add((Callback) argument);
            }
        }
        return callbacks;
    }

    /** The object arguments (positions), and a JSON object passed as text (the security categories). */
    private static List<JsonObject> objectArguments(List<Object> arguments) {
        List<JsonObject> objects = new ArrayList<>();
        for (Object argument : arguments) {
            if (argument instanceof JsonObject) {
                objects.add((JsonObject) argument);
            } else if (argument instanceof String && ((String) argument).trim().startsWith("{")) {
                objects.add(JsonParser.parseString((String) argument).getAsJsonObject());
            } else if (argument instanceof JsonNull) {
                objects.add(null);
            }
        }
        return objects;
    }

    private static JsonElement json(Object argument) {
        if (argument instanceof JsonElement) {
            return (JsonElement) argument;
        }
        return argument instanceof String ? new JsonPrimitive((String) argument) : JsonNull.INSTANCE;
    }

    private static double number(Object argument) {
        return ((JsonElement) argument).getAsDouble();
    }

    private static List<String> strings(Object argument) {
        List<String> strings = new ArrayList<>();
        if (argument instanceof JsonArray) {
            for (JsonElement element : (JsonArray) argument) {
                strings.add(element.getAsString());
            }
        }
        return strings;
    }
}
