/*
 * Reads the airline from the intent and closes at once when there is none. Otherwise it builds one
 * list for AirlineDetailAdapter with the airline itself first and its action entries after it,
 * shown in a vertical RecyclerView.
 */
package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.adapters.AirlineDetailAdapter;
import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.ui_templates.ToolbarActivity;
import aero.developer.aca.foo.utils.WrapContentLinearLayoutManager;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One airline from the directory (extra "airline"): its logo row, then its service entries
 * (counters, arrivals, departures, baggage, links, phones, maps).
 */
public class AirlineDetailActivity extends ToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(savedInstanceState, R.layout.activity_airline_detail);

        Airline airline = getIntent().getParcelableExtra("airline");
        // Without an airline there is nothing to show, so the screen finishes, and the return
        // keeps the rest from reading a null airline.
        if (airline == null) {
            finish();
            return;
        }
        setTitle(airline.getAirlineName());

        List<Object> items = new ArrayList<>();
        items.add(airline);
        // A null action list leaves the airline as the list's only item.
        if (airline.getActionInfoList() != null) {
            items.addAll(airline.getActionInfoList());
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.setAdapter(new AirlineDetailAdapter(items));
    }
}
