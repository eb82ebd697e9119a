/*
 * Holds one venue's listing entry (id, display name, code and locale) and a Gson TypeAdapter that
 * fills it from a JSON object. Reading accepts the four known keys in any order and skips all
 * others, while writing emits only the three string fields.
 */
package com.dorvomex.sdk.maps.model;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Locale;

public class VenueInfo {

    public static class VenueInfoDeserializer extends TypeAdapter<VenueInfo> {

        @Override
        public VenueInfo read(JsonReader in) throws IOException {
            VenueInfo venueInfo = new VenueInfo();
            in.beginObject();
            while(in.hasNext()) {
                String name = in.nextName();
                // Keys may come in any order, and a key that is absent leaves its field null.
                switch(name) {
                    case "venueId":
                        venueInfo.venueId = in.nextString();
                        break;
                    case "airportCode":
                        venueInfo.airportCode = in.nextString();
                        break;
                    case "name":
                        venueInfo.name = in.nextString();
                        break;
                    case "locale":
                        // The raw string becomes the Locale's language argument; for example "en"
                        // gives new Locale("en").
                        venueInfo.locale = new Locale(in.nextString());
                        break;
                    default:
                        // Skips the whole value, including nested objects, so the reader lands on
                        // the next key.
                        in.skipValue();
                        break;
                }
            }
            in.endObject();
            return venueInfo;
        }

        @Override
        public void write(JsonWriter out, VenueInfo value) throws IOException {
            // Writes only venueId, name and airportCode, so an object written and then read back
            // through this adapter has a null locale.
            out.beginObject();
            out.name("venueId").value(value.venueId);
            out.name("name").value(value.name);
            out.name("airportCode").value(value.airportCode);
            out.endObject();
       }

    }

    private String venueId;
    private String name;
    private String airportCode;
    private Locale locale;

    @Deprecated
    public String getAirportCode() {
        return airportCode;
    }
    public Locale getLocale() {
        return locale;
    }
    public String getName() {
        return name;
    }
    public String getVenueId() {
        return venueId;
    }
    public String toString() {
        // Returns the upper-cased code, a dash and the name; code "abc" with name "Main" gives
        // "ABC - Main".
        return airportCode.toUpperCase() + " - " + name;
    }
    
}
