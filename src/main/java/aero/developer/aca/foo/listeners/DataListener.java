/*
 * Callback reporting that data is ready, together with its JourneyType.
 */
package aero.developer.aca.foo.listeners;

import aero.developer.aca.foo.t.JourneyType;

public interface DataListener {
	void onDataReady(JourneyType type);
}
