/*
 * Holds one point of interest and builds it from JSON through the nested Gson TypeAdapter. That
 * adapter reads one object key by key. It first offers each key to the deserialize helper, then
 * fills the matching field, and skips any key it does not know. While reading, it turns the image,
 * logo and additional-image paths into URLs with Images.getImageURL and stores them in transient
 * fields. The getters mostly return fields as read. The amenity, security-checkpoint and
 * meeting-room answers are worked out from the string values in additionalAttributes. Writing a
 * POI through the adapter always fails.
 */
package com.dorvomex.sdk.maps.implementation;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.internal.Util;
import com.dorvomex.sdk.maps.model.OperatingHours;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Position;
import com.dorvomex.sdk.maps.model.WeeklyOperatingHours;
import com.dorvomex.sdk.utility.Images;
import com.dorvomex.sdk.utility.StringUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of a POI.
 *
 * This object is constructed by {@link DefaultPOIDeserializer}.
 */
public class DefaultPOI extends DefaultLocation implements POI
{
    /**
     * Tag for the warnings that the deserializer logs when additionalAttributes or
     * otherSecurityLanes hold an unexpected key or value type.
     */
    private static final String TAG = "DefaultPOI";
    private String airport = null;
    private String gate = null;
    private String terminal = null;
    private String description = null;
    private String image = null;
    /**
     * Set only by the deserializer from image, so it stays null when the JSON has no "image" key.
     */
    private transient String imageUrl;
    private String logo = null;
    private transient String logoUrl;
    private String icon = null;
    private String url = null;
    /**
     * Starts as an empty string rather than null, so getUrlDisplay returns "" when the JSON has no
     * "urlDisplay" key.
     */
    private String urlDisplay = "";
    private List<String> tags = null;
    private List<String> displayTags = null;
    /**
     * Null unless a "displayProperties" object was read. Values are Boolean for showMarker and
     * showWindow, String for sectionId, and null for any other key.
     */
    private Map<String, Object> displayProperties;
    /**
     * Null unless a "dynamicContent" object was read. propertyRank and marketRank hold Integer
     * values, and any other key maps to null.
     */
    private Map<String, Object> dynamicContent;
    private WeeklyOperatingHours operatingHours;
    private Position position;
    /**
     * Stays 0.0 when the JSON has no "radius" key. Likewise queueTime stays 0, and noDirections
     * and timeIsReal stay false.
     */
    private double radius;
    private List<String> additionalImages;
    private boolean noDirections;
    private int queueTime;
    private boolean timeIsReal;

    /**
     * If the POI is temporarily closed.
     */
    private boolean isTemporarilyClosed = false;

    /**
     * Returns the map itself, not a copy, or null if no "additionalAttributes" key was read.
     * Values are Strings, except "otherSecurityLanes", which holds a List<Map<String, String>>.
     */
    public Map<String, Object> getAdditionalAttributes() {
        return additionalAttributes;
    }

    public Map<String, Object> getDisplayProperties() {
        return displayProperties;
    }

    public Map<String, Object> getDynamicContent() {
        return dynamicContent;
    }

    @Override
    public List<String> getAdditionalImageUrls()
    {
        return additionalImageUrls;
    }

    @Override
    public List<String> getAdditionalImages()
    {
        return additionalImages;
    }

    private Map<String, Object> additionalAttributes;
    /**
     * Built in the same order as additionalImages, so index i of one list matches index i of the
     * other.
     */
    private transient List<String> additionalImageUrls;

    @Deprecated
    public String getAirport() {
        return airport;
    }

    @Override
    public String[] getAmenities() {
        // Starts as an empty array, so callers get a zero-length array, never null, when no
        // "amenity" attribute exists.
        String[] amenityList = new String[]{};
        /* Get the amenities from the additional attributes. It should be one single string of amenities separated with | character. */
        Map<String, Object> attributes = this.getAdditionalAttributes();

        if ((attributes != null) && attributes.containsKey("amenity")) {
            String attributeValue = (String) attributes.get("amenity");
            // Empty pieces are dropped by the loop below. For example, "wifi||power" splits into
            // ["wifi", "", "power"] and becomes ["wifi", "power"].
            String[] attributeValues = attributeValue.split("\\|");
            ArrayList<String> list  = new ArrayList<>();
            for (String value: attributeValues) {
                if (!StringUtilities.nullOrEmptyString(value)) {
                    list.add(value);
                }
            }
            amenityList = list.toArray(new String[]{});
        }
        return amenityList;
    }

