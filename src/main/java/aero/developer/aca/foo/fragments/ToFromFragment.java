/*
 * Helps the user get to or leave the airport. A radio group chooses getting or leaving, which sets
 * the header text and decides which context menu the drive-my-car button opens. Menu choices
 * either show a dialog that leads to the airline screen, open Google Maps or Waze at the airport's
 * "lat,lng" key, or open the cell phone waiting lot details. The drive and return buttons are
 * filled from the repository's transit options on resume and on repository updates while active.
 * The observer is registered in onCreateView and removed in onDestroyView.
 */
package aero.developer.aca.foo.fragments;

import aero.developer.aca.foo.airlines.AirportDataRepository;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.customviews.DriveMyCarButton;
import aero.developer.aca.foo.customviews.ReturnRentCarButton;
import aero.developer.aca.foo.objects.FireBaseInfoObject;
import aero.developer.aca.foo.objects.GettingLeaving;
import aero.developer.aca.foo.ui_templates.KeyboardHidingFragment;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.DialogHelper;
import aero.developer.aca.foo.utils.NavigationIntents;
import aero.developer.aca.foo.utils.ViewAndAppUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mia.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ToFromFragment extends KeyboardHidingFragment implements Observer {
    private RadioGroup radioGroup;
    private Activity hostActivity;
    /**
     * Built in onCreateView from two string resources as "lat,lng" and passed to the map apps.
     */
    private String mapKey;

    private ReturnRentCarButton returnCarButton = null;
    private DriveMyCarButton driveCarButton = null;
    /**
     * Set by onContextItemSelected just before showTravelDialog reads it.
     */
    private String dialogMessage = "";

    /**
     * Fills the drive and return buttons from the first and second transit options. With an empty
     * list, the buttons keep their current info, and with one option the return button does. The drive button is registered for the context
     * menu so that a tap can open it.
     */
    private void refreshButtons() {
        List<GettingLeaving> transitOptions = AirportDataRepository.getInstance().getTransitOptions();
        if (!transitOptions.isEmpty()) {
            driveCarButton.setButtonInfo(transitOptions.get(0));
            if (transitOptions.size() > 1)
                returnCarButton.setButtonInfo(transitOptions.get(1));
        }

        // Runs on every refresh, so the button is registered again each time.
        registerForContextMenu(driveCarButton);
        driveCarButton.setOnClickListener(this::onDriveMyCarClicked);
    }

    private void onDriveMyCarClicked(View view) {

        AnalyticsTracker.getInstance().logAction(getString(R.string.gac_to_and_from_screen),
                getString(R.string.gae_driving_my_car_tapped));

        if (getActivity() != null) {
            // Opening the menu calls onCreateContextMenu, which builds it from the checked radio
            // button.
            getActivity().openContextMenu(view);
        }
    }

    private void onRadioChanged(TextView headerText, RadioGroup group, int checkedId) {
        // Ids other than the two radio buttons leave the header unchanged, but the options menu is
        // still invalidated.
        switch (checkedId) {
            case R.id.gettingRadioBtn:
                headerText.setText(R.string.howcoming);
                break;
            case R.id.leavingRadioBtn:
                headerText.setText(R.string.howleaving);
                break;
        }

        getActivity().invalidateOptionsMenu();
    }

    private void onAirlineDialogOk(DialogInterface dialog, int which) {
        // The dialog's confirm action opens the airline screen.
        NavigationIntents.openAirline(getContext());
    }

    private void showTravelDialog() {
        if (!isActive()) return;

        DialogHelper.showChoiceDialog(getActivity(), dialogMessage, getString(R.string.app_name),
                getString(R.string.SelectAirline), this::onAirlineDialogOk);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The map apps each have two ids, and both ids in a pair are handled the same way.
        switch (item.getItemId()) {
            case R.id.ParkPick:
            case R.id.PickCurbside:
            case R.id.ParkGreet:
            case R.id.PickMe:
                dialogMessage = getString(R.string.DialogArriving);
                showTravelDialog();
                break;

            case R.id.ParkTravel:
            case R.id.DropSomeone:

                dialogMessage = getString(R.string.DialogTravelling);
                showTravelDialog();
                break;

            case R.id.googleMap:
            case R.id.gMap:
                NavigationIntents.openGoogleMaps(hostActivity, mapKey);
                break;

            case R.id.waze:
            case R.id.wazee:
                NavigationIntents.openWaze(hostActivity, mapKey);
                break;

            case R.id.CellPark:
                // Opens the first cell phone waiting lot entry that has action info
                List<FireBaseInfoObject> facilities = AppUtils.getGateFacilities();
                for (FireBaseInfoObject facility : facilities) {
                    if (facility.getInfoCode() != null && facility.getInfoCode().equalsIgnoreCase("CellPhoneWaitingLot")) {
                        // A matching entry is used only when its first action info is present.
                        // Otherwise the search continues, and if nothing qualifies the case ends
                        // with no navigation.
                        if (facility.getActionInfo() != null && !facility.getActionInfo().isEmpty() && facility.getActionInfo().get(0) != null) {
                            NavigationIntents.openInfoDetails(getContext(), facility);
                            // Returns the same super result as the fall-through path, just without
                            // scanning further entries.
                            return super.onContextItemSelected(item);
                        }
                    }
                }


                break;

        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.clearHeader();
        // With neither radio button checked, no menu is inflated, so the findItem calls below
        // return null and nothing is hidden.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.gettingRadioBtn:

                AnalyticsTracker.getInstance().logAction(this.getString(R.string.gac_to_and_from_screen), this.getString(R.string.gae_getting_to_mia_tapped));
                hostActivity.getMenuInflater().inflate(R.menu.getting_mia_menu, menu);


                break;
            case R.id.leavingRadioBtn:
                AnalyticsTracker.getInstance().logAction(this.getString(R.string.gac_to_and_from_screen), this.getString(R.string.gae_leaving_mia));

                hostActivity.getMenuInflater().inflate(R.menu.leaving_mia_menu, menu);

                break;
        }
        MenuItem waze = menu.findItem(R.id.waze);
        MenuItem wazaee = menu.findItem(R.id.wazee);
        // Waze entries are hidden only when Waze is not installed.
        if ((waze != null || wazaee != null) && !ViewAndAppUtils.isWazeInstalled()) {
            if (waze != null) {
                waze.setVisible(false);
            }
            if (wazaee != null) {
                wazaee.setVisible(false);
            }
        }

        MenuItem googleMap = menu.findItem(R.id.googleMap);
        MenuItem gMap = menu.findItem(R.id.gMap);
        // Google Maps entries are hidden only when Google Maps is not installed.
        if ((googleMap != null || gMap != null) && !ViewAndAppUtils.isGoogleMapsInstalled()) {
            if (googleMap != null) {
                googleMap.setVisible(false);
            }
            if (gMap != null) {
                gMap.setVisible(false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstance) {
        View view = inflate.inflate(R.layout.fragment_to_from, container, false);
        radioGroup = (RadioGroup) view.findViewById(R.id.gettingLeavingRadioGrp);
        // Kept for later use as the menu inflater and as the launch context for the map intents.
        hostActivity = this.getActivity();
        driveCarButton = (DriveMyCarButton) view.findViewById(R.id.btn_drivemycar);
        returnCarButton = (ReturnRentCarButton) view.findViewById(R.id.btn_returnrentalcar);

        TextView headerText = (TextView) view.findViewById(R.id.header_text_view);
        // Starts with the "getting" header. onRadioChanged switches it later.
        headerText.setText(R.string.howcoming);
        String AirportLat = getString(R.string.lat_to_from);
        String AirportLong = getString(R.string.lng_to_from);
        mapKey = AirportLat + "," + AirportLong;

        AirportDataRepository.getInstance().addObserver(this);
        radioGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> onRadioChanged(headerText, group, checkedId));


        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshButtons();
    }

    @Override
    public void onDestroyView() {
        AirportDataRepository.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (!isActive()) return;
        // Updates that arrive while isActive() is false are dropped. onResume refreshes the
        // buttons anyway.
        refreshButtons();
    }
}
