package com.dorvomex.sdk.maps.model;

/**
 * A venue that is an airport.
 */
public interface Airport extends Venue {
}
