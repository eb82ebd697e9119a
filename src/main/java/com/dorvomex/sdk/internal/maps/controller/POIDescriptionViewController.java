/*
 * Shows a POI's description, shortened to a fixed number of lines, with a toggle that expands or
 * collapses it. Each update resets the text to the shortened form, then waits for the view's next
 * layout pass before deciding whether the toggle is needed. The toggle is hidden when the laid-out
 * text matches the full description, and shown otherwise. Tapping the toggle flips a flag and
 * switches between the two display modes.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.maps.implementation.DefaultTheme;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Venue;
import com.dorvomex.sdk.utility.StringUtilities;

class POIDescriptionViewController extends POIContentItemViewController {

    private TextView poiViewDescriptionTextView;
    private TextView poiViewDescriptionShowMoreOrLessTextView;
    /**
     * True while the text is limited to the short line count; it starts true and is reset on each
     * update.
     */
    private boolean isDescriptionAbbreviated = true;

    POIDescriptionViewController(ViewGroup poiViewDescription, POIViewController poiViewController) {
        super(poiViewDescription, poiViewController);
        poiViewDescriptionTextView = poiViewDescription.findViewById(R.id.poiViewDescriptionTextView);
        poiViewDescriptionShowMoreOrLessTextView = poiViewDescription.findViewById(R.id.poiViewDescriptionShowMoreOrLessTextView);

        poiViewDescriptionShowMoreOrLessTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, and the new value picks the mode, so each tap
                // alternates between shortened and full.
                isDescriptionAbbreviated = !isDescriptionAbbreviated;
                if (isDescriptionAbbreviated) {
                    showAbbreviatedDescription();
                } else {
                    showFullDescription();
                }
            }
        });
    }

    private void maybeHideShowMoreOrLessTextView(final POI poi) {
        // Note we use .post on the textViews so they are guaranteed to be displayed by the
        // time the Runnable runs.
        poiViewDescriptionTextView.post(new Runnable() {
            @Override
            public void run() {
                // Compares the laid-out text with the POI description, ignoring case. A match
                // hides the toggle and anything else shows it, so the decision depends on the
                // abbreviated mode that update applies just before this runs.
                String currentPoiDescription = poiViewDescriptionTextView.getLayout().getText().toString();
                if (currentPoiDescription.equalsIgnoreCase(poi.getDescription())) {
                    poiViewDescriptionShowMoreOrLessTextView.setVisibility(View.GONE);
                } else {
                    poiViewDescriptionShowMoreOrLessTextView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showAbbreviatedDescription() {
        // The line limit comes from an integer resource, the overflow ends in an ellipsis, and the
        // toggle label switches to its "show more" string.
        poiViewDescriptionTextView.setMaxLines(poiViewDescriptionShowMoreOrLessTextView.getResources().getInteger(R.integer.ll_poi_description_short_max_lines));
        poiViewDescriptionTextView.setEllipsize(TextUtils.TruncateAt.END);
        poiViewDescriptionShowMoreOrLessTextView.setText(poiViewDescriptionShowMoreOrLessTextView.getResources().getText(R.string.ll_show_more));
    }

    private void showFullDescription() {
        // Integer.MAX_VALUE removes the line limit, and clearing the ellipsize mode shows the
        // whole text.
        poiViewDescriptionTextView.setMaxLines(Integer.MAX_VALUE);
        poiViewDescriptionTextView.setEllipsize(null);
        poiViewDescriptionShowMoreOrLessTextView.setText(poiViewDescriptionShowMoreOrLessTextView.getResources().getText(R.string.ll_show_less));
    }

    @Override
    boolean shouldShow(Venue venue, POI poi) {
        // A null or empty description hides the section.
        return !StringUtilities.nullOrEmptyString(poi.getDescription());
    }

    @Override
    protected void theme() {
        DefaultTheme.textView(poiViewDescriptionTextView, theme, "view.poi.detail.description");
        DefaultTheme.textView(poiViewDescriptionShowMoreOrLessTextView, theme, "view.poi.detail.showMoreOrLess");
        // The underline is set after the theme styling, so it applies on top of whatever the theme
        // sets for the toggle.
        poiViewDescriptionShowMoreOrLessTextView.getPaint().setUnderlineText(true);
    }

    @Override
    void update(Venue venue, POI poi) {
        poiViewDescriptionTextView.setText(poi.getDescription());
        // Resetting the flag keeps the toggle in step with the display when a new POI arrives
        // while the previous one was expanded.
        isDescriptionAbbreviated = true;
        showAbbreviatedDescription(); // Must always show abbreviated description so we know if we need to show More/Less text view.
        maybeHideShowMoreOrLessTextView(poi);
    }
}
