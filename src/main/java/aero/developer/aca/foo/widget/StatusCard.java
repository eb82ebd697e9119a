/*
 * Card that settles on a journey state and binds its title, subtitle, footer, two action buttons
 * and extra controls to that state. updateStatus picks a state from the saved flight, the
 * departure and arrival preferences, or the device's distance to the airport. It then calls
 * showByStatus, which can override the choice through getCardStatus, logs the result, notifies the
 * optional map listener and calls bindCard. bindCard resets the card for the state. For a saved
 * flight it wires sharing, gate navigation and the walk-time display; for a transiting state its
 * buttons call showByStatus again. isFlightOut holds the footer's toggle between flying out and
 * picking up, and refresh re-runs updateStatus for a fixed set of change keys.
 */
package aero.developer.aca.foo.widget;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.VenueMapManager;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.customviews.AutoResizeTextView;
import aero.developer.aca.foo.customviews.MainButton;
import aero.developer.aca.foo.flight.FlightLocationUtils;
import aero.developer.aca.foo.flight.FlightUiHelper;
import aero.developer.aca.foo.flight.SavedFlightManager;
import aero.developer.aca.foo.flight.WalkTimeEstimator;
import aero.developer.aca.foo.listeners.DataListener;
import aero.developer.aca.foo.objects.Flight;
import aero.developer.aca.foo.objects.FlightRecord;
import aero.developer.aca.foo.objects.SaveFlightRecord;
import aero.developer.aca.foo.t.ButtonType;
import aero.developer.aca.foo.t.JourneyType;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.DialogHelper;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mia.R;

import java.util.List;

public class StatusCard extends LinearLayout {
	
	private MainButton leftButton;
	private MainButton rightButton;
	private TextView titleTextView;
	private TextView subtitleTextView;
	private TextView footerTextView;
	private LinearLayout flightsContainer;
	private RelativeLayout walkTimeLayout;
	private AutoResizeTextView walkTimeTextView;
	private ImageView optionsButton;
	private ImageView shareButton;
	
	/**
	 * Starts true. A footer tap on FLYING_OUT sets it false, and getCardStatus then turns every
	 * later FLYING_OUT request into PICKING_UP until a footer tap on PICKING_UP restores it.
	 */
	private boolean isFlightOut = true;
	private DataListener updateMapInterface;

	private void onShareClick(SaveFlightRecord savedFlight, View v) {
		AnalyticsTracker.getInstance().logAction(getContext().getString(R.string.gac_selected_flight_card), getContext().getString(R.string.gae_share_button_tapped));
		// Passes the right button's text, plus the left button's text split into pieces on "@",
		// along with the saved flight.
		FlightUiHelper.shareFlight(rightButton.getButtonText(), leftButton.getButtonText().split("@"), savedFlight, getContext());
	}

	private void bindCard(JourneyType ui) {
		titleTextView.setText(FlightUiHelper.getCardTitle(ui));
		subtitleTextView.setText(FlightUiHelper.getSubtitleText(ui));
		footerTextView.setText(FlightUiHelper.getActionText(ui));
		
		leftButton.setMainButtonType(ui,FlightUiHelper.getCardButtonType(ui));
		rightButton.setMainButtonType(ui, FlightUiHelper.getCardActionType(ui));

		// Walk time is hidden up front; only the estimate callback started on the saved-flight
		// path can show it again.
		walkTimeLayout.setVisibility(GONE);
		setFooterTextViewVisibility(ui);
		setVisibilityForFlightsContainer(ui);
		setShareAndOptionButtons(ui);
		setFooterTextViewClickListener(ui);
		
		if (ui == JourneyType.SAVEDFLIGHT) {
			SaveFlightRecord savedFlight = FlightUiHelper.getSavedFlightRecord();
			
			
			shareButton.setOnClickListener(v -> onShareClick(savedFlight, v));
			
			// The stored walk time is cleared before checkGateForNavigation starts a fresh
			// estimate.
			PrefsHelper.clearWalkTimeToGate();
			if (savedFlight != null && savedFlight.getFlightRecord() != null) {
				checkGateForNavigation(savedFlight);
			}			
		}
		if (ui == JourneyType.TRANSITING) {
			// Each transiting button sends the card to a new state through showByStatus, which
			// rebinds the whole card.
			leftButton.setOnClickListener(view -> onConnectingClick(view));
			rightButton.setOnClickListener(view -> onStayingClick(view));
		}
	}

