/*
 * Keeps a mixed list of plain strings and category objects in a RecyclerView, all shown with the
 * same category row layout. updateItems brings the current list in line with a new one in three
 * passes, each sending fine-grained remove, insert or move notifications, while setItems swaps the
 * list wholesale and redraws everything. Matching between the two lists relies on equals through
 * contains and indexOf.
 */
package aero.developer.aca.foo.adapters;

import aero.developer.aca.foo.adapters2.CategoryViewHolder;
import aero.developer.aca.foo.objects.LL_Category;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Object> items;

    public CategoryAdapter(List<Object> items) {
        this.items = items;
    }

    private void addNewItems(List<Object> newList) {
        for (int i = 0; i < newList.size(); i++) {
            Object item = newList.get(i);
            if (!items.contains(item)) {
                if (i > items.size()) {
                    items.add(item);
                } else {
                    items.add(i, item);
                }
                notifyItemInserted(i);
            }
        }
    }

    /**
     * Works from the end of the new list; a target index at or past the current size appends
     * instead of inserting.
     */
    private void moveItems(List<Object> newList) {
        for (int i = newList.size() - 1; i >= 0; i--) {
            int index = items.indexOf(newList.get(i));
            if (index >= 0 && index != i) {
                Object item = items.remove(index);
                if (i < items.size()) {
                    items.add(i, item);
                } else {
                    items.add(item);
                }
                notifyItemMoved(index, i);
            }
        }
    }

    /**
     * Walks backwards so that removing an entry never shifts the indices still to be visited.
     */
    private void removeMissingItems(List<Object> newList) {
        for (int i = items.size() - 1; i >= 0; i--) {
            Object item = items.get(i);
            if (!newList.contains(item)) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * Order matters: stale entries go first, then missing ones are inserted at their target index,
     * then survivors are moved into place. Example: current [A, B, C], new [C, A]: B is removed
     * giving [A, C], nothing is added, then A moves from 0 to 1 giving [C, A]. The list held by
     * the adapter is changed in place; a null list is ignored.
     */
    public void updateItems(List<Object> newList) {
        if (newList != null) {
            removeMissingItems(newList);

            addNewItems(newList);

            moveItems(newList);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<Object> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        Object item = items.get(position);
        // Strings get text-only binding; an entry of any other type leaves the row as it was.
        if (item instanceof String) {
            ((CategoryViewHolder) viewHolder).bindText((String) items.get(position));
        } else if (item instanceof LL_Category) {
            ((CategoryViewHolder) viewHolder).bind(
                    (LL_Category) items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_category_list_item, parent, false);
        return new CategoryViewHolder(view);
    }
}
