package com.dorvomex.sdk.configuration;

import com.dorvomex.sdk.maps.model.Venue;

import java.util.TimeZone;

/**
 * Supplies the time zone of a venue.
 */
public interface DorvoMexTimeZoneVenueProvider {
    TimeZone getTimeZoneVenue(Venue venue);
}
