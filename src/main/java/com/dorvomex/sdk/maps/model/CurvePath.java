package com.dorvomex.sdk.maps.model;

import java.util.List;

/**
 * The drawn shape of one leg of a route, as a list of points.
 */
public class CurvePath {
    private List<LatLng> points;
}
