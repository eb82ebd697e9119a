/*
 * Holds a divider drawable plus left and right spacing read from dimension resources, all loaded
 * once when the decoration is built; its draw-over callback has an empty body, so adding it to a
 * RecyclerView draws nothing over the rows.
 */
package com.dorvomex.sdk.internal.maps.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvomex.sdk.R;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private int spacingLeft;
    private int spacingRight;
    private Drawable mDivider;

    public DividerDecoration(
        Context context
    ) {
        mDivider = context
            .getResources()
            .getDrawable(R.drawable.ll_divider);
        spacingLeft = (int) context.getResources().getDimension(R.dimen.ll_poi_image_space_height);
        spacingRight = (int) context.getResources().getDimension(R.dimen.ll_poi_right_space_height);
    }

    @Override
    public void onDrawOver(
        Canvas canvas,
        RecyclerView parent,
        RecyclerView.State state
    ) {
    }
}
