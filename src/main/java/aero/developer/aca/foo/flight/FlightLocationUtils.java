/*
 * Turns a saved flight record into a place to find or walk to, and estimates the walk there.
 * getLocationLabel picks a gate label for departures or a baggage claim label otherwise.
 * estimateWalkTime resolves a location text through SearchHelper, passes the found position to
 * WalkTimeEstimator, and keeps the stored walk time in PrefsHelper in step with every result it
 * forwards.
 */
package aero.developer.aca.foo.flight;

import aero.developer.aca.foo.objects.FlightRecord;
import aero.developer.aca.foo.objects.SaveFlightRecord;
import aero.developer.aca.foo.utils.PrefsHelper;

public class FlightLocationUtils {

    /**
     * Returns null when the needed field is missing, such as a departure with no gate or an
     * arrival with no claim. Gate "D05" becomes "gate:D5" through normalizeFlightNumber, and claim
     * "7" becomes "Baggage Claim 7".
     */
    public static String getLocationLabel(SaveFlightRecord saveFlightRecord) {
        FlightRecord flightRecord = saveFlightRecord.getFlightRecord();
        String label = null;

        // Only an adi of "d", in any letter case, counts as a departure; a null adi goes to the
        // claim branch.
        if (saveFlightRecord.getAdi() != null && saveFlightRecord.getAdi().equalsIgnoreCase("d")) {
            if (flightRecord.getGate() != null)
                label = "gate:" + FlightUiHelper.normalizeFlightNumber(flightRecord.getGate());
        } else if (flightRecord.getClaim() != null) {
            label = "Baggage Claim " + flightRecord.getClaim();
        }
        return label;
    }

    public static void estimateWalkTime(String locationText, WalkTimeEstimator.WalkTimeListener walkTimeListener) {
        // Both listener outcomes update PrefsHelper first and then forward to the caller's
        // listener, so anything reading the stored walk time sees the same value the listener got.
        SearchHelper.searchFirst(locationText, result -> {
            if (result != null) {
                WalkTimeEstimator.estimateWalkTime(result.getPosition(), new WalkTimeEstimator.WalkTimeListener() {
                    @Override
                    public void estimate(int meters) {
                        PrefsHelper.setWalkTimeToGate(meters);
                        walkTimeListener.estimate(meters);
                    }

                    @Override
                    public void disableWalkTime() {
                        PrefsHelper.clearWalkTimeToGate();
                        walkTimeListener.disableWalkTime();
                    }
                });
            } else {
                // No search result disables walk time and, like disableWalkTime above, clears
                // the stored value.
                PrefsHelper.clearWalkTimeToGate();
                walkTimeListener.disableWalkTime();
            }
        });
    }
}
