/*
 * Shows a dialog listing airlines, favourites first and then all airlines, with a search field
 * that filters the list as the user types. Tapping a row passes that row's tag to the
 * FlightNumberFragment given through setListener and closes the dialog. The cancel button closes
 * the dialog without telling the listener. The list is rebuilt from AppUtils and
 * AirportDataRepository on each edit of the search text, so the latest favourites and airlines are
 * used every time.
 */
package aero.developer.aca.foo.fragments;

import aero.developer.aca.foo.LocaleContextWrapper;
import aero.developer.aca.foo.adapters.AirlineAdapter;
import aero.developer.aca.foo.airlines.AirportDataRepository;
import aero.developer.aca.foo.flight.AirlineSearch;
import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.WrapContentLinearLayoutManager;
import aero.developer.aca.foo.listeners.ActivityProvider;
import aero.developer.aca.foo.t.FlightSort;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

public class AirlineSearchDialogFragment extends DialogFragment {

    /**
     * Receives the chosen airline. While it is null, row taps are ignored and the dialog stays
     * open.
     */
    private FlightNumberFragment listener;


    public void setListener(FlightNumberFragment listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window can be null, so the animation style is only applied when a window
        // exists.
        if (getDialog().getWindow() != null)
            getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocaleContextWrapper.updateFragmentLocale(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.find_airlines_list, container, false);

        // A window feature has to be requested before the dialog's content is added, so the title
        // bar is removed here, during view creation.
        if (getDialog().getWindow() != null)
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setHasOptionsMenu(true);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        final EditText srh  = view.findViewById(R.id.et_srh);
        ImageView cancel  = view.findViewById(R.id.cancel);
        srh.clearFocus();

        final AirlineAdapter adapter = new AirlineAdapter((ActivityProvider)getActivity(), buildAirlineList(), FlightSort.DEPARTURES);

        srh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // no real action needed here
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A non-empty query filters a freshly built list and replaces the adapter items
                // through updateItems. Clearing the text restores the full sectioned list through
                // setItems.
                if (s.length() > 0) {

                    try {
                        List<Object> newFlights = AirlineSearch.filterAirlines(s.toString(), buildAirlineList());
                        adapter.updateItems(newFlights);

                        // The list only scrolls back to the top when the filter found something,
                        // so an empty result leaves the scroll position alone.
                        if (!newFlights.isEmpty())
                            recyclerView.scrollToPosition(0);
                    }
                    catch (Exception e) {
                        // A failing filter is only logged, and the adapter keeps showing its
                        // previous items.
                        Timber.tag("MIA_EXCEPTION").e(e);
                    }
                }
                else {
                    adapter.setItems(buildAirlineList());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // no real action needed here
            }
        });

        cancel.setOnClickListener(this::onCancelClicked);

        recyclerView.setHasFixedSize(true);
        recyclerView.setClipChildren(false);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        adapter.setClickListener(this::onAirlineClicked);
        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Builds a mixed list of header strings followed by Airline objects. For example, 2 favourites
     * and 50 airlines give 54 entries: the "Favorites" header, 2 airlines, the "AllAirlines"
     * header and then 50 airlines. A section with no airlines gets no header, so with no data at
     * all the list is empty.
     */
    private List<Object> buildAirlineList(){

        List<Object> airlinesList = new ArrayList<>();

        List<Airline> favourites = AppUtils.getFavouriteAirlines();
        if (!favourites.isEmpty()) {
            airlinesList.add(getString(R.string.Favorites));
            airlinesList.addAll(favourites);
        }

        List<Airline> all = AirportDataRepository.getInstance().getAirlines();
        if (!all.isEmpty()) {
            airlinesList.add(getString(R.string.AllAirlines));
            airlinesList.addAll(all);
        }

        return airlinesList;
    }

    @Override
    public void onResume() {
        super.onResume();

        LocaleContextWrapper.updateFragmentLocale(this);
    }

    private void onCancelClicked(View view) {
        getDialog().dismiss();
    }

    /**
     * The isAdded check keeps a late tap from reaching the listener after the dialog has left its
     * activity. The row's tag is passed on unchanged.
     */
    private void onAirlineClicked(View view) {
        if (listener != null && isAdded()) {
            listener.bindAirline(view.getTag());
            getDialog().dismiss();
        }
    }
}
