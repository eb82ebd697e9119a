/*
 * Puts a takeoff marker on the map at the gate of each flight that has a gate: the venue's search
 * is asked for "gate " plus the gate, and the first result's position gets a non-clickable marker.
 * Searches answer later through callbacks, so markers are collected as they arrive; close sets a
 * flag and removes the markers made so far.
 */
package com.dorvomex.sdk.internal.maps.controller;

import com.dorvomex.sdk.maps.model.Flight;
import com.dorvomex.sdk.maps.model.Map;
import com.dorvomex.sdk.maps.model.Marker;
import com.dorvomex.sdk.maps.model.SearchResult;
import com.dorvomex.sdk.maps.model.SearchResults;
import com.dorvomex.sdk.maps.model.Search;
import com.dorvomex.sdk.maps.model.Theme;
import com.dorvomex.sdk.maps.model.Venue;
import com.dorvomex.sdk.maps.view.MapView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Marks the gates of the given flights on the map: each flight's gate is looked up by search
 * ("gate <gate>") and a flight marker is put at the first result. close removes the markers.
 */
class FlightStatusViewController {
    private static final String FLIGHT_MARKER_ICON = "images/pin-plane-takeoff.svg";

    private final Map map;
    private final List<Marker> markers = new ArrayList<>();
    private boolean closed = false;
    private Theme theme;

    FlightStatusViewController(Venue venue, Map map, MapView mapView, MapViewController mapViewController, Collection<Flight> flights) {
        this.map = map;
        // With no flights, or no search on the venue, nothing is looked up and close has no
        // markers to remove.
        if (flights == null || venue.search() == null) {
            return;
        }
        for (Flight flight : flights) {
            if (flight.getGate() == null) {
                continue;
            }
            venue.search().search("gate " + flight.getGate(), new Search.OnSearchResultsListener() {
                @Override
                public void onSearchResults(SearchResults searchResults, String errorMessage) {
                    // A result that arrives after close is ignored, so no marker outlives the
                    // controller. An error or an empty result adds no marker.
                    if (closed || searchResults == null || searchResults.getResults() == null || searchResults.getResults().isEmpty()) {
                        return;
                    }
                    SearchResult gate = searchResults.getResults().get(0);
                    markers.add(FlightStatusViewController.this.map.addMarker(new Marker.Options()
                            .position(gate.getPosition())
                            .clickable(false)
                            .icon(FLIGHT_MARKER_ICON)));
                }
            });
        }
    }

    void setTheme(Theme theme) {
        this.theme = theme;
    }

    void close() {
        // The flag is set before removal, so any search still pending adds nothing later.
        closed = true;
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }
}
