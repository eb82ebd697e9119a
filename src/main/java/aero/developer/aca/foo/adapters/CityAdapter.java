/*
 * Keeps a RecyclerView list of String header rows and City rows in step with a new list, using
 * fine-grained notify calls. updateItems runs three passes in order: remove stale rows, insert
 * missing cities, then move cities to match the new order. It edits the list the adapter was
 * given. Each City holder receives the host activity, the FlightSort listener and this adapter.
 */
package aero.developer.aca.foo.adapters;

import aero.developer.aca.foo.adapters2.CityViewHolder;
import aero.developer.aca.foo.adapters2.TextItemViewHolder;
import aero.developer.aca.foo.t.FlightSort;
import aero.developer.aca.foo.objects.City;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final FlightSort listener;
    private List<Object> items = new ArrayList<>();
    private boolean enabled;
    /**
     * Passed to every CityViewHolder at creation.
     */
    private androidx.fragment.app.FragmentActivity host;

    public CityAdapter(androidx.fragment.app.FragmentActivity host, List<Object> items, FlightSort listener) {
        this.items = items;
        this.listener = listener;
        this.host = host;
    }

    /**
     * Walks the new list in order, so a missing city goes in at its index there. Rows already
     * present fill the slots before it.
     */
    private void addMissingCities(List<Object> updated) {

        for (int i = 0; i < updated.size(); i++) {
            if (updated.get(i) instanceof City) {
                City city = (City) updated.get(i);

                if (!items.contains(city)) {
                    // add(int, E) rejects an index past the end, so such a city is appended and
                    // reported at the last slot. For 3 rows and i = 7 it lands at index 3.
                    if (i > items.size()) {
                        items.add(city);
                        notifyItemInserted(items.size() - 1);
                    } else {
                        items.add(i, city);
                        notifyItemInserted(i);
                    }
                }
            }
        }
    }

    /**
     * Runs after the list holds exactly the new cities. It walks the new list from the end, and
     * each city found at another index is removed and reinserted at its target index. For [A, B]
     * and new [B, A], i = 1 finds A at 0 and moves it to 1, giving [B, A]. At i = 0, B is already
     * in place.
     */
    private void moveCities(List<Object> updated) {
        for (int i = updated.size() - 1; i >= 0; i--) {
            if (updated.get(i) instanceof City) {
                int index = items.indexOf(updated.get(i));
                if (index >= 0 && index != i) {
                    City city = (City) items.remove(index);
                    // After the removal, a target at or past the end can only be reached by
                    // appending.
                    if (i < items.size()) {
                        items.add(i, city);
                    } else {
                        items.add(city);
                    }
                    notifyItemMoved(index, i);
                }
            }
        }
    }

    /**
     * Unlike the airline adapter, every String row is dropped even if it appears in the new list.
     * addMissingCities adds only City objects, so no header rows remain after updateItems.
     */
    private void removeStaleItems(List<Object> updated) {
        // First remove the stale ones
        for (int i = items.size() - 1; i >= 0; i--) {
            Object item = items.get(i);

            if (item instanceof City) {
                // Walking backwards keeps earlier indexes valid for each removal and its notify
                // call.
                if (!updated.contains(item)) {
                    items.remove(i);
                    notifyItemRemoved(i);
                }
            } else if (item instanceof String) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * A null list leaves the rows unchanged.
     */
    public void updateItems(List<Object> updated) {
        if (updated != null) {
            removeStaleItems(updated);

            // Then add in the missing ones, keeping the order the same
            addMissingCities(updated);

            moveCities(updated);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for String headers and 1 for everything else, matching onCreateViewHolder.
        if (items.get(position) instanceof String) {
            return 0;
        } else {
            return 1;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Stored only. The adapter passes itself to each CityViewHolder, which can read it through
     * isEnabled.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof String) {
            TextItemViewHolder viewHolder = (TextItemViewHolder) holder;
            viewHolder.bind((String) item);
        } else if (item instanceof City) {
            CityViewHolder viewHolder = (CityViewHolder) holder;
            viewHolder.bind((City) item, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View alternateItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_alternate, parent, false);
            return new TextItemViewHolder(alternateItem);
        } else {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
            return new CityViewHolder(host, item, listener, this);
        }
    }
}
