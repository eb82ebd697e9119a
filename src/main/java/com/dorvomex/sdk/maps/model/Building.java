package com.dorvomex.sdk.maps.model;

import java.util.List;

/**
 * A building of a venue with its floors.
 */
public interface Building extends Location {
    String getDefaultFloorId();

    Floor getFloor(String floorId);

    List<Floor> getFloors();

    String getVenueId();

    boolean shouldDisplay();
}
