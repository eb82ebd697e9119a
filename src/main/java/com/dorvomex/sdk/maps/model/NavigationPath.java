package com.dorvomex.sdk.maps.model;

import java.util.List;

/**
 * A route through a venue, as waypoints.
 */
public class NavigationPath {
    private List<Waypoint> waypoints;
}
