/*
 * Describes one section of a floor: its own id and display name, plus the ids of the floor,
 * building and venue that contain it. A read-only Gson TypeAdapter fills it from a JSON object.
 */
package com.dorvomex.sdk.maps.model;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class Section {

    public static class SectionDeserializer extends TypeAdapter<Section> {

        @Override
        public void write(JsonWriter out, Section value) throws IOException {
            // Serialization is not supported; any write attempt throws.
            throw new IOException("Shouldn't get here");
        }

        //"id" : "E65337B5C7AA9CE7D2AB7B85BE982ED3",
        //"name" : "LAX B",
        //"sectionId" : "lax-b",
        //"floorId" : "level-1",
        //"buildingId" : "tom-bradley-intl-terminal",
        //"venueId" : "lax"

        @Override
        public Section read(JsonReader reader) throws IOException {
            // Keys missing from the JSON leave the matching field null.
            Section section = new Section();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // Each recognized key is read with nextString, so a non-string value for one of
                // them makes the read throw. Unknown keys fall to the default branch and are
                // skipped, so extra fields in the JSON do not break parsing.
                switch (name) {
                    case "id":
                        section.id = reader.nextString();
                        break;
                    case "name":
                        section.name = reader.nextString();
                        break;
                    case "sectionId":
                        section.sectionId = reader.nextString();
                        break;
                    case "floorId":
                        section.floorId = reader.nextString();
                        break;
                    case "buildingId":
                        section.buildingId = reader.nextString();
                        break;
                    case "venueId":
                        section.venueId = reader.nextString();
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            return section;
        }
    }

    private String buildingId;
    private String floorId;
    private String id;
    private String name;
    private String sectionId;
    private String venueId;

    public String getBuildingId() {
        return buildingId;
    }

    public String getFloorId() {
        return floorId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getVenueId() {
        return venueId;
    }
}
