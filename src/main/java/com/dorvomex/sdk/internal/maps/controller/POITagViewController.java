/*
 * Renders a POI's display tags as tappable pill-shaped TextViews laid out by a ConstraintLayout
 * Flow helper. Each update strips the container down to the Flow and creates one TextView per tag
 * with a freshly generated id. It adds each view to the container and hands all the ids to the
 * Flow, which positions the views it references. Tapping a tag records a user action and runs a
 * map search for the tag's text. The block is shown only when there are tags and the POI has no
 * amenities.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.internal.Session;
import com.dorvomex.sdk.internal.Util;
import com.dorvomex.sdk.maps.implementation.DefaultTheme;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Venue;

import java.util.ArrayList;
import java.util.List;

class POITagViewController extends POIContentItemViewController {

    private Flow poiViewTagFlow = poiContentItemView.findViewById(R.id.poiViewTagFlow);

    public POITagViewController(ViewGroup poiTagsViewLayout, POIViewController poiViewController) {
        super(poiTagsViewLayout, poiViewController);
    }

    /**
     * Flow references its children by view id, so every created tag view needs a distinct id,
     * which generateViewId supplies.
     */
    private void overwriteResourceIdOfTemplateWithNewUniqueId(View view) {
        view.setId(View.generateViewId());
    }


    private void removeExistingTextViewsButNotFlow() {
        // Removing everything and re-adding the Flow drops the previous POI's tag views; with
        // three tags the container then ends up with four children, the Flow plus three TextViews.
        poiContentItemView.removeAllViews();
        poiContentItemView.addView(poiViewTagFlow);
    }

    @Override
    boolean shouldShow(Venue venue, POI poi) {
        return !Util.nullSafe(poi.getDisplayTags()).isEmpty() && poi.getAmenities().length==0;
    }

    @Override
    protected void theme() {

    }

    @Override
    void update(Venue venue, POI poi) {
        removeExistingTextViewsButNotFlow();

        List<Integer> listOfIds = new ArrayList<>();
        for (final String tag : poi.getDisplayTags()) {
            TextView tagView = new TextView(poiContentItemView.getContext());

            overwriteResourceIdOfTemplateWithNewUniqueId(tagView);

            tagView.setText(tag);

            final Venue currentVenue = venue;
            final POI currentPoi = poi;

            /******************/
            /* on click       */
            /******************/
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Session.submitUserAction("poiTagTapped", new String[]{"venueId", currentVenue.getId(), "poiId", currentPoi.getId()});

                    // click the tag as if it's typed into the search field and the search solution is clicked.
                    poiViewController.getMapViewController().searchAndDisplayResultsOnMap(((TextView) v).getText().toString(), true);
                }
            });

            final int padding4dp = Util.dipToPx(poiContentItemView.getContext(), 4.0f);
            // Horizontal padding is twice the vertical padding, giving 8dp by 4dp.
            final int padding8dp = padding4dp * 2;
            tagView.setPadding(padding8dp,padding4dp,padding8dp,padding4dp);

            DefaultTheme.textView(tagView, theme, "view.poi.detail.tag.default");

            Drawable d = poiContentItemView.getContext().getDrawable(R.drawable.ll_rounded_corners_100dp_blue_outline);
            tagView.setBackground(d);

            poiContentItemView.addView(tagView);

            int id = tagView.getId();
            listOfIds.add(id);
        }

        // setReferencedIds takes an int array, so the boxed id list is copied over in insertion
        // order, which is the order the tags were added.
        int[] referencedIds = new int[listOfIds.size()];
        for (int i =0; i < referencedIds.length; i++) {
            referencedIds[i] =  listOfIds.get(i);
        }
        poiViewTagFlow.setReferencedIds(referencedIds);

    }

}