	private void onConnectingClick(View view) {
		AnalyticsTracker.logTap(JourneyType.TRANSITING, ButtonType.CONNECTING_BUTTON);
		showByStatus(JourneyType.CONNECTING);
	}

	/**
	 * Three cases, in order. A non-empty reverse-flight preference makes the right button show
	 * only the no-baggage message. Otherwise, a non-empty map location sets up gate navigation and
	 * a walk-time estimate. Otherwise, the button shows a navigation-unavailable error and walk
	 * time stays hidden.
	 */
	private void checkGateForNavigation(SaveFlightRecord savedFlight) {
		String mapLocation = FlightLocationUtils.getLocationLabel(savedFlight);
		String reverseFlight = PrefsHelper.getReverseFlight();
		if (reverseFlight != null && !reverseFlight.isEmpty()) {
			//HERE WE SHOW ONLY THE BAGGAGE INFORMATION
			rightButton.setOnClickListener(view -> onBaggageClick(view));

		} else if (mapLocation != null && !mapLocation.isEmpty()) {
			rightButton.setOnClickListener(view -> onGateNavigationClick(mapLocation, view));
			FlightLocationUtils.estimateWalkTime(mapLocation, new WalkTimeEstimator.WalkTimeListener() {
				@Override
				public void disableWalkTime() {
					walkTimeLayout.setVisibility(GONE);
				}
				
				@Override
				public void estimate(int minutes) {
					String mins;
					// Below 1 shows "<1". The next branch therefore catches exactly 1, which gets
					// the singular string, and anything above uses the plural. For example, 0
					// gives "<1", 1 gives minWithValue("1") and 7 gives minsWithValue("7").
					if (minutes < 1) {
						mins = "<1";
					} else if (minutes <= 1) {
						mins = AppController.getInstance().getString(R.string.minWithValue, String.valueOf(minutes));
					} else {
						mins = AppController.getInstance().getString(R.string.minsWithValue, String.valueOf(minutes));
					}
					
					walkTimeTextView.setText(mins);
					walkTimeLayout.setVisibility(VISIBLE);
				}
			});
		} else {
			rightButton.setOnClickListener(view -> onGateUnavailableClick(view));
			walkTimeLayout.setVisibility(GONE);
		}
	}

	private void onStayingClick(View view) {
		AnalyticsTracker.logTap(JourneyType.TRANSITING, ButtonType.STAYING_BUTTON);
		showByStatus(JourneyType.STAYING);
	}

	private void onBaggageClick(View view) {
		DialogHelper.showMessageDialog(getContext(), AppController.getInstance().getString(R.string.NoBaggageInformation));
	}

	/**
	 * A saved flight overrides any requested state. Without one, FLYING_OUT becomes PICKING_UP
	 * while isFlightOut is false; for example, updateStatus asking for FLYING_OUT after the footer
	 * toggle yields PICKING_UP.
	 */
	private JourneyType getCardStatus(JourneyType ui) {
		SaveFlightRecord savedFlight = SavedFlightManager.loadSavedFlight();
		if (savedFlight != null) {
			return JourneyType.SAVEDFLIGHT;
		} else {
			return ui == JourneyType.FLYING_OUT && !isFlightOut ? JourneyType.PICKING_UP : ui;
		}
	}

	private void onGateUnavailableClick(View view) {
		AnalyticsTracker.logTap(JourneyType.SAVEDFLIGHT, ButtonType.GATE_BUTTON);
		DialogHelper.showErrorDialog(getContext(), getContext().getString(R.string.map_nav_notavailable), getContext().getString(R.string.app_name));
	}

