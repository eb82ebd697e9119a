/*
 * Six flight list orderings: by direction, airline, destination, origin or flight.
 */
package aero.developer.aca.foo.t;

public enum FlightSort {
    DEPARTURES,
    ARRIVALS,
    BY_AIRLINE,
    BY_DESTINATION,
    BY_ORIGIN,
    BY_FLIGHT
}
