/*
 * Shows flight search results as a RecyclerView with two row kinds: strings become status rows
 * carrying the sort callback, and FlightRecord entries become flight rows. getItemViewType and
 * onCreateViewHolder agree on 0 for strings and 1 for everything else, and onBindViewHolder picks
 * the holder type by the same test. The flight, title, airline and city given to the constructor
 * are handed to each flight holder when it is created.
 */
package aero.developer.aca.foo.adapters;

import aero.developer.aca.foo.adapters2.FlightItemViewHolder;
import aero.developer.aca.foo.adapters2.StatusViewHolder;
import aero.developer.aca.foo.t.FlightSort;
import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.objects.City;
import aero.developer.aca.foo.objects.Flight;
import aero.developer.aca.foo.objects.FlightRecord;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

import java.util.ArrayList;
import java.util.List;

public class FlightResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Object> items = new ArrayList<>();
    private FlightSort callback;
    private Flight flight;
    private String title;
    private City city;
    private Airline airline;

    public FlightResultsAdapter(List<Object> items, FlightSort callback, Flight flight, Airline airline, String title, City city) {
        this.items = items;
        this.callback = callback;
        this.flight = flight;
        this.airline = airline;
        this.title = title;
        this.city = city;
    }

    /**
     * Returns the text of a status row, or an empty string for any other entry, so callers can ask
     * at any valid position.
     */
    public String getStringAt(int position) {
        Object obj = items.get(position);
        if (obj instanceof String) {
            return obj.toString();
        } else {
            return "";
        }
    }

    /**
     * Only holders created after this call receive the new flight, since existing ones were built
     * with the previous reference.
     */
    public void updateData(List<Object> items, Flight flight) {
        this.items = items;
        this.flight = flight;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof String) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object obj = items.get(position);
        if (obj instanceof String) {
            ((StatusViewHolder) holder).bind(String.valueOf(obj), callback);
        } else if (obj instanceof FlightRecord) {
            ((FlightItemViewHolder) holder).bind((FlightRecord) obj);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View binding = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_alternate, viewGroup, false);
            return new StatusViewHolder(binding);
        } else {
            View binding = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_flight, viewGroup, false);
            return new FlightItemViewHolder(binding, flight, title, airline, city);
        }
    }
}
