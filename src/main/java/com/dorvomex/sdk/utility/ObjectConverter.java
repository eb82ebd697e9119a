package com.dorvomex.sdk.utility;

import android.graphics.Color;

/**
 * Converts theme values: a colour is an Integer or a "#RRGGBB"/"#AARRGGBB"/colour-name string; a
 * number read from JSON is a Double.
 */
public class ObjectConverter {
    @SuppressWarnings("unchecked")
    public static <T> T convert(Object object, Class<T> type) throws IllegalArgumentException {
        if (object == null) {
            return null;
        }
        if (type.isInstance(object)) {
            return (T) object;
        }
        if (type == String.class) {
            return (T) object.toString();
        }
        if (type == Integer.class) {
            if (object instanceof Number) {
                return (T) Integer.valueOf(((Number) object).intValue());
            }
            if (object instanceof String) {
                return (T) Integer.valueOf(Color.parseColor(((String) object).trim()));
            }
        }
        throw new IllegalArgumentException("Cannot convert [" + object + "] to " + type.getSimpleName());
    }
}
