/*
 * Shows places with a time value in a RecyclerView, each row bound by a POI holder that reports
 * clicks back to this adapter, which opens the POI's info screen. Updates arrive one place at a
 * time through updateTime, which finds the row by place id and refreshes only that row, while
 * sortByTime reorders the whole list by time. The list is shared with callers through getPlaces
 * and setPlaces rather than copied.
 */
package aero.developer.aca.foo.adapters;

import aero.developer.aca.foo.adapters2.PoiViewHolder;
import aero.developer.aca.foo.objects.TimePlaceModel;
import aero.developer.aca.foo.utils.NavigationIntents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvomex.sdk.maps.model.POI;
import com.mia.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimePlaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements PoiViewHolder.OnPoiClickListener {
    private List<TimePlaceModel> places = new ArrayList<>();
    private Context context;

    public TimePlaceAdapter(Context context, List<TimePlaceModel> places) {
        this.context = context;
        this.places = places;
    }

    /**
     * Matches by place id ignoring case, skipping entries with no place or no id; returns -1 when
     * the given model or its place is null, or no entry matches.
     */
    private int indexOfPlace(TimePlaceModel place) {
        if (place != null && place.getPlace() != null) {
            for (int i = 0; i < places.size(); i++) {
                if (places.get(i).getPlace() != null && places.get(i).getPlace().getId() != null) {
                    if (places.get(i).getPlace().getId().equalsIgnoreCase(place.getPlace().getId())) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public void onPoiClicked(POI poi) {
        NavigationIntents.openPoiInfo(context, poi);
    }

    public List<TimePlaceModel> getPlaces() {
        return places;
    }

    public void setPlaces(List<TimePlaceModel> places) {
        this.places = places;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    public void updateTime(TimePlaceModel model) {
        if (model != null) {
            int i = indexOfPlace(model);
            if (i != -1) {
                // Only the time is copied into the stored entry; the rest of the stored model is
                // kept.
                places.get(i).setTime(model.getTime());
                notifyItemChanged(i);
            }
        }
    }

    public void sortByTime() {
        // Sorts the shared list in place in ascending time order, then redraws every row since any
        // position may have changed.
        Collections.sort(places, (p1, p2) -> {
            if (p1 == null || p2 == null)
                return -1;
            else return Double.compare(p1.getTime(), p2.getTime());
        });
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((PoiViewHolder) viewHolder).bind(places.get(i), i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View binding = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.poi_list_item, parent, false);
        return new PoiViewHolder(binding, this);
    }

}
