/*
 * Holds a venue's buildings, beacons, security categories and settings, read from JSON by the
 * nested DefaultVenueDeserializer, and forwards navigation, positioning, geofence and version
 * requests to JavaScript through a JavaScriptProxyObject. Reading lets DefaultLocation.deserialize
 * claim its keys first and readProperty assign the rest straight into fields. The "uuid" key
 * creates the proxy, so the proxied methods need a venue read from JSON that contained it.
 * Building and floor queries are answered locally from the parsed arrays. Proxied calls return
 * nothing and deliver results through the caller's listener, wrapped as a JavaScript callback.
 */
package com.dorvomex.sdk.maps.implementation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.ibeacon.BeaconReading;
import com.dorvomex.sdk.javascriptintegration.JavaScriptEnvironment;
import com.dorvomex.sdk.javascriptintegration.JavaScriptProxyInitializedOnJavaScriptSide;
import com.dorvomex.sdk.javascriptintegration.JavaScriptProxyObject;
import com.dorvomex.sdk.maps.model.Beacon;
import com.dorvomex.sdk.maps.model.BeaconRegion;
import com.dorvomex.sdk.maps.model.Building;
import com.dorvomex.sdk.maps.model.Floor;
import com.dorvomex.sdk.maps.model.LatLng;
import com.dorvomex.sdk.maps.model.POIDatabase;
import com.dorvomex.sdk.maps.model.Position;
import com.dorvomex.sdk.maps.model.Search;
import com.dorvomex.sdk.maps.model.SecurityCategory;
import com.dorvomex.sdk.maps.model.SecurityType;
import com.dorvomex.sdk.maps.model.UserPositionManager;
import com.dorvomex.sdk.maps.model.Venue;
import com.dorvomex.sdk.maps.model.VenueDatabase;
import com.dorvomex.sdk.maps.view.MapView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Apart from setVenueDatabase, nothing in this class sets its data except
 * DefaultVenueDeserializer.readProperty, so a venue's state is whatever the JSON supplied.
 */
public class DefaultVenue extends DefaultLocation implements Venue, JavaScriptProxyInitializedOnJavaScriptSide {
    /* Member variables */
    protected static Map<String, List<com.dorvomex.sdk.maps.model.Map>> maps = new HashMap<String, List<com.dorvomex.sdk.maps.model.Map>>();

    // Tracks the JavaScript-side listener id for each registered position listener
    transient protected HashMap<UserPositionManager.OnPositionChangedListener,String> onPositionChangedListenerToUuid = new HashMap<UserPositionManager.OnPositionChangedListener,String>();

    /**
     * Writes the categories as a JSON object mapping each category id to an array of its type ids.
     * Category A with types t1 and t2 plus category B with no types gives
     * {"A":["t1","t2"],"B":[]}, and an empty list gives {}. The navigation methods send this
     * string to JavaScript in place of the list.
     */
    private String securityCategoriesAsJSONString(List<SecurityCategory> securityCategories) {
        StringBuilder jsonObject = new StringBuilder();
        jsonObject.append("{");
        for(SecurityCategory securityCategory: securityCategories){
            jsonObject.append("\"");
            jsonObject.append(securityCategory.getId());
            jsonObject.append("\"");
            jsonObject.append(":");
            jsonObject.append("[");

            // Each type id is written quoted and followed by a comma, so the last one leaves a
            // trailing comma that the check below removes.
            for(SecurityType securityType: securityCategory.getTypes()) {
                jsonObject.append("\"");
                jsonObject.append(securityType.getId());
                jsonObject.append("\"");
                jsonObject.append(",");
            }

            // Only strip a trailing comma left by this category's types
            int indexOfComma = jsonObject.length() - 1;
            // For a category with no types the last character is its opening '[' instead, and it
            // must survive so that the array stays "[]".
            if (jsonObject.charAt(indexOfComma) == ','){
                jsonObject.deleteCharAt(indexOfComma);
            }

            jsonObject.append("]");
            // A comma follows every category, including the last; the one after the last is
            // removed once the loop ends.
            jsonObject.append(",");


        }
        // After the loop the last comma in the buffer is the one after the final category, so
        // {"A":["t1"], becomes {"A":["t1"]. With no categories only "{" exists, lastIndexOf
        // returns -1 and nothing is deleted.
        int indexOfComma = jsonObject.lastIndexOf(",");
        if (indexOfComma != -1){
            jsonObject.deleteCharAt(indexOfComma);
        }

        jsonObject.append("}");
        return jsonObject.toString();
    }

    /**
     * Read from the "enableGrab" key; stays false when the JSON lacks it.
     */
    protected boolean enableGrab = false;

    /**
     * Read from "beaconRegions" and null when the key is absent, which getBeaconRegions turns into
     * an empty list and isPositioningAvailable into false.
     */
    protected BeaconRegion[] beaconRegions;

    /**
     * Read from "beacons" as a fixed-size list backed by the parsed array, so callers of
     * getBeacons cannot add or remove entries; null when the key is absent.
     */
    protected List<Beacon> beacons;

    /**
     * When it holds more than one building, getGlobalBuildingIfExists treats index 0 as the global
     * building and the rest as regular buildings.
     */
    protected Building[] buildings;

    /**
     * Matched against Building.getId by getDefaultBuilding; null when the JSON has no
     * "defaultBuildingId".
     */
    protected String defaultBuildingId;

    // Many calls are proxied across a JavaScriptProxyObject.
    protected transient JavaScriptProxyObject javaScriptProxyObject;

