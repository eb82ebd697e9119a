package com.dorvomex.sdk.maps.model;

import android.graphics.Typeface;

import java.util.Map;

/**
 * Colours, fonts and sizes of the map's widgets, looked up by dot-notation names.
 */
public interface Theme {
    Object getProperty(String name);

    Integer getPropertyAsColor(String name);

    float getPropertyAsFloat(String name);

    String getPropertyAsString(String name);

    Typeface getPropertyAsTypeface(String name);

    Map<String, Object> getPropertyAsMap(String name);
}