    /**
     * The building is taken from the JSON "terminal" key, so getTerminal and getBuilding return
     * the same value.
     */
    public String getBuilding() {
        return terminal;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getDisplayTags() {
        return displayTags;
    }

    public String getGate() {
        return gate;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public boolean getIsSecurityCheckpoint() {
        boolean result = false;
        if ((additionalAttributes != null) && additionalAttributes.containsKey("isSecurityCheckpoint")) {
            String s = (String) additionalAttributes.get("isSecurityCheckpoint");
            // Boolean.valueOf is true only for "true" in any letter case. Any other text gives
            // false, including the "" that readAdditionalAttributes stores for non-string values.
            result = Boolean.valueOf(s);
        }
        return result;
    }

    @Override
    public boolean getIsTemporarilyClosed() {
        return isTemporarilyClosed;
    }

    public String getLogo() {
        return logo;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    @Override
    public boolean getNoDirections() {
        return this.noDirections;
    }

    public List<OperatingHours> getOperatingHours() {
        // Delegates to the parsed weekly hours. Returns null when no "operatingHours" key was
        // read.
        return operatingHours == null ? null : operatingHours.getOperatingHours();
    }

    /**
     * Nullable.
     */
    public String getPOIAdditionalAttributeAsStringIfExists(String attributeName) {
        // Returns null only when no attribute map was read. It returns the value when that value
        // is a String, and "" when the key is absent or holds a non-String such as the
        // otherSecurityLanes list.
        String returnValue = null;
        Map<String, Object> additionalAttributes = getAdditionalAttributes();
        if (additionalAttributes != null) {
            Object o = getAdditionalAttributes().get(attributeName);
            if (o instanceof String) {
                returnValue = (String) o;
            } else {
                returnValue = "";
            }
        }
        return returnValue;
    }

    public Position getPosition() {
        return position;
    }

    @Override
    public int getQueueTime() {
        return this.queueTime;
    }

    public double getRadius() {
        return radius;
    }

    public List<String> getTags() {
        return tags;
    }

    @Deprecated
    public String getTerminal() {
        return getBuilding();
    }

    @Override
    public boolean getTimeIsReal() {
        return this.timeIsReal;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlDisplay() {
        return urlDisplay;
    }

    public WeeklyOperatingHours getWeeklyOperatingHours() {
        return operatingHours;
    }

    @Override
    public boolean isReservableMeetingRoom()
    {
        // True when the category starts with "meeting" and a non-empty roomResourceName attribute
        // exists. For example, category "meetingRoom" with roomResourceName "R1" gives true. A
        // missing attribute comes back as "" or null and gives false.
        return (getCategory().startsWith("meeting")) && (!(StringUtilities.nullOrEmptyString(getPOIAdditionalAttributeAsStringIfExists("roomResourceName"))));
    }

    /**
     *
     * Returns a location label with the optional building and gate.
     */
    public String locationWithOptionalBuildingAndOrGate(Context context) {
        // Passes the building (the terminal field) and the gate to Util.locationLabel, which
        // builds the label.
        return Util.locationLabel(context, getBuilding(), getGate());
    }

    public String toString() {
        // The position is formatted with its own toString, and id is the field inherited from
        // DefaultLocation.
        return String.format("POI: [Name: %s PoiId: %s Terminal: %s Gate: %s Category: %s %s]", getName(), this.id, terminal, gate, getCategory(), position);
    }

    /**
     * Reads one JSON object, keeps only its numeric "radius" member and skips every other member,
     * so the reader ends just past the closing brace.
     */
    private static final class LatLngBounds {
        private double radius;
        static private LatLngBounds deserialize(JsonReader reader) throws IOException {
            LatLngBounds latLngBounds = new LatLngBounds();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("radius")) {
                    latLngBounds.radius = reader.nextDouble();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return latLngBounds;
        }
    }

    /**
     * Gson adapter that reads exactly one JSON object into a new DefaultPOI. Each key must consume
     * exactly one value, or the reader loses its place.
     */
    public static class DefaultPOIDeserializer extends TypeAdapter<POI> {

        private static String poiImageUrl(String imagePath) {
            return Images.getImageURL(imagePath);
        }

        private static String poiLogoUrl(String logoPath) {
            return Images.getImageURL(logoPath);
        }

        /**
         * Every key read is put into the map. String values are kept, otherSecurityLanes is parsed
         * into a list, and any other token (number, boolean, object, array, null) is logged,
         * skipped and stored as "".
         */
        private Map<String, Object> readAdditionalAttributes(JsonReader reader) throws IOException {
            Map<String, Object> additionalAttributesMap = new HashMap<>();
            reader.beginObject();
            while (reader.hasNext()) {
                Object value;
                String name = reader.nextName();
                switch (name) {
                    case "otherSecurityLanes": {
                        value = readOtherSecurityLanes(reader);
                        break;
                    }
                    default: {
                        // Peeks before consuming, so a non-string value can be skipped whole
                        // instead of making nextString throw.
                        JsonToken nextToken = reader.peek();
                        if (JsonToken.STRING.equals(nextToken)) {
                            value = reader.nextString();
                        } else {
                            Logger.warning(TAG, "Unexpected additional attribute key=[" + name + "] nextObject=[" + nextToken.toString() + "]");
                            reader.skipValue();
                            value = "";
                        }
                        break;
                    }
                }
                additionalAttributesMap.put(name, value);
            }
            reader.endObject();
            return additionalAttributesMap;
        }

        private WeeklyOperatingHours readOperatingHours(JsonReader reader) {
            // Builds a new Gson on each call with the WeeklyOperatingHours deserializer
            // registered. That Gson then consumes the value at the reader's current position.
            Gson gsonWithOperatingHours = new GsonBuilder().registerTypeAdapter(WeeklyOperatingHours.class, new WeeklyOperatingHours.WeeklyOperatingHoursDeserializer()).create();
            return gsonWithOperatingHours.fromJson(reader, WeeklyOperatingHours.class);
        }

        /**
         * Expects an array of objects. For example, [{"poiId":"12","securityLane":"A","x":1}]
         * gives one map {poiId=12, securityLane=A, x=""}, and the unexpected "x" is logged.
         */
        private List<Map<String, String>> readOtherSecurityLanes(JsonReader reader) throws IOException {
            List<Map<String, String>> otherSecurityLanesList = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext()) {
                reader.beginObject();
                Map<String, String> otherSecurityLaneObject = new HashMap<>();
                while (reader.hasNext()) {
                    String otherSecurityLaneObjectName = reader.nextName();
                    String otherSecurityLaneObjectValue;
                    switch (otherSecurityLaneObjectName) {
                        case "poiId": {
                            otherSecurityLaneObjectValue = reader.nextString();
                            break;
                        }
                        case "securityLane": {
                            otherSecurityLaneObjectValue = reader.nextString();
                            break;
                        }
                        default: {
                            otherSecurityLaneObjectValue = "";
                            Logger.warning(TAG, "Unexpected key in an element of otherSecurityLanes, key=[" + otherSecurityLaneObjectName + "] nextObject=[" + reader.peek() + "]");
                            reader.skipValue();
                            break;
                        }
                    }
                    otherSecurityLaneObject.put(otherSecurityLaneObjectName, otherSecurityLaneObjectValue);
                }
                otherSecurityLanesList.add(otherSecurityLaneObject);
                // Each element object must be closed before the outer hasNext, or the reader would
                // still be inside the element.
                reader.endObject();
            }
            reader.endArray();
            return otherSecurityLanesList;
        }

        private Position readPosition(JsonReader reader) {
            // Like readOperatingHours, this builds a one-off Gson with the Position deserializer,
            // which consumes the position value.
            Gson gsonWithPosition = new GsonBuilder().registerTypeAdapter(Position.class, new Position.PositionDeserializer()).create();
            return gsonWithPosition.fromJson(reader, Position.class);
        }

        /**
         * Every element must be a string token. A JSON null or a nested object makes nextString
         * throw IllegalStateException and stops the whole POI read.
         */
        private List<String> readStringList(JsonReader reader) throws IOException {
            List<String> tags = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext()) {
                tags.add(reader.nextString());
            }
            reader.endArray();
            return tags;
        }

        @Override
        public POI read(JsonReader reader) throws IOException {
            // Each call starts from a fresh object, so any field whose key is missing keeps its
            // declared default.
            DefaultPOI poi = new DefaultPOI();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // The inherited location keys are tried first, and any key consumed there never
                // reaches the branches below. Putting a POI-specific check before this would read
                // its value twice.
                if (deserialize(reader, name, poi)) {
                    // Handled by DefaultLocation.
                }
                else if (name.equals("airport")) {
                    poi.airport = reader.nextString();
                }
                else if (name.equals("description")) {
                    poi.description = reader.nextString();
                }
                else if (name.equals("displayTags")) {
                    poi.displayTags = readStringList(reader);
                }
                else if (name.equals("additionalImages")) {
                    poi.additionalImages = readStringList(reader);
                    if (poi.additionalImages != null) {
                        poi.additionalImageUrls = new ArrayList<>(poi.additionalImages.size());
                        for (String image : poi.additionalImages) {
                            // Each stored path is turned into a full URL while reading, so
                            // getAdditionalImageUrls needs no further lookup.
                            String imagePath = poiImageUrl(image);
                            poi.additionalImageUrls.add(imagePath);
                        }
                    }
                }
                else if (name.equals("gate")) {
                    poi.gate = reader.nextString();
                }
                else if (name.equals("icon")) {
                    poi.icon = reader.nextString();
                }
                else if (name.equals("image")) {
                    poi.image = reader.nextString();
                    if (poi.image != null) {
                        String imagePath = poiImageUrl(poi.image);
                        poi.imageUrl = imagePath;
                    }
                }
                else if (name.equals("logo")) {
                    poi.logo = reader.nextString();
                    if (poi.logo != null) {
                        String logoUrl = poiLogoUrl(poi.logo);
                        poi.logoUrl = logoUrl;
                    }
                }
                else if (name.equals("displayProperties")) {
                    // For example, {"showMarker":true,"sectionId":"s1","zoom":3} becomes
                    // {showMarker=true, sectionId=s1, zoom=null}. Unknown keys are still added,
                    // with a null value.
                    Map<String, Object> displayProperties = new HashMap<>();
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String aName = reader.nextName();
                        Object value;
                        switch (aName) {
                            case "showMarker": {
                                value = reader.nextBoolean();
                                break;
                            }
                            case "showWindow": {
                                value = reader.nextBoolean();
                                break;
                            }
                            case "sectionId": {
                                value = reader.nextString();
                                break;
                            }
                            default: {
                                value = null;
                                reader.skipValue();
                                break;
                            }
                        }
                        displayProperties.put(aName, value);
                    }
                    reader.endObject();
                    poi.displayProperties = displayProperties;
                }
                else if (name.equals("dynamicContent")) {
                    // For example, {"propertyRank":3,"label":"x"} becomes {propertyRank=3,
                    // label=null}. A value with a fraction, such as 2.5, makes nextInt throw
                    // NumberFormatException.
                    Map<String, Object> dynamicContent = new HashMap<String, Object>();
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String aName = reader.nextName();
                        Object propertyRank;
                        switch (aName) {
                            case "propertyRank": {
                                propertyRank = reader.nextInt();
                                break;
                            }
                            case "marketRank": {
                                propertyRank = reader.nextInt();
                                break;
                            }
                            default: {
                                propertyRank = null;
                                reader.skipValue();
                                break;
                            }
                        }
                        dynamicContent.put(aName, propertyRank);
                    }
                    reader.endObject();
                    poi.dynamicContent = dynamicContent;
                }
                else if (name.equals("operatingHours")) {
                    // The nested Gson reads from this same reader, so it leaves the reader just
                    // past the hours value, ready for the next name.
                    WeeklyOperatingHours operatingHours = readOperatingHours(reader);
                    poi.operatingHours = operatingHours;
                }
                else if (name.equals("position")) {
                    poi.position = readPosition(reader);
                }
                else if (name.equals("tags")) {
                    poi.tags = readStringList(reader);
                }
                else if (name.equals("terminal")) {
                    poi.terminal = reader.nextString();
                }
                else if (name.equals("url")) {
                    poi.url = reader.nextString();
                }
                else if (name.equals("urlDisplay")) {
                    poi.urlDisplay = reader.nextString();
                }
                else if (name.equals("additionalAttributes")) {
                    // The additionalAttributes rules are in readAdditionalAttributes; the getters
                    // that inspect attributes read the map it returns.
                    Map<String, Object> additionalAttributes = readAdditionalAttributes(reader);
                    poi.additionalAttributes = additionalAttributes;
                }
                else if (name.equals("radius")) {
                    poi.radius = reader.nextDouble();
                }
                else if (name.equals("noDirections")) {
                    poi.noDirections = reader.nextBoolean();
                }
                else if (name.equals("isTemporarilyClosed")) {
                    poi.isTemporarilyClosed = reader.nextBoolean();
                }
                else if (name.equals("queueTime")) {
                    poi.queueTime = reader.nextInt();
                }
                else if (name.equals("timeIsReal")) {
                    poi.timeIsReal = reader.nextBoolean();
                } else {
                    // Unknown keys have their value skipped so the loop stays in step with the
                    // name/value pairs.
                    reader.skipValue();
                }
            }
            // Closing the object leaves the reader just past this POI, so a caller reading an
            // array of POIs can continue with the next one.
            reader.endObject();
            return poi;
        }

        @Override
        public void write(JsonWriter out, POI POI) throws IOException {
            // Serializing a POI is not supported; any write through this adapter fails with this
            // IOException.
            throw new IOException("Shouldn't get here");
        }
    }
}