    /**
     * Filled from the "airportCode" key, not from a key named "label".
     */
    protected String label;

    protected POIDatabase poiDatabase;

    protected Search search;

    /**
     * Building ids in display order, read from "selectorOrder". When this is null,
     * getDisplayableBuildingsInSelectorOrder sorts by name instead.
     */
    protected List<String> selectorOrder;

    /**
     * Read from "venueCenter" with Position.PositionDeserializer.
     */
    protected Position venueCenter;

    /**
     * Not read from JSON; only setVenueDatabase assigns it, so getVenueDatabase returns null
     * before that call.
     */
    private VenueDatabase venueDatabase;

    /**
     * Read from "venueRadius"; 0.0 when absent.
     */
    protected double venueRadius;

    /**
     * Starts as an empty list and is replaced by the parsed "securityCategories" array. The
     * navigation overloads that take no category argument send these.
     */
    private List<SecurityCategory> securityCategories = new ArrayList<SecurityCategory>();

    @Override
    public void buildingForLatLng(LatLng latLng, Venue.OnBuildingForLatLngListener onBuildingForLatLngListener) {
        // Latitude and longitude cross as separate numbers. The listener is wrapped so JavaScript
        // can call it with the found building, since this method itself returns nothing.
        javaScriptProxyObject.callJavaScriptMethod("buildingForLatLngForNativeApp",
                        latLng.getLat(),
                        latLng.getLng(),
                        javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(onBuildingForLatLngListener, OnBuildingForLatLngListener.class));
    }


    @Override
    public void clearPosition() {
        javaScriptProxyObject.callJavaScriptMethod("clearPosition");
    }

    @Override
    public List<BeaconRegion> getBeaconRegions() {
        // Copies into a new list, so changes by the caller never touch the backing array; a venue
        // without regions yields an empty list.
        List<BeaconRegion> beaconRegionsList = new ArrayList<BeaconRegion>();
        if (beaconRegions != null) {
            Collections.addAll(beaconRegionsList, beaconRegions);
        }
        return beaconRegionsList;
    }

    public List<Beacon> getBeacons() {
        // Returns the stored list itself: fixed-size when parsed, or null when the JSON had no
        // beacons.
        return beacons;
    }

    @Override
    public Building getBuilding(String buildingId) {
        // Linear scan returning the first building whose id equals buildingId. Returns null when
        // there are no buildings or no match, including for a null buildingId.
        if (buildings == null) {
            return null;
        }
        for(Building building:buildings){
            if (building.getId().equals(buildingId)){
                return building;
            }
        }
        return null;
    }


    @Override
    public List<Building> getBuildings() {
        List<Building> buildingsAsList = new ArrayList<Building>();
        if (buildings != null) {
            // Builds a fresh list on every call. getDisplayableBuildingsInSelectorOrder and
            // getFirstNonGlobalBuilding rely on this, removing from or indexing into copies
            // without altering the array.
            Collections.addAll(buildingsAsList, buildings);
        }
        return buildingsAsList;
    }

    @Override
    public Building getDefaultBuilding() {
        // Null when no default id was read or when no building has that id.
        return getBuilding(getDefaultBuildingId());
    }

    @Override
    public String getDefaultBuildingId() {
        return defaultBuildingId;
    }

    @Override
    public List<Floor> getDefaultFloors() {
        // Requires getDefaultBuilding to find a building; otherwise getFloors is called on null
        // and throws NullPointerException.
        return getDefaultBuilding().getFloors();
    }

    @Override
    public List<Building> getDisplayableBuildingsInSelectorOrder() {
        // This local list shadows the field and is a copy from getBuildings, so removing the
        // global building below leaves the venue's array intact.
        List<Building> buildings = getBuildings();

        Building globalBuilding = getGlobalBuildingIfExists();
        if (globalBuilding != null) {
            // List.remove matches by equals, so this drops the global building from the copy only.
            buildings.remove(globalBuilding);
        }

        List<Building> buildingsToReturn = new ArrayList<Building>();
        for(Building building:buildings) {
            // Buildings whose shouldDisplay is false never appear in the selector.
            if (building.shouldDisplay()) {
                buildingsToReturn.add(building);
            }
        }

        Collections.sort(buildingsToReturn, new Comparator<Building>() {
            @Override public int compare(Building building1, Building building2) {
                // If no selector order, sort by name
                if (selectorOrder != null) {
                    // indexOf gives -1 for ids missing from selectorOrder, so those buildings sort
                    // ahead of listed ones. With the order [b2, b1], b2 has index 0 and b1 has
                    // index 1, so b2 comes first; an unlisted b3 gets -1 and goes before both.
                    // Collections.sort is stable, so unlisted buildings keep their list order
                    // among themselves.
                    return selectorOrder.indexOf(building1.getId()) - selectorOrder.indexOf(building2.getId());
                } else {
                    return building1.getName().compareTo(building2.getName());
                }
            }
        });

        return buildingsToReturn;
    }

    @Override
    public boolean getEnableGrab() {
        return enableGrab;
    }

