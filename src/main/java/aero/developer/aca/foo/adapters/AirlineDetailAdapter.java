/*
 * Shows one Airline as a header row with its logo, followed by ActionInfo detail rows, in a
 * RecyclerView. The list is fixed at construction, since nothing here replaces or edits it. The
 * view types chosen in getItemViewType decide which holder onCreateViewHolder builds.
 * onBindViewHolder then casts to that holder by the item's class.
 */
package aero.developer.aca.foo.adapters;

import aero.developer.aca.foo.adapters2.AirlineDetailViewHolder;
import aero.developer.aca.foo.adapters2.AirlineLogoViewHolder;
import aero.developer.aca.foo.objects.ActionInfo;
import aero.developer.aca.foo.objects.Airline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

import java.util.ArrayList;
import java.util.List;

public class AirlineDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The initial empty list is replaced by the constructor argument.
     */
    private List<Object> items = new ArrayList<>();

    public AirlineDetailAdapter(List<Object> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is any Airline, drawn with the logo header layout; every other item is type 1.
        if (items.get(position) instanceof Airline) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof Airline) {
            AirlineLogoViewHolder viewHolder = (AirlineLogoViewHolder) holder;
            viewHolder.bind((Airline) item, position);
        } else if (item instanceof ActionInfo) {
            AirlineDetailViewHolder viewHolder = (AirlineDetailViewHolder) holder;
            viewHolder.bind((ActionInfo) item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == 0) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.airline_detail_list_item_header, parent, false);
            return new AirlineLogoViewHolder(item);
        } else {
            View alternateItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.airline_detail_list_item, parent, false);
            return new AirlineDetailViewHolder(alternateItem);
        }

    }
}
