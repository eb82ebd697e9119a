/*
 * Lists FireBaseInfoObject facilities, either the top-level ones picked by a FacilityType or the
 * children of one parent facility. These come from the "type", "title" and "fbObj" arguments. The
 * adapter starts empty in onCreateView and is refilled on every onResume. A tap goes through
 * openFacility, which drills into a facility's children, opens its detail screen, or opens the map
 * for one particular action.
 */
package aero.developer.aca.foo.fragments;

import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.activities.MapActivity;
import aero.developer.aca.foo.adapters.FireBaseInfoAdapter;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.objects.ActionInfo;
import aero.developer.aca.foo.objects.FireBaseInfoObject;
import aero.developer.aca.foo.t.FacilityType;
import aero.developer.aca.foo.ui_templates.KeyboardHidingFragment;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.NavigationIntents;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Lists the facilities of a facility type or of a parent facility
 */

public class DepartureListFragment extends KeyboardHidingFragment {

    private FireBaseInfoAdapter adapter;
    private String title;
    private FireBaseInfoObject facilityObject;
    private FacilityType type;

    /**
     * With no parent facility, the switch on type picks which AppUtils list to show. Switching on
     * a null enum throws, so "type" must be in the arguments whenever "fbObj" is absent. Any type
     * not listed falls back to the transit facilities.
     */
    private List<FireBaseInfoObject> getFacilities(FireBaseInfoObject facilityObject){

        if (facilityObject == null) {
            switch (type) {
                case INFOAIRPORT:
                    return AppUtils.getTransitFacilities();
                case TRANSPORTATION:
                    return AppUtils.getDestinationFacilities();
                case SERVICES:
                    return AppUtils.getOriginFacilities();
                case PARKING:
                    return AppUtils.getGateFacilities();
                default:
                    return AppUtils.getTransitFacilities();
            }
        }

        // With a parent facility, its own children are shown. A parent without children gives an
        // empty list instead of null, because the adapter is handed this result directly.
        if (facilityObject.getAirportFacilities() != null)
            return facilityObject.getAirportFacilities();

        return new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_departures, container, false);

        // Each argument is read only if its key is present. A missing key leaves that field null;
        // a null title just means the activity title is left unchanged.
        Bundle bundle = getArguments();
        if (bundle != null){
            if (bundle.containsKey("type"))
                type = (FacilityType) bundle.getSerializable("type");

            if (bundle.containsKey("title"))
                title = bundle.getString("title");

            if (bundle.containsKey("fbObj"))
                facilityObject = (FireBaseInfoObject) bundle.getSerializable("fbObj");
        }

        // The title is logged as the event label even when it is null.
        AnalyticsTracker.getInstance().logLabeledEvent(getString(R.string.gac_info_screen),
                getString(R.string.gae_info_list_screen_presented), title);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);
        recyclerView.setClipChildren(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Starts empty so the adapter exists before any data is loaded; onResume fills it.
        final List<FireBaseInfoObject> facilities = new ArrayList<>();

        adapter = new FireBaseInfoAdapter(facilities, this. itemClickListener);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a non-empty title replaces the activity title; otherwise the previous title stays.
        if (getActivity() != null && title != null && !title.isEmpty()) {
            getActivity().setTitle(title);
        }

        adapter.setInfos(getFacilities(facilityObject));
    }

    /**
     * Each row's tag holds its FireBaseInfoObject. A row without a tag is ignored, and the type of
     * the current list is passed on to the opened facility.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FireBaseInfoObject clickedInfo = (FireBaseInfoObject) view.getTag();
            if (clickedInfo != null)
                openFacility(getActivity(), clickedInfo, type);
        }
    };

    /**
     * It is static and takes the activity as a parameter, so any FragmentActivity hosting an
     * R.id.content container can use it.
     */
    public static void openFacility(FragmentActivity activity, FireBaseInfoObject clickedInfo, FacilityType type) {
        if (clickedInfo != null) {
            // A non-null child list, even an empty one, means drilling down rather than opening
            // details.
            if (clickedInfo.getAirportFacilities() != null) {
                //open up a list
                //if the facility contains sub facilities

                if (activity instanceof MainActivity) {
                    //open the list in a new activity
                    activity.startActivity(NavigationIntents.createInfoListIntentWithInfo(activity, type, clickedInfo));
                }
                else {
                    // The nested list gets the same three argument keys that onCreateView reads.
                    // The back-stack entry lets Back return to the current list.
                    Fragment departures = new DepartureListFragment();
                    Bundle bundle = new Bundle();

                    bundle.putSerializable("type", type);
                    bundle.putString("title", clickedInfo.getTitle());
                    bundle.putSerializable("fbObj", clickedInfo);

                    departures.setArguments(bundle);

                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    ft.addToBackStack(null);
                    ft.replace(R.id.content, departures);

                    ft.commit();
                }
            }
            else {
                //open up a detailed view
                //if the facility contains more information

                if (clickedInfo.getActionInfo() != null && !clickedInfo.getActionInfo().isEmpty()) {
                    // Only the first action is checked, and it is cast to ActionInfo. The map
                    // opens only when the type is "internalLink" and the parent screen is "LLMap",
                    // both compared ignoring case. The early return keeps the detail screen from
                    // opening as well.
                    ActionInfo actionInfo = (ActionInfo) clickedInfo.getActionInfo().get(0);

                    if (actionInfo != null && actionInfo.getType() != null &&  actionInfo.getType().equalsIgnoreCase("internalLink") && actionInfo.getParentScreen() != null &&  actionInfo.getParentScreen().equalsIgnoreCase("LLMap")) {
                        activity.startActivity(new Intent(activity, MapActivity.class));
                        return;
                    }
                }

                // Every other leaf facility opens its detail screen, including one whose first
                // action is something else and one with no actions.
                NavigationIntents.openInfoDetails(activity, clickedInfo);
            }
        }
    }
}