    @Override
    public Building getFirstNonGlobalBuilding() {
        Building building = null;
        Building globalBuildingIfExists = getGlobalBuildingIfExists();
        // A null global building happens only when there is exactly one building, so index 0 is
        // that building.
        if (globalBuildingIfExists == null) {
            // Just return first building
            building = getBuildings().get(0);
        } else {
            // Return first building that should display
            int index = 0;
            // Scans from index 0 and stops at the first building whose shouldDisplay is true,
            // returning null when none qualifies. Each check calls getBuildings again, which
            // builds a new copy each time.
            while ((index < getBuildings().size()) && (building == null)) {
                if (getBuildings().get(index).shouldDisplay()) {
                    building = getBuildings().get(index);
                }
                index = index + 1;
            }
        }
        return building;
    }

    @Override
    public String getFirstNonGlobalBuildingDefaultFloorId() {
        // Requires getFirstNonGlobalBuilding to return a building; a null result makes this throw
        // NullPointerException.
        return getFirstNonGlobalBuilding().getDefaultFloorId();
    }


    @Override
    public List<Floor> getFirstNonGlobalBuildingFloors() {
        // Has the same non-null requirement as getFirstNonGlobalBuildingDefaultFloorId.
        return getFirstNonGlobalBuilding().getFloors();
    }

    @Override
    public Building getGlobalBuildingIfExists() {
        Building globalBuilding = null;
        // Exactly one building means there is no global one. Any other count takes index 0, so the
        // venue needs at least one building: an empty list, including one from a null array, makes
        // get(0) throw IndexOutOfBoundsException.
        if (1 == getBuildings().size()) {
            // There is only a Regular Building
        } else {
            // The 0th Building is the Global Building
            globalBuilding = getBuildings().get(0);
        }
        return globalBuilding;
    }

