/*
 * Keeps a RecyclerView list of String header rows and Airline rows in step with a new list,
 * without redrawing the whole list. updateItems runs three passes in a fixed order: drop rows
 * absent from the new list, insert missing airlines at their new index, then move airlines until
 * their positions match. Each pass edits the list the adapter was given and sends a fine-grained
 * notify call. Strings are drawn with TextItemViewHolder and airlines with AirlineViewHolder. The
 * click listener and enabled flag are shared with the airline holders.
 */
package aero.developer.aca.foo.adapters;

import aero.developer.aca.foo.adapters2.AirlineViewHolder;
import aero.developer.aca.foo.adapters2.TextItemViewHolder;
import aero.developer.aca.foo.listeners.ActivityProvider;
import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.t.FlightSort;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

import java.util.ArrayList;
import java.util.List;

public class AirlineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final FlightSort callback;
    /**
     * The list handed in by the caller, or by setItems; updateItems changes this same list in
     * place.
     */
    private List<Object> items;
    private boolean enabled;
    /**
     * Read only in onCreateViewHolder, so setting it after holders exist reaches only holders made
     * later.
     */
    private View.OnClickListener clickListener;
    private ActivityProvider host;

    public AirlineAdapter(ActivityProvider host, List<Object> items, FlightSort callback) {
        this.items = items;
        this.callback = callback;
        this.host = host;
    }

    /**
     * Walks the new list in order, so each missing airline goes in at the index it has in that
     * list. Rows still present fill the gaps before it.
     */
    private void addMissingAirlines(List<Object> updated) {
        for (int i = 0; i < updated.size(); i++) {
            if (updated.get(i) instanceof Airline) {
                Airline airline = (Airline) updated.get(i);

                if (!items.contains(airline)) {
                    // An index past the end cannot be passed to add(int, E), so the airline is
                    // appended instead. An index equal to the size appends through add(i, ...).
                    if (i > items.size()) {
                        items.add(airline);
                    } else {
                        items.add(i, airline);
                    }
                    // Reports the slot the airline really landed in. If the list has 2 rows and i
                    // is 5, the airline is appended at 2, and min(5, 2) gives 2.
                    notifyItemInserted(Math.min(i, items.size() - 1));
                }
            }
        }
    }

    /**
     * Runs last, once the list holds exactly the rows of the new list. Each airline whose index
     * differs from its index in the new list is removed and put back at that index. Only Airline
     * entries are moved; String rows shift only as airlines move around them.
     */
    private void moveAirlines(List<Object> updated) {
        for (int i = updated.size() - 1; i >= 0; i--) {
            if (updated.get(i) instanceof Airline) {
                int index = items.indexOf(updated.get(i));
                if (index >= 0 && index != i) {
                    Airline city = (Airline) items.remove(index);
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
     * Keeps only rows that equal some value in the new list, which may be a String header or an
     * Airline. For items [A, B, C] and new list [C, A, D], the kept indexes are {2, 0}, so B is
     * removed and [A, C] remains.
     */
    private void removeStaleItems(List<Object> updated) {
        List<Integer> indexes = new ArrayList<>();
        for (Object value : updated) {
            // Only the first equal row is recorded, so a duplicate further down counts as stale
            // and is removed.
            for (int i = 0; i < items.size(); i++) {
                if (value.equals(items.get(i))) {
                    indexes.add(i);
                    break;
                }
            }
        }

        // First remove the stale ones
        for (int i = items.size() - 1; i >= 0; i--) {

            if (!indexes.contains(i)) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * Continuing the example: D is inserted at 2, giving [A, C, D]. A is then moved from 0 to 1,
     * giving [C, A, D]. A null list leaves the rows unchanged.
     */
    public void updateItems(List<Object> updated) {
        if (updated != null) {
            removeStaleItems(updated);

            // Then add in the missing ones, keeping the order the same
            addMissingAirlines(updated);

            moveAirlines(updated);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * View type 0 is a String header and 1 is anything else. onCreateViewHolder must use the same
     * two values.
     */
    @Override
    public int getItemViewType(int position) {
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
     * Replaces the list reference and redraws every row. Later updateItems calls then edit this
     * new list.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Stored only. The adapter passes itself to each AirlineViewHolder, which can read it through
     * isEnabled.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A row that is neither String nor Airline gets view type 1 but is left unbound here.
        Object item = items.get(position);

        if (item instanceof String) {
            TextItemViewHolder viewHolder = (TextItemViewHolder) holder;
            viewHolder.bind((String) item);
        } else if (item instanceof Airline) {
            AirlineViewHolder viewHolder = (AirlineViewHolder) holder;
            viewHolder.bind((Airline) item, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == 0) {
            // Inflating with the parent but without attaching keeps the layout_ attributes of the
            // root.
            View alternateItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_alternate, parent, false);
            return new TextItemViewHolder(alternateItem);
        } else {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.airline_list_item, parent, false);
            // Each airline holder gets the host, the FlightSort callback, the listener current at
            // creation, and this adapter.
            return new AirlineViewHolder(host, item, callback, clickListener, this);
        }
    }
}
