/*
 * Lays out a list of integers as a grid of rectangle cells, each inflated from one layout and
 * filled by the holder's bind with its value, the selection listener, the layout mode and its
 * position. setItems replaces the list and redraws every cell.
 */
package aero.developer.aca.foo.adapters;

import aero.developer.aca.foo.activities.GridScreen;
import aero.developer.aca.foo.adapters2.RectangleViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends RecyclerView.Adapter<RectangleViewHolder> {
    private List<Integer> items = new ArrayList<>();
    private GridScreen.GridType selectionListener;
    /**
     * The -1 default is always replaced by the constructor argument.
     */
    private int layoutMode = -1;

    public GridAdapter(int layoutMode, List<Integer> items, GridScreen.GridType selectionListener) {
        this.items = items;
        this.layoutMode = layoutMode;
        this.selectionListener = selectionListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RectangleViewHolder holder, int position) {
        Integer drawableRes = items.get(position);
        holder.bind(drawableRes, selectionListener, layoutMode, position);
    }

    @NonNull
    @Override
    public RectangleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_view_holder, parent, false);
        return new RectangleViewHolder(v);
    }

    /**
     * The new list is stored by reference, not copied.
     */
    public void setItems(List<Integer> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
