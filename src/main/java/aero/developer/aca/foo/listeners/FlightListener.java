/*
 * Receives a parsed Flight; FlightLoader and FlightRepository.loadFlights only ever pass a
 * non-null one.
 */
package aero.developer.aca.foo.listeners;

import aero.developer.aca.foo.objects.Flight;

public interface FlightListener {
	void onFlightLoaded(Flight flight);
}
