/*
 * Binds the header row of a POI bottom sheet. The constructor finds an icon view, a title view and
 * two hidden views in the container and attaches the caller's click handlers to the hidden ones.
 * setTheme applies the theme's colors and title styling, and update fills the icon and title from
 * a POI.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.internal.Util;
import com.dorvomex.sdk.maps.implementation.DefaultTheme;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Theme;
import com.dorvomex.sdk.maps.model.Venue;

import java.io.IOException;

final class BottomSheetHeaderViewController {

    private static final String TAG = "BottomSheetHeaderViewController";

    private ViewGroup poiContentItemView;
    private View hiddenViewToMaximizeWindowForTesting;
    private View hiddenViewToScrollWindowToBottomForTesting;

    //poiContentItemView.poiImageView
    private ImageView poiImageView;

    //poiContentItemView.poiTitleTextView
    private TextView poiTitleTextView;

    protected Theme theme;

    /**
     * The container must hold all four view ids, because the two hidden views are used at once and
     * a missing id throws here. The first handler goes to the maximize view and the second to the
     * scroll-to-bottom view.
     */
    BottomSheetHeaderViewController(ViewGroup poiContentItemView,
                                    View.OnClickListener onClickHandlerWhenSelectingPOI,
                                    View.OnClickListener hiddenOnClickHandlerWhenSelectingPOI) {
        this.poiContentItemView = poiContentItemView;

        this.hiddenViewToMaximizeWindowForTesting = this.poiContentItemView.findViewById(R.id.hiddenViewToMaximizeWindowForTesting);
        this.hiddenViewToScrollWindowToBottomForTesting = this.poiContentItemView.findViewById(R.id.hiddenViewToScrollWindowToBottomForTesting);
        this.poiImageView = (ImageView) this.poiContentItemView.findViewById(R.id.poiImageView);
        this.poiTitleTextView = (TextView) this.poiContentItemView.findViewById(R.id.poiTitleTextView);

        this.hiddenViewToMaximizeWindowForTesting.setOnClickListener(onClickHandlerWhenSelectingPOI);
        this.hiddenViewToScrollWindowToBottomForTesting.setOnClickListener(hiddenOnClickHandlerWhenSelectingPOI);
    }

    public void setTheme(Theme theme) {
        // The field is stored before theme() runs because theme() reads it, so passing null fails
        // on the first color lookup.
        this.theme = theme;
        theme();
    }

    /**
     * Reads the icon background and tint colors and passes the title view to DefaultTheme under
     * the view.poi.header.title prefix.
     */
    protected void theme() {
        poiImageView.setBackgroundColor(theme.getPropertyAsColor("view.poi.header.icon.color.background"));
        poiImageView.setColorFilter(theme.getPropertyAsColor("view.poi.header.icon.color.tint"));
        // Redraw so the tint lines up with the background
        poiImageView.invalidate();

        DefaultTheme.textView(poiTitleTextView, theme, "view.poi.header.title");
    }

    /**
     * If the icon fails to load, the image view is cleared, and the title is still updated.
     * poi must be non-null.
     */
    void update(Venue venue, final POI poi) {
        Drawable drawable;
        try {
            // Only an IOException is caught here, so any unchecked failure while loading still
            // reaches the caller.
            drawable = Util.loadPOIIcon(poiContentItemView.getContext(), poiContentItemView.getResources(), poi.getIcon());
            poiImageView.setImageDrawable(drawable);
        } catch (IOException ioe) {
            // Proceed as normal. The icon is just left unset.
            poiImageView.setImageDrawable(null);
            Logger.warning(TAG, "Could find POI image [" + poi.getIcon() +"] because: " + ioe.getCause());
        }
        // Runs after either branch, so the title always shows the latest POI.
        poiTitleTextView.setText(poi.getName());
    }

}
