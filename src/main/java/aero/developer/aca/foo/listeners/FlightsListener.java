/*
 * Three outcomes for schedule searches: flights found, a no-flights message, or a load-failure
 * message.
 */
package aero.developer.aca.foo.listeners;

import aero.developer.aca.foo.objects.Flight;

public interface FlightsListener {
	void onFlightsLoaded(Flight flights);
	
	void onNoFlights(String message);
	
	void onLoadFailed(String errorMessage);
}
