package com.dorvomex.sdk.maps.model;

import android.content.res.Resources;

/**
 * A named place: the common part of a venue, building, floor and point of interest.
 */
public interface Location {
    String getId();

    String getName();

    String getAccess();

    String getCategory();

    String getKeywords();

    String getDetails();

    String getAddress();

    String getPhone();

    String getWebsite();

    java.util.Map<String, String> getAttributes();

    String getNameWithOptionalDetails(Resources resources);

    boolean hasDetails();
}
