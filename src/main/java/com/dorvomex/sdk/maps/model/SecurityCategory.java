/*
 * Models a security category, identified by an id such as the two constants below, together with
 * its list of security types. A read-only Gson adapter builds a category from JSON, parsing the
 * types array through SecurityType's adapter. makeListOfGeneralSecurity produces a fixed default.
 */
package com.dorvomex.sdk.maps.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class SecurityCategory {

    public final static String ID_IMMIGRATION_LANE = "ImmigrationLane";
    public final static String ID_SECURITY_CATEGORY_LANE = "SecurityLane";

    public static class SecurityCategoryDeserializer extends TypeAdapter<SecurityCategory> {

        @Override
        public void write(JsonWriter out, SecurityCategory value) throws IOException {
            throw new IOException("SecurityCategory.write() not implemented/not needed at this time");
        }

        /**
         * Parses the whole JSON array at the reader's position into SecurityType objects, using a
         * fresh Gson with SecurityType's adapter. Arrays.asList wraps the array in a fixed-size
         * list, so calling add or remove on the returned types throws
         * UnsupportedOperationException.
         */
        private List<SecurityType> readSecurityTypes(JsonReader reader) {
            Gson gson = new GsonBuilder().registerTypeAdapter(SecurityType.class, new SecurityType.SecurityTypeDeserializer()).create();
            SecurityType[] securityTypeArray = gson.fromJson(reader, SecurityType[].class);
            List<SecurityType> types = Arrays.asList(securityTypeArray);
            return types;
        }

        @Override
        public SecurityCategory read(JsonReader reader) throws IOException {
            // Fields whose keys are absent from the JSON stay null.
            SecurityCategory securityCategory = new SecurityCategory();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "id":
                        securityCategory.id = reader.nextString();
                        break;
                    case "types":
                        securityCategory.types = readSecurityTypes(reader);
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            return securityCategory;
        }
    }

    /**
     * Builds a one-element list holding a "SecurityLane" category whose only type is "general".
     * That type has isDefault false and no display text. Both lists come from Arrays.asList and
     * are fixed size.
     */
    public static List<SecurityCategory> makeListOfGeneralSecurity() {
        SecurityType securityType = new SecurityType();
        securityType.setId(SecurityType.ID_SECURITY_TYPE_GENERAL);
        SecurityCategory securityCategory = new SecurityCategory();
        securityCategory.setId(ID_SECURITY_CATEGORY_LANE);
        securityCategory.setTypes(Arrays.asList(securityType));
        return Arrays.asList(securityCategory);
    }

    private String id;
    private List<SecurityType> types;

    public String getId() {
        return id;
    }

    public List<SecurityType> getTypes() {
        return types;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTypes(List<SecurityType> types) {
        this.types = types;
    }
}
