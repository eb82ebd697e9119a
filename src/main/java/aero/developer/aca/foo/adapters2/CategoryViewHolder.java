/*
 * Shows one category title row and opens that category when tapped. The click listener is attached
 * once, in the constructor, and reads the item view's tag, so every bind or bindText call must set
 * the tag. bind stores the English title as the tag and shows the display title; bindText uses the
 * same text for both.
 */
package aero.developer.aca.foo.adapters2;

import aero.developer.aca.foo.flight.ExploreHelper;
import aero.developer.aca.foo.objects.LL_Category;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mia.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {
    private TextView titleText;

    public CategoryViewHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.poi_category_list_item_title_text_view);
        itemView.setOnClickListener(v -> ExploreHelper.openCategory(itemView.getContext(), v.getTag().toString(), null, null));
    }

    public void bind(LL_Category category) {
        itemView.setTag(category.getEnTitle());
        titleText.setText(category.getTitleValue());
    }

    public void bindText(String text) {
        itemView.setTag(text);
        titleText.setText(text);
    }
}