	public StatusCard(Context context) {
		super(context);
		init();
	}

	public StatusCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StatusCard(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@TargetApi (Build.VERSION_CODES.LOLLIPOP)
	public StatusCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		LinearLayout.inflate(getContext(), R.layout.status_card_view, this);
		// In the layout editor the fields stay null and nothing is bound or cleared.
		if (!isInEditMode()) {
			PrefsHelper.clearWalkTimeToGate();
			leftButton = (MainButton) findViewById(R.id.leftActionButton);
			rightButton = (MainButton) findViewById(R.id.rightActionButton);
			titleTextView = (TextView) findViewById(R.id.title);
			subtitleTextView = (TextView) findViewById(R.id.subtitle);
			flightsContainer = (LinearLayout) findViewById(R.id.flightsContainer);
			footerTextView = (TextView) findViewById(R.id.pickAnotherTextView);
			walkTimeLayout = findViewById(R.id.walkTimeContainer);
			walkTimeTextView = findViewById(R.id.walkTimeMin);
			optionsButton = findViewById(R.id.optionsButton);
			shareButton = findViewById(R.id.shareButton);
			// Runs last because bindCard touches every field assigned above.
			updateStatus();
		}
	}

	private void onGateNavigationClick(String mapLocation, View view) {
		AnalyticsTracker.logTap(JourneyType.SAVEDFLIGHT, ButtonType.GATE_BUTTON);
		FlightUiHelper.openMapForLocation(mapLocation, this.getContext());
	}

	/**
	 * FLYING_OUT and PICKING_UP flip isFlightOut before rebinding, so getCardStatus accepts the
	 * new state. SAVEDFLIGHT opens the context menu registered in setShareAndOptionButtons. Any
	 * other state does nothing.
	 */
	private void handleFooterClick(JourneyType ui, View view) {
		switch (ui) {
			case FLYING_OUT:
				isFlightOut = false;
				showByStatus(JourneyType.PICKING_UP);
				break;
			case PICKING_UP:
				isFlightOut = true;
				showByStatus(JourneyType.FLYING_OUT);
				break;
			case SAVEDFLIGHT:
				AnalyticsTracker.getInstance().logAction(getContext().getString(R.string.gac_selected_flight_card), getContext().getString(R.string.gae_chage_flight));
				view.showContextMenu();
				break;
		}
	}

	private void onOptionsClick(View v) {
		AnalyticsTracker.getInstance().logAction(getContext().getString(R.string.gac_selected_flight_card), getContext().getString(R.string.gae_chage_flight));
		v.showContextMenu();
	}

	private void addFlightRecords(String nearByLabel, Flight flights, List<FlightRecord> flightRecords) {
		// Old rows are removed first. The subtitle is replaced by the nearby label only when
		// records exist; an empty list leaves the container empty and the bound subtitle in place.
		flightsContainer.removeAllViews();
		if (!flightRecords.isEmpty()) {
			subtitleTextView.setText(nearByLabel);
			for (FlightRecord fr : flightRecords) {
				flightsContainer.addView(FlightUiHelper.createFlightView(flights, fr, getContext()));
			}
		}
	}

	private void setFooterTextViewClickListener(JourneyType ui) {
		footerTextView.setOnClickListener(view -> handleFooterClick(ui, view));
	}

	private void setFooterTextViewVisibility(JourneyType ui) {
		if (ui == JourneyType.FLYING_OUT || ui == JourneyType.PICKING_UP || ui == JourneyType.SAVEDFLIGHT) {
			footerTextView.setVisibility(VISIBLE);
		} else {
			footerTextView.setVisibility(GONE);
		}
	}

