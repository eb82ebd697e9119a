/*
 * Asks the venue for a walking time from the app's current position to a target and passes it to a
 * listener as an int. When tracking, a known position or navigation is missing, it tells the
 * listener to disable the feature instead. It also recognises a few reserved key names.
 */
package aero.developer.aca.foo.flight;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.utils.PrefsHelper;

import com.dorvomex.sdk.maps.model.Position;

/** Estimates walk time between positions when tracking is enabled. */
public class WalkTimeEstimator {

	public interface WalkTimeListener {
		void disableWalkTime();

		void estimate(int minutes);
	}

	public static void estimateWalkTime(Position position, final WalkTimeListener listener) {
		if (canEstimate()) {
			// A null venue leaves the listener uncalled. The start position is read again when the
			// venue arrives.
			VenueLoader.getVenue(venue -> {
                if (venue != null) {
                    venue.timeEstimate(AppController.getInstance().getPosition(), position, (estimatedTime, from, to) -> listener.estimate(estimatedTime.intValue()));
                }
            });
		}
		else {
            listener.disableWalkTime();
        }
	}

	public static boolean isReservedKey(String key) {
		// Matches three names ignoring case; a null key throws.
		return key.equalsIgnoreCase("isBluetoothConnected") || key.equalsIgnoreCase("userPosition") || key.equalsIgnoreCase("isNavigationOn");
	}

	private static boolean canEstimate() {
		return AppController.getInstance().isTrackingEnabled() && AppController.getInstance().getPosition() != null && PrefsHelper.isNavigationOn();
	}
}
