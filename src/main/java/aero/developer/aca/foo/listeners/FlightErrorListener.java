/*
 * Error callbacks that loadFlightForForm uses for no-flight and load-failure messages.
 */
package aero.developer.aca.foo.listeners;

public interface FlightErrorListener {
	void onNoFlights(String message);
	
	void onLoadFailed(String errorMessage);
}
