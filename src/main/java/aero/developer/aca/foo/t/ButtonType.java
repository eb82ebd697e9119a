/*
 * Eight button kinds: departure, arrival, boarding-pass scan, and others.
 */
package aero.developer.aca.foo.t;

public enum ButtonType {
    DEPARTURE,
    ARRIVAL,
    SCAN_BOARDING_PASS,
    STAYING_BUTTON,
    CONNECTING_BUTTON,
    AIRLINE_INFO_BUTTON,
    GATE_BUTTON,
    SCHEDULED_BUTTON,
}
