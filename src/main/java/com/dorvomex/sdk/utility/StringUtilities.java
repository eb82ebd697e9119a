/*
 * Stateless static helpers for null checks, joining, concatenation, class-name lists and splitting
 * dotted names.
 */
package com.dorvomex.sdk.utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * String helpers.
 */
public class StringUtilities {
    public static boolean nullOrEmptyString(String value) {
        return value == null || value.isEmpty();
    }

    public static String join(String separator, List<?> values) {
        StringBuilder result = new StringBuilder();
        // The separator goes only between items, so [a, b, c] with ", " gives "a, b, c"; an empty
        // list gives "" and a null item appends "null".
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                result.append(separator);
            }
            result.append(values.get(i));
        }
        return result.toString();
    }

    public static String concatenate(String... parts) {
        StringBuilder result = new StringBuilder();
        for (String part : parts) {
            result.append(part);
        }
        return result.toString();
    }

    public static List<String> toStringList(Class[] classes) {
        List<String> names = new ArrayList<>();
        // A null array yields an empty list rather than null.
        if (classes != null) {
            for (Class clazz : classes) {
                names.add(clazz.getName());
            }
        }
        return names;
    }

    /**
     * "a.b.c" gives a modifiable [a, b, c].
     */
    public static List<String> splitDotNotation(String name) {
        // split takes a regex, hence the escaped dot; trailing empty parts are dropped, so "a.b."
        // gives [a, b].
        return new ArrayList<>(Arrays.asList(name.split("\\.")));
    }
}
