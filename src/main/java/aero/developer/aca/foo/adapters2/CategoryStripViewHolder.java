/*
 * Binds a category strip header row entirely at construction, so there is no separate bind method.
 * The constructor finds the strip view, attaches the callback only when one is given, hands the
 * strip the category, and fixes the strip's parent view index at 1.
 */
package aero.developer.aca.foo.adapters2;

import aero.developer.aca.foo.customviews.CategoryStrip;
import aero.developer.aca.foo.t.PoiCategory;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

public class CategoryStripViewHolder extends RecyclerView.ViewHolder {
    public CategoryStripViewHolder(View itemView, PoiCategory poiCategory, CategoryStrip.StripCallback callback) {
        super(itemView);
        CategoryStrip categoryStrip = itemView.findViewById(R.id.poi_category_list_header_strip);
        if(callback != null) {
            categoryStrip.setCallback(callback);
        }
        categoryStrip.setData(poiCategory);
        categoryStrip.setParentViewIndex(1);
    }
}