	private void setShareAndOptionButtons(JourneyType ui) {
		if (ui == JourneyType.SAVEDFLIGHT) {
			// One menu listener is shared by the footer and the options button, so both open the
			// same menu.
			View.OnCreateContextMenuListener listener = FlightUiHelper.createContextMenu(getContext());
			footerTextView.setOnCreateContextMenuListener(listener);
			optionsButton.setOnCreateContextMenuListener(listener);
			optionsButton.setVisibility(VISIBLE);
			shareButton.setVisibility(VISIBLE);
			optionsButton.setOnClickListener(v -> onOptionsClick(v));
		} else {
			optionsButton.setVisibility(GONE);
			shareButton.setVisibility(GONE);
		}
	}

	private void setVisibilityForFlightsContainer(JourneyType ui) {
		// Only FLYINGTO shows the container, which showFlights fills.
		if (ui == JourneyType.FLYINGTO) {
			flightsContainer.setVisibility(VISIBLE);
		} else {
			flightsContainer.setVisibility(GONE);
		}
	}

	public void refresh(String location) {
		if (location != null) {
			// Keys match regardless of case. A null or unlisted key leaves the card unchanged.
			if (location.equalsIgnoreCase("saveflightobject")
					|| location.equalsIgnoreCase("inArrival")
					|| location.equalsIgnoreCase("inDeparture")
					|| location.equalsIgnoreCase("reverseflight")
					|| location.equalsIgnoreCase("locationChanged")
					|| WalkTimeEstimator.isReservedKey(location)) {
				updateStatus();
			}
		}
	}
	
	public void setUpdateMapInterface(DataListener updateMapInterface) {
		this.updateMapInterface = updateMapInterface;
	}

	public void showByStatus(JourneyType ui) {
		final JourneyType uiStatusValue = getCardStatus(ui);
		// The resolved state, not the requested one, is what gets logged, passed to the map
		// listener and bound.
		AnalyticsTracker.getInstance().logAction(AnalyticsTracker.cardScreenName(uiStatusValue),AppController.getInstance().getString(R.string.gae_ui_presented));
		if (updateMapInterface != null) {
			updateMapInterface.onDataReady(uiStatusValue);
		}
		bindCard(uiStatusValue);
		// For SAVEDFLIGHT, bindCard has already cleared the walk time before starting its
		// estimate, so only the other states are cleared here.
		if (!uiStatusValue.equals(JourneyType.SAVEDFLIGHT)) {
			PrefsHelper.clearWalkTimeToGate();
		}
	}

	public void showFlights(Location location) {
		// Clearing at once removes stale rows while nearby flights load; the callback fills the
		// list through addFlightRecords.
		flightsContainer.removeAllViews();
		FlightUiHelper.loadNearbyFlights(location, (nearbyLabel, flights, flightList) -> addFlightRecords(nearbyLabel, flights, flightList));
	}

	public void updateStatus() {
		// Priority order: saved flight, then departure, then arrival (shown as TRANSITING), then
		// distance.
		if (SavedFlightManager.loadSavedFlight() != null) {
			showByStatus(JourneyType.SAVEDFLIGHT);
		} else if (PrefsHelper.isInDeparture()) {
			showByStatus(JourneyType.FLYING_OUT);
		} else if (PrefsHelper.isInArrival()) {
			showByStatus(JourneyType.TRANSITING);
		} else {
			TypedValue tv = new TypedValue();
			// Reads a float dimension resource through TypedValue as the distance threshold
			// compared below.
			getResources().getValue(R.dimen.Max_Airport_Distance, tv, true);
			float maxAirportDistance = tv.getFloat();
			Location location = VenueMapManager.getInstance().getLocation();
			if (location != null) {
				// A distance at or within the threshold gives FLYING_OUT, which may resolve to
				// PICKING_UP. Beyond it gives FLYINGTO plus a nearby-flights list. With no
				// location the state is DEFAULT.
				if (AppUtils.distanceToAirport(location) <= maxAirportDistance) {
					showByStatus(JourneyType.FLYING_OUT);
				} else {
					showByStatus(JourneyType.FLYINGTO);
					showFlights(location);
				}
			} else {
				showByStatus(JourneyType.DEFAULT);
			}
		}
	}
}
