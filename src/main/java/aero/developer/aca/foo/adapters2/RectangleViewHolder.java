/*
 * Wraps a RectangleView for grid screens. The constructor marks the view as used in a
 * RecyclerView. bind sets its type from index, then its parent index: position with -1 for
 * CONNECT_WITH_US grids, position with trueLayoutItemId for EXPLORE_MIA grids. Other grid types
 * leave the parent index unchanged.
 */
package aero.developer.aca.foo.adapters2;

import aero.developer.aca.foo.activities.GridScreen;
import aero.developer.aca.foo.customviews.RectangleView;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

public class RectangleViewHolder extends RecyclerView.ViewHolder {
    private RectangleView rectangleView;

    public RectangleViewHolder(View itemView) {
        super(itemView);
        rectangleView = itemView.findViewById(R.id.rectangle_view);
        rectangleView.setUsedInRecyclerView(true);
    }

    public void bind(Integer index, GridScreen.GridType gridType, int position, int trueLayoutItemId) {
        rectangleView.bindType(index);
        if(gridType == GridScreen.GridType.CONNECT_WITH_US) {
            rectangleView.setParentFragmentIndex(position, -1);
        } else if (gridType == GridScreen.GridType.EXPLORE_MIA) {
            rectangleView.setParentFragmentIndex(position, trueLayoutItemId);
        }
    }
}
