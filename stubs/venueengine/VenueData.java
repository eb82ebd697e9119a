/*
 * Stand-in for the venue map engine's data side (the JavaScript engine and the venue content it downloaded are not
 * in the repo). Reads the venue data file (buildings, floors, POIs with positions, categories and hours, beacons and
 * the connectors between floors and concourses) and computes what the engine answers: the venue, POIs, searches,
 * routes and their segments, time estimates. The file comes from the system property "venue.data", else
 * stubs/venueengine/venue.json under the project root.
 */
package venueengine;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class VenueData {
    public static final String SETTING = "venue.data";
    static final String DEFAULT_FILE = "stubs/venueengine/venue.json";
    private static final List<String> DAYS = Arrays.asList("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday");
    private static final double EARTH_RADIUS_METERS = 6371000;

    private static VenueData shared;
    private static String sharedPath;

    final JsonObject root;
    final String venueId;
    private final Map<String, JsonObject> floors = new LinkedHashMap<>();
    private final Map<String, JsonObject> buildings = new LinkedHashMap<>();
    private final Map<String, JsonObject> pois = new LinkedHashMap<>();
    private final String globalBuildingId;

    /** The data named by the setting, read once per path. */
    public static synchronized VenueData shared() throws IOException {
        File file = dataFile();
        if (shared == null || !file.getPath().equals(sharedPath)) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                shared = new VenueData(JsonParser.parseReader(reader).getAsJsonObject());
            }
            sharedPath = file.getPath();
        }
        return shared;
    }

    static File dataFile() {
        String path = System.getProperty(SETTING);
        if (path == null || path.isEmpty()) {
            path = DEFAULT_FILE;
        }
        File file = new File(path);
        if (!file.isAbsolute() && !file.exists() && System.getProperty("basedir") != null) {
            file = new File(System.getProperty("basedir"), path);
        }
        return file;
    }

    VenueData(JsonObject root) {
        this.root = root;
        JsonObject venue = root.getAsJsonObject("venue");
        venueId = venue.get("id").getAsString();
        JsonArray buildingArray = venue.getAsJsonArray("buildings");
        for (JsonElement b : buildingArray) {
            JsonObject building = b.getAsJsonObject();
            String buildingId = building.get("id").getAsString();
            building.addProperty("venueId", venueId);
            buildings.put(buildingId, building);
            for (JsonElement f : building.getAsJsonArray("floors")) {
                JsonObject floor = f.getAsJsonObject();
                floor.addProperty("buildingId", buildingId);
                floor.addProperty("venueId", venueId);
                floors.put(floor.get("id").getAsString(), floor);
            }
        }
        // As the SDK reads it: with more than one building, the first is the venue-wide one.
        globalBuildingId = buildingArray.size() > 1 ? buildingArray.get(0).getAsJsonObject().get("id").getAsString() : null;
        for (JsonElement p : root.getAsJsonArray("pois")) {
            JsonObject poi = normalizePoi(p.getAsJsonObject());
            pois.put(poi.get("id").getAsString(), poi);
        }
    }

    // Venue

    /** The venue as the engine hands it over, without the engine's object references. */
    JsonObject venue() {
        JsonObject venue = root.getAsJsonObject("venue").deepCopy();
        venue.add("venueCenter", position(venue.getAsJsonObject("venueCenter")));
        JsonArray beacons = new JsonArray();
        for (JsonElement beacon : array(root, "beacons")) {
            beacons.add(beacon(beacon.getAsJsonObject(), null));
        }
        venue.add("beacons", beacons);
        for (JsonElement b : venue.getAsJsonArray("buildings")) {
            for (JsonElement f : b.getAsJsonObject().getAsJsonArray("floors")) {
                JsonObject floor = f.getAsJsonObject();
                JsonArray floorBeacons = new JsonArray();
                for (JsonElement beacon : beacons) {
                    if (floor.get("id").getAsString().equals(string(beacon.getAsJsonObject().getAsJsonObject("position"), "floorId"))) {
                        floorBeacons.add(beacon);
                    }
                }
                floor.add("beacons", floorBeacons);
            }
        }
        return venue;
    }

    JsonObject versions() {
        return root.getAsJsonObject("versions").deepCopy();
    }

    JsonObject venueInfo() {
        JsonObject venue = root.getAsJsonObject("venue");
        JsonObject info = new JsonObject();
        info.addProperty("venueId", venueId);
        info.addProperty("name", string(venue, "name"));
        info.addProperty("airportCode", string(venue, "airportCode"));
        info.addProperty("locale", string(venue, "locale"));
        return info;
    }

    /** A beacon of the data as the engine reports it, with the reading's signal strength when there is one. */
    JsonObject beacon(JsonObject beacon, Integer rssi) {
        JsonObject result = beacon.deepCopy();
        result.add("position", position(beacon.getAsJsonObject("position")));
        result.addProperty("rssi", rssi == null ? 0 : rssi);
        return result;
    }

    JsonObject findBeacon(String uuid, int majorId, int minorId) {
        for (JsonElement element : array(root, "beacons")) {
            JsonObject beacon = element.getAsJsonObject();
            if (beacon.get("uuid").getAsString().equalsIgnoreCase(uuid)
                    && beacon.get("majorId").getAsInt() == majorId && beacon.get("minorId").getAsInt() == minorId) {
                return beacon;
            }
        }
        return null;
    }

    // Positions

    /**
     * Completes a position: building, ordinal, venue and after-security flag from its floor; a position with only a
     * building takes the building's default floor, one with only coordinates the building and floor found there.
     * Coordinates may come as lat/lng or latitude/longitude. Returns null for null.
     */
    JsonObject position(JsonObject partial) {
        if (partial == null) {
            return null;
        }
        JsonObject position = partial.deepCopy();
        JsonObject latLng = latLng(position);
        if (latLng != null) {
            position.add("latLng", latLng);
        }
        String floorId = string(position, "floorId");
        if (floorId == null || !floors.containsKey(floorId)) {
            String buildingId = string(position, "buildingId");
            if ((buildingId == null || !buildings.containsKey(buildingId)) && latLng != null) {
                buildingId = buildingForLatLng(lat(latLng), lng(latLng));
            }
            JsonObject building = buildingId == null ? null : buildings.get(buildingId);
            floorId = building == null ? null : floorWithOrdinal(buildingId, number(position, "floorOrdinal"), string(building, "defaultFloorId"));
        }
        JsonObject floor = floorId == null ? null : floors.get(floorId);
        if (floor != null) {
            position.addProperty("floorId", floorId);
            position.addProperty("buildingId", floor.get("buildingId").getAsString());
            position.addProperty("floorOrdinal", floor.get("ordinal").getAsInt());
            position.addProperty("isAfterSecurity", floor.has("afterSecurity") && floor.get("afterSecurity").getAsBoolean());
        }
        position.addProperty("venueId", venueId);
        return position;
    }

    private String floorWithOrdinal(String buildingId, Double ordinal, String fallback) {
        if (ordinal != null) {
            for (JsonObject floor : floors.values()) {
                if (floor.get("buildingId").getAsString().equals(buildingId) && floor.get("ordinal").getAsInt() == ordinal.intValue()) {
                    return floor.get("id").getAsString();
                }
            }
        }
        return fallback;
    }

    /** The building (other than the venue-wide one) whose floors' circle holds the point, else the nearest. */
    String buildingForLatLng(double lat, double lng) {
        String nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (JsonObject floor : floors.values()) {
            String buildingId = floor.get("buildingId").getAsString();
            if (buildingId.equals(globalBuildingId) || !floor.has("center")) {
                continue;
            }
            JsonObject center = floor.getAsJsonObject("center");
            double distance = distance(lat, lng, lat(center), lng(center)) - floor.get("radius").getAsDouble();
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = buildingId;
            }
        }
        return nearest;
    }

    /** Whether the point is inside the named building's or the venue's circle. */
    boolean isInGeofence(double lat, double lng, String geofenceId) {
        JsonObject venue = root.getAsJsonObject("venue");
        if (venueId.equals(geofenceId)) {
            JsonObject center = venue.getAsJsonObject("venueCenter").getAsJsonObject("latLng");
            return distance(lat, lng, lat(center), lng(center)) <= venue.get("venueRadius").getAsDouble();
        }
        for (JsonObject floor : floors.values()) {
            if (floor.get("buildingId").getAsString().equals(geofenceId) && floor.has("center")) {
                JsonObject center = floor.getAsJsonObject("center");
                if (distance(lat, lng, lat(center), lng(center)) <= floor.get("radius").getAsDouble()) {
                    return true;
                }
            }
        }
        return false;
    }

    // POIs

    private JsonObject normalizePoi(JsonObject source) {
        JsonObject poi = source.deepCopy();
        String poiId = poi.get("id").getAsString();
        JsonObject position = position(poi.getAsJsonObject("position"));
        position.addProperty("poiId", poiId);
        position.addProperty("name", string(poi, "name"));
        poi.add("position", position);
        if (!poi.has("terminal")) {
            poi.addProperty("terminal", string(buildings.get(position.get("buildingId").getAsString()), "name"));
        }
        poi.addProperty("airport", venueId);
        if (poi.has("hours")) {
            poi.add("operatingHours", operatingHours(poi.remove("hours")));
        }
        return poi;
    }

    /** "hours" as one text for every day, or an object by day name; the hours by day name, Sunday first. */
    private static JsonObject operatingHours(JsonElement hours) {
        JsonObject week = new JsonObject();
        for (String day : DAYS) {
            JsonElement text = hours.isJsonObject() ? hours.getAsJsonObject().get(day) : hours;
            if (text != null) {
                week.add(day, text.deepCopy());
            }
        }
        return week;
    }

    JsonObject poi(String poiId) {
        JsonObject poi = poiId == null ? null : pois.get(poiId);
        return poi == null ? null : poi.deepCopy();
    }

    JsonArray allPois() {
        JsonArray all = new JsonArray();
        for (JsonObject poi : pois.values()) {
            all.add(poi.deepCopy());
        }
        return all;
    }

    // Search

    /**
     * POIs that match a query, best first. A query matches where its words appear, in order, at the start of a word of
     * the POI's name, category, keywords, tags, building or gate ("Concourse D" finds the POIs of that concourse,
     * "restaurant" the category Restaurants). Only when nothing matches so does each word alone, anywhere in those.
     */
    List<JsonObject> search(String query) {
        String phrase = normalize(query);
        List<JsonObject> found = new ArrayList<>();
        if (phrase.isEmpty()) {
            return found;
        }
        Map<JsonObject, Integer> scores = new HashMap<>();
        for (JsonObject poi : pois.values()) {
            int score = phraseScore(poi, phrase);
            if (score > 0) {
                scores.put(poi, score);
            }
        }
        if (scores.isEmpty()) {
            for (JsonObject poi : pois.values()) {
                String text = " " + searchText(poi);
                boolean all = true;
                for (String word : phrase.split(" ")) {
                    // A one-letter word ("Concourse F") stands for a whole word.
                    all &= word.length() > 1 ? text.contains(" " + word) : text.contains(" " + word + " ");
                }
                if (all) {
                    scores.put(poi, 1);
                }
            }
        }
        found.addAll(scores.keySet());
        found.sort(Comparator.comparing((JsonObject poi) -> -scores.get(poi)).thenComparing(poi -> string(poi, "name")));
        return found;
    }

    private static int phraseScore(JsonObject poi, String phrase) {
        String category = normalize(string(poi, "category"));
        if (category.equals(phrase)) {
            return 4;
        }
        if (startsWord(category, phrase)) {
            return 3;
        }
        if (startsWord(normalize(string(poi, "name")), phrase)) {
            return 2;
        }
        return startsWord(searchText(poi), phrase) ? 1 : 0;
    }

    private static boolean startsWord(String text, String phrase) {
        return (" " + text).contains(" " + phrase);
    }

    private static String searchText(JsonObject poi) {
        StringBuilder text = new StringBuilder();
        for (String field : new String[]{"name", "category", "keywords", "terminal"}) {
            text.append(normalize(string(poi, field))).append(" | ");
        }
        if (poi.has("gate")) {
            text.append("gate ").append(normalize(string(poi, "gate"))).append(" | ");
        }
        for (JsonElement tag : array(poi, "tags")) {
            text.append(normalize(tag.getAsString())).append(" | ");
        }
        return text.toString();
    }

    static String normalize(String text) {
        if (text == null) {
            return "";
        }
        return text.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
    }

    /** Distinct POI names and categories that have a word starting with the text. */
    List<String> autocomplete(String text) {
        String phrase = normalize(text);
        Set<String> suggestions = new LinkedHashSet<>();
        if (!phrase.isEmpty()) {
            for (JsonObject poi : pois.values()) {
                for (String field : new String[]{"category", "name"}) {
                    String value = string(poi, field);
                    if (value != null && startsWord(normalize(value), phrase)) {
                        suggestions.add(value);
                    }
                }
            }
        }
        return new ArrayList<>(suggestions);
    }

    JsonObject searchResult(JsonObject poi) {
        JsonObject result = new JsonObject();
        result.addProperty("poiId", string(poi, "id"));
        result.addProperty("name", string(poi, "name"));
        result.addProperty("icon", string(poi, "icon"));
        result.addProperty("gate", string(poi, "gate"));
        result.addProperty("terminal", string(poi, "terminal"));
        result.add("position", poi.get("position").deepCopy());
        return result;
    }

    static double distance(JsonObject a, JsonObject b) {
        return distance(lat(a), lng(a), lat(b), lng(b));
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    // Routing

    /** One stop of a route: a position and, where the route moves through a connector, that connector. */
    static class Stop {
        final JsonObject position;
        final JsonObject connector;

        Stop(JsonObject position, JsonObject connector) {
            this.position = position;
            this.connector = connector;
        }
    }

    static class Route {
        final List<Stop> stops;
        final double seconds;
        final double meters;

        Route(List<Stop> stops, double seconds, double meters) {
            this.stops = stops;
            this.seconds = seconds;
            this.meters = meters;
        }
    }

    private double walkingSpeed() {
        return root.getAsJsonObject("routing").get("walkingSpeedMetersPerSecond").getAsDouble();
    }

    private double connectorSeconds(JsonObject connector, JsonObject from, JsonObject to) {
        JsonObject routing = root.getAsJsonObject("routing");
        String type = string(connector, "type");
        double seconds = routing.getAsJsonObject("floorChangeSeconds").has(type)
                ? routing.getAsJsonObject("floorChangeSeconds").get(type).getAsDouble()
                : distance(from.getAsJsonObject("latLng"), to.getAsJsonObject("latLng")) / walkingSpeed();
        if (passesSecurity(connector, from, to)) {
            seconds += routing.get("securitySeconds").getAsDouble();
        }
        return seconds;
    }

    static boolean passesSecurity(JsonObject connector, JsonObject from, JsonObject to) {
        return connector.has("securityCategory") && !bool(from, "isAfterSecurity") && bool(to, "isAfterSecurity");
    }

    private boolean walkable(JsonObject a, JsonObject b) {
        if (!a.has("floorOrdinal") || !b.has("floorOrdinal") || a.get("floorOrdinal").getAsInt() != b.get("floorOrdinal").getAsInt()) {
            return false;
        }
        String buildingA = string(a, "buildingId");
        String buildingB = string(b, "buildingId");
        return buildingA.equals(buildingB) || buildingA.equals(globalBuildingId) || buildingB.equals(globalBuildingId);
    }

    /**
     * The quickest route between two positions: straight walks on one floor of one building, and the connectors
     * (elevators, escalators, walkways between concourses) between them; an accessible route leaves out the
     * connectors not marked accessible. Null when a position can't be placed or nothing joins them.
     */
    Route route(JsonObject fromPartial, JsonObject toPartial, boolean accessible) {
        JsonObject from = position(fromPartial);
        JsonObject to = position(toPartial);
        if (from == null || to == null || !from.has("latLng") || !to.has("latLng") || !from.has("floorOrdinal") || !to.has("floorOrdinal")) {
            return null;
        }
        List<Stop> nodes = new ArrayList<>();
        nodes.add(new Stop(from, null));
        nodes.add(new Stop(to, null));
        for (JsonElement c : array(root, "connectors")) {
            JsonObject connector = c.getAsJsonObject();
            if (accessible && !bool(connector, "accessible")) {
                continue;
            }
            for (JsonElement p : connector.getAsJsonArray("positions")) {
                JsonObject position = position(p.getAsJsonObject());
                position.addProperty("name", string(connector, "name"));
                nodes.add(new Stop(position, connector));
            }
        }
        int n = nodes.size();
        double[] best = new double[n];
        int[] previous = new int[n];
        boolean[] done = new boolean[n];
        Arrays.fill(best, Double.MAX_VALUE);
        Arrays.fill(previous, -1);
        best[0] = 0;
        for (int round = 0; round < n; round++) {
            int current = -1;
            for (int i = 0; i < n; i++) {
                if (!done[i] && best[i] < Double.MAX_VALUE && (current == -1 || best[i] < best[current])) {
                    current = i;
                }
            }
            if (current == -1 || current == 1) {
                break;
            }
            done[current] = true;
            for (int next = 0; next < n; next++) {
                if (done[next]) {
                    continue;
                }
                double cost = cost(nodes.get(current), nodes.get(next));
                if (cost >= 0 && best[current] + cost < best[next]) {
                    best[next] = best[current] + cost;
                    previous[next] = current;
                }
            }
        }
        if (best[1] == Double.MAX_VALUE) {
            return null;
        }
        List<Stop> stops = new ArrayList<>();
        double meters = 0;
        for (int i = 1; i != -1; i = previous[i]) {
            stops.add(0, nodes.get(i));
        }
        for (int i = 1; i < stops.size(); i++) {
            meters += distance(stops.get(i - 1).position.getAsJsonObject("latLng"), stops.get(i).position.getAsJsonObject("latLng"));
        }
        return new Route(stops, best[1], meters);
    }

    /** Seconds from one stop to the next, or -1 where the one can't be reached from the other directly. */
    private double cost(Stop a, Stop b) {
        if (a.connector != null && a.connector == b.connector) {
            return connectorSeconds(a.connector, a.position, b.position);
        }
        if (walkable(a.position, b.position)) {
            return distance(a.position.getAsJsonObject("latLng"), b.position.getAsJsonObject("latLng")) / walkingSpeed();
        }
        return -1;
    }

    /** The route as navigation segments: start, walks, security, floor changes and walkways, arrival. */
    JsonArray segments(Route route) {
        JsonArray segments = new JsonArray();
        List<Stop> stops = route.stops;
        JsonObject from = stops.get(0).position;
        JsonObject to = stops.get(stops.size() - 1).position;
        segments.add(segment("start", "Start at " + placeName(from), floorText(from), 0, 0, from, from));
        for (int i = 1; i < stops.size(); i++) {
            Stop a = stops.get(i - 1);
            Stop b = stops.get(i);
            if (a.connector != null && a.connector == b.connector) {
                JsonObject connector = a.connector;
                if (passesSecurity(connector, a.position, b.position)) {
                    double seconds = root.getAsJsonObject("routing").get("securitySeconds").getAsDouble();
                    JsonObject security = segment("security", "Go through security", string(connector, "securityCategory"), 0, seconds, a.position, a.position);
                    security.addProperty("securityCategory", string(connector, "securityCategory"));
                    segments.add(security);
                }
                int levels = b.position.get("floorOrdinal").getAsInt() - a.position.get("floorOrdinal").getAsInt();
                String type = string(connector, "type");
                // Walkways between concourses are walked.
                String segmentType = Arrays.asList("elevator", "escalator", "stairs", "train").contains(type) ? type : "walk";
                String primary = levels == 0
                        ? "Take the " + string(connector, "name") + " to " + buildingName(b.position)
                        : "Take the " + type + " " + (levels > 0 ? "up" : "down") + " to " + floorText(b.position);
                segments.add(segment(segmentType, primary, string(connector, "name"), levels, connectorSeconds(connector, a.position, b.position) - (passesSecurity(connector, a.position, b.position) ? root.getAsJsonObject("routing").get("securitySeconds").getAsDouble() : 0), a.position, b.position));
            } else {
                double meters = distance(a.position.getAsJsonObject("latLng"), b.position.getAsJsonObject("latLng"));
                String primary = String.format(Locale.US, "Walk %d m", Math.round(meters));
                segments.add(segment("walk", primary, "Towards " + placeName(b.position), 0, meters / walkingSpeed(), a.position, b.position));
            }
        }
        segments.add(segment("end", "Arrive at " + placeName(to), floorText(to), 0, 0, to, to));
        return segments;
    }

    private JsonObject segment(String type, String primaryText, String secondaryText, int levelDifference, double seconds, JsonObject from, JsonObject to) {
        JsonObject segment = new JsonObject();
        segment.addProperty("type", type);
        segment.addProperty("primaryText", primaryText);
        segment.addProperty("secondaryText", secondaryText);
        segment.addProperty("levelDifference", levelDifference);
        segment.addProperty("estimatedTime", seconds / 60);
        segment.addProperty("estimatedTimeText", timeText(seconds));
        segment.addProperty("isTemporarilyClosed", false);
        segment.addProperty("segmentClosedText", "");
        JsonObject a = from.getAsJsonObject("latLng");
        JsonObject b = to.getAsJsonObject("latLng");
        JsonObject box = new JsonObject();
        box.addProperty("north", Math.max(lat(a), lat(b)));
        box.addProperty("south", Math.min(lat(a), lat(b)));
        box.addProperty("east", Math.max(lng(a), lng(b)));
        box.addProperty("west", Math.min(lng(a), lng(b)));
        segment.add("boundingBox", box);
        JsonObject center = from.deepCopy();
        JsonObject centerLatLng = new JsonObject();
        centerLatLng.addProperty("lat", (lat(a) + lat(b)) / 2);
        centerLatLng.addProperty("lng", (lng(a) + lng(b)) / 2);
        center.add("latLng", centerLatLng);
        center.remove("poiId");
        center.remove("name");
        segment.add("centerPosition", center);
        return segment;
    }

    static String timeText(double seconds) {
        long minutes = Math.round(seconds / 60);
        return minutes < 1 ? "<1 min" : minutes + " min";
    }

    private String placeName(JsonObject position) {
        String name = string(position, "name");
        return name == null || name.isEmpty() ? "your location" : name;
    }

    private String floorText(JsonObject position) {
        JsonObject floor = floors.get(string(position, "floorId"));
        return floor == null ? "" : string(floor, "name") + ", " + buildingName(position);
    }

    private String buildingName(JsonObject position) {
        JsonObject building = buildings.get(string(position, "buildingId"));
        return building == null ? "" : string(building, "name");
    }

    /** The waypoints, length and time of a route, as a navigation path. */
    JsonObject path(Route route) {
        JsonObject path = new JsonObject();
        JsonArray waypoints = new JsonArray();
        for (Stop stop : route.stops) {
            waypoints.add(stop.position.deepCopy());
        }
        path.add("waypoints", waypoints);
        path.addProperty("distance", route.meters);
        path.addProperty("estimatedTime", route.seconds);
        return path;
    }

    /** The security category of the first security check a route passes, or null. */
    static String securityCategory(Route route) {
        for (int i = 1; i < route.stops.size(); i++) {
            Stop a = route.stops.get(i - 1);
            Stop b = route.stops.get(i);
            if (a.connector != null && a.connector == b.connector && passesSecurity(a.connector, a.position, b.position)) {
                return string(a.connector, "securityCategory");
            }
        }
        return null;
    }

    // JSON helpers

    static JsonObject latLng(JsonObject position) {
        JsonElement element = position.get("latLng");
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonObject source = element.getAsJsonObject();
        JsonElement lat = source.has("lat") ? source.get("lat") : source.get("latitude");
        JsonElement lng = source.has("lng") ? source.get("lng") : source.get("longitude");
        if (lat == null || lng == null || lat.isJsonNull() || lng.isJsonNull()) {
            return null;
        }
        JsonObject latLng = new JsonObject();
        latLng.add("lat", new JsonPrimitive(lat.getAsDouble()));
        latLng.add("lng", new JsonPrimitive(lng.getAsDouble()));
        return latLng;
    }

    static double lat(JsonObject latLng) {
        return latLng.get("lat").getAsDouble();
    }

    static double lng(JsonObject latLng) {
        return latLng.get("lng").getAsDouble();
    }

    static String string(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    static Double number(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsDouble();
    }

    static boolean bool(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element != null && !element.isJsonNull() && element.getAsBoolean();
    }

    static JsonArray array(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || !element.isJsonArray() ? new JsonArray() : element.getAsJsonArray();
    }
}
