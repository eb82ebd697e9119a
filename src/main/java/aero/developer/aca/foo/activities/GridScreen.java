/*
 * Shows a two-column grid of cells for one of two GridType values, launched through start with the
 * type and a parent index as extras. getCellIds turns the type into an ordered list of integer
 * cell ids that GridAdapter renders. For EXPLORE_MIA several ids depend on runtime state: tracking
 * and position, cached security wait times, repository info and EV charging info. The list is
 * rebuilt on every resume and whenever the walk-time keys or "security_wait_time" preference
 * change, so conditional cells appear or drop out without reopening the screen.
 */
package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.adapters.GridAdapter;
import aero.developer.aca.foo.airlines.AirportDataRepository;
import aero.developer.aca.foo.flight.SecurityWaitTimesHelper;
import aero.developer.aca.foo.flight.WalkTimeEstimator;
import aero.developer.aca.foo.ui_templates.ToolbarActivity;
import aero.developer.aca.foo.utils.NavigationIntents;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

import java.util.ArrayList;
import java.util.List;

public class GridScreen extends ToolbarActivity {

    /**
     * Stays -1 when the launching intent carries no index.
     */
    private int parentFragmentIndex = -1;
    private GridType type;

    private GridAdapter adapter;

    /**
     * The enum is passed as a Serializable extra and cast back in onCreate.
     */
    public static void start(Context context, GridType type, int parentFragmentIndex){
        Intent intent = new Intent(context,GridScreen.class);
        intent.putExtra("type", type);
        intent.putExtra("parentFragmentIndex", parentFragmentIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestRecreate();
        super.onCreate(savedInstanceState);
        super.initLayout(savedInstanceState, R.layout.grid_screen_layout);
        type = (GridType) getIntent().getSerializableExtra("type");
        parentFragmentIndex = getIntent().getIntExtra("parentFragmentIndex", -1);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        //sets up the grid title
        if (type == GridType.CONNECT_WITH_US) {
            setTitle(R.string.socialCellTitle);
        } else if (type == GridType.EXPLORE_MIA) {
            setTitle(R.string.exploreCellTitle);
        }

        // The adapter gets the same type and parent index that were read from the intent, plus the
        // initial cell list.
        adapter = new GridAdapter(parentFragmentIndex, getCellIds(type), type);

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds on resume because tracking, position or cached data may have changed while
        // another screen was in front.
        if(adapter!=null){
            adapter.setItems(getCellIds(type));
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        super.onSharedPreferenceChanged(prefs,key);
        if(adapter!=null){
            // Only the keys WalkTimeEstimator reserves and "security_wait_time" rebuild the list;
            // other preference changes leave the grid as it is.
            if(WalkTimeEstimator.isReservedKey(key) || key.equalsIgnoreCase("security_wait_time")){
                List<Integer> cells = getCellIds(type);
                adapter.setItems(cells);
            }
        }
    }

    // builds the ordered list of cell ids shown by the adapter
    public List<Integer> getCellIds(GridType type) {
        // Any type other than the two handled, including null, yields an empty list.
        List<Integer> cells = new ArrayList<>();

        if (type == GridType.CONNECT_WITH_US) {
            cells.add(0);
            cells.add(3);
            cells.add(2);
            cells.add(1);
        } else if (type == GridType.EXPLORE_MIA) {
            // Cell 9 leads only when tracking is on and a position is known; with tracking on but
            // no position the list starts at 8.
            if (AppController.getInstance().isTrackingEnabled() && AppController.getInstance().getPosition() != null) {
                cells.add(9);
            }
            cells.add(8);
            cells.add(10);
            cells.add(4);

            // Cell 16 sits just before 15 only when wait times are cached; with them and no other
            // optional data the list reads 8, 10, 4, 16, 15, 7, 5, 6, 11.
            if(SecurityWaitTimesHelper.hasCachedWaitTimes()){
                cells.add(16);
            }
            cells.add(15);
            if (AirportDataRepository.getInstance().getSelectedInfo() != null) {
                cells.add(13);
            }
            if (NavigationIntents.getElectricVehicleChargingInfo() != null) {
                cells.add(12);
            }
            cells.add(7);

            if (AirportDataRepository.getInstance().getSecondaryInfo() != null) {
                cells.add(14);
            }

            // Cells 5, 6 and 11 always close the list, in that order.
            cells.add(5);
            cells.add(6);

            cells.add(11);
        }
        return cells;
    }

    public enum GridType {
        EXPLORE_MIA, CONNECT_WITH_US
    }
}
