/*
 * Shows the user's favourite places as a row of FavouriteButton tiles under a title. updateList
 * reads the favourites from AuthManager and builds one tile per entry in order. It then loads the
 * POIs one at a time: loadPOIData requests entry i, and the callback attaches the POI to tile i
 * and requests entry i+1. listGeneration is bumped on every rebuild, so callbacks from an earlier
 * list are dropped. refresh routes update keys: favourite and login changes rebuild the list, and
 * walk-time keys only re-estimate the existing tiles.
 */
package aero.developer.aca.foo.customviews;

import aero.developer.aca.foo.StyleableIds;
import aero.developer.aca.foo.airlines.FirebaseDataParser;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.flight.AuthManager;
import aero.developer.aca.foo.flight.ConcourseFinder;
import aero.developer.aca.foo.flight.WalkTimeEstimator;
import aero.developer.aca.foo.objects.Favorites;
import aero.developer.aca.foo.utils.NavigationIntents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvomex.sdk.maps.model.POI;
import com.mia.R;

import java.util.List;

public class FavouriteStrip extends RelativeLayout {

    private String titleTextString;
    /**
     * Not read from attributes in init. Only setTitleTextSize applies it to the title view.
     */
    private int titleTextSize = 18;
    private int titleTextColor = Color.BLACK;
    private int topBarColor = Color.WHITE;

    private TextView titleTextView;
    private LinearLayout listLayout;
    /**
     * Counts rebuilds of the list. Each POI request captures the value current when it was made.
     */
    private int listGeneration;

    public FavouriteStrip(Context context) {
        super(context);
        init(null, 0);
    }

    public FavouriteStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public FavouriteStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Index i in favList matches child i because updateList adds exactly one tile per entry, in
     * list order. A null POI leaves that tile without a POI, but the chain still moves on.
     */
    private void attachPoiAndLoadNext(int i, List<Favorites> favList, POI poi) {
        if (poi != null) {
            FavouriteButton b = (FavouriteButton) listLayout.getChildAt(i);
            b.setPOI(poi);
        }

        loadPOIData(favList, i + 1);
    }

    private void onButtonClicked(View v) {
        com.dorvomex.sdk.maps.model.POI poi = ((FavouriteButton) v).getPOI();

        // A tile tapped before its POI has loaded does nothing.
        if (poi != null) {

            AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_explore_screen), getContext().getString(R.string.gae_place_tapped), poi.getName() + ", " + poi.getId());
            NavigationIntents.openPoiInfo(getContext(), poi);
        }
    }

    private void init(AttributeSet attrs, int defStyle) {

        inflate(getContext(), R.layout.favourite_strip, this);

        titleTextView = findViewById(R.id.weather_strip_title_text_view);
        listLayout = findViewById(R.id.weather_strip_list_layout);

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, StyleableIds.attrSetFive, defStyle, 0);

        titleTextString = a.getString(2);
        titleTextColor = a.getColor(0, titleTextColor);
        topBarColor = a.getColor(3, topBarColor);
        // The top bar colour is applied only when the attribute is present. Otherwise the view
        // keeps its own background and the white default only shows in getTopBarColor.
        boolean hasTopBarColor = a.hasValue(3);

        a.recycle();


        setTitleTextString(titleTextString);
        setTitleTextColor(titleTextColor);
        if (hasTopBarColor)
            setTopBarColor(topBarColor);

        // The strip fills itself at construction, so it may be hidden straight away if there are
        // no favourites.
        updateList();
    }

    private void loadPOIData(List<Favorites> favList, int i) {
        // The chain ends after the last entry. An empty list starts no request at all.
        if (i < favList.size()) {
            String id = favList.get(i).getPoiId();

            // Example: a rebuild while entry 2 is loading raises listGeneration from 1 to 2. The
            // pending callback holds gen 1, so it is ignored and cannot attach a stale POI to a
            // tile of the new list at that index.
            final int gen = listGeneration;
            ConcourseFinder.loadPoi(id, poi -> {
                if (gen == listGeneration)
                    attachPoiAndLoadNext(i, favList, poi);
            });
        }
    }

    private void setTitleTextColor(int color) {
        this.titleTextColor = color;
        titleTextView.setTextColor(titleTextColor);
    }

    private void setTitleTextString(String titleTextString) {
        this.titleTextString = titleTextString;
        titleTextView.setText(titleTextString);
    }

    private void updateList() {

        List<Favorites> favList = AuthManager.getFavorites();

        // The generation is raised before the old tiles are removed, so any callback still pending
        // from the previous list is invalidated.
        listGeneration++;
        listLayout.removeAllViews();

        if (!favList.isEmpty()) {
            setVisibility(VISIBLE);

            for (Favorites fv : favList) {

                FavouriteButton b = new FavouriteButton(getContext());

                b.setPOIId(fv.getPoiId());
                b.setbuttonString(fv.getName());

                // The tenant image is set before any POI arrives. FavouriteButton.setPOI then
                // keeps it rather than replacing it with the POI image.
                String imgUrl = FirebaseDataParser.getTenantImage(fv.poiId);
                if (imgUrl != null)
                    b.setImageUrl(imgUrl);

                b.setOnClickListener(this::onButtonClicked);

                listLayout.addView(b);
            }

            // The chain starts only after every tile has been added, so getChildAt(i) always finds
            // a tile.
            loadPOIData(favList, 0);
        } else {
            setVisibility(GONE);
        }
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getTitleTextSize() {
        return titleTextSize;
    }

    public String getTitleTextString() {
        return titleTextString;
    }

    public int getTopBarColor() {
        return topBarColor;
    }

    public void refresh(String key) {
        // Keys are matched ignoring case. Any other key that WalkTimeEstimator does not reserve is
        // ignored.
        if (key.equalsIgnoreCase("favoriteUpdated") || key.equalsIgnoreCase("isLoggedIn")) {
            updateList();
        } else if (WalkTimeEstimator.isReservedKey(key)) {

            // Every child is cast to FavouriteButton, which holds because updateList adds nothing
            // else to listLayout.
            for (int i = 0; i < listLayout.getChildCount(); i++) {
                ((FavouriteButton) listLayout.getChildAt(i)).updateWalkTime();
            }
        }
    }

    public void setTitleTextSize(int textSize) {
        this.titleTextSize = textSize;
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
    }

    public void setTopBarColor(int color) {
        this.topBarColor = color;
        titleTextView.setBackgroundColor(color);
    }

}
