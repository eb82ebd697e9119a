/*
 * Represents one security lane type with its id, display text and default flag, plus a static
 * lookup from the four known type ids to drawable resources. A read-only Gson adapter fills
 * instances from JSON. hasImage consults the lookup to tell whether an icon exists for the id.
 */
package com.dorvomex.sdk.maps.model;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.dorvomex.sdk.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SecurityType{

    public final static String ID_SECURITY_TYPE_CLEAR = "clear";
    public final static String ID_SECURITY_TYPE_TSAPRE = "tsapre";
    public final static String ID_SECURITY_TYPE_GENERAL = "general";
    public final static String ID_SECURITY_TYPE_PRIORITY = "priority";

    /**
     * Filled once by the static block below when the class loads. The map is a public, mutable
     * HashMap, so entries other code adds are also seen by hasImage.
     */
    public static final Map<String, Integer> SECURITY_ID_TO_RESOURCE_IMAGE_ID_MAP = new HashMap<>();

    static {
        SECURITY_ID_TO_RESOURCE_IMAGE_ID_MAP.put(ID_SECURITY_TYPE_CLEAR, R.drawable.poi_icon_security_lane_clear);
        SECURITY_ID_TO_RESOURCE_IMAGE_ID_MAP.put(ID_SECURITY_TYPE_TSAPRE, R.drawable.poi_icon_security_lane_tsapre);
        SECURITY_ID_TO_RESOURCE_IMAGE_ID_MAP.put(ID_SECURITY_TYPE_GENERAL, R.drawable.poi_icon_security_lane_general);
        SECURITY_ID_TO_RESOURCE_IMAGE_ID_MAP.put(ID_SECURITY_TYPE_PRIORITY, R.drawable.poi_icon_security_lane_priority);
    }

    public static class SecurityTypeDeserializer extends TypeAdapter<SecurityType> {

        @Override
        public void write(JsonWriter out, SecurityType value) throws IOException {
            // Only reading is supported; any write attempt throws.
            throw new IOException("SecurityType.write() not implemented/not needed at this time");
        }

        @Override
        public SecurityType read(JsonReader reader) throws IOException {
            SecurityType securityType = new SecurityType();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // The JSON key "default" maps to isDefault. Missing keys leave id and displayText
                // null and isDefault false.
                switch (name) {
                    case "id":
                        securityType.id = reader.nextString();
                        break;
                    case "default":
                        securityType.isDefault = reader.nextBoolean();
                        break;
                    case "displayText":
                        securityType.displayText = reader.nextString();
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            return securityType;
        }
    }

    private String displayText;
    private String id;
    private boolean isDefault;

    public String getDisplayText() {
        return displayText;
    }

    public String getId() {
        return id;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    /**
     * True only for ids that have an entry in the map. A null or unrecognized id returns false,
     * since no null key is ever put.
     */
    public boolean hasImage() {
        return SECURITY_ID_TO_RESOURCE_IMAGE_ID_MAP.containsKey(id);
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setId(String id) {
        this.id = id;
    }
}
