package com.dorvomex.sdk.maps.model;

/**
 * A flight shown on the map at its gate.
 */
public class Flight {
    private String airline;
    private String flightNumber;
    private String gate;
    private String status;

    public String getGate() {
        return gate;
    }
}
