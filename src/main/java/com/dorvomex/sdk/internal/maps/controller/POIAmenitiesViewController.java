/*
 * Builds the amenities section of a POI panel, with one row per amenity string that has an icon
 * and a label. Each icon and label is looked up at runtime from a resource name built from the
 * amenity string, and falls back when no such resource exists. update clears the list and rebuilds
 * it from the POI on every call, and styles each row from the stored theme. shouldShow hides the
 * whole section when the POI has no amenities.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.maps.implementation.DefaultTheme;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Venue;

class POIAmenitiesViewController extends POIContentItemViewController {

    private static final String TAG = "POIAmenitiesViewController";
    private TextView amenitiesHeaderTextView;
    private LinearLayout poiAmenitiesListLayout;

    public POIAmenitiesViewController(ViewGroup poiContentItemView, POIViewController poiViewController) {
        super(poiContentItemView, poiViewController);
        amenitiesHeaderTextView = poiContentItemView.findViewById(R.id.poiAmenitiesHeader);

        poiAmenitiesListLayout = poiContentItemView.findViewById(R.id.poiAmenitiesListLayout);
        // The header text is upper-cased once, from whatever text the layout gave it, rather than
        // on each update.
        amenitiesHeaderTextView.setText(amenitiesHeaderTextView.getText().toString().toUpperCase());
    }

    /**
     * Builds a drawable name from the amenity, so "wifi" becomes "poi_icon_amenity_wifi", and
     * resolves it in the view's package. getIdentifier returns 0 when no such drawable exists, and
     * the generic amenity icon is then used instead, so the result is a drawable even for unknown
     * amenities.
     */
    private Drawable getAmenityDrawableResourceId(String amenity, Venue venue, POI poi) {
        int resourceId;
        String amenityDrawableResourceName = "poi_icon_amenity_" + amenity;
        resourceId = poiContentItemView.getResources().getIdentifier(amenityDrawableResourceName, "drawable", poiContentItemView.getContext().getPackageName());
        if (resourceId == 0) { // Not found
            Logger.debug(TAG, "Defaulting to generic amenity icon for amenity [" + amenity+ "] for poi [" + poi + "] at venue [" + venue + "]");
            resourceId = R.drawable.poi_icon_amenity_generic;
        }
        return poiContentItemView.getResources().getDrawable(resourceId, null);
    }

    private String getAmenityLabel(String amenity) {
        String amenityLabelDrawableResourceName = "ll_poi_amenity_" + amenity;
        // The string resource is resolved in the application context's package, and a result of 0
        // means no label exists. In that case the raw amenity string is shown, so "wifi" with no
        // "ll_poi_amenity_wifi" string displays as "wifi".
        int poiAmenityStringResourceId = poiContentItemView.getResources().getIdentifier(amenityLabelDrawableResourceName, "string", poiContentItemView.getContext().getApplicationContext().getPackageName());
        if (poiAmenityStringResourceId != 0) {
            return poiContentItemView.getResources().getString(poiAmenityStringResourceId);
        } else {
            return amenity;
        }
    }

    @Override
    boolean shouldShow(Venue venue, POI poi) {
        // An empty amenities array hides the section, so update never has to lay out an empty
        // list.
        return poi.getAmenities().length != 0; // can be 0
    }

    @Override
    protected void theme() {
        DefaultTheme.textView(amenitiesHeaderTextView, theme, "view.poi.amenity.header");
    }

    @Override
    void update(Venue venue, POI poi) {
        // Old rows are removed first, so showing another POI or updating again does not append to
        // the previous list.
        poiAmenitiesListLayout.removeAllViews();
        String[] amenities = poi.getAmenities();
        for (final String amenity : amenities) {
            LayoutInflater inflater = (LayoutInflater) poiContentItemView.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ConstraintLayout poiAmenityItemLayout = (ConstraintLayout) inflater
                    .inflate(R.layout.ll_poi_view_amenity_item, null);
            TextView poiAmenityItemTextView = (TextView) poiAmenityItemLayout
                    .findViewById(R.id.poiAmenityItemTextView);
            poiAmenityItemTextView.setText(getAmenityLabel(amenity));
            ImageView poiAmenityItemImageView = (ImageView) poiAmenityItemLayout
                    .findViewById(R.id.poiAmenityItemImageView);
            Drawable amenityDrawable = getAmenityDrawableResourceId(amenity, venue, poi);
            // The icon is tinted with the header text colour, not an item colour; SRC_ATOP keeps
            // the icon's shape and replaces its colours. This call and the styling below read the
            // theme field, so setTheme must have run before update.
            amenityDrawable.setColorFilter(theme.getPropertyAsColor("view.poi.amenity.header.color.text"), PorterDuff.Mode.SRC_ATOP);
            poiAmenityItemImageView.setImageDrawable(amenityDrawable);
            poiAmenitiesListLayout.addView(poiAmenityItemLayout);

            // Text and background styling is applied to each row after it is added, using the item
            // keys of the theme.
            poiAmenityItemTextView.setTextColor(theme.getPropertyAsColor("view.poi.amenity.item.color.text"));
            poiAmenityItemTextView.setTextSize(theme.getPropertyAsFloat("view.poi.amenity.item.font.size"));
            poiAmenityItemTextView.setTypeface(theme.getPropertyAsTypeface("view.poi.amenity.item.font.name"));
            poiAmenityItemLayout.setBackgroundColor(theme.getPropertyAsColor("view.poi.amenity.item.color.background"));
        }
    }
}
