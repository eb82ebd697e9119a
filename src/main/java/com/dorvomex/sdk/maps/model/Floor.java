/*
 * Declares a building level as a Location: its beacons, its sections by id or as a list, its
 * center, radius and ordinal, and the ids of its building and venue.
 */
package com.dorvomex.sdk.maps.model;

import java.util.List;

/**
 * A floor (level) of a building.
 */
public interface Floor extends Location {
    List<Beacon> getBeacons();

    String getBuildingId();

    LatLng getCenter();

    Integer getOrdinal();

    Double getRadius();

    Section getSection(String id);

    List<Section> getSections();

    String getVenueId();
}
