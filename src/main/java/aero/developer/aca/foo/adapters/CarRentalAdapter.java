/*
 * Feeds a list of info objects into a RecyclerView, inflating one car rental row layout per holder
 * and leaving all row filling to the holder's bind. The display height is measured once in the
 * constructor and passed to every bind call, together with the click listener, the owning
 * RecyclerView and the row position.
 */
package aero.developer.aca.foo.adapters;

import aero.developer.aca.foo.adapters2.CarRentalViewHolder;
import aero.developer.aca.foo.objects.FireBaseInfoObject;
import aero.developer.aca.foo.utils.AppUtils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

import java.util.ArrayList;
import java.util.List;

public class CarRentalAdapter extends RecyclerView.Adapter<CarRentalViewHolder> {

    private List<FireBaseInfoObject> items = new ArrayList<>();
    private View.OnClickListener clickListener;
    private final RecyclerView recyclerView;
    private int screenHeight;

    public CarRentalAdapter(Activity context, List<FireBaseInfoObject> items, View.OnClickListener clickListener, RecyclerView recyclerView) {
        this.items = items;
        this.clickListener = clickListener;
        this.recyclerView = recyclerView;
        // Read only once here, so a later change in display height is not seen by rows bound
        // afterwards.
        screenHeight = AppUtils.getDisplayHeight(context);
    }

    @Override
    public void onBindViewHolder(@NonNull CarRentalViewHolder carRentalViewHolder, int i) {
        carRentalViewHolder.bind(items.get(i), i, clickListener, recyclerView, screenHeight);
    }

    @NonNull
    @Override
    public CarRentalViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.car_rental_list_item_, viewGroup, false);
        return new CarRentalViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor is stored as is, not copied.
        return items.size();
    }
}
