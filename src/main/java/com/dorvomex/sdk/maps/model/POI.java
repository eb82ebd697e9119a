/*
 * Declares a point of interest as a Location, with getters for what the venue holds on it. These
 * cover images and logos by name and by URL, tags and amenities, terminal, gate and building,
 * position and radius, queue time, closure and security flags, and opening hours.
 * locationWithOptionalBuildingAndOrGate takes an Android Context.
 */
package com.dorvomex.sdk.maps.model;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * A point of interest in a venue: a shop, gate, restroom, security lane, meeting room, ...
 */
public interface POI extends Location {
    Map<String, Object> getAdditionalAttributes();

    List<String> getAdditionalImageUrls();

    List<String> getAdditionalImages();

    String getAirport();

    String[] getAmenities();

    String getBuilding();

    String getDescription();

    Map<String, Object> getDisplayProperties();

    List<String> getDisplayTags();

    Map<String, Object> getDynamicContent();

    String getGate();

    String getIcon();

    String getImage();

    String getImageUrl();

    boolean getIsSecurityCheckpoint();

    boolean getIsTemporarilyClosed();

    String getLogo();

    String getLogoUrl();

    boolean getNoDirections();

    /**
     * Opening hours come in two forms: this flat list of OperatingHours and a
     * WeeklyOperatingHours, whose own getOperatingHours flattens its days Sunday first.
     */
    List<OperatingHours> getOperatingHours();

    String getPOIAdditionalAttributeAsStringIfExists(String attributeName);

    Position getPosition();

    int getQueueTime();

    double getRadius();

    List<String> getTags();

    String getTerminal();

    boolean getTimeIsReal();

    String getUrl();

    String getUrlDisplay();

    WeeklyOperatingHours getWeeklyOperatingHours();

    boolean isReservableMeetingRoom();

    String locationWithOptionalBuildingAndOrGate(Context context);
}
