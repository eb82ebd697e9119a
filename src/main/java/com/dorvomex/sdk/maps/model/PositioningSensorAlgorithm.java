package com.dorvomex.sdk.maps.model;

/**
 * The positioning algorithm registered for a venue.
 */
public class PositioningSensorAlgorithm {
    public Venue venue;
    public Integer positioningSensorAlgorithmConstant;
}
