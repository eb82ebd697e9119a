/*
 * Callback delivering, in one call, a code string, a Flight response and a list of FlightRecord
 * entries.
 */
package aero.developer.aca.foo.listeners;

import aero.developer.aca.foo.objects.Flight;
import aero.developer.aca.foo.objects.FlightRecord;

import java.util.List;

public interface FlightRecordsListener {
	void onFlightRecordsLoaded(String code,
	                           Flight flight,
	                           List<FlightRecord> flightRecords);
}
