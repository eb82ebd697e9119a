package com.dorvomex.sdk.maps.model;

/**
 * A flight shown on the map at its gate.
 */
public class Flight {
    private String airline;
    private String flightNumber;
    private String gate;
    private String status;

    public String getAirline() {
        return airline;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public String getGate() {
        return gate;
    }

    public String getStatus() {
        return status;
    }
}
