/*
 * Stand-in for the app's REST services, which can't be had here: flight information, weather, nearest airport,
 * flight-tracker image, security wait times, push subscriptions, the chat assistant (and its legacy endpoint), beacon
 * sightings and the messaging server's user removal. A small HTTP server on 127.0.0.1 (ephemeral port) that computes
 * its answers from the data given to it (setters, or load() with the shape of app-server-data.json beside this file)
 * and keeps what the app sends, per route, so that a test can read it back. The paths are those of the app's Retrofit
 * interfaces (aero.developer.aca.foo.imageloading) under their base URLs; the app's ApiClientFactory puts the
 * original host first ("/flifo.api.aero/flights/..."), and a first segment that is a host name (holds a dot) is
 * skipped. Times are those of the airport's zone.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class AppStubServer {

    /** The airport's zone: flight times are written in it, and "today" of forecasts and wait times is its day. */
    public static final ZoneId ZONE = ZoneId.of("America/New_York");
    /** The flight times' format, as the app parses them (yyyy-MM-dd'T'HH:mm:ssZZZZ). */
    public static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");

    private HttpServer mServer;
    /** Each: {"airport": "MIA", "adi": "a"|"d", "record": {FlightRecord}}. */
    private final List<JsonObject> mFlights = new ArrayList<>();
    /** Per airport code (upper case): {"current": {...}, "forecast": [...]}. */
    private final Map<String, JsonObject> mWeather = new HashMap<>();
    /** Each: {"code", "name", "city", "country", "lat", "lng"}. */
    private final List<JsonObject> mAirports = new ArrayList<>();
    /** Per airport code: {"airportName": ..., "queues": [{"queueId", "queueName", "status", "waitSeconds"}]}. */
    private final Map<String, JsonObject> mWaitTimes = new HashMap<>();
    private final Map<String, JsonObject> mSubscriptions = new LinkedHashMap<>();
    /** Each: {"name", "lang" (optional), "keywords": [...], "speech", "deepLink" (optional)}. */
    private final List<JsonObject> mIntents = new ArrayList<>();
    /** Each: {"airport", "uuid", "major", "minor", and where the beacon is: "name", "floor", "lat", "lng", ...}. */
    private final List<JsonObject> mBeacons = new ArrayList<>();
    private final List<JsonObject> mSightings = new ArrayList<>();
    private final Map<String, List<JsonObject>> mRequests = new HashMap<>();
    private final Map<String, List<Integer>> mFailures = new HashMap<>();

    public synchronized AppStubServer start() throws IOException {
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
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    // ----- Data -----

    /**
     * Adds every section of a data set shaped as app-server-data.json: "flights", "weather", "airports",
     * "waitTimes", "intents", "beacons". A flight time written as "+90" or "-30" means that many minutes from now,
     * and a forecast day's "dayOffset" counts days from today.
     */
    public synchronized void load(JsonObject data) {
        for (JsonElement flight : array(data, "flights")) {
            JsonObject record = flight.getAsJsonObject().getAsJsonObject("record").deepCopy();
            for (String field : new String[]{"scheduled", "estimated", "actual"}) {
                String value = string(record, field);
                if (value != null && value.matches("[+-]\\d+")) {
                    record.addProperty(field, ZonedDateTime.now(ZONE).plusMinutes(Long.parseLong(value.replace("+", "")))
                            .withNano(0).format(TIME_FORMAT));
                }
            }
            addFlight(string(flight.getAsJsonObject(), "airport"), string(flight.getAsJsonObject(), "adi"), record);
        }
        JsonObject weather = data.getAsJsonObject("weather");
        if (weather != null) {
            for (Map.Entry<String, JsonElement> entry : weather.entrySet()) {
                JsonArray forecast = new JsonArray();
                for (JsonElement day : array(entry.getValue().getAsJsonObject(), "forecast")) {
                    JsonObject copy = day.getAsJsonObject().deepCopy();
                    if (copy.has("dayOffset")) {
                        copy.addProperty("date", LocalDate.now(ZONE).plusDays(copy.remove("dayOffset").getAsLong()).toString());
                    }
                    forecast.add(copy);
                }
                setWeather(entry.getKey(), entry.getValue().getAsJsonObject().getAsJsonObject("current"), forecast);
            }
        }
        for (JsonElement airport : array(data, "airports")) {
            addAirport(airport.getAsJsonObject());
        }
        JsonObject waitTimes = data.getAsJsonObject("waitTimes");
        if (waitTimes != null) {
            for (Map.Entry<String, JsonElement> entry : waitTimes.entrySet()) {
                JsonObject airport = entry.getValue().getAsJsonObject();
                setWaitTimes(entry.getKey(), string(airport, "airportName"), array(airport, "queues"));
            }
        }
        for (JsonElement intent : array(data, "intents")) {
            addIntent(intent.getAsJsonObject());
        }
        for (JsonElement beacon : array(data, "beacons")) {
            addBeacon(beacon.getAsJsonObject());
        }
    }

    public void loadFile(String path) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            load(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    /** A flight at an airport: adi "a" (arrival there) or "d" (departure); the record has the app's FlightRecord shape. */
    public synchronized void addFlight(String airport, String adi, JsonObject record) {
        JsonObject flight = new JsonObject();
        flight.addProperty("airport", airport.toUpperCase(Locale.ROOT));
        flight.addProperty("adi", adi.toLowerCase(Locale.ROOT));
        flight.add("record", record.deepCopy());
        mFlights.add(flight);
    }

    public synchronized void clearFlights() {
        mFlights.clear();
    }

    /**
     * current: {"temperature" (Celsius), "icon", "phrase", "windSpeed" (km/h), "visibility" (km)}; forecast days:
     * {"date" (yyyy-MM-dd), "high", "low" (Celsius), "icon", "phrase", "nightIcon", "nightPhrase", "precip",
     * "nightPrecip" (percent)}.
     */
    public synchronized void setWeather(String airport, JsonObject current, JsonArray forecast) {
        JsonObject weather = new JsonObject();
        weather.add("current", current == null ? null : current.deepCopy());
        weather.add("forecast", forecast == null ? new JsonArray() : forecast.deepCopy());
        mWeather.put(airport.toUpperCase(Locale.ROOT), weather);
    }

    public synchronized void addAirport(JsonObject airport) {
        mAirports.add(airport.deepCopy());
    }

    /** queues: {"queueId", "queueName" ("<area> <type>"), "status" ("Open"/"Closed"), "waitSeconds"}. */
    public synchronized void setWaitTimes(String airport, String airportName, JsonArray queues) {
        JsonObject waitTimes = new JsonObject();
        waitTimes.addProperty("airportName", airportName);
        waitTimes.add("queues", queues.deepCopy());
        mWaitTimes.put(airport.toUpperCase(Locale.ROOT), waitTimes);
    }

    public synchronized void addIntent(JsonObject intent) {
        mIntents.add(intent.deepCopy());
    }

    public synchronized void addBeacon(JsonObject beacon) {
        mBeacons.add(beacon.deepCopy());
    }

    /** Answers the next request on a route with this HTTP status (and an error body), once per call. */
    public synchronized void failNext(String route, int status) {
        mFailures.computeIfAbsent(route, k -> new ArrayList<>()).add(status);
    }

    // ----- What was received -----

    /**
     * Requests answered on a route, oldest first: {"method", "path", "query": {...}, "body": JSON or form fields}.
     * Routes: flifo, weather-current, weather-forecast, nearest-airport, flight-image, wait-times, subscribe,
     * unsubscribe, assistant, assistant-legacy, beacon, delete-user.
     */
    public synchronized List<JsonObject> requests(String route) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject request : mRequests.getOrDefault(route, new ArrayList<>())) {
            copy.add(request.deepCopy());
        }
        return copy;
    }

    /** The subscriptions held now, each with its parameters and "subscriptionId". */
    public synchronized List<JsonObject> subscriptions() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject subscription : mSubscriptions.values()) {
            copy.add(subscription.deepCopy());
        }
        return copy;
    }

    /** Every beacon sighting received, with "known" telling whether the beacon is one of the airport's. */
    public synchronized List<JsonObject> sightings() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject sighting : mSightings) {
            copy.add(sighting.deepCopy());
        }
        return copy;
    }

    // ----- Serving -----

    /** An answer: status, and a JSON body or (for the image) a text body. */
    private static class Answer {
        final int mStatus;
        final String mBody;
        final String mType;

        Answer(int status, JsonElement body) {
            this(status, body.toString(), "application/json; charset=utf-8");
        }

        Answer(int status, String body, String type) {
            mStatus = status;
            mBody = body;
            mType = type;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            List<String> segments = new ArrayList<>();
            for (String segment : exchange.getRequestURI().getPath().split("/")) {
                if (!segment.isEmpty()) {
                    segments.add(URLDecoder.decode(segment, StandardCharsets.UTF_8));
                }
            }
            if (!segments.isEmpty() && segments.get(0).contains(".")) {
                segments.remove(0);
            }
            JsonObject query = form(exchange.getRequestURI().getRawQuery());
            String bodyText = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement body = bodyText.trim().startsWith("{") ? JsonParser.parseString(bodyText) : form(bodyText);
            String route = routeOf(segments);
            String method = exchange.getRequestMethod();
            synchronized (this) {
                List<Integer> failures = route == null ? new ArrayList<>() : mFailures.getOrDefault(route, new ArrayList<>());
                if (route == null) {
                    answer = error(404, "No such path");
                } else if (!method.equals(methodOf(route))) {
                    answer = error(405, "Use " + methodOf(route));
                } else if (!failures.isEmpty()) {
                    answer = error(failures.remove(0), "Failing as asked");
                } else {
                    JsonObject request = new JsonObject();
                    request.addProperty("method", method);
                    request.addProperty("path", "/" + String.join("/", segments));
                    request.add("query", query);
                    request.add("body", body);
                    mRequests.computeIfAbsent(route, k -> new ArrayList<>()).add(request);
                    JsonObject params = query.deepCopy();
                    if (body.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject().entrySet()) {
                            params.add(entry.getKey(), entry.getValue());
                        }
                    }
                    answer = answer(route, segments, params);
                }
            }
        } catch (RuntimeException e) {
            answer = error(400, String.valueOf(e));
        }
        byte[] bytes = answer.mBody.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.mType);
        exchange.sendResponseHeaders(answer.mStatus, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String routeOf(List<String> s) {
        int n = s.size();
        if (s.get(0).equals("flights") && (n == 5 && s.get(2).equals("to") || n == 4 && s.get(1).equals("airline")
                || n == 3 && s.get(1).equals("city")) || n == 5 && s.get(0).equals("flight")) {
            return "flifo";
        }
        if (n == 2 && (s.get(0).equals("current") || s.get(0).equals("forecast"))) {
            return "weather-" + s.get(0);
        }
        if (n == 4 && s.get(0).equals("airport") && s.get(1).equals("nearest")) {
            return "nearest-airport";
        }
        if (n == 1 && s.get(0).equals("image")) {
            return "flight-image";
        }
        if ((n == 3 || n == 4) && s.subList(0, 3).equals(Arrays.asList("waittime", "v2", "current"))) {
            return "wait-times";
        }
        if (n == 1 && (s.get(0).equals("subscribe") || s.get(0).equals("unsubscribe"))) {
            return s.get(0);
        }
        if (n == 1 && s.get(0).equals("query")) {
            return "assistant";
        }
        if (n == 2 && s.equals(Arrays.asList("v1", "query"))) {
            return "assistant-legacy";
        }
        if (n == 8 && s.subList(0, 3).equals(Arrays.asList("atibeacon", "beacons", "1"))) {
            return "beacon";
        }
        if (n == 5 && s.get(0).equals("pulsate") && s.get(1).equals("apps") && s.get(3).equals("users")) {
            return "delete-user";
        }
        return null;
    }

    private static String methodOf(String route) {
        switch (route) {
            case "subscribe":
            case "unsubscribe":
            case "assistant":
            case "assistant-legacy":
                return "POST";
            case "delete-user":
                return "DELETE";
            default:
                return "GET";
        }
    }

    /** Runs under the server's lock. */
    private Answer answer(String route, List<String> segments, JsonObject params) {
        switch (route) {
            case "flifo":
                return new Answer(200, flights(segments, params));
            case "weather-current":
                return currentWeather(segments.get(1), params);
            case "weather-forecast":
                return forecast(segments.get(1), params);
            case "nearest-airport":
                return nearestAirports(segments.get(2), segments.get(3), params);
            case "flight-image":
                return flightImage(params);
            case "wait-times":
                return waitTimes(segments.size() == 4 ? segments.get(3) : null);
            case "subscribe":
            case "unsubscribe":
                return subscription(route.equals("subscribe"), params);
            case "assistant":
            case "assistant-legacy":
                return assistant(route.equals("assistant"), params);
            case "delete-user":
                JsonObject deleted = new JsonObject();
                deleted.addProperty("success", true);
                return new Answer(200, deleted);
            default:
                return beacon(segments.subList(3, 8), params);
        }
    }

    // ----- Flight information -----

    /**
     * The app's FlifoService (https://flifo.api.aero/): GET flights/{airport}/to/{destination}/{date} (arrivals at
     * the destination from the airport, or else departures from the airport to the destination),
     * flights/airline/{airline}/{adi}, flights/city/{adi}?city= (the other end's airport code) and
     * flight/{airport}/{airline}/{flightNumber}/{adi or yyyy-MM-dd}, adi "a" (arrivals) or "d" (departures). Optional
     * query: date (yyyy-MM-dd, the scheduled day), futureWindow and pastWindow (hours around now, used when no date is
     * given). A flight number may start with the airline code and leading zeros don't count. Answers the app's Flight
     * shape, earliest first.
     */
    private JsonObject flights(List<String> s, JsonObject params) {
        String date = s.size() == 5 && s.get(2).equals("to") ? s.get(4) : string(params, "date");
        if (s.get(0).equals("flight")) {
            boolean dated = s.get(4).matches("\\d{4}-\\d{2}-\\d{2}");
            return flights(s.get(1), dated ? null : s.get(4), null, s.get(2), s.get(3), dated ? s.get(4) : date, params);
        }
        if (s.get(2).equals("to")) {
            JsonObject arrivals = flights(s.get(3), "a", s.get(1), null, null, date, params);
            return arrivals.getAsJsonArray("flightRecord").size() > 0 ? arrivals
                    : flights(s.get(1), "d", s.get(3), null, null, date, params);
        }
        if (s.get(1).equals("city")) {
            return flights(null, s.get(2), string(params, "city"), null, null, date, params);
        }
        return flights(null, s.get(3), null, s.get(2), null, date, params);
    }

    /** The flights that match every criterion given (not null); with no airport given, at the first match's airport. */
    private JsonObject flights(String airport, String adi, String city, String airline, String number, String date,
                               JsonObject params) {
        airline = upper(airline);
        if (number != null) {
            String compact = number.replace(" ", "").toUpperCase(Locale.ROOT);
            if (compact.matches("[A-Z0-9]{2}\\d+[A-Z]?") && compact.substring(0, 2).matches(".*[A-Z].*")) {
                airline = airline == null ? compact.substring(0, 2) : airline;
                compact = compact.substring(2);
            }
            number = stripZeros(compact);
        }
        Double future = hours(params, "futureWindow");
        Double past = hours(params, "pastWindow");
        OffsetDateTime now = OffsetDateTime.now(ZONE);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject flight : mFlights) {
            JsonObject record = flight.getAsJsonObject("record");
            OffsetDateTime scheduled = time(string(record, "scheduled"));
            if (airport != null && !string(flight, "airport").equalsIgnoreCase(airport)
                    || adi != null && !string(flight, "adi").equalsIgnoreCase(adi)
                    || city != null && !city.equalsIgnoreCase(string(record, "airportCode"))
                    || (airline != null || number != null) && !hasCarrier(record, airline, number)
                    || date != null && (scheduled == null || !scheduled.toLocalDate().toString().equals(date))
                    || date == null && scheduled != null && past != null && scheduled.isBefore(now.minusMinutes((long) (past * 60)))
                    || date == null && scheduled != null && future != null && scheduled.isAfter(now.plusMinutes((long) (future * 60)))) {
                continue;
            }
            airport = airport == null ? string(flight, "airport") : airport;
            found.add(record);
        }
        found.sort(Comparator.comparing((JsonObject record) -> {
            OffsetDateTime time = time(string(record, "scheduled"));
            return time == null ? Long.MAX_VALUE : time.toEpochSecond();
        }));
        JsonArray records = new JsonArray();
        for (JsonObject record : found) {
            records.add(record.deepCopy());
        }
        JsonObject out = new JsonObject();
        out.addProperty("airportCode", upper(airport));
        out.addProperty("airlineCode", airline);
        out.addProperty("flightDate", date);
        out.addProperty("adi", adi == null ? null : adi.toLowerCase(Locale.ROOT));
        out.add("flightRecord", records);
        return out;
    }

    /** The operating carrier or a marketing carrier with this airline code and/or flight number. */
    private static boolean hasCarrier(JsonObject record, String airline, String number) {
        List<JsonObject> carriers = new ArrayList<>();
        if (record.has("operatingCarrier") && record.get("operatingCarrier").isJsonObject()) {
            carriers.add(record.getAsJsonObject("operatingCarrier"));
        }
        for (JsonElement carrier : array(record, "marketingCarriers")) {
            carriers.add(carrier.getAsJsonObject());
        }
        for (JsonObject carrier : carriers) {
            if ((airline == null || airline.equalsIgnoreCase(string(carrier, "airlineCode")))
                    && (number == null || number.equalsIgnoreCase(stripZeros(string(carrier, "flightNumber"))))) {
                return true;
            }
        }
        return false;
    }

    // ----- Weather -----

    /**
     * The app's WeatherService (https://weather.api.aero/): GET current/{airport}?temperatureUnit=C|F
     * &distanceUnit=K|M. Answers {"success": true,
     * "currentWeather": {"temperature", "temperatureScale", "icon", "phrase", "windSpeed", "windSpeedUnits",
     * "visibility", "visibilityUnits"}}, converted from the Celsius and kilometre values given.
     */
    private Answer currentWeather(String airport, JsonObject params) {
        JsonObject weather = mWeather.get(airport.toUpperCase(Locale.ROOT));
        if (weather == null || !weather.has("current") || weather.get("current").isJsonNull()) {
            return error(404, "No weather for " + airport);
        }
        JsonObject current = weather.getAsJsonObject("current");
        boolean fahrenheit = "F".equalsIgnoreCase(string(params, "temperatureUnit"));
        boolean miles = "M".equalsIgnoreCase(string(params, "distanceUnit"));
        JsonObject out = new JsonObject();
        out.addProperty("temperature", temperature(current, "temperature", fahrenheit));
        out.addProperty("temperatureScale", fahrenheit ? "F" : "C");
        out.addProperty("icon", string(current, "icon"));
        out.addProperty("phrase", string(current, "phrase"));
        if (current.has("windSpeed")) {
            out.addProperty("windSpeed", String.valueOf(Math.round(current.get("windSpeed").getAsDouble() / (miles ? 1.609344 : 1))));
            out.addProperty("windSpeedUnits", miles ? "mph" : "km/h");
        }
        if (current.has("visibility")) {
            out.addProperty("visibility", String.valueOf(Math.round(current.get("visibility").getAsDouble() / (miles ? 1.609344 : 1))));
            out.addProperty("visibilityUnits", miles ? "mi" : "km");
        }
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("currentWeather", out);
        return new Answer(200, body);
    }

    /**
     * GET forecast/{airport}?days=N&temperatureUnit=C|F. Answers the app's ForecastWeather shape: the
     * days from today on, at most N, with the day's name and the temperatures in the scale asked for.
     */
    private Answer forecast(String airport, JsonObject params) {
        JsonObject weather = mWeather.get(airport.toUpperCase(Locale.ROOT));
        if (weather == null) {
            return error(404, "No weather for " + airport);
        }
        boolean fahrenheit = "F".equalsIgnoreCase(string(params, "temperatureUnit"));
        int days = string(params, "days") == null ? Integer.MAX_VALUE : Integer.parseInt(string(params, "days"));
        LocalDate today = LocalDate.now(ZONE);
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement day : array(weather, "forecast")) {
            if (!LocalDate.parse(string(day.getAsJsonObject(), "date")).isBefore(today)) {
                sorted.add(day.getAsJsonObject());
            }
        }
        sorted.sort(Comparator.comparing(day -> string(day, "date")));
        JsonArray list = new JsonArray();
        for (JsonObject day : sorted.subList(0, Math.min(Math.max(days, 0), sorted.size()))) {
            JsonObject out = new JsonObject();
            out.addProperty("forecastDate", string(day, "date"));
            out.addProperty("dayName", LocalDate.parse(string(day, "date")).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US));
            out.addProperty("highTemperatureValue", temperature(day, "high", fahrenheit));
            out.addProperty("lowTemperatureValue", temperature(day, "low", fahrenheit));
            out.addProperty("feelsLikeHighTemperature", temperature(day, "feelsLikeHigh", fahrenheit));
            out.addProperty("feelsLikeLowTemperature", temperature(day, "feelsLikeLow", fahrenheit));
            out.addProperty("icon", string(day, "icon"));
            out.addProperty("phrase", string(day, "phrase"));
            out.addProperty("nightIcon", string(day, "nightIcon"));
            out.addProperty("nightPhrase", string(day, "nightPhrase"));
            out.addProperty("probabilityOfPrecip", string(day, "precip"));
            out.addProperty("probabilityOfPrecipUnits", day.has("precip") ? "%" : null);
            out.addProperty("nightProbabilityOfPrecip", string(day, "nightPrecip"));
            out.addProperty("nightProbabilityOfPrecipUnits", day.has("nightPrecip") ? "%" : null);
            list.add(out);
        }
        JsonObject body = new JsonObject();
        body.addProperty("temperatureScale", fahrenheit ? "F" : "C");
        body.add("weatherForecast", list);
        return new Answer(200, body);
    }

    private static String temperature(JsonObject object, String key, boolean fahrenheit) {
        if (!object.has(key) || object.get(key).isJsonNull()) {
            return null;
        }
        double celsius = object.get(key).getAsDouble();
        return String.valueOf(Math.round(fahrenheit ? celsius * 9 / 5 + 32 : celsius));
    }

    // ----- Nearest airport -----

    /**
     * The app's NearestAirportService (https://airport.api.aero/airport/nearest/): GET {lat}/{lng}, optional
     * maxAirports. Answers
     * {"success": true, "airports": [{"code", "name", "city", "country", "lat", "lng", "distance" (km)}]},
     * nearest first.
     */
    private Answer nearestAirports(String lat, String lng, JsonObject params) {
        if (lat == null || lng == null) {
            return error(400, "lat and lng are needed");
        }
        double latitude = Double.parseDouble(lat);
        double longitude = Double.parseDouble(lng);
        List<JsonObject> airports = new ArrayList<>();
        for (JsonObject airport : mAirports) {
            JsonObject copy = airport.deepCopy();
            copy.addProperty("distance", Math.round(distanceKm(latitude, longitude,
                    airport.get("lat").getAsDouble(), airport.get("lng").getAsDouble()) * 10) / 10.0);
            airports.add(copy);
        }
        airports.sort(Comparator.comparingDouble(airport -> airport.get("distance").getAsDouble()));
        int max = string(params, "maxAirports") == null ? airports.size() : Integer.parseInt(string(params, "maxAirports"));
        JsonArray list = new JsonArray();
        for (JsonObject airport : airports.subList(0, Math.min(Math.max(max, 0), airports.size()))) {
            list.add(airport);
        }
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("airports", list);
        return new Answer(200, body);
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ----- Flight-tracker image -----

    /**
     * The app's FlightTrackerService (https://flightfollower.api.aero/): GET image?origin=&destination=&carrier=&flightNumber=&width=&height=&format=gif|png
     * &dataUri=true&showRoute=true. Answers text/plain "data:image/gif;base64,..." of a width x height picture:
     * sea, and when showRoute is true and both airports are known, the route between them (origin green,
     * destination red). 404 when no flight of that carrier and number is known.
     */
    private Answer flightImage(JsonObject params) {
        String carrier = upper(string(params, "carrier"));
        String number = string(params, "flightNumber");
        boolean known = false;
        for (JsonObject flight : mFlights) {
            known |= carrier != null && number != null && hasCarrier(flight.getAsJsonObject("record"), carrier, stripZeros(number));
        }
        if (!known) {
            return error(404, "No flight " + carrier + " " + number);
        }
        int width = Integer.parseInt(string(params, "width"));
        int height = Integer.parseInt(string(params, "height"));
        if (width < 1 || height < 1 || width > 4000 || height > 4000) {
            return error(400, "width and height must be 1 to 4000");
        }
        String format = string(params, "format") == null ? "gif" : string(params, "format").toLowerCase(Locale.ROOT);
        if (!format.equals("gif") && !format.equals("png")) {
            return error(400, "format must be gif or png");
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0xBFDDF2));
        graphics.fillRect(0, 0, width, height);
        JsonObject origin = airport(string(params, "origin"));
        JsonObject destination = airport(string(params, "destination"));
        if (origin != null && destination != null && !"false".equalsIgnoreCase(string(params, "showRoute"))) {
            double lng1 = origin.get("lng").getAsDouble();
            double lat1 = origin.get("lat").getAsDouble();
            double lng2 = destination.get("lng").getAsDouble();
            double lat2 = destination.get("lat").getAsDouble();
            double span = Math.max(Math.max(Math.abs(lng2 - lng1), Math.abs(lat2 - lat1)), 0.01);
            double scale = Math.min(width, height) * 0.8 / span;
            double centreLng = (lng1 + lng2) / 2;
            double centreLat = (lat1 + lat2) / 2;
            int x1 = (int) (width / 2 + (lng1 - centreLng) * scale);
            int y1 = (int) (height / 2 - (lat1 - centreLat) * scale);
            int x2 = (int) (width / 2 + (lng2 - centreLng) * scale);
            int y2 = (int) (height / 2 - (lat2 - centreLat) * scale);
            int dot = Math.max(2, Math.min(width, height) / 20);
            graphics.setColor(new Color(0x1A3D7C));
            graphics.setStroke(new BasicStroke(Math.max(1, dot / 3f)));
            graphics.drawLine(x1, y1, x2, y2);
            graphics.setColor(new Color(0x2E8B3E));
            graphics.fillOval(x1 - dot / 2, y1 - dot / 2, dot, dot);
            graphics.setColor(new Color(0xC62828));
            graphics.fillOval(x2 - dot / 2, y2 - dot / 2, dot, dot);
        }
        graphics.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, bytes);
        } catch (IOException e) {
            return error(500, String.valueOf(e));
        }
        String base64 = Base64.getEncoder().encodeToString(bytes.toByteArray());
        return new Answer(200, "data:image/" + format + ";base64," + base64, "text/plain; charset=utf-8");
    }

    private JsonObject airport(String code) {
        for (JsonObject airport : mAirports) {
            if (code != null && code.equalsIgnoreCase(string(airport, "code"))) {
                return airport;
            }
        }
        return null;
    }

    // ----- Security wait times -----

    /**
     * The app's SecurityWaitService (https://waittime.api.aero/waittime/v2/): GET current, every airport's queues
     * (or current/{airport}, that airport's). Answers the app's SecurityWaitTimeResponse shape: {"current": [{
     * "airportCode", "airportName", "queueId", "queueName", "status", "projectedWaitTime" (seconds),
     * "projectedMinWaitMinutes", "projectedMaxWaitMinutes", "time" (UTC), "localTime"}]}; a closed queue waits 0.
     */
    private Answer waitTimes(String airport) {
        if (airport != null && !mWaitTimes.containsKey(airport.toUpperCase(Locale.ROOT))) {
            return error(404, "No wait times for " + airport);
        }
        ZonedDateTime now = ZonedDateTime.now(ZONE).withNano(0);
        JsonArray current = new JsonArray();
        for (Map.Entry<String, JsonObject> entry : mWaitTimes.entrySet()) {
            if (airport == null || entry.getKey().equalsIgnoreCase(airport)) {
                addWaitTimes(entry.getKey(), entry.getValue(), now, current);
            }
        }
        JsonObject body = new JsonObject();
        body.add("current", current);
        return new Answer(200, body);
    }

    private static void addWaitTimes(String airport, JsonObject waitTimes, ZonedDateTime now, JsonArray current) {
        for (JsonElement element : array(waitTimes, "queues")) {
            JsonObject queue = element.getAsJsonObject();
            boolean closed = "Closed".equalsIgnoreCase(string(queue, "status"));
            int seconds = closed || !queue.has("waitSeconds") ? 0 : queue.get("waitSeconds").getAsInt();
            JsonObject out = new JsonObject();
            out.addProperty("airportCode", airport);
            out.addProperty("airportName", string(waitTimes, "airportName"));
            out.addProperty("queueId", string(queue, "queueId"));
            out.addProperty("queueName", string(queue, "queueName"));
            out.addProperty("status", string(queue, "status"));
            out.addProperty("projectedWaitTime", seconds);
            out.addProperty("projectedMinWaitMinutes", seconds / 60);
            out.addProperty("projectedMaxWaitMinutes", (seconds + 59) / 60);
            out.addProperty("time", now.withZoneSameInstant(ZoneId.of("UTC")).toLocalDateTime() + "Z");
            out.addProperty("localTime", now.toLocalDateTime().toString());
            current.add(out);
        }
    }

    // ----- Push subscriptions -----

    /**
     * The app's SubscriptionApi (https://push-api.example/): POST subscribe and unsubscribe, parameters in a JSON body
     * (or the query, or a form body): airport, airline, flightNumber, adi, operatingDate (all needed) and fcmToken
     * (left out while the device has none). Subscribing again gives the same subscription; unsubscribing one that is
     * not held answers 404.
     */
    private Answer subscription(boolean subscribe, JsonObject params) {
        String[] names = {"airport", "airline", "flightNumber", "adi", "fcmToken", "operatingDate"};
        StringBuilder key = new StringBuilder();
        for (String name : names) {
            String value = string(params, name);
            if ((value == null || value.isEmpty()) && !name.equals("fcmToken")) {
                return error(400, name + " is needed");
            }
            key.append(name.equals("fcmToken") ? value : value.toUpperCase(Locale.ROOT)).append('|');
        }
        JsonObject subscription = mSubscriptions.get(key.toString());
        if (subscribe && subscription == null) {
            subscription = new JsonObject();
            for (String name : names) {
                subscription.addProperty(name, string(params, name));
            }
            subscription.addProperty("subscriptionId", UUID.randomUUID().toString());
            mSubscriptions.put(key.toString(), subscription);
        } else if (!subscribe) {
            if (subscription == null) {
                return error(404, "No such subscription");
            }
            mSubscriptions.remove(key.toString());
        }
        JsonObject body = subscription.deepCopy();
        body.addProperty("success", true);
        body.addProperty("subscribed", subscribe);
        return new Answer(200, body);
    }

    // ----- Chat assistant -----

    /**
     * The app's ChatBotService: POST query under the assistant's URLs (the app's AIRequest: {"query": [text], "lang", "sessionId", "timezone",
     * "contexts"}) answers the DialogFlowResponse shape: {"status": "success", "data": {"queryResult":
     * {"fulfillmentText", "fulfillmentMessages": [{"text": {"text": [speech]}}], "webhookPayload":
     * {"deep_link"}}}}, with no messages when no intent matches. POST v1/query?v=&sessionId= (https://api.api.ai/v1/,
     * AIRequestOld) answers the legacy shape: {"sessionId", "status": {"code": 200, "errorType": "success"}, "result":
     * {"resolvedQuery", "action", "fulfillment": {"speech", "data": {"deep_link"}}}}. The intent is the one of the
     * request's language (or of none) with the most keywords in the query; the first added wins a tie.
     */
    private Answer assistant(boolean current, JsonObject params) {
        JsonElement queryElement = params.get("query");
        String text = queryElement == null || queryElement.isJsonNull() ? ""
                : queryElement.isJsonArray() ? (queryElement.getAsJsonArray().size() == 0 ? "" : queryElement.getAsJsonArray().get(0).getAsString())
                : queryElement.getAsString();
        String lang = string(params, "lang");
        List<String> words = Arrays.asList(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"));
        JsonObject best = null;
        int bestScore = 0;
        for (JsonObject intent : mIntents) {
            if (string(intent, "lang") != null && !string(intent, "lang").equalsIgnoreCase(lang)) {
                continue;
            }
            int score = 0;
            for (JsonElement keyword : array(intent, "keywords")) {
                score += words.contains(keyword.getAsString().toLowerCase(Locale.ROOT)) ? 1 : 0;
            }
            if (score > bestScore) {
                best = intent;
                bestScore = score;
            }
        }
        String speech = best == null ? null : string(best, "speech");
        String deepLink = best == null ? null : string(best, "deepLink");
        JsonObject body = new JsonObject();
        if (current) {
            JsonObject queryResult = new JsonObject();
            queryResult.addProperty("queryText", text);
            queryResult.addProperty("fulfillmentText", speech);
            JsonArray messages = new JsonArray();
            if (speech != null) {
                JsonObject texts = new JsonObject();
                texts.add("text", new JsonArray());
                texts.getAsJsonArray("text").add(speech);
                JsonObject message = new JsonObject();
                message.add("text", texts);
                messages.add(message);
            }
            queryResult.add("fulfillmentMessages", messages);
            JsonObject payload = new JsonObject();
            if (deepLink != null) {
                payload.addProperty("deep_link", deepLink);
            }
            queryResult.add("webhookPayload", payload);
            JsonObject data = new JsonObject();
            data.add("queryResult", queryResult);
            body.addProperty("status", "success");
            body.add("data", data);
        } else {
            JsonObject status = new JsonObject();
            status.addProperty("code", 200);
            status.addProperty("errorType", "success");
            JsonObject fulfillment = new JsonObject();
            fulfillment.addProperty("speech", speech == null ? "" : speech);
            if (deepLink != null) {
                fulfillment.add("data", new JsonObject());
                fulfillment.getAsJsonObject("data").addProperty("deep_link", deepLink);
            }
            JsonObject result = new JsonObject();
            result.addProperty("resolvedQuery", text);
            result.addProperty("action", best == null ? "input.unknown" : string(best, "name"));
            result.add("fulfillment", fulfillment);
            body.addProperty("sessionId", string(params, "sessionId"));
            body.add("status", status);
            body.add("result", result);
        }
        return new Answer(200, body);
    }

    // ----- Beacons -----

    /**
     * The app's BeaconLocationService (https://cube.api.aero/atibeacon/beacons/1/): GET {airport}/{uuid}/{major}/{minor}/{date}
     * ?flight=&userId=&appId=&odId=&rssi=&androidId=. Every sighting is kept; a known beacon answers
     * {"success": true, "beacon": {its place}}, an unknown one 404.
     */
    private Answer beacon(List<String> key, JsonObject params) {
        JsonObject found = null;
        for (JsonObject beacon : mBeacons) {
            if (key.get(0).equalsIgnoreCase(string(beacon, "airport")) && key.get(1).equalsIgnoreCase(string(beacon, "uuid"))
                    && key.get(2).equals(string(beacon, "major")) && key.get(3).equals(string(beacon, "minor"))) {
                found = beacon;
            }
        }
        JsonObject sighting = params.deepCopy();
        sighting.addProperty("airport", key.get(0));
        sighting.addProperty("uuid", key.get(1));
        sighting.addProperty("major", key.get(2));
        sighting.addProperty("minor", key.get(3));
        sighting.addProperty("date", key.get(4));
        sighting.addProperty("known", found != null);
        mSightings.add(sighting);
        if (found == null) {
            return error(404, "Unknown beacon");
        }
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("beacon", found.deepCopy());
        return new Answer(200, body);
    }

    // ----- Helpers -----

    private static Answer error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("success", false);
        body.addProperty("error", message);
        return new Answer(status, body);
    }

    private static JsonObject form(String raw) {
        JsonObject out = new JsonObject();
        if (raw == null) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.trim().isEmpty()) {
                out.addProperty(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static OffsetDateTime time(String value) {
        if (value == null) {
            return null;
        }
        try {
            return OffsetDateTime.parse(value, TIME_FORMAT);
        } catch (DateTimeParseException e) {
            try {
                return OffsetDateTime.parse(value);
            } catch (DateTimeParseException e2) {
                return null;
            }
        }
    }

    private static Double hours(JsonObject params, String key) {
        String value = string(params, key);
        return value == null || value.isEmpty() ? null : Double.valueOf(value);
    }

    private static String stripZeros(String number) {
        return number == null ? null : number.replaceFirst("^0+(?=.)", "");
    }

    private static String upper(String value) {
        return value == null || value.isEmpty() ? null : value.toUpperCase(Locale.ROOT);
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonArray array(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || !value.isJsonArray() ? new JsonArray() : value.getAsJsonArray();
    }
}
