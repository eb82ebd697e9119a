/*
 * Shows a list of FireBaseInfoObject entries in a RecyclerView with one InfoViewHolder per row.
 * One click listener, fixed at construction, goes to every holder. setInfos swaps in a new list
 * and redraws all rows.
 */
package aero.developer.aca.foo.adapters;

import aero.developer.aca.foo.adapters2.InfoViewHolder;
import aero.developer.aca.foo.objects.FireBaseInfoObject;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

import java.util.ArrayList;
import java.util.List;

public class FireBaseInfoAdapter extends RecyclerView.Adapter<InfoViewHolder> {

    private final View.OnClickListener clickListener;
    /**
     * The initial empty list is replaced by the constructor argument.
     */
    private List<FireBaseInfoObject> infos = new ArrayList<>();

    public FireBaseInfoAdapter(List<FireBaseInfoObject> infos, View.OnClickListener listener) {
        this.infos = infos;
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull InfoViewHolder holder, int position) {
        holder.bind(infos.get(position));
    }

    @Override
    public InfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the layout_ attributes on the root of info_list_item.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_list_item, parent, false);
        // Every holder shares the single listener passed to the constructor.
        return new InfoViewHolder(view, clickListener);
    }

    /**
     * Replaces the list reference rather than copying it, then redraws every row.
     */
    public void setInfos(List<FireBaseInfoObject> infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }
}
