package com.dorvomex.sdk.maps.model;

import java.util.Map;

/**
 * Check-in at a POI (for example a lounge), provided by the host app through
 * Configuration.setPOICheckin. Without one, no check-in button is shown.
 */
public interface POICheckin {
    enum POICheckinButtonOptions {
        ENABLED_BUTTON,
        NO_BUTTON
    }

    interface POICheckinEligibilityListener {
        void onPOICheckinEligibility(POICheckinButtonOptions poiCheckinButtonOptions);
    }

    interface POICheckinListener {
        void onPOICheckinSuccess(Map<String, String> checkinData);

        void onPOICheckinFailure(String title, String message);
    }

    Map<String, String> poiCheckinConfiguration();

    void poiCheckinEligibility(POICheckinEligibilityListener poiCheckinEligibilityListener);

    void poiCheckin(String checkinPayload, int guestCount, POICheckinListener poiCheckinListener);
}
