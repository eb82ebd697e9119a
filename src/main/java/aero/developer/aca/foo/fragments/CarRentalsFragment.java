/*
 * Lists car rental companies in a RecyclerView and handles clicks on a row's header, call button
 * and website button through one shared listener. onViewCreated loads the companies from AppUtils
 * and hands the same list to the adapter and to the listener. Because the list is shared, the
 * footer flags changed in handleClick are what the adapter draws after notifyItemChanged. Headers
 * behave like an accordion: opening a footer closes the one at lastExpandedPosition.
 */
package aero.developer.aca.foo.fragments;

import aero.developer.aca.foo.adapters.CarRentalAdapter;
import aero.developer.aca.foo.objects.ActionInfo;
import aero.developer.aca.foo.objects.FireBaseInfoObject;
import aero.developer.aca.foo.ui_templates.KeyboardHidingFragment;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.NavigationIntents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

import java.util.List;

/**
 * Shows the list of car rental companies with expandable call and website actions.
 */

public class CarRentalsFragment extends KeyboardHidingFragment {

    //adapter for recycler view
    private CarRentalAdapter adapter;
    /**
     * Position of the last clicked row, or -1 before any click.
     */
    private int lastExpandedPosition = -1;

    private View.OnClickListener createClickListener(final List<FireBaseInfoObject> carRentals) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(carRentals, v);
            }
        };
    }

    private void handleClick(List carRentals, View v) {
        // The clicked view's tag must hold the row position as an Integer.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.car_retnal_list_header:
                // Clicking an open header closes it. Otherwise the previous row is closed and
                // redrawn before this one opens. Example: with row 2 open and the header of row 5
                // clicked, row 2's flag becomes false and is notified, row 5's becomes true and is
                // notified, and lastExpandedPosition becomes 5.
                if (((FireBaseInfoObject) carRentals.get(position)).visiblityFooter) {
                    ((FireBaseInfoObject) carRentals.get(position)).visiblityFooter = false;
                } else {
                    if (lastExpandedPosition != -1) {
                        if (((FireBaseInfoObject) carRentals.get(lastExpandedPosition)).visiblityFooter) {
                            ((FireBaseInfoObject) carRentals.get(lastExpandedPosition)).visiblityFooter = false;
                        }
                        adapter.notifyItemChanged(lastExpandedPosition);
                    }
                    ((FireBaseInfoObject) carRentals.get(position)).visiblityFooter = true;
                }
                adapter.notifyItemChanged(position);
                break;
            case R.id.car_retnal_list_footer_call:
                NavigationIntents.dialNumber(getActivity(), ((FireBaseInfoObject) carRentals.get(position)).getPhone());
                break;
            case R.id.car_retnal_list_footer_website:
                // Opens the content of the company's first ActionInfo as a URI.
                NavigationIntents.openUri(getActivity(), ((ActionInfo) ((FireBaseInfoObject) carRentals.get(position)).getActionInfo().get(0)).getContent());
                break;
        }
        // Updated after every click, including call and website clicks.
        lastExpandedPosition = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_rentals_companies_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getString(R.string.Car_Rental_Companies));

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.fragment_car_rentals_companies_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final List<FireBaseInfoObject> carRentals = AppUtils.getInlineFacilities();
        adapter = new CarRentalAdapter(getActivity(), carRentals, createClickListener(carRentals), recyclerView);
        recyclerView.setAdapter(adapter);
    }
}
