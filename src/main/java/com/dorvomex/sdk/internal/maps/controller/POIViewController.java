/*
 * Runs the POI popup: a bottom sheet whose body is a fixed, ordered list of content item
 * controllers, each shown and updated or hidden for the current venue and POI. show hides the
 * map's search field and compass, submits a poiViewed event and updates the items. 200 ms later it
 * collapses the sheet to half the coordinator's height and registers this controller on the map's
 * back stack. closePoiPopupMaybe undoes this and backs both the back button and a slide to the
 * hidden position. The controller keeps the current venue and POI, a displayed flag and a POI to
 * reopen after navigation, and forwards listeners and theme to its item controllers.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dorvomex.sdk.R;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.internal.Session;
import com.dorvomex.sdk.internal.maps.view.BackStackItem;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Theme;
import com.dorvomex.sdk.maps.model.Venue;
import com.dorvomex.sdk.maps.view.MapView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class POIViewController implements BackStackItem {

    private static final String TAG = "POIViewController";
    private BottomSheetBehavior behavior;

    void hideMissingPOIInfo() {
        poiInformationViewController.hideMissingPOIInfo();
    }

    void showMissingPOIInfo() {
        poiInformationViewController.showMissingPOIInfo();
    }

    boolean isPOIWindowMaximized() {
        // Only the fully expanded state counts; collapsed, dragging, settling and hidden all
        // return false.
        return BottomSheetBehavior.STATE_EXPANDED == behavior.getState();
    }

    void setOnExtraButtonForPoiPopupClickedListener(MapView.OnExtraButtonForPoiPopupClickedListener onExtraButtonForPoiPopupClickedListener) {
        poiExtraButtonsViewController.setOnExtraButtonForPoiPopupClickedListener(onExtraButtonForPoiPopupClickedListener);
    }

    void setExtraButtonsForPoiPopupHandler(MapView.ExtraButtonsForPoiPopupHandler extraButtonsForPoiPopupProvider) {
        poiExtraButtonsViewController.setExtraButtonsForPoiPopupHandler(extraButtonsForPoiPopupProvider);
    }

    void setMenuButtonHandler(MapView.MenuButtonHandler menuButtonHandler) {
        poiExtraButtonsViewController.setMenuButtonProvider(menuButtonHandler);
    }

    void setOnMenuButtonClickedListener(MapView.OnMenuButtonClickedListener onMenuButtonClickedListener) {
        poiExtraButtonsViewController.setOnMenuButtonClickedListener(onMenuButtonClickedListener);
    }

    void scrollToBottom() {
        // Scrolls by a fixed 2000 pixels, not to the measured end of the content.
        scrollView.scrollBy(0, 2000);
    }

    MapViewController getMapViewController() {
        return mapViewController;
    }

    POI getPOI() {
        return poi;
    }

    private Venue venue;
    private POI poi;

    /**
     * List order is the order in which items are themed and updated.
     */
    private List<POIContentItemViewController> poiContentItemViewControllers = new ArrayList<POIContentItemViewController>();

    private MapViewController mapViewController;

    private POIExtraButtonsViewController poiExtraButtonsViewController;

    private final View bottomSheetHeaderTopRimBackground;
    private final ViewGroup poiViewCoordinator;
    private final ViewGroup poiViewBottomSheetLayout;
    private final ViewGroup scrollView;
    private final ViewGroup poiViewContent;
    private final View poiViewHeaderBackground;
    private POIInformationViewController poiInformationViewController;
    /**
     * Set true only when the delayed part of show runs and set false in hide; closePoiPopupMaybe
     * acts only while it is true.
     */
    private boolean isPOIWindowDisplayed = false;

    private void initBottomSheetBehavior() {
        behavior = BottomSheetBehavior.from(poiViewBottomSheetLayout);
        // The sheet is made hideable before being put into the hidden state, so it starts off
        // screen until show collapses it.
        behavior.setHideable(true);

        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        behavior.setBottomSheetCallback(new POIViewBehaviorCallback());
    }

    POIViewController(ViewGroup poiViewCoordinator, MapViewController mapViewController) {
        this.mapViewController = mapViewController;
        this.poiViewCoordinator = poiViewCoordinator;

        bottomSheetHeaderTopRimBackground = poiViewCoordinator.findViewById(R.id.bottomSheetHeaderTopRimBackground);
        poiViewBottomSheetLayout = poiViewCoordinator.findViewById(R.id.poiViewBottomSheetLayout);
        scrollView = poiViewCoordinator.findViewById(R.id.poiContentScrollView);
        poiViewContent = poiViewCoordinator.findViewById(R.id.poiViewContent);
        poiViewHeaderBackground = poiViewCoordinator.findViewById(R.id.poiViewHeaderBackground);
        initBottomSheetBehavior();

        poiContentItemViewControllers.add(new POIHeaderViewController(poiViewCoordinator.findViewById(R.id.poiViewHeader), this));
        poiContentItemViewControllers.add(new POIOpenClosedStatusViewController(poiViewCoordinator.findViewById(R.id.poiOpenClosedStatus), this));
        poiContentItemViewControllers.add(new POILocationDetailsViewController(poiViewCoordinator.findViewById(R.id.poiLocationDetails), this));
        poiContentItemViewControllers.add(new POIGetDirectionsButtonViewController(poiViewCoordinator.findViewById(R.id.poiGetDirectionsButton), this));
        poiContentItemViewControllers.add(new POIImagesViewController(poiViewCoordinator.findViewById(R.id.poiImagesLayout), this));
        // The extra-buttons and information controllers are also kept in fields, so the listener
        // setters above and below can reach them.
        poiExtraButtonsViewController = new POIExtraButtonsViewController(poiViewCoordinator.findViewById(R.id.poiExtraButtonsLayout), this);
        poiContentItemViewControllers.add(poiExtraButtonsViewController);
        poiContentItemViewControllers.add(new POIDescriptionViewController(poiViewCoordinator.findViewById(R.id.poiDescriptionLayout), this));
        poiContentItemViewControllers.add(new POITagViewController(poiViewCoordinator.findViewById(R.id.poiTagsLayout), this));
        poiContentItemViewControllers.add(new POIAmenitiesViewController(poiViewCoordinator.findViewById(R.id.poiAmenitiesLayout), this));
        poiInformationViewController = new POIInformationViewController(poiViewCoordinator.findViewById(R.id.poiInformationLayout), this);
        poiContentItemViewControllers.add(poiInformationViewController);
        poiContentItemViewControllers.add(new POIOtherSecurityLanesViewController(poiViewCoordinator.findViewById(R.id.poiOtherSecurityLanesLayout), this));
    }

    /**
     * Returns true only when the popup was displayed, which lets onBackPressed consume the back
     * press. During the 200 ms before show's delayed step runs, it returns false and does nothing.
     * The search field is restored only when no navigation is active.
     */
    boolean closePoiPopupMaybe() {
        boolean result = false;

        if (isPOIWindowDisplayed) {
            getMapViewController().rehighlightPois();
            hide();
            mapViewController.removeFromBackStackMaybe(this);
            if (!getMapViewController().getNavigationViewController().getNavigationActive()) {
                mapViewController.showSearchFieldOnMapScreen();
            }
            mapViewController.showCompassMaybe();

            result = true;
        }

        return result;
    }

    public void handleGetDirectionsButtonsTapped() {

        getMapViewController().closePoiPopupMaybe();

        // If navigation is already active, the route is changed to the POI's position. Otherwise
        // the navigation view opens for the POI, and the POI is remembered so showMaybe can reopen
        // the popup afterwards.
        if (mapViewController.getNavigationViewController().getNavigationActive() == true) {
            getMapViewController().getNavigationViewController().rerouteToNewDestination(poi.getPosition());
        } else {
            getMapViewController().getSearchViewController().showNavigationView(poi);
            poiToShowAfterNavigation = poi;
        }

    }

    private POI poiToShowAfterNavigation = null;

    void setOnWebsiteClickListener(MapViewController.OnPoiWebsiteClickListener onPoiWebsiteClickListener) {
        poiInformationViewController.setOnWebsiteClickListener(onPoiWebsiteClickListener);
    }

    void setOnPhoneClickListener(View.OnClickListener onPhoneClickListener) {
        // The wrapper reads venue and poi when the tap happens, so the logged ids are those of the
        // POI on screen then, not at registration.
        poiInformationViewController.setOnPhoneClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Session.submitUserAction("poiPhoneTapped", new String[]{"venueId", venue.getId(), "poiId", poi.getId()});
                onPhoneClickListener.onClick(v);
            }
        });
    }

    public void setOnPoiCheckinClickListener(View.OnClickListener onPoiCheckinClickListener) {
        // Assigned straight to the extra-buttons controller's field; like the phone wrapper, it
        // logs the current venue and POI before calling the given listener.
        poiExtraButtonsViewController.poiCheckinButtonOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Session.submitUserAction("poiCheckinTapped", new String[]{"venueId", venue.getId(), "poiId", poi.getId()});
                onPoiCheckinClickListener.onClick(v);
            }
        };
    }

    public void setTheme(Theme theme) {
        // The theme must be stored before theme() runs, since theme() reads the field; then each
        // item controller gets the same theme.
        this.theme = theme;
        theme();
        for (POIContentItemViewController poiContentItemViewController : poiContentItemViewControllers) {
            poiContentItemViewController.setTheme(theme);
        }
    }

    private Theme theme;

    private void theme() {
        // The same background colour key fills the header rim via a tint list and fills the header
        // and content via background colour.
        bottomSheetHeaderTopRimBackground.setBackgroundTintList(ColorStateList.valueOf(theme.getPropertyAsColor("view.poi.color.background")));
        bottomSheetHeaderTopRimBackground.invalidate();
        poiViewHeaderBackground.setBackgroundColor(theme.getPropertyAsColor("view.poi.color.background"));
        poiViewHeaderBackground.invalidate();
        poiViewContent.setBackgroundColor(theme.getPropertyAsColor("view.poi.color.background"));
        poiViewContent.invalidate();
    }

    private void update(final Venue venue, final POI poi) {
        this.venue = venue;

        // setPoi compares references, so showing the same POI object again leaves the items and
        // recent searches untouched, though the venue is still replaced.
        if (setPoi(poi) == false) {
            return;
        }
        mapViewController.getSearchViewController().maybeAddPOIToRecentSearchResults(poi);

        for (POIContentItemViewController poiContentItemViewController : poiContentItemViewControllers) {
            // Items that fail shouldShow are hidden without update, so they keep the previous
            // POI's data in their views; visible items are shown before being updated.
            if (poiContentItemViewController.shouldShow(venue, poi)) {
                poiContentItemViewController.show();
                poiContentItemViewController.update(venue, poi);
            } else {
                poiContentItemViewController.hide();
            }
        }
    }

    private boolean setPoi(POI poi) {
        boolean result = false;
        if (this.poi != poi) {
            result = true;
            this.poi = poi;
        }
        return result;
    }

    public void show(final Venue venue, final POI poi) {
        mapViewController.hideSearchFieldOnMapScreen();
        mapViewController.hideCompass();

        // The event payload is {type: poiViewed, viewLevel: preview, poi: {venueId, poiId}}. Any
        // exception while building or sending it is logged and swallowed, so the popup still
        // opens.
        try {
            JSONObject payload = new JSONObject();
            payload.put("type", "poiViewed");
            payload.put("viewLevel", "preview");
            JSONObject poiAsJsonObject = new JSONObject();
            poiAsJsonObject.put("venueId", venue.getId());
            poiAsJsonObject.put("poiId", poi.getId());
            payload.put("poi", poiAsJsonObject);

            Session.submitEvent(payload);
        } catch(Exception e) {
            Logger.error(TAG, "Unable to send poiView event");
        }

        update(venue, poi);

        // new Handler() binds to the calling thread's Looper, so show must be called on a thread
        // that has one. The sheet state, scroll reset, displayed flag and back-stack entry are
        // applied 200 ms after the content update.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePeekHeight(poi);

                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                scrollView.scrollTo(0,0);
                isPOIWindowDisplayed = true;

                mapViewController.addToBackStackMaybe(POIViewController.this);
            }
        }, 200);

    }

    private void updatePeekHeight(POI poi) {
        // Peek height is half the coordinator's current height, truncated: a 1801-pixel
        // coordinator gives 900.
        behavior.setPeekHeight((int)((float)poiViewCoordinator.getHeight()/2));
    }

    public void showMaybe() {
        // Reopens the POI remembered by handleGetDirectionsButtonsTapped with the last venue and
        // then clears it. As this.poi normally still refers to that POI, update skips rebuilding
        // the items and only the sheet reopens.
        if (poiToShowAfterNavigation != null) {
            show(venue, poiToShowAfterNavigation);
            poiToShowAfterNavigation = null;
        }
    }

    public void hide() {
        // The state is set only if the sheet is not already hidden, and the displayed flag is
        // cleared in every case.
        if (BottomSheetBehavior.STATE_HIDDEN != behavior.getState()) {
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        isPOIWindowDisplayed = false;
    }

    void expandPOIView() {
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public boolean onBackPressed() {
        return closePoiPopupMaybe();
    }


    private class POIViewBehaviorCallback extends BottomSheetBehavior.BottomSheetCallback {
        @Override
        public void onSlide(View bottomSheetView, float slideOffset) {

            Logger.debug(TAG, "POIViewBehaviorCallback slideOffset=|" + slideOffset + "|");
            // A slide offset of -1 is the hidden position, so dragging the sheet away closes the
            // popup as a back press would. A second -1 callback finds the displayed flag already
            // cleared and does nothing.
            if (-1.0f == slideOffset) {
                closePoiPopupMaybe();
            }
        }

        @Override
        public void onStateChanged(View bottomSheetView, int newState) {
            // Expanding the sheet hides the search field and compass again, unless navigation is
            // active.
            if (newState == BottomSheetBehavior.STATE_EXPANDED && !mapViewController.getNavigationViewController().getNavigationActive()) {
                mapViewController.hideSearchFieldOnMapScreen();
                mapViewController.hideCompass();
            }
        }
    }

}
