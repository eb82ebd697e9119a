/*
 * Keeps seven lists of opening clauses, indexed from Sunday (0) to Saturday (6), and fills them
 * from JSON through a Gson TypeAdapter that only reads. The constructor creates all seven empty
 * lists up front, so clauses.get(index) never needs a null check. The reader maps each key to an
 * index with dayIndex and appends clauses to that day's list, and getOperatingHours flattens the
 * lists again.
 */
package com.dorvomex.sdk.maps.model;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Opening hours over a week, Sunday first. Read from an object keyed by day name whose values
 * are an hours string or an array of them, such as {"Monday": ["6:00 AM - 12:00 PM", "1:00 PM -
 * 9:00 PM"], "Sunday": "Closed"}. A day that is absent has no clauses.
 */
public class WeeklyOperatingHours {
    public static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    private final List<List<OperatingHoursClause>> clauses = new ArrayList<>();

    public WeeklyOperatingHours() {
        for (int i = 0; i < DAYS.length; i++) {
            clauses.add(new ArrayList<OperatingHoursClause>());
        }
    }

    /**
     * Returns the live outer list, not a copy, so changes made through it change this object.
     */
    public List<List<OperatingHoursClause>> getClauses() {
        return clauses;
    }

    /**
     * One entry per clause, Sunday first.
     */
    public List<OperatingHours> getOperatingHours() {
        // Days follow DAYS order and clauses keep the order they were read in; a day with two
        // periods gives two entries with the same day name, and a day with none gives no entry.
        List<OperatingHours> operatingHours = new ArrayList<>();
        for (List<OperatingHoursClause> day : clauses) {
            for (OperatingHoursClause clause : day) {
                operatingHours.add(new OperatingHours(clause.getDay(), clause.getHours()));
            }
        }
        return operatingHours;
    }

    private static int dayIndex(String name) {
        for (int i = 0; i < DAYS.length; i++) {
            // Matches the full name or its first three letters, ignoring case: "tue" gives 2 and
            // "SATURDAY" gives 6, but "Thurs" gives -1.
            if (DAYS[i].equalsIgnoreCase(name) || DAYS[i].substring(0, 3).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public static class WeeklyOperatingHoursDeserializer extends TypeAdapter<WeeklyOperatingHours> {
        @Override
        public void write(JsonWriter out, WeeklyOperatingHours value) throws IOException {
            throw new IOException("Shouldn't get here");
        }

        @Override
        public WeeklyOperatingHours read(JsonReader reader) throws IOException {
            WeeklyOperatingHours weeklyOperatingHours = new WeeklyOperatingHours();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                int index = dayIndex(name);
                if (index < 0) {
                    reader.skipValue();
                    continue;
                }
                // A key that names a day already seen, such as "Mon" after "Monday", appends to
                // the same list. Each clause stores the full name DAYS[index], not the key as
                // written.
                List<OperatingHoursClause> day = weeklyOperatingHours.clauses.get(index);
                if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        day.add(new OperatingHoursClause(DAYS[index], reader.nextString()));
                    }
                    reader.endArray();
                } else {
                    day.add(new OperatingHoursClause(DAYS[index], reader.nextString()));
                }
            }
            reader.endObject();
            return weeklyOperatingHours;
        }
    }
}
