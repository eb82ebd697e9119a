package aero.developer.aca.foo.analytics;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.t.ButtonType;
import aero.developer.aca.foo.t.JourneyType;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mia.R;

/**
 * Process-wide wrapper around one analytics Tracker built from the global_tracker config.
 */
public class AnalyticsTracker {

    private static AnalyticsTracker instance;
    private Tracker tracker;

    /**
     * AppController must already be initialized, since its context builds the tracker.
     */
    private AnalyticsTracker() {
        tracker = GoogleAnalytics.getInstance(AppController.getInstance().getApplicationContext()).newTracker(R.xml.global_tracker);
        tracker.enableAdvertisingIdCollection(true);
    }

    /**
     * Created on first call and reused after that.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /**
     * Returns null for any button type not listed. logAction then drops the tap silently.
     */
    private static String tapEventName(ButtonType buttonType) {
        switch (buttonType) {
            case DEPARTURE:
                return AppController.getInstance().getString(R.string.gae_departure_button_tapped);
            case ARRIVAL:
                return AppController.getInstance().getString(R.string.gae_arrivals_tapped);
            case SCHEDULED_BUTTON:
                return AppController.getInstance().getString(R.string.gae_scheduled_button_tapped);
            case GATE_BUTTON:
                return AppController.getInstance().getString(R.string.gae_gate_button_tapped);
            case SCAN_BOARDING_PASS:
                return AppController.getInstance().getString(R.string.gae_scan_boarding_pass_tapped);
            case STAYING_BUTTON:
                return AppController.getInstance().getString(R.string.gae_staying_in_miami_tapped);
            case CONNECTING_BUTTON:
                return AppController.getInstance().getString(R.string.gae_connecting_at_mia_tapped);
            case AIRLINE_INFO_BUTTON:
                return AppController.getInstance().getString(R.string.gae_airline_info_tapped);
            default:
                break;
        }
        return null;
    }

    /**
     * Returns null for unlisted journey types, which also makes logTap send nothing.
     */
    public static String cardScreenName(JourneyType type) {
        switch (type) {
            case PICKING_UP:
                return AppController.getInstance().getString(R.string.gac_picking_card);
            case FLYINGTO:
                return AppController.getInstance().getString(R.string.gac_flying_to_card);
            case FLIFO:
                return AppController.getInstance().getString(R.string.gac_flights_screen);
            case FLYING_OUT:
                return AppController.getInstance().getString(R.string.gac_flying_out_card);
            case TRANSITING:
                return AppController.getInstance().getString(R.string.gac_transiting_card);
            case SAVEDFLIGHT:
                return AppController.getInstance().getString(R.string.gac_tarck_flight_card);
            default:
                break;
        }
        return null;
    }

    /**
     * setScreenName stays on the tracker, so every later hit carries this screen name until it is
     * set again.
     */
    private void trackScreen(String screenName) {
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    /**
     * Every log method sends the event and then a screen view named after the category.
     */
    public void logEvent(String category) {
        if (category != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .build());
            trackScreen(category);
        }
    }

    public void logAction(String category, String action) {
        if (category != null && action != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .build());
            trackScreen(category);
        }
    }

    public void logLabeledEvent(String category, String action, String label) {
        if (category != null && action != null && label != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
            trackScreen(category);
        }
    }

    /**
     * The label is required even though only the value is extra. A null label drops the whole
     * event.
     */
    public void logValueEvent(String category, String action, String label, long value) {
        if (category != null && action != null && label != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(value)
                    .build());
            trackScreen(category);
        }
    }

    /**
     * Both enums map to strings first. If either has no mapping, the event is skipped by
     * logAction's null check.
     */
    public static void logTap(JourneyType journeyType, ButtonType buttonType) {
        if (journeyType != null && buttonType != null) {
            getInstance().logAction(cardScreenName(journeyType), tapEventName(buttonType));
        }
    }
}
