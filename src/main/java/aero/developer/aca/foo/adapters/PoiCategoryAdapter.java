/*
 * Lists point-of-interest categories below a single header strip. Position 0 is always the header
 * and each later position maps to the category one before it, which is why the count is one higher
 * than the list size, and zero when the list is empty. The adapter acts as the strip callback for
 * the holders it creates, opening the POI list for a clicked category.
 */
package aero.developer.aca.foo.adapters;

import aero.developer.aca.foo.adapters2.CategoryStripViewHolder;
import aero.developer.aca.foo.adapters2.PoiCategoryViewHolder;
import aero.developer.aca.foo.customviews.CategoryStrip;
import aero.developer.aca.foo.t.PoiCategory;
import aero.developer.aca.foo.objects.LL_Category;
import aero.developer.aca.foo.utils.NavigationIntents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

import java.util.ArrayList;
import java.util.List;

public class PoiCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CategoryStrip.StripCallback {

    private List<LL_Category> items = new ArrayList<>();
    private final Context context;
    private final PoiCategory listener;

    public PoiCategoryAdapter(Context context, List<LL_Category> items, PoiCategory category) {
        this.context = context;
        this.items = items;
        this.listener = category;
    }

    @Override
    public int getItemCount() {
        // Example: three categories give a count of four, with positions 1 to 3 showing items 0 to
        // 2.
        return !items.isEmpty() ? items.size() + 1 : 0; // for header item
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The header holder is not bound here; only category rows are. The last flag is true only
        // for the final row, position 3 in the example above.
        if (viewHolder instanceof PoiCategoryViewHolder)
            ((PoiCategoryViewHolder) viewHolder).bind(
                    items.get(position - 1),
                    listener,
                    position == getItemCount() - 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View binding = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.poi_category_list_header, parent, false);
            return new CategoryStripViewHolder(binding, listener, this);
        } else {
            View binding = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.poi_category_list_item, parent, false);
            return new PoiCategoryViewHolder(binding, this);
        }
    }

    @Override
    public void onItemClicked(String category, String id) {
        // Opens the list with the adapter's own context; the remaining arguments are always the
        // same fixed values.
        NavigationIntents.openPoiList(context, category, id, false, null, null);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }
}