    public JavaScriptEnvironment getJavaScriptEnvironment() {
        // Valid only once the deserializer has created the proxy from the "uuid" key; before that
        // the field is null.
        return this.javaScriptProxyObject.getJavaScriptEnvironment();
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void getNavigationAccessibilityOptions(MapView mapView, Position fromPosition, Position toPosition, OnGetAccessibilityOptions onGetAccessibilityOptions, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
        // Fills in the venue's own categories from the JSON; the six-argument overload near the
        // end of the class makes the JavaScript call.
        getNavigationAccessibilityOptions(mapView, fromPosition, toPosition, getSecurityCategories(), onGetAccessibilityOptions, onGetNavigationSegmentsFailureListener);
    }

    @Override
    public void getNavigationAccessibleSegments(MapView mapView, Position fromPosition, Position toPosition, OnGetNavigationSegmentsListener onGetNavigationSegmentsListener, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
        // Same delegation with the venue's categories, ending in
        // getNavigationAccessibleSummaryForNativeApp.
        getNavigationAccessibleSegments(mapView, fromPosition, toPosition, getSecurityCategories(), onGetNavigationSegmentsListener, onGetNavigationSegmentsFailureListener);
    }

    @Override
    public void getNavigationDirectSegments(MapView mapView, Position fromPosition, Position toPosition, OnGetNavigationSegmentsListener onGetNavigationSegmentsListener, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
        // Same delegation with the venue's categories, ending in
        // getNavigationDirectSummaryForNativeApp.
        getNavigationDirectSegments(mapView, fromPosition, toPosition, getSecurityCategories(), onGetNavigationSegmentsListener, onGetNavigationSegmentsFailureListener);
    }

    @Override
    public void getNavigationSecurityCategoryIfExistsForFastestRoute(MapView mapView, Position originPosition, Position destinationPosition, List<SecurityCategory> securityCategories, OnGetSecurityCategoryForFastestRoute onGetSecurityCategoryForFastestRouteListener, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
        // Both listeners are wrapped as JavaScript-callable functions typed by their interfaces,
        // so JavaScript can call back into either of them.
        JavaScriptProxyObject.JavaScriptCallbackToFakeClosure onGetSecurityCategoryForFastestRouteListenerAsFakeClosureForJavaScript = javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(onGetSecurityCategoryForFastestRouteListener, Venue.OnGetSecurityCategoryForFastestRoute.class);
        JavaScriptProxyObject.JavaScriptCallbackToFakeClosure onGetNavigationSegmentsFailureListenerAsFakeClosureForJavaScript = javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(onGetNavigationSegmentsFailureListener, Venue.OnGetNavigationSegmentsFailureListener.class);

        String securityCategoriesAsJSONString = securityCategoriesAsJSONString(securityCategories);
        // The map view crosses as the string "uuid:" followed by its uuid, and the categories as
        // JSON text from securityCategoriesAsJSONString, rather than as Java objects.
        javaScriptProxyObject.callJavaScriptMethod("getNavigationSecurityCategoryIfExistsForFastestRouteNativeApp", "uuid:" + mapView.getUuid(), originPosition, destinationPosition, securityCategoriesAsJSONString, onGetSecurityCategoryForFastestRouteListenerAsFakeClosureForJavaScript, onGetNavigationSegmentsFailureListenerAsFakeClosureForJavaScript);
    }

    @Override
    public void getNavigationSegments(MapView mapView, Position fromPosition, Position toPosition, OnGetNavigationSegmentsListener onGetNavigationSegmentsListener, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
        JavaScriptProxyObject.JavaScriptCallbackToFakeClosure onGetNavigationSegmentsListenerAsFakeClosureForJavaScript = javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(onGetNavigationSegmentsListener, OnGetNavigationSegmentsListener.class);
        JavaScriptProxyObject.JavaScriptCallbackToFakeClosure onGetNavigationSegmentsFailureListenerAsFakeClosureForJavaScript = javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(onGetNavigationSegmentsFailureListener, OnGetNavigationSegmentsFailureListener.class);

        // Unlike the other navigation requests, this one sends no security categories.
        javaScriptProxyObject.callJavaScriptMethod("getNavigationSummaryForNativeApp", "uuid:" + mapView.getUuid(), fromPosition, toPosition, onGetNavigationSegmentsListenerAsFakeClosureForJavaScript, onGetNavigationSegmentsFailureListenerAsFakeClosureForJavaScript);
    }

    /**
     * Floor id to ordinal lookup, built by looping over every Building once on first request.
     */
    protected HashMap<String, Integer> floorToOrdinalMap; // Improve performance of getOrdinalForFloorId()
    @Override
    public Integer getOrdinalForFloorId(String floorId) {
        // Built lazily on the first call from every floor of every building and then reused, so
        // floors added to buildings afterwards are not found.
        if (floorToOrdinalMap == null) {
            // The 30 is only an initial capacity; the HashMap grows as needed.
            floorToOrdinalMap = new HashMap<String, Integer>(30);

            for (Building building : getBuildings()) {
                for (Floor floor : building.getFloors()) {
                    // If two floors share an id, the one visited last wins.
                    floorToOrdinalMap.put(floor.getId(), floor.getOrdinal());
                }
            }
        }
        // Returns null for an id that no floor has.
        return floorToOrdinalMap.get(floorId);
    }

    @Override
    public List<SecurityCategory> getSecurityCategories() {
        return securityCategories;
    }

    @Override
    public Position getVenueCenter() {
        return venueCenter;
    }

    @Override
    public VenueDatabase getVenueDatabase() {
        return venueDatabase;
    }

    @Override
    public double getVenueRadius() {
        return venueRadius;
    }

    @Override
    public void getVersions(OnGetVersionsListener onGetVersionsListener) {
        // Only the wrapped listener is sent, and the versions come back through it.
        javaScriptProxyObject.callJavaScriptMethod("getVersionsForNativeApp", javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(onGetVersionsListener, OnGetVersionsListener.class));

    }


    /**
     * The shape JavaScript calls back with for position changes, carrying both the old and the new
     * position.
     */
    interface InternalOnPositionChangedListener {
        void onPositionChanged(Position oldPosition, Position newPosition);
    }

    @Override
    public void internalRegisterOnPositionChangedListener(final UserPositionManager.OnPositionChangedListener onPositionChangedListener) {
        // Registering the same listener twice is ignored, so one listener never gets two
        // JavaScript registrations.
        if (onPositionChangedListenerToUuid.containsKey(onPositionChangedListener)) {
            return;
        }
        // The id is stored before the JavaScript call so that removeOnPositionChangedListener can
        // find it later.
        String randomUuid = UUID.randomUUID().toString();
        onPositionChangedListenerToUuid.put(onPositionChangedListener, randomUuid);

        final InternalOnPositionChangedListener internalOnPositionChangedListener = new InternalOnPositionChangedListener() {
            @Override public void onPositionChanged(Position oldPosition, Position newPosition) {
                // A null new position is passed through unmarked.
                if (newPosition != null) {
                    newPosition.setIsCurrentLocation(true);
                }
                // The old position is dropped; the public listener receives only the new one.
                onPositionChangedListener.onPositionChanged(newPosition);
            }
        };

        // The random id goes as the third argument, and removeOnPositionChangedListener later
        // passes the same id to removeListenerForNativeApp to unregister this callback.
        javaScriptProxyObject.callJavaScriptMethod("addListenerForNativeApp", "position_changed", javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(internalOnPositionChangedListener, InternalOnPositionChangedListener.class), randomUuid);
    }

    @Override
    public void isLatLngInGeofence(LatLng latLng, String geofenceId, Venue.OnIsLatLngInGeofenceListener onIsLatLngInGeofenceListener) {
        // The geofence answer arrives through the wrapped listener.
        javaScriptProxyObject.callJavaScriptMethod("isLatLngInGeofenceForNativeApp", latLng.getLat(), latLng.getLng(), geofenceId, javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(onIsLatLngInGeofenceListener, Venue.OnIsLatLngInGeofenceListener.class));
    }

    @Override
    public boolean isPositioningAvailable() {
        // True only when at least one beacon region was read.
        return (beaconRegions != null && 0 != beaconRegions.length);
    }

    /**
     * Only reads: write always throws, so this adapter cannot serialize a venue. The environment
     * it holds is handed to every proxy, search and POI database it creates.
     */
    public static class DefaultVenueDeserializer extends TypeAdapter<DefaultVenue> {
        private JavaScriptEnvironment javaScriptEnvironment;
        public DefaultVenueDeserializer(JavaScriptEnvironment javaScriptEnvironment) {
            this.javaScriptEnvironment = javaScriptEnvironment;
        }

        private DefaultBeaconRegion[] readBeaconRegions(JsonReader reader) {
            // Each of these readers builds a fresh Gson holding just the adapter for its element
            // type, then parses the array at the shared reader's current position.
            Gson gson = new GsonBuilder().registerTypeAdapter(DefaultBeaconRegion.class, new DefaultBeaconRegion.DefaultBeaconRegionDeserializer()).create();
            DefaultBeaconRegion[] beaconRegions = gson.fromJson(reader, DefaultBeaconRegion[].class);
            return beaconRegions;
        }

        private List<Beacon> readBeacons(JsonReader reader) {
            Gson gson = new GsonBuilder().registerTypeAdapter(Beacon.class, new Beacon.BeaconDeserializer()).create();
            Beacon[] beaconArray = gson.fromJson(reader, Beacon[].class);
            // Arrays.asList returns a fixed-size view of the parsed array.
            return Arrays.asList(beaconArray);
        }

        private DefaultBuilding[] readBuildings(JsonReader reader) {
            Gson gson = new GsonBuilder().registerTypeAdapter(DefaultBuilding.class, new DefaultBuilding.DefaultBuildingDeserializer()).create();
            DefaultBuilding[] buildings = gson.fromJson(reader, DefaultBuilding[].class);
            return buildings;
        }

        /**
         * Only the "uuid" member is used, creating a DefaultPOIDatabase bound to the environment.
         * Other members are skipped so that the reader ends just after the object.
         */
        private DefaultPOIDatabase readPoiDatabase(JsonReader reader) throws IOException {
            DefaultPOIDatabase poiDatabase = null;
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("uuid")) {
                    poiDatabase = new DefaultPOIDatabase(this.javaScriptEnvironment, reader.nextString());
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();

            // Null when the object had no "uuid"; if there are several, the last one wins.
            return poiDatabase;
        }


        private Position readPosition(JsonReader reader) {
            Gson gson = new GsonBuilder().registerTypeAdapter(Position.class, new Position.PositionDeserializer()).create();
            Position position = gson.fromJson(reader, Position.class);
            return position;
        }

        /**
         * Follows the same pattern as readPoiDatabase, producing a DefaultSearch from the "uuid"
         * member, or null.
         */
        private DefaultSearch readSearch(JsonReader reader) throws IOException {
            DefaultSearch defaultSearch = null;
            reader.beginObject();

            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("uuid")) {
                    defaultSearch = new DefaultSearch(this.javaScriptEnvironment, reader.nextString());
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return defaultSearch;
        }

        private List<SecurityCategory> readSecurityCategories(JsonReader reader) throws IOException {
            Gson gson = new GsonBuilder().registerTypeAdapter(SecurityCategory.class, new SecurityCategory.SecurityCategoryDeserializer()).create();
            SecurityCategory[] securityTypeArray = gson.fromJson(reader, SecurityCategory[].class);
            // Fixed-size list, as in readBeacons.
            return Arrays.asList(securityTypeArray);
        }

        /**
         * Expects an array of strings; JsonReader.nextString accepts strings and numbers and
         * throws IllegalStateException for any other value.
         */
        private List<String> readSelectorOrder(JsonReader reader) throws IOException {
            List<String> selectorOrderArray = new ArrayList<String>();
            reader.beginArray();
            while (reader.hasNext()) {
                String selectorOrder = reader.nextString();
                selectorOrderArray.add(selectorOrder);
            }
            reader.endArray();
            return selectorOrderArray;
        }

        /**
         * Protected so that a subclass adapter can handle more keys. Every branch consumes exactly
         * one value, with skipValue for unknown keys, which keeps the reader positioned on the
         * next name.
         */
        protected void readProperty(String name, DefaultVenue defaultVenue, JsonReader reader) throws IOException {
            if (name.equals("defaultBuildingId")) {
                defaultVenue.defaultBuildingId = reader.nextString();
            } else if (name.equals("venueCenter")) {
                defaultVenue.venueCenter = readPosition(reader);
            } else if (name.equals("venueRadius")) {
                defaultVenue.venueRadius = reader.nextDouble();
            } else if (name.equals("search")) {
                defaultVenue.search = readSearch(reader);
            } else if (name.equals("poiDatabase")) {
                defaultVenue.poiDatabase = readPoiDatabase(reader);
            } else if (name.equals("uuid")) {
                String uuid = reader.nextString();
                // The proxy is created the moment "uuid" is read and ties this venue to that
                // JavaScript object. Until then javaScriptProxyObject is null, and every proxied
                // method would throw NullPointerException.
                defaultVenue.javaScriptProxyObject = new JavaScriptProxyObject(javaScriptEnvironment, defaultVenue, 0, uuid);
            } else if (name.equals("buildings")) {
                defaultVenue.buildings = readBuildings(reader);
            } else if (name.equals("beacons")) {
                defaultVenue.beacons = readBeacons(reader);
            } else if (name.equals("beaconRegions")) {
                defaultVenue.beaconRegions = readBeaconRegions(reader);
            } else if (name.equals("airportCode")) {
                // The venue label comes from the "airportCode" key.
                defaultVenue.label = reader.nextString();
            } else if (name.equals("selectorOrder")) {
                defaultVenue.selectorOrder = readSelectorOrder(reader);
            }  else if (name.equals("enableGrab")) {
                defaultVenue.enableGrab = reader.nextBoolean();
            } else if (name.equals("securityCategories")) {
                defaultVenue.securityCategories = readSecurityCategories(reader);
            }
            else {
                // Unknown keys are skipped, so extra members in the JSON do not stop parsing.
                reader.skipValue();
            }
        }

        @Override
        public DefaultVenue read(JsonReader reader) throws IOException {
            // Keys may come in any order, because each one is dispatched by name as it is read.
            DefaultVenue defaultVenue = new DefaultVenue();
            reader.beginObject();

            while (reader.hasNext()) {
                String name = reader.nextName();
                // DefaultLocation.deserialize is tried first and returns true when it consumed the
                // value; readProperty only sees the keys it declined.
                if (DefaultLocation.deserialize(reader, name, defaultVenue)) {
                    // Already handled as a DefaultLocation property
                } else {
                    readProperty(name, defaultVenue, reader);
                }
            }

            reader.endObject();
            return defaultVenue;
        }

        @Override
        public void write(JsonWriter jsonWriter, DefaultVenue defaultVenue) throws IOException {
            // Serialization is not supported by this adapter.
            throw new IOException("Shouldn't get here");
        }
    }

    public void loadMap(final DefaultMap.InternalOnLoadMapListener internalOnLoadMapListener) {
        // Passes the fixed string "map" and the wrapped load listener; the loaded map comes back
        // through that listener.
        javaScriptProxyObject.callJavaScriptMethod("loadMapForNativeApp",
                "map",
                javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(internalOnLoadMapListener, DefaultMap.InternalOnLoadMapListener.class));
    }

    @Override
    public void navigateFrom(Position from, Position[] toAndVia, OnNavigateFromListener onNavigateFromListener) {
        // The destination and via points cross as one Position array, and the result arrives
        // through the wrapped listener.
        javaScriptProxyObject.callJavaScriptMethod("navigateForNativeApp", from, toAndVia, javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(onNavigateFromListener, OnNavigateFromListener.class));
    }

    @Override
    public void navigateUpdate(Position currentPosition, Position toPosition, Venue.OnNavigateUpdateListener onNavigateUpdateListener) {
        javaScriptProxyObject.callJavaScriptMethod("navigateUpdateForNativeApp", currentPosition, toPosition, javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(onNavigateUpdateListener, Venue.OnNavigateUpdateListener.class));
    }

    @Override
    public POIDatabase poiDatabase() {
        return poiDatabase;
    }

    @Override
    public void processBeaconReadings(BeaconReading[] beaconReadings) {
        // The readings are wrapped in a list view of the array, not copied.
        javaScriptProxyObject.callJavaScriptMethod("beaconReadings", Arrays.asList(beaconReadings));
    }

    @Override
    public void recordPositionSensorReading(final LatLng latlng, final Double headingDegrees, final String name, final Double horizontalAccuracy) {
        javaScriptProxyObject.callJavaScriptMethod("recordPositionSensorReading", latlng, headingDegrees, name, horizontalAccuracy);
    }

    /**
     * The shape JavaScript calls back with on closest-beacon changes, carrying both the old and
     * the new beacon.
     */
    interface InternalOnClosestBeaconChangedListener {
        void onClosestBeaconChanged(Beacon oldBeacon, Beacon newBeacon);
    }

    @Override
    public void registerOnClosestBeaconChangedListener(UserPositionManager.OnClosestBeaconChangedListener onClosestBeaconChangedListener) {
        final UserPositionManager.OnClosestBeaconChangedListener listener = onClosestBeaconChangedListener;
        // The wrapper logs the change and forwards only the new beacon.
        InternalOnClosestBeaconChangedListener internalOnClosestBeaconChangedListener = new InternalOnClosestBeaconChangedListener() {
            @Override public void onClosestBeaconChanged(Beacon oldBeacon, Beacon newBeacon) {
                Logger.debug("Beacon Changed to " + newBeacon);
                listener.onClosestBeaconChanged(newBeacon);
            }
        };

        // Unlike position listeners, no id is passed and no record is kept, so a repeated call
        // registers the listener again.
        javaScriptProxyObject.callJavaScriptMethod("addListenerForNativeApp", "closestBeacon_changed", javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(internalOnClosestBeaconChangedListener, InternalOnClosestBeaconChangedListener.class));
    }

    @Override
    public void registerOnPositionChangedListener(UserPositionManager.OnPositionChangedListener onPositionChangedListener) {
        // Shares the duplicate check and id tracking of internalRegisterOnPositionChangedListener.
        internalRegisterOnPositionChangedListener(onPositionChangedListener);
    }

    @Override
    public void registerOnPositionStateChangedListener(UserPositionManager.OnPositionStateChangedListener onPositionStateChangedListener) {
        // The listener is wrapped directly, with no adapter and no stored id.
        javaScriptProxyObject.callJavaScriptMethod("addListenerForNativeApp", "positionState_changed", javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(onPositionStateChangedListener, UserPositionManager.OnPositionStateChangedListener.class));
    }

    @Override
    public void removeNavigationLine() {
        javaScriptProxyObject.callJavaScriptMethod("removeNavigationLine");
    }

    @Override
    public void removeOnPositionChangedListener(final UserPositionManager.OnPositionChangedListener onPositionChangedListener) {
        // A listener that was never registered, or was already removed, has no id, so nothing
        // happens.
        String uuid = onPositionChangedListenerToUuid.get(onPositionChangedListener);
        if (uuid != null) {
            // JavaScript is told first and then the local entry is dropped, so a later
            // registration creates a new id.
            javaScriptProxyObject.callJavaScriptMethod("removeListenerForNativeApp", uuid);
            onPositionChangedListenerToUuid.remove(onPositionChangedListener);
        }
    }

    @Override
    public Search search() {
        return search;
    }

    @Override
    public void setPositioningSensorAlgorithmConstant(Integer positioningSensorAlgorithmConstant) {
        javaScriptProxyObject.callJavaScriptMethod("setPositioningSensorAlgorithm", positioningSensorAlgorithmConstant);
    }

    public void setVenueDatabase(VenueDatabase venueDatabase_) {
        venueDatabase = venueDatabase_;
    }

    @Override
    public void showNavigationAccessible(MapView mapView, Position fromPosition, Position toPosition, List<SecurityCategory> securityCategories, OnGetNavigationSegmentsListener onGetNavigationSegmentsListener, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
        // Hands off to the map view's controller instead of calling JavaScript here. The fourth
        // argument is true here and false in showNavigationDirect, and neither listener is passed
        // on.
        mapView.getController().showNavigation(fromPosition, toPosition, securityCategories, true, true);
    }

    @Override
    public void showNavigationAccessibleAsPrimaryAndDirectAsSecondary(MapView mapView, Position fromPosition, Position toPosition, List<SecurityCategory> securityCategories, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
        // Only a failure listener is sent; this request has no success callback.
        JavaScriptProxyObject.JavaScriptCallbackToFakeClosure onGetNavigationSegmentsFailureListenerAsFakeClosureForJavaScript = javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(onGetNavigationSegmentsFailureListener, OnGetNavigationSegmentsFailureListener.class);
        String securityCategoriesAsJSONString = securityCategoriesAsJSONString(securityCategories);

        javaScriptProxyObject.callJavaScriptMethod("showNavigationAccessibleAsPrimaryAndDirectAsSecondaryForNativeApp", "uuid:" + mapView.getUuid(), fromPosition, toPosition, securityCategoriesAsJSONString, onGetNavigationSegmentsFailureListenerAsFakeClosureForJavaScript);
    }

    /**
     * Sends the accessible-route request straight to JavaScript with both listeners, whereas
     * showNavigationAccessible goes through the map view's controller.
     */
    public void showNavigationAccessibleInternal(MapView mapView, Position fromPosition, Position toPosition, List<SecurityCategory> securityCategories, OnGetNavigationSegmentsListener onGetNavigationSegmentsListener, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
        JavaScriptProxyObject.JavaScriptCallbackToFakeClosure onGetNavigationSegmentsListenerAsFakeClosureForJavaScript = javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(onGetNavigationSegmentsListener, OnGetNavigationSegmentsListener.class);
        JavaScriptProxyObject.JavaScriptCallbackToFakeClosure onGetNavigationSegmentsFailureListenerAsFakeClosureForJavaScript = javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(onGetNavigationSegmentsFailureListener, OnGetNavigationSegmentsFailureListener.class);
        String securityCategoriesAsJSONString = securityCategoriesAsJSONString(securityCategories);
        javaScriptProxyObject.callJavaScriptMethod("showNavigationAccessibleForNativeApp", "uuid:" + mapView.getUuid(), fromPosition, toPosition, securityCategoriesAsJSONString, onGetNavigationSegmentsListenerAsFakeClosureForJavaScript, onGetNavigationSegmentsFailureListenerAsFakeClosureForJavaScript);
    }

    @Override
    public void showNavigationDirect(MapView mapView, Position fromPosition, Position toPosition, List<SecurityCategory> securityCategories, OnGetNavigationSegmentsListener onGetNavigationSegmentsListener, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
        // Same controller call as showNavigationAccessible, but with the fourth argument false.
        mapView.getController().showNavigation(fromPosition, toPosition, securityCategories, false, true);
    }

    @Override
    public void showNavigationDirectAsPrimaryAndAccessibleAsSecondary(MapView mapView, Position fromPosition, Position toPosition, List<SecurityCategory> securityCategories, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
        JavaScriptProxyObject.JavaScriptCallbackToFakeClosure onGetNavigationSegmentsFailureListenerAsFakeClosureForJavaScript = javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(onGetNavigationSegmentsFailureListener, OnGetNavigationSegmentsFailureListener.class);
        String securityCategoriesAsJSONString = securityCategoriesAsJSONString(securityCategories);

        javaScriptProxyObject.callJavaScriptMethod("showNavigationDirectAsPrimaryAndAccessibleAsSecondaryForNativeApp", "uuid:" + mapView.getUuid(), fromPosition, toPosition, securityCategoriesAsJSONString, onGetNavigationSegmentsFailureListenerAsFakeClosureForJavaScript);

    }

    /**
     * The direct-route counterpart of showNavigationAccessibleInternal, calling
     * showNavigationDirectForNativeApp with the same argument order.
     */
    public void showNavigationDirectInternal(MapView mapView, Position fromPosition, Position toPosition, List<SecurityCategory> securityCategories, OnGetNavigationSegmentsListener onGetNavigationSegmentsListener, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
        JavaScriptProxyObject.JavaScriptCallbackToFakeClosure onGetNavigationSegmentsListenerAsFakeClosureForJavaScript = javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(onGetNavigationSegmentsListener, OnGetNavigationSegmentsListener.class);
        JavaScriptProxyObject.JavaScriptCallbackToFakeClosure onGetNavigationSegmentsFailureListenerAsFakeClosureForJavaScript = javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(onGetNavigationSegmentsFailureListener, OnGetNavigationSegmentsFailureListener.class);
        String securityCategoriesAsJSONString = securityCategoriesAsJSONString(securityCategories);
        javaScriptProxyObject.callJavaScriptMethod("showNavigationDirectForNativeApp", "uuid:" + mapView.getUuid(), fromPosition, toPosition, securityCategoriesAsJSONString, onGetNavigationSegmentsListenerAsFakeClosureForJavaScript, onGetNavigationSegmentsFailureListenerAsFakeClosureForJavaScript);

    }

    @Override
    public void showNavigationSegmentAt(int navigationSegmentIndex) {
        // The index is passed as is; no bounds check happens on this side.
        javaScriptProxyObject.callJavaScriptMethod("showNavigationSegmentAt", navigationSegmentIndex);
    }

    public void showNextNavigationSegment(MapView mapView) {
        // Stepping goes through the given map view's controller rather than through JavaScript.
        mapView.getController().showNextNavigationStep();
    }

    public void showPreviousNavigationSegment(MapView mapView) {
        mapView.getController().showPreviousNavigationStep();
    }

    @Override
    public void timeEstimate(Position currentPosition, Position toPosition, Venue.OnTimeEstimateListener onTimeEstimateListener) {
        // The estimate comes back through the wrapped listener.
        javaScriptProxyObject.callJavaScriptMethod("timeEstimateForNativeApp", currentPosition, toPosition, javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(onTimeEstimateListener, Venue.OnTimeEstimateListener.class));
    }


    /**
     * Implementation of java.lang.Object
     */
    @Override
    public String toString() {
        // The id is inherited from DefaultLocation, so a venue with id abc prints as Venue: [abc].
        return String.format("Venue: [%s]", id);
    }

    @Override
    public com.dorvomex.sdk.maps.model.Map addMap() {
        return null;
    }

    @Override
    public String getUberAccountId() {
        return null;
    }

    @Override
    public void showPreviousNavigationSegment() { }

    @Override
    public void showNextNavigationSegment() { }

    @Override
    public boolean supportsStepwiseDirections() { return true; }

    /**
     * The six-argument form that the shorter overload calls with the venue's own categories; the
     * categories travel as JSON text.
     */
    @Override
    public void getNavigationAccessibilityOptions(MapView mapView, Position fromPosition, Position toPosition, List<SecurityCategory> securityCategories, OnGetAccessibilityOptions onGetAccessibilityOptions, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
        JavaScriptProxyObject.JavaScriptCallbackToFakeClosure onGetAccessibilityOptionsAsFakeClosureForJavaScript = javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(onGetAccessibilityOptions, OnGetAccessibilityOptions.class);
        JavaScriptProxyObject.JavaScriptCallbackToFakeClosure onGetNavigationSegmentsFailureListenerAsFakeClosureForJavaScript = javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(onGetNavigationSegmentsFailureListener, OnGetNavigationSegmentsFailureListener.class);
        String securityCategoriesAsJSONString = securityCategoriesAsJSONString(securityCategories);
        javaScriptProxyObject.callJavaScriptMethod("getNavigationAccessibilityOptionsNativeApp", "uuid:" + mapView.getUuid(), fromPosition, toPosition, securityCategoriesAsJSONString, onGetAccessibilityOptionsAsFakeClosureForJavaScript, onGetNavigationSegmentsFailureListenerAsFakeClosureForJavaScript);
    }

    @Override
    public void getNavigationAccessibleSegments(MapView mapView, Position fromPosition, Position toPosition, List<SecurityCategory> securityCategories, OnGetNavigationSegmentsListener onGetNavigationSegmentsListener, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
        JavaScriptProxyObject.JavaScriptCallbackToFakeClosure onGetNavigationSegmentsListenerAsFakeClosureForJavaScript = javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(onGetNavigationSegmentsListener, OnGetNavigationSegmentsListener.class);
        JavaScriptProxyObject.JavaScriptCallbackToFakeClosure onGetNavigationSegmentsFailureListenerAsFakeClosureForJavaScript = javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(onGetNavigationSegmentsFailureListener, OnGetNavigationSegmentsFailureListener.class);
        String securityCategoriesAsJSONString = securityCategoriesAsJSONString(securityCategories);
        // Sends the accessible summary request; the direct variant below differs only in the
        // JavaScript method name.
        javaScriptProxyObject.callJavaScriptMethod("getNavigationAccessibleSummaryForNativeApp", "uuid:" + mapView.getUuid(), fromPosition, toPosition, securityCategoriesAsJSONString, onGetNavigationSegmentsListenerAsFakeClosureForJavaScript, onGetNavigationSegmentsFailureListenerAsFakeClosureForJavaScript);

    }

    @Override
    public void getNavigationDirectSegments(MapView mapView, Position fromPosition, Position toPosition, List<SecurityCategory> securityCategories, OnGetNavigationSegmentsListener onGetNavigationSegmentsListener, OnGetNavigationSegmentsFailureListener onGetNavigationSegmentsFailureListener) {
        JavaScriptProxyObject.JavaScriptCallbackToFakeClosure onGetNavigationSegmentsListenerAsFakeClosureForJavaScript = javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(onGetNavigationSegmentsListener, OnGetNavigationSegmentsListener.class);
        JavaScriptProxyObject.JavaScriptCallbackToFakeClosure onGetNavigationSegmentsFailureListenerAsFakeClosureForJavaScript = javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(onGetNavigationSegmentsFailureListener, OnGetNavigationSegmentsFailureListener.class);

        String securityCategoriesAsJSONString = securityCategoriesAsJSONString(securityCategories);
        // The direct summary request, using the same argument order as the accessible one above.
        javaScriptProxyObject.callJavaScriptMethod("getNavigationDirectSummaryForNativeApp", "uuid:" + mapView.getUuid(), fromPosition, toPosition, securityCategoriesAsJSONString, onGetNavigationSegmentsListenerAsFakeClosureForJavaScript, onGetNavigationSegmentsFailureListenerAsFakeClosureForJavaScript);

    }
}
