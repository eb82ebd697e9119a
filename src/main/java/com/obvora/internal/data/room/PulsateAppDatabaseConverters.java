/*
 * Gson-based converters that turn a list of strings into JSON text and back, and a Date into epoch
 * milliseconds and back, with null mapped to null.
 */
package com.obvora.internal.data.room;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PulsateAppDatabaseConverters
{
    public static List<String> fromString(String value)
    {
        // The TypeToken keeps the generic element type so Gson builds a list of strings; a null
        // value makes fromJson return null.
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        return new Gson().fromJson(value, type);
    }

    public static String fromArrayList(List<String> list)
    {
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
