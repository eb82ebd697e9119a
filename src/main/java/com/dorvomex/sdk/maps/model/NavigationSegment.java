/*
 * Holds one route step and builds it from JSON with a hand-written Gson TypeAdapter that only
 * reads. The reader walks the object's keys, copies the scalar fields directly and hands the
 * nested boundingBox and centerPosition objects to separate Gson instances; the getters then
 * return the values unchanged. A field whose key is absent keeps its Java default: null for
 * strings and objects, 0 for numbers and false for the flag.
 */
package com.dorvomex.sdk.maps.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * One step of a route: its instruction texts, its kind (walk, elevator, security, ...), the
 * change of level it makes, its time and the area it covers.
 */
public class NavigationSegment {
    private String primaryText;
    private String secondaryText;
    private String type;
    private int levelDifference;
    private double estimatedTime;
    private String estimatedTimeText;
    private boolean isTemporarilyClosed;
    private String segmentClosedText;
    private BoundingBox boundingBox;
    private Position centerPosition;

    public String getPrimaryText() {
        return primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public String getType() {
        return type;
    }

    public int getLevelDifference() {
        return levelDifference;
    }

    /**
     * Minutes.
     */
    public double getEstimatedTime() {
        return estimatedTime;
    }

    public String getEstimatedTimeText() {
        return estimatedTimeText;
    }

    public boolean getIsTemporarilyClosed() {
        return isTemporarilyClosed;
    }

    public String getSegmentClosedText() {
        return segmentClosedText;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public Position getCenterPosition() {
        return centerPosition;
    }

    @Override
    public String toString() {
        // Shows only type and primary text, for example "NavigationSegment: [walk Turn left]".
        return "NavigationSegment: [" + type + " " + primaryText + "]";
    }

    public static class NavigationSegmentDeserializer extends TypeAdapter<NavigationSegment> {
        @Override
        public void write(JsonWriter out, NavigationSegment value) throws IOException {
            // Writing is not supported: serializing a segment with this adapter throws
            // IOException.
            throw new IOException("Shouldn't get here");
        }

        @Override
        public NavigationSegment read(JsonReader reader) throws IOException {
            NavigationSegment segment = new NavigationSegment();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // Keys must match exactly, case included; the value of any other key is skipped,
                // so extra fields in the JSON are ignored, and a repeated key keeps its last
                // value.
                switch (name) {
                    case "primaryText":
                        segment.primaryText = reader.nextString();
                        break;
                    case "secondaryText":
                        segment.secondaryText = reader.nextString();
                        break;
                    case "type":
                        segment.type = reader.nextString();
                        break;
                    case "levelDifference":
                        // levelDifference must be a whole number; JsonReader.nextInt throws
                        // NumberFormatException for a value such as 1.5.
                        segment.levelDifference = reader.nextInt();
                        break;
                    case "estimatedTime":
                        segment.estimatedTime = reader.nextDouble();
                        break;
                    case "estimatedTimeText":
                        segment.estimatedTimeText = reader.nextString();
                        break;
                    case "isTemporarilyClosed":
                        segment.isTemporarilyClosed = reader.nextBoolean();
                        break;
                    case "segmentClosedText":
                        segment.segmentClosedText = reader.nextString();
                        break;
                    case "boundingBox":
                        // BoundingBox is read by a plain Gson with its default reflection mapping,
                        // while centerPosition needs Position.PositionDeserializer registered on a
                        // Gson of its own; both read the nested object from the same reader and
                        // leave it at the next key.
                        segment.boundingBox = new Gson().fromJson(reader, BoundingBox.class);
                        break;
                    case "centerPosition":
                        Gson gson = new GsonBuilder().registerTypeAdapter(Position.class, new Position.PositionDeserializer()).create();
                        segment.centerPosition = gson.fromJson(reader, Position.class);
                        break;
                    default:
                        reader.skipValue();
                }
            }
            reader.endObject();
            return segment;
        }
    }
}
