/*
 * Builds a tile for one place: an image, a title, a letter badge made from the title's initials,
 * and a walk-time row. Construction inflates the layout, reads the styled attributes and pushes
 * them through the setters. Callers then set the id, title and image, and later the POI. setPOI
 * fills the image only if no URL is set yet, then asks WalkTimeEstimator for a walking time. Its
 * listener later shows or hides the walk-time row. Until a POI is set, updateWalkTime does
 * nothing.
 */
package aero.developer.aca.foo.customviews;

import aero.developer.aca.foo.StyleableIds;
import aero.developer.aca.foo.flight.WalkTimeEstimator;
import aero.developer.aca.foo.utils.AppUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvomex.sdk.maps.model.POI;
import com.mia.R;
import com.squareup.picasso.Picasso;

public class FavouriteButton extends LinearLayout {

    private String poiId;
    private String mbuttonString;
    private String imageUrl;
    private int mbuttonStringColor = Color.BLACK;
    /**
     * Size in sp. The default of 15 is kept when the attribute at index 2 is absent.
     */
    private int buttonTextSize = 15;

    private RoundCornerLetterView rcLetterView;
    private ImageView imageView;
    private TextView textView;
    private POI poi;

    private TextView walkTimeTextView;
    private LinearLayout walkTimeLayout;

    public FavouriteButton(Context context) {
        super(context);
        init(null, 0);
    }

    public FavouriteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public FavouriteButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void setButtonTextSize(int textSize) {
        this.buttonTextSize = textSize;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    private void setMbuttonStringColor(int color) {
        this.mbuttonStringColor = color;
        textView.setTextColor(mbuttonStringColor);
    }

    private void init(AttributeSet attrs, int defStyle) {

        // Inflating must come first: each findViewById below searches the inflated children, and
        // the setters at the end of init dereference textView and rcLetterView.
        inflate(getContext(), R.layout.favourite_button_item, this);

        imageView = findViewById(R.id.rounded_network_image_view);
        textView = findViewById(R.id.textView);

        walkTimeLayout = findViewById(R.id.favourite_button_walk_time_layout);
        walkTimeTextView = findViewById(R.id.favourite_button_walk_time_text_view);
        rcLetterView = findViewById(R.id.favourite_button_round_corner_letter_view);

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, StyleableIds.attrSetFour, defStyle, 0);

        // Index 3 of the attribute set holds the title. It stays null when the attribute is not
        // given, for example when the tile is built in code.
        mbuttonString = a.getString(3);
        mbuttonStringColor = a.getColor(1, mbuttonStringColor);
        buttonTextSize = a.getInt(2, buttonTextSize);

        // Values are copied into fields before recycling, because the TypedArray must not be read
        // afterwards.
        a.recycle();

        setbuttonString(mbuttonString);
        setMbuttonStringColor(mbuttonStringColor);
        setButtonTextSize(buttonTextSize);

        // During construction poi is still null, so this call has no effect. Walk time first
        // appears when setPOI calls it again.
        updateWalkTime();
    }

    public float getButtonTextSize() {
        return buttonTextSize;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public int getMbuttonStringColor() {
        return mbuttonStringColor;
    }

    public POI getPOI() {
        return poi;
    }

    public String getPOIId() {
        return poiId;
    }

    public String getbuttonString() {
        return mbuttonString;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        // Spaces are encoded as %20 before Picasso loads the URL. A null URL clears the shown
        // image instead.
        if (imageUrl != null)
            Picasso.get().load(imageUrl.replace(" ", "%20")).into(imageView);
        else
            imageView.setImageBitmap(null);
    }

    public void setPOI(POI poi) {

        this.poi = poi;

        // The POI's image is used only as a fallback. If an image URL was already set, for example
        // a tenant image from FavouriteStrip, that image is kept.
        if (poi.getImage() != null) {

            if (imageUrl == null || imageUrl.isEmpty())
                setImageUrl(getContext().getString(R.string.poiImageURL) + poi.getImage().replace(" ", "%20"));

        }

        updateWalkTime();
    }

    public void setPOIId(String id) {
        this.poiId = id;
    }

    public void setbuttonString(String buttonString) {
        this.mbuttonString = buttonString;
        textView.setText(mbuttonString);

        // The letter badge is recomputed from the same text, so the title and initials never drift
        // apart.
        rcLetterView.setTitleText(AppUtils.getInitials(mbuttonString, 5));
    }

    public void updateWalkTime() {
        // With no POI the walk-time row keeps its current visibility.
        if (this.poi != null) {
            WalkTimeEstimator.estimateWalkTime(this.poi.getPosition(), new WalkTimeEstimator.WalkTimeListener() {
                @Override
                public void disableWalkTime() {
                    walkTimeLayout.setVisibility(GONE);
                }

                @Override
                public void estimate(int minutes) {
                    // 0 or 1 minutes take the singular string and anything larger the plural: 1
                    // gives "1 " plus the min string, 7 gives "7 " plus the mins string.
                    if (minutes <= 1)
                        walkTimeTextView.setText(minutes + " " + getContext().getString(R.string.min));
                    else
                        walkTimeTextView.setText(minutes + " " + getContext().getString(R.string.mins));

                    walkTimeLayout.setVisibility(VISIBLE);
                }
            });
        }
    }
}
