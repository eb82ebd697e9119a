/*
 * Drives the directions-summary screen that sits between picking an origin and destination and
 * starting turn-by-turn navigation. showDirectionsSummary makes the screen visible, shows a
 * loading animation and asks NavigationApiController which accessibility options exist for the
 * route. That answer decides whether the direct or the accessible route is primary, which in turn
 * fetches segments, fills the bottom-sheet step list, sets the header text and animates the route
 * on the map. The route inputs and the showingAccessibleDirectionsSummary flag are shared state,
 * read by every API call and by the Go, origin, destination and back handlers. Each exit runs
 * hideDirectionsSummaryScreenAndCleanUp first, then hands control either to the navigation input
 * controller or to mapViewController.showNavigation.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.Transition;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dorvomex.sdk.R;
import com.dorvomex.sdk.configuration.DorvoMexSharedPreferences;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.internal.Util;
import com.dorvomex.sdk.internal.maps.adapter.RouteSummaryAdapter;
import com.dorvomex.sdk.internal.maps.controller.api.NavigationApiController;
import com.dorvomex.sdk.internal.maps.view.BackStackItem;
import com.dorvomex.sdk.maps.implementation.DefaultTheme;
import com.dorvomex.sdk.maps.model.NavigationSegment;
import com.dorvomex.sdk.maps.model.Position;
import com.dorvomex.sdk.maps.model.SecurityCategory;
import com.dorvomex.sdk.maps.model.Theme;
import com.dorvomex.sdk.maps.view.CustomerDidNotSetActivitySupplier;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registered on the map's back stack while the summary is shown, so a back press returns to the
 * input screen instead of leaving the map.
 */
public class DirectionsSummaryViewController implements BackStackItem {

    private static final String TAG = "DirectionsSummaryViewController";

    private MapViewController mapViewController;
    private ViewGroup ll_map_view_navigation;
    private Theme theme;
    /**
     * Set together by updateDirectionsSummary before any API call, because every
     * NavigationApiController request, the Go button and the reroute check read these fields
     * rather than taking parameters.
     */
    private Position startPosition;
    private Position endPosition;
    private List<SecurityCategory> securityCategories;
    /**
     * The same list instance is handed to RouteSummaryAdapter, so it must be changed in place
     * (clear/addAll) and never reassigned, or the adapter would keep showing the old list.
     */
    private List<NavigationSegment> routeResultList = new ArrayList<>();
    /**
     * Kept in step with the visibility of navigationDirectionsSummary by
     * setDirectionsSummaryActive; onBackPressed uses it to decide whether the back press belongs
     * to this screen.
     */
    private boolean directionsSummaryActive;

    private ConstraintLayout navigationDirectionsSummary;
    private RecyclerView navigationDirectionsSummaryListRecyclerView;
    private CoordinatorLayout directionsSummaryBottomSheetCoordinator;
    private BottomSheetBehavior directionsSummaryBottomSheetBehavior;
    private View directionsSummaryHeaderBackground;
    private View directionsSummaryHeaderFromToBackground;
    private View directionsSummaryOriginTapableView;
    private View directionsSummaryOriginLabel;
    private TextView directionsSummaryOriginTextView;
    private View directionsSummaryFromToArrowImageView;
    private View directionsSummaryDestinationTapableView;
    private View directionsSummaryDestinationLabel;
    private TextView directionsSummaryDestinationTextView;
    private View directionsSummaryHeaderDirectAccessibleToggleBackground;
    private View directionsSummaryHeaderDirectAccessibleToggle;
    private View directionsSummaryAccessibilityDirect;
    private View directionsSummaryAccessibilityAccessible;
    private View directionsSummaryAccessibilityIsAccessible;
    private View directionsSummaryAccessibilityNotAccessible;
    private View navigationStepsMapToggleButtonBackground;
    private ImageView navigationStepsButtonIcon;
    private TextView navigationStepsButtonLabel;
    private ImageView navigationMapButtonIcon;
    private TextView navigationMapButtonLabel;
    private View navigationGoButtonBackground;
    private ImageView navigationGoButtonIcon;
    private TextView navigationGoButtonLabel;
    /**
     * Holds the last non-empty segment array received; updateStepInfo and the map path animation
     * both read it after showNavigationSegments stores it.
     */
    private NavigationSegment[] cachedNavigationSegments;
    private RouteSummaryAdapter routeSummaryAdapter;
    private ImageView navigationRouteGuidanceHeaderForRouteSummaryInfoImageView;
    private View navigationDirectionsSummaryBottomSheetLayout;
    private ImageView navigationDirectionsAccessibilityDirectImageView;
    private TextView navigationDirectionsAccessibilityDirectTextView;
    private ImageView navigationDirectionsAccessibilityAccessibleImageView;
    private TextView navigationDirectionsAccessibilityAccessibleTextView;
    private View navigationDirectionsSummaryHeader;
    private ViewGroup navigationDirectionsSummaryRouteGuidanceHeaderForRouteSummaryInfo;
    private TextView navigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoClosedTextView;
    private TextView navigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoDestinationTextView;
    private TextView navigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoTimeEstimateTextView;

    private ImageView loadingDirectionsAnimationView;
    private View loadingDirectionsAnimationViewBackground;
    /**
     * Started once during initialisation and afterwards only shown or hidden through setVisible;
     * close() sets it to null.
     */
    private AnimationDrawable loadingDirectionsAnimationDrawable;

    /**
     * True when the accessible route is primary. Set from the accessibility options or the saved
     * preference, flipped by the toggle, and passed to showNavigation when Go is tapped.
     */
    private boolean showingAccessibleDirectionsSummary;

//=================================================================================
// Initialization
//=================================================================================

    public DirectionsSummaryViewController(ViewGroup ll_map_view_navigation, MapViewController mapViewController) {
        this.ll_map_view_navigation = ll_map_view_navigation;
        this.mapViewController = mapViewController;
        // Needed by the toggle click handler and by resolvePreferWheelchairAccessibleNavigation;
        // the field itself is declared further down the class.
        this.dorvoMexSharedPreferences = new DorvoMexSharedPreferences(mapViewController.getContext());

        // Binds views and wires listeners once, so every later method can assume the view fields
        // are non-null.
        initWidgets();
    }

    /**
     * Looks up every view under the navigation container; the three route-info text views are
     * searched inside the nested header group instead, so their ids only need to be unique within
     * that group.
     */
    private void initWidgets() {
        navigationDirectionsSummary = (ConstraintLayout) ll_map_view_navigation.findViewById(R.id.navigationDirectionsSummary);
        directionsSummaryBottomSheetCoordinator = (CoordinatorLayout) ll_map_view_navigation.findViewById(R.id.directionsSummaryBottomSheetCoordinator);
        navigationDirectionsSummaryBottomSheetLayout = ll_map_view_navigation.findViewById(R.id.navigationDirectionsSummaryBottomSheetLayout);
        // BottomSheetBehavior.from throws IllegalArgumentException unless the view's layout params
        // carry a BottomSheetBehavior, so the layout must declare the sheet behaviour on this
        // view.
        directionsSummaryBottomSheetBehavior = BottomSheetBehavior.from(navigationDirectionsSummaryBottomSheetLayout);
        directionsSummaryHeaderBackground = ll_map_view_navigation.findViewById(R.id.directionsSummaryHeaderBackground);
        directionsSummaryHeaderFromToBackground = ll_map_view_navigation.findViewById(R.id.directionsSummaryHeaderFromToBackground);
        directionsSummaryOriginTapableView = ll_map_view_navigation.findViewById(R.id.directionsSummaryOriginTapableView);
        directionsSummaryOriginLabel = ll_map_view_navigation.findViewById(R.id.directionsSummaryOriginLabel);
        directionsSummaryOriginTextView = (TextView) ll_map_view_navigation.findViewById(R.id.directionsSummaryOriginTextView);
        directionsSummaryFromToArrowImageView = ll_map_view_navigation.findViewById(R.id.directionsSummaryFromToArrowImageView);
        directionsSummaryDestinationTapableView = ll_map_view_navigation.findViewById(R.id.directionsSummaryDestinationTapableView);
        directionsSummaryDestinationLabel = ll_map_view_navigation.findViewById(R.id.directionsSummaryDestinationLabel);
        directionsSummaryDestinationTextView = (TextView) ll_map_view_navigation.findViewById(R.id.directionsSummaryDestinationTextView);
        directionsSummaryHeaderDirectAccessibleToggleBackground = ll_map_view_navigation.findViewById(R.id.directionsSummaryHeaderDirectAccessibleToggleBackground);
        directionsSummaryHeaderDirectAccessibleToggle = ll_map_view_navigation.findViewById(R.id.directionsSummaryHeaderDirectAccessibleToggle);
        directionsSummaryAccessibilityDirect = ll_map_view_navigation.findViewById(R.id.directionsSummaryAccessibilityDirect);
        directionsSummaryAccessibilityAccessible = ll_map_view_navigation.findViewById(R.id.directionsSummaryAccessibilityAccessible);
        directionsSummaryAccessibilityIsAccessible = ll_map_view_navigation.findViewById(R.id.directionsSummaryAccessibilityIsAccessible);
        directionsSummaryAccessibilityNotAccessible = ll_map_view_navigation.findViewById(R.id.directionsSummaryAccessibilityNotAccessible);
        navigationStepsMapToggleButtonBackground = ll_map_view_navigation.findViewById(R.id.navigationStepsMapToggleButtonBackground);
        navigationStepsButtonIcon = (ImageView) ll_map_view_navigation.findViewById(R.id.navigationStepsButtonIcon);
        navigationStepsButtonLabel = (TextView) ll_map_view_navigation.findViewById(R.id.navigationStepsButtonLabel);
        navigationMapButtonIcon = (ImageView) ll_map_view_navigation.findViewById(R.id.navigationMapButtonIcon);
        navigationMapButtonLabel = (TextView) ll_map_view_navigation.findViewById(R.id.navigationMapButtonLabel);
        navigationGoButtonBackground = ll_map_view_navigation.findViewById(R.id.navigationGoButtonBackground);
        navigationGoButtonIcon = (ImageView) ll_map_view_navigation.findViewById(R.id.navigationGoButtonIcon);
        navigationGoButtonLabel = (TextView) ll_map_view_navigation.findViewById(R.id.navigationGoButtonLabel);
        navigationDirectionsSummaryListRecyclerView = (RecyclerView) ll_map_view_navigation.findViewById(R.id.navigationDirectionsSummaryListRecyclerView);
        navigationRouteGuidanceHeaderForRouteSummaryInfoImageView = (ImageView) ll_map_view_navigation.findViewById(R.id.navigationRouteGuidanceHeaderForRouteSummaryInfoImageView);
        navigationDirectionsSummaryBottomSheetLayout = ll_map_view_navigation.findViewById(R.id.navigationDirectionsSummaryBottomSheetLayout);
        navigationDirectionsAccessibilityDirectImageView = (ImageView) ll_map_view_navigation.findViewById(R.id.navigationDirectionsAccessibilityDirectImageView);
        navigationDirectionsAccessibilityDirectTextView = (TextView) ll_map_view_navigation.findViewById(R.id.navigationDirectionsAccessibilityDirectTextView);
        navigationDirectionsAccessibilityAccessibleImageView = (ImageView) ll_map_view_navigation.findViewById(R.id.navigationDirectionsAccessibilityAccessibleImageView);
        navigationDirectionsAccessibilityAccessibleTextView = (TextView) ll_map_view_navigation.findViewById(R.id.navigationDirectionsAccessibilityAccessibleTextView);
        navigationDirectionsSummaryHeader = ll_map_view_navigation.findViewById(R.id.navigationDirectionsSummaryHeader);
        // Lookup is scoped to the header view, and the next three lookups are scoped to this
        // group, so the header must be bound before them.
        navigationDirectionsSummaryRouteGuidanceHeaderForRouteSummaryInfo = (ViewGroup) navigationDirectionsSummaryHeader.findViewById(R.id.navigationDirectionsSummaryRouteGuidanceHeaderForRouteSummaryInfo);
        navigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoClosedTextView = (TextView) navigationDirectionsSummaryRouteGuidanceHeaderForRouteSummaryInfo.findViewById(R.id.navigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoClosedTextView);
        navigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoDestinationTextView = (TextView) navigationDirectionsSummaryRouteGuidanceHeaderForRouteSummaryInfo.findViewById(R.id.navigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoDestinationTextView);
        navigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoTimeEstimateTextView = (TextView) navigationDirectionsSummaryRouteGuidanceHeaderForRouteSummaryInfo.findViewById(R.id.navigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoTimeEstimateTextView);
        loadingDirectionsAnimationView = (ImageView) ll_map_view_navigation.findViewById(R.id.loadingDirectionsAnimationView);
        loadingDirectionsAnimationViewBackground = ll_map_view_navigation.findViewById(R.id.loadingDirectionsAnimationViewBackground);

        // These run only after all findViewById calls above, since each one dereferences the bound
        // view fields.
        initDirectionsSummaryBottomSheetCoordinator();
        initDirectionsSummaryNavigationGuidanceList();
        initNavigationStepsMapToggleButton();
        initGoButton();
        initAccessibilityToggleButton();
        initOriginAndDestinationFields();
        initNavigationLoadingAnimation();

        // Starts hidden; showDirectionsSummary or returnFromNavigationViewController makes it
        // visible.
        setDirectionsSummaryActive(false);
    }

    /**
     * Detaches the adapter and stops the loading animation. Because the drawable is then null,
     * showNavigationLoadingAnimation and hideNavigationLoadingAnimation must not run after this.
     */
    public void close() {
        navigationDirectionsSummaryListRecyclerView.setAdapter(null);
        loadingDirectionsAnimationDrawable.stop();
        loadingDirectionsAnimationDrawable = null;
    }

    private void initDirectionsSummaryBottomSheetCoordinator() {
        // The sheet stays hidden until showNavigationSegments receives a non-empty segment array
        // and makes it visible.
        directionsSummaryBottomSheetCoordinator.setVisibility(View.GONE);
    }

    private void initDirectionsSummaryNavigationGuidanceList() {
        // Divider decoration and a vertical linear layout; the adapter wraps routeResultList,
        // which starts empty.
        navigationDirectionsSummaryListRecyclerView.addItemDecoration(new RouteSummaryAdapter.DividerDecoration(navigationDirectionsSummaryListRecyclerView.getContext()));
        navigationDirectionsSummaryListRecyclerView.setLayoutManager(new LinearLayoutManager(ll_map_view_navigation.getContext()));
        routeSummaryAdapter = new RouteSummaryAdapter(routeResultList);
        navigationDirectionsSummaryListRecyclerView.setAdapter(routeSummaryAdapter);
    }

    /**
     * Wires the Steps/Map button and the sheet callback that keeps the button's label and the dim
     * overlay in line with the sheet state.
     */
    private void initNavigationStepsMapToggleButton() {
        View.OnClickListener onClickListener = new View.OnClickListener() { // Same listener for background and both children
            @Override
            public void onClick(View view) {
                // Only the two settled states toggle; a tap while the sheet is dragging or
                // settling falls through both branches and does nothing.
                int state = directionsSummaryBottomSheetBehavior.getState();
                if (BottomSheetBehavior.STATE_COLLAPSED == state) {
                    directionsSummaryBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else if (BottomSheetBehavior.STATE_EXPANDED == state) {
                    directionsSummaryBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        };
        // The background and both children share one listener, so a tap anywhere on the button
        // flips the sheet.
        navigationStepsMapToggleButtonBackground.setOnClickListener(onClickListener);
        navigationStepsButtonIcon.setOnClickListener(onClickListener);
        navigationStepsButtonLabel.setOnClickListener(onClickListener);

        // Expanded shows the Map icon and label and dims the background; collapsed shows Steps and
        // clears the dim. Any other state leaves the views as they are.
        directionsSummaryBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            // The first onSlide after a settled state records a baseline offset; later calls
            // compare against it to decide the dim direction.
            private boolean isSliding = false; // default it to false at first
            // Baseline slideOffset captured on the first onSlide call of a drag.
            private float initialSlideOffsetReading;

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (BottomSheetBehavior.STATE_EXPANDED == newState) {
                    // Cleared on reaching a settled state so the next drag records a fresh
                    // baseline.
                    isSliding = false; // reset the isSliding
                    navigationMapButtonIcon.setVisibility(View.VISIBLE);
                    navigationMapButtonLabel.setVisibility(View.VISIBLE);
                    navigationStepsButtonIcon.setVisibility(View.GONE);
                    navigationStepsButtonLabel.setVisibility(View.GONE);
                    grayOutBackground(true);
                } else if (BottomSheetBehavior.STATE_COLLAPSED == newState) {
                    isSliding = false; // reset the isSliding
                    navigationMapButtonIcon.setVisibility(View.GONE);
                    navigationMapButtonLabel.setVisibility(View.GONE);
                    navigationStepsButtonIcon.setVisibility(View.VISIBLE);
                    navigationStepsButtonLabel.setVisibility(View.VISIBLE);
                    grayOutBackground(false);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                if (true == isSliding) {
                    // slideOffset grows as the sheet moves up. Example: baseline 0.2, current 0.5
                    // gives -0.3, so the background is dimmed; current 0.1 gives 0.1, so it is
                    // cleared. A difference of exactly 0 also clears.
                    float offsetDiff = initialSlideOffsetReading - slideOffset;
                    if (0 > offsetDiff) { // Going upward and more gray on screen
                        grayOutBackground(true);
                    } else { // Coming back and less gray on screen
                        grayOutBackground(false);
                    }
                } else { // first time we get the slideOffset
                    // The reading taken here only becomes the baseline; no dimming change happens
                    // on this first call.
                    isSliding = true; // Only take the first reading into our computation
                    initialSlideOffsetReading = slideOffset;
                }
            }
    });
    }

    /**
     * Sets the coordinator's background to a translucent gray or to transparent; the color
     * resources are resolved with a null theme.
     */
    private void grayOutBackground(boolean doGrayOut) {
        if (true == doGrayOut) {
            directionsSummaryBottomSheetCoordinator.setBackgroundColor(mapViewController.getResources().getColor(R.color.ll_bottom_sheet_translucent_gray_background, null));
        } else { // restore it back to transparent
            directionsSummaryBottomSheetCoordinator.setBackgroundColor(mapViewController.getResources().getColor(R.color.ll_transparent, null));
        }
    }

    /**
     * The Go button's background, icon and label share one listener, so the whole button area
     * starts navigation.
     */
    private void initGoButton() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDirectionsSummaryScreenAndProceedToNavigation();
            }
        };
        navigationGoButtonBackground.setOnClickListener(onClickListener);
        navigationGoButtonIcon.setOnClickListener(onClickListener);
        navigationGoButtonLabel.setOnClickListener(onClickListener);
    }


    /**
     * Both halves of the toggle share this listener, so tapping either half flips the choice,
     * including a tap on the half already selected.
     */
    private void initAccessibilityToggleButton() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showingAccessibleDirectionsSummary = !showingAccessibleDirectionsSummary;
                // The new choice is saved before the UI updates, so it persists even if a later
                // API call fails.
                saveWheelchairAccessibleNavigationPreference();
                updateDirectionsSummaryForChosenAccessibility();
            }
        };
        directionsSummaryAccessibilityDirect.setOnClickListener(onClickListener);
        directionsSummaryAccessibilityAccessible.setOnClickListener(onClickListener);
    }

    /**
     * Tapping the origin clears only the origin, and tapping the destination clears only the
     * destination, before reopening the input screen so that one end can be picked again.
     */
    private void initOriginAndDestinationFields() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clear the origin so it can be chosen again, keep the destination
                hideDirectionsSummaryScreenAndCleanUp();
                // The cast gives the null literal the Position type so the call binds to the
                // Position-typed parameter.
                mapViewController.getNavigationInputViewController().setDefaultOrigin((Position) null);
                mapViewController.getNavigationInputViewController().setDefaultDestination(endPosition);
                // Runs after the defaults are set so the input screen opens with them in place.
                mapViewController.getNavigationInputViewController().showNavigationInput(false);
            }
        };
        directionsSummaryOriginLabel.setOnClickListener(onClickListener);
        directionsSummaryOriginTextView.setOnClickListener(onClickListener);
        // The label, the text and the larger tap area all share this listener.
        directionsSummaryOriginTapableView.setOnClickListener(onClickListener);

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clear the destination so it can be chosen again, keep the origin
                hideDirectionsSummaryScreenAndCleanUp();
                // Keeps the origin and clears the destination, the mirror image of the origin
                // handler above.
                mapViewController.getNavigationInputViewController().setDefaultOrigin(startPosition);
                mapViewController.getNavigationInputViewController().setDefaultDestination((Position) null);
                mapViewController.getNavigationInputViewController().showNavigationInput(false);
            }
        };
        directionsSummaryDestinationLabel.setOnClickListener(onClickListener);
        directionsSummaryDestinationTextView.setOnClickListener(onClickListener);
        // Same three-view pattern as the origin fields.
        directionsSummaryDestinationTapableView.setOnClickListener(onClickListener);
    }

    /**
     * The drawable resource must be an AnimationDrawable, or the cast throws ClassCastException.
     * It is started immediately but kept invisible; showNavigationLoadingAnimation later makes it
     * visible with restart set, which begins again from the first frame.
     */
    private void initNavigationLoadingAnimation() {
        loadingDirectionsAnimationView.setBackgroundResource(R.drawable.navigation_loading_animation);
        loadingDirectionsAnimationDrawable = (AnimationDrawable) loadingDirectionsAnimationView.getBackground();
        loadingDirectionsAnimationDrawable.start();
        loadingDirectionsAnimationDrawable.setVisible(false, false);
    }

//=================================================================================
// Main flow
//=================================================================================

    public void showDirectionsSummary(Position startPosition, Position endPosition, List<SecurityCategory> securityCategories) {
        // If either position is null, nothing happens: no state changes, no back stack entry and
        // no request.
        if (startPosition != null && endPosition != null) {
            setDirectionsSummaryActive(true);
            // Adds this controller to the back stack so onBackPressed is consulted while the
            // screen is active.
            mapViewController.addToBackStackMaybe(this);
            // The animation stays up until showNavigationSegments receives a non-empty result and
            // hides it.
            showNavigationLoadingAnimation();
            mapViewController.hideSearchFieldOnMapScreen();
            mapViewController.enableShowingPOIPopup(false); // Turn off POI popups while the directions summary is shown
            // Runs last, after the screen is prepared, because it starts the asynchronous
            // accessibility query.
            updateDirectionsSummary(startPosition, endPosition, securityCategories);
        }
    }

    /**
     * Stores the inputs first because the request chain that follows reads the fields, not
     * parameters; then fills the origin and destination names.
     */
    private void updateDirectionsSummary(Position startPosition, Position endPosition, List<SecurityCategory> securityCategories) {
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.securityCategories = securityCategories;

        directionsSummaryOriginTextView.setText(startPosition.getName());
        directionsSummaryDestinationTextView.setText(this.endPosition.getName());

        // Starts the asynchronous query whose result decides which route is primary.
        configureDirectionsSummaryBasedOnAccessibilityOptions();
    }

    /**
     * Subscribes to the accessibility-options request. This code sets no scheduler, so the thread
     * that runs the callbacks is whatever the returned observable uses. Errors go to the shared
     * alert dialog.
     */
    private void configureDirectionsSummaryBasedOnAccessibilityOptions() {
        NavigationApiController
                .getNavigationAccessibilityOptions(mapViewController.getVenue(), mapViewController.mapView(),
                        startPosition, endPosition, securityCategories)
                .subscribe(new Subscriber<String[]>() {
                    @Override
                    public void onNext(String[] value) {
                        // Converts the String[] to a list so the overload below can use contains
                        // and size.
                        List<String> accessibilityOptions = Arrays.asList(value);
                        configureDirectionsSummaryBasedOnAccessibilityOptions(accessibilityOptions);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        handleNavigationApiError(ex);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Decision table over the option strings. Both present: the saved or default preference picks
     * the primary route and the toggle is shown. Only direct: a not-accessible message and the
     * direct route. Only accessible: an is-accessible message and the accessible route. A size
     * other than 1 or 2, or no known string, throws. Example: ["ACCESSIBILITY_OPTION_DIRECT"] has
     * size 1, lacks the accessible option and takes the second branch.
     */
    private void configureDirectionsSummaryBasedOnAccessibilityOptions(List<String> accessibilityOptions) {
        if ((1 == accessibilityOptions.size()) || (2 == accessibilityOptions.size())) {
            // Expect at least one accessibility option but might be two, if both exist
            if ((accessibilityOptions.contains("ACCESSIBILITY_OPTION_ACCESSIBLE")) && (accessibilityOptions.contains("ACCESSIBILITY_OPTION_DIRECT"))) {
                // Set before updateDirectionsSummaryForChosenAccessibility, which reads the flag
                // to place the toggle, color the labels and choose which segments to fetch.
                showingAccessibleDirectionsSummary = resolvePreferWheelchairAccessibleNavigation();
                showAccessibilityToggle();
                updateDirectionsSummaryForChosenAccessibility();
            } else if (accessibilityOptions.contains("ACCESSIBILITY_OPTION_DIRECT")) {
                // The flag is also set in the single-option branches so the value passed to
                // showNavigation on Go matches the route shown.
                showingAccessibleDirectionsSummary = false;
                showNotAccessibleMessage();
                getNavigationDirectSegments();
                showNavigationDirectAsPrimaryAndAccessibleAsSecondary(); // Direct as primary and accessible as secondary
            } else if (accessibilityOptions.contains("ACCESSIBILITY_OPTION_ACCESSIBLE")) {
                showingAccessibleDirectionsSummary = true;
                showIsAccessibleMessage();
                getNavigationAccessibleSegments();
                showNavigationAccessibleAsPrimaryAndDirectAsSecondary(); // Accessible as primary and direct as secondary
            } else {
                throw new IllegalArgumentException("Unexpected accessibility options [" + accessibilityOptions + "]");
            }
        } else {
            throw new IllegalArgumentException("Unexpected number of accessibility options [" + accessibilityOptions + "]");
        }
    }

    /**
     * Keeps the toggle position, the label colors and the fetched route all driven by the same
     * flag; used both after the options query and on each toggle tap.
     */
    private void updateDirectionsSummaryForChosenAccessibility() {
        slideAccessibilityToggle();
        invertAccessibilityToggleLabelColors();
        updateRouteListAndMapForChosenAccessibility();
    }

    /**
     * Fetches the segments for the list and draws both routes on the map with the chosen one as
     * primary; the two requests run independently.
     */
    private void updateRouteListAndMapForChosenAccessibility() {
        if (showingAccessibleDirectionsSummary) {
            getNavigationAccessibleSegments();
            showNavigationAccessibleAsPrimaryAndDirectAsSecondary(); // Accessible as primary and direct as secondary
        } else {
            getNavigationDirectSegments();
            showNavigationDirectAsPrimaryAndAccessibleAsSecondary(); // Direct as primary and accessible as secondary
        }
    }

    /**
     * Requests the direct-route segments; a successful result goes to showNavigationSegments,
     * which also handles an empty array.
     */
    private void getNavigationDirectSegments() {
        NavigationApiController
                .getNavigationDirectSegments(mapViewController.getVenue(), mapViewController.mapView(),
                        startPosition, endPosition, securityCategories)
                .subscribe(new Subscriber<NavigationSegment[]>() {
                    @Override
                    public void onNext(NavigationSegment[] value) {
                        showNavigationSegments(value);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        handleNavigationApiError(ex);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Asks the API layer to draw the routes with the accessible one as primary; onNext carries no
     * data, so only errors matter here.
     */
    private void showNavigationAccessibleAsPrimaryAndDirectAsSecondary() {
        // Accessible as primary and direct as secondary
        NavigationApiController
                .showNavigationAccessibleAsPrimaryAndDirectAsSecondary(mapViewController.getVenue(), mapViewController.mapView(),
                        startPosition, endPosition, securityCategories)
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onNext(Void ignore) {
                    }

                    @Override
                    public void onError(Throwable ex) {
                        handleNavigationApiError(ex);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Mirror image of the method above with the direct route as primary.
     */
    private void showNavigationDirectAsPrimaryAndAccessibleAsSecondary() {
        // Direct as primary and accessible as secondary
        NavigationApiController
                .showNavigationDirectAsPrimaryAndAccessibleAsSecondary(mapViewController.getVenue(), mapViewController.mapView(),
                        startPosition, endPosition, securityCategories)
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onNext(Void ignore) {

                    }

                    @Override
                    public void onError(Throwable ex) {
                        handleNavigationApiError(ex);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Cleans up first (hides the screen, removes the route line and re-enables POI popups), then
     * passes the stored inputs and the chosen accessibility to showNavigation.
     */
    private void exitDirectionsSummaryScreenAndProceedToNavigation() {
        hideDirectionsSummaryScreenAndCleanUp();
        mapViewController.showNavigation(startPosition, endPosition, securityCategories,
                showingAccessibleDirectionsSummary, false);
    }

    /**
     * The background and the image view are made visible, and the drawable is made visible with
     * restart so the animation begins from its first frame.
     */
    private void showNavigationLoadingAnimation() {
        loadingDirectionsAnimationViewBackground.setVisibility(View.VISIBLE);
        loadingDirectionsAnimationView.setVisibility(View.VISIBLE);
        loadingDirectionsAnimationDrawable.setVisible(true, true);
    }

    /**
     * Reverses showNavigationLoadingAnimation; called only from the non-empty branch of
     * showNavigationSegments.
     */
    private void hideNavigationLoadingAnimation() {
        loadingDirectionsAnimationViewBackground.setVisibility(View.GONE);
        loadingDirectionsAnimationView.setVisibility(View.GONE);
        loadingDirectionsAnimationDrawable.setVisible(false, false);
    }

    /**
     * Same flow as getNavigationDirectSegments, but for the accessible route.
     */
    private void getNavigationAccessibleSegments() {
        NavigationApiController
                .getNavigationAccessibleSegments(mapViewController.getVenue(), mapViewController.mapView(),
                        startPosition, endPosition, securityCategories)
                .subscribe(new Subscriber<NavigationSegment[]>() {
                    @Override
                    public void onNext(NavigationSegment[] value) {
                        showNavigationSegments(value);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        handleNavigationApiError(ex);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }


    /**
     * An empty array shows the no-route dialog. Otherwise the array is cached and the shared list
     * is refilled, then the sheet is revealed, the search field is reset, the header text and peek
     * height are updated, the loader is hidden and the map animates to show the whole route.
     */
    private void showNavigationSegments(NavigationSegment[] navigationSegments) {
        if (navigationSegments.length > 0) {
            cachedNavigationSegments = navigationSegments;
            // The list is cleared and refilled in place because the adapter holds this same list,
            // followed by a full-data notification.
            routeResultList.clear();
            routeResultList.addAll(Arrays.asList(navigationSegments));
            routeSummaryAdapter.notifyDataSetChanged();
            directionsSummaryBottomSheetCoordinator.setVisibility(View.VISIBLE);
            mapViewController.getSearchViewController().clearSearchTextFieldAndShowDefaultSearchResultLists();
            updateStepInfo();
            // Runs after updateStepInfo so the header already holds its new text when its height
            // is measured.
            updatePeekHeightAfterChildHeightsKnown();
            hideNavigationLoadingAnimation();
            // Reads cachedNavigationSegments, which is set at the top of this branch.
            NavigationPathAnimationShowExtentOfEntireRoute navigationPathAnimationShowExtentOfEntireRoute = new NavigationPathAnimationShowExtentOfEntireRoute(mapViewController, cachedNavigationSegments, 0);
            mapViewController.getNavigationPathAnimationController().animateNavigationPath(navigationPathAnimationShowExtentOfEntireRoute);
        } else {
            showNoRouteFoundMessage();
        }
    }

    /* Set the peek height to the header's measured height once the layout heights are known */
    private void updatePeekHeightAfterChildHeightsKnown() {
        // Schedule for later on the same thread, after the layout heights have been measured.
        new Handler().postDelayed(new Runnable() {
            // The Handler is bound to the current thread's Looper, so this runs on the same thread
            // after the 1 ms delay, by which time layout has normally measured the header.
            public void run() {
                // The collapsed sheet shows exactly the header's measured height.
                directionsSummaryBottomSheetBehavior.setPeekHeight(Util.measuredHeight(navigationDirectionsSummaryHeader));
            }
        }, 1);
    }

    /**
     * Builds the header text from string resources and the cached segments. Example: with poiName
     * "Gate 4" and an estimate of "12", the lines read "<routeTo text> Gate 4" and "12 <minutes
     * text>". Whether the route is marked closed is decided by NavigationUtil.
     */
    private void updateStepInfo() {
        navigationRouteGuidanceHeaderForRouteSummaryInfoImageView.setImageResource(R.drawable.nav_icon_start);
        String estimatedTimeString = NavigationUtil.calculateEstimatedTimeString(mapViewController.getResources(), cachedNavigationSegments);
        String poiName = endPosition.getName();
        final String infoToDestinationString = mapViewController.getResources().getString(R.string.ll_directions_summary_routeTo) + " " + poiName;
        final String timeEstimateString = estimatedTimeString + " " + mapViewController.getResources().getString(R.string.ll_minutes);
        navigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoDestinationTextView.setText(infoToDestinationString);
        navigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoTimeEstimateTextView.setText(timeEstimateString);
        NavigationUtil.markWholeRouteClosedIfContainsOneClosedSegment(navigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoClosedTextView, cachedNavigationSegments);
    }

    /**
     * Shows a dialog whose OK button cleans up and reopens the input screen with both positions
     * kept. If no activity is available, only a warning is logged and the screen stays as it is.
     */
    private void showNoRouteFoundMessage() {
        try {
            FragmentManager fragmentManager = mapViewController.getActivity().getFragmentManager();
            NoRouteFoundDialogFragment noRouteFoundDialogFragment = new NoRouteFoundDialogFragment();
            noRouteFoundDialogFragment.show(fragmentManager, "noRouteFoundDialogFragmentTag");
            // Set right after show(); the dialog reads the field only when OK is tapped, so it is
            // in place by then.
            noRouteFoundDialogFragment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideDirectionsSummaryScreenAndCleanUp();
                    returnToNavigationInputScreen();
                }
            });
        } catch (CustomerDidNotSetActivitySupplier e) {
            Logger.warning(TAG, "Could not show dialog box for route-not-found message");
        }
    }

    /**
     * The throwable is passed as a format argument to the message resource, and the result is
     * shown in the map's alert dialog.
     */
    private void handleNavigationApiError(Throwable e) {
        String alertTitle = mapViewController.getResources().getString(R.string.ll_directions_unavailable_title);
        String alertMessage = mapViewController.getResources().getString(R.string.ll_directions_unavailable_message, e);
        mapViewController.showAlertDialogBox(alertTitle, alertMessage);
    }

    /**
     * Unlike the origin and destination handlers, this keeps both positions, so the input screen
     * reopens with the same route filled in.
     */
    private void returnToNavigationInputScreen() {
        hideDirectionsSummaryScreenAndCleanUp();
        mapViewController.getNavigationInputViewController().setDefaultOrigin(startPosition);
        mapViewController.getNavigationInputViewController().setDefaultDestination(endPosition);
        mapViewController.getNavigationInputViewController().showNavigationInput(false);
    }

    /**
     * Hides the screen, removes the drawn route line and turns POI popups back on; it does not
     * remove this controller from the back stack.
     */
    public void hideDirectionsSummaryScreenAndCleanUp() {
        setDirectionsSummaryActive(false);
        mapViewController.getVenue().removeNavigationLine();
        mapViewController.enableShowingPOIPopup(true); // Turn POI popups back on once done with directionsSummary screen
    }

    @Override
    public boolean onBackPressed() {
        // Returns false while inactive so other back stack items can handle the press.
        boolean backPressHandled = false;
        if (getDirectionsSummaryActive()) {
            returnToNavigationInputScreen();
            backPressHandled = true;
        }
        return backPressHandled;
    }

//=================================================================================
// Main helpers
//=================================================================================

    private void showAccessibilityToggle() {
        // Both options exist: the toggle is shown and both single-option messages are hidden.
        // Exactly one of the three states is visible at a time.
        setDirectAccessibleToggleVisibility(View.VISIBLE);
        setIsAccessibleVisibility(View.GONE);
        setNotAccessibleVisibility(View.GONE);
    }

    private void showNotAccessibleMessage() {
        setDirectAccessibleToggleVisibility(View.GONE);
        setIsAccessibleVisibility(View.GONE);
        setNotAccessibleVisibility(View.VISIBLE);
    }

    private void showIsAccessibleMessage() {
        setDirectAccessibleToggleVisibility(View.GONE);
        setIsAccessibleVisibility(View.VISIBLE);
        setNotAccessibleVisibility(View.GONE);
    }

    /**
     * The knob and both tappable halves share one visibility.
     */
    private void setDirectAccessibleToggleVisibility(int visibility) {
        directionsSummaryHeaderDirectAccessibleToggle.setVisibility(visibility);
        directionsSummaryAccessibilityDirect.setVisibility(visibility);
        directionsSummaryAccessibilityAccessible.setVisibility(visibility);
    }

    private void setIsAccessibleVisibility(int visibility) {
        directionsSummaryAccessibilityIsAccessible.setVisibility(visibility);
    }

    private void setNotAccessibleVisibility(int visibility) {
        directionsSummaryAccessibilityNotAccessible.setVisibility(visibility);
    }

    /**
     * Moves the toggle knob to one half of the toggle by reconnecting its start and end
     * constraints, with the vertical center guideline as the dividing line. Accessible places it
     * on the right half, direct on the left. beginDelayedTransition must come before applyTo so
     * the 150 ms AutoTransition animates the change rather than jumping.
     */
    private void slideAccessibilityToggle() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(navigationDirectionsSummary);
        // Sides 6 and 7 are the start and end sides of a constraint
        if (showingAccessibleDirectionsSummary) {
            constraintSet.connect(directionsSummaryHeaderDirectAccessibleToggle.getId(), 6, R.id.navigationDirectionsScreenVerticalCenter, 6);
            constraintSet.connect(directionsSummaryHeaderDirectAccessibleToggle.getId(), 7, directionsSummaryHeaderDirectAccessibleToggleBackground.getId(), 7);
        } else {
            constraintSet.connect(directionsSummaryHeaderDirectAccessibleToggle.getId(), 6, directionsSummaryHeaderDirectAccessibleToggleBackground.getId(), 6);
            constraintSet.connect(directionsSummaryHeaderDirectAccessibleToggle.getId(), 7, R.id.navigationDirectionsScreenVerticalCenter, 7);
        }
        Transition transition = new AutoTransition();
        transition.setDuration(150L);
        TransitionManager.beginDelayedTransition(navigationDirectionsSummary, transition);
        constraintSet.applyTo(navigationDirectionsSummary);
    }

    /**
     * The half under the knob gets black, the other half white. Example: when accessible is
     * chosen, the accessible icon and text become black and the direct icon and text white.
     */
    private void invertAccessibilityToggleLabelColors() {
        ColorStateList colorStateListBlack = ColorStateList.valueOf(mapViewController.getResources().getColor(R.color.black, null));
        ColorStateList colorStateListWhite = ColorStateList.valueOf(mapViewController.getResources().getColor(R.color.white, null));
        navigationDirectionsAccessibilityDirectImageView.setImageTintList(showingAccessibleDirectionsSummary ? colorStateListWhite : colorStateListBlack);
        navigationDirectionsAccessibilityDirectTextView.setTextColor(showingAccessibleDirectionsSummary ? colorStateListWhite : colorStateListBlack);
        navigationDirectionsAccessibilityAccessibleImageView.setImageTintList(showingAccessibleDirectionsSummary ? colorStateListBlack : colorStateListWhite);
        navigationDirectionsAccessibilityAccessibleTextView.setTextColor(showingAccessibleDirectionsSummary ? colorStateListBlack : colorStateListWhite);
    }

    /**
     * The default comes from mapViewController and is replaced by the saved value when one exists.
     * If loading throws IllegalArgumentException, a warning is logged and the default is kept.
     */
    private boolean resolvePreferWheelchairAccessibleNavigation() {
        boolean preferWheelchairAccessibleNavigation = mapViewController.getPreferWheelchairAccessibleNavigation();
        // If a saved preference exists, it overrides the default value
        if (dorvoMexSharedPreferences.sharedPreferenceForKeyExists(R.string.ll_shared_preferences_key_preferWheelchairAccessibleNavigation)) {
            try {
                preferWheelchairAccessibleNavigation = dorvoMexSharedPreferences.loadBooleanSharedPreference(R.string.ll_shared_preferences_key_preferWheelchairAccessibleNavigation);
            } catch (IllegalArgumentException e) {
                Logger.warning(TAG, "Could not load preferWheelchairAccessibleNavigation shared preference because [" + e + "] so reverting to [" + preferWheelchairAccessibleNavigation + "]");
            }
        }
        return preferWheelchairAccessibleNavigation;
    }

    /**
     * Created in the constructor and used only for the wheelchair preference key.
     */
    private DorvoMexSharedPreferences dorvoMexSharedPreferences;

    /**
     * Any exception while saving is only logged, so a failed save never blocks the toggle's UI
     * update.
     */
    private void saveWheelchairAccessibleNavigationPreference() {
        try {
            dorvoMexSharedPreferences.saveBooleanSharedPreference(R.string.ll_shared_preferences_key_preferWheelchairAccessibleNavigation, showingAccessibleDirectionsSummary);
        } catch (Exception e) {
            Logger.warning(TAG, "Could not save preferWheelchairAccessibleNavigation shared preference because [" + e + "]");
        }
    }

//=================================================================================
// Dialog helpers
//=================================================================================

    public static class NoRouteFoundDialogFragment extends DialogFragment {

        /**
         * Optional callback run after the dialog is cancelled; null means OK only closes it.
         */
        private View.OnClickListener onClickListener;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // getDialog() is null when the fragment is not shown as a dialog, so the window setup
            // is skipped and only the view is inflated.
            if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(true);
                getDialog().setCancelable(true);
                if (getDialog().getWindow() != null) {
                    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Removes the title area, and the transparent window background lets the
                    // layout's own shape show.
                    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                }
            }

            // attachToRoot is false because DialogFragment attaches the returned view itself.
            View rootView = inflater.inflate(R.layout.ll_navigation_no_route_found_dialog, container, false);
            Button OKButton = (Button) rootView.findViewById(R.id.ll_navigation_no_route_found_button);

            OKButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is cancelled first, then the controller's callback runs the
                    // cleanup and screen change.
                    getDialog().cancel();
                    if (null != onClickListener) {
                        onClickListener.onClick(view);
                    }
                }
            });

            return rootView;
        }

        /**
         * Read at click time, so it can be set after show() as long as that happens before the
         * user taps OK.
         */
        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }
    }

//=================================================================================
// Theme helpers
//=================================================================================

    private void theme() {
        // Directions summary
        routeSummaryAdapter.setTheme(theme);
        // Applies theme properties by key; the adapter is themed too so list rows match.
        DefaultTheme.textView(navigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoTimeEstimateTextView, theme, "view.navigation.top.primary");
        DefaultTheme.textView(navigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoDestinationTextView, theme, "view.navigation.top.secondary");

        DefaultTheme.textView(directionsSummaryOriginTextView, theme, "view.directions.start");
        DefaultTheme.textView(directionsSummaryDestinationTextView, theme, "view.directions.end");

        DefaultTheme.textViewWithFixedBackground(navigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoClosedTextView, theme, "view.navigation.top.detail-closed");

        // The same background property name is passed for both of the last two arguments, so one
        // property supplies both values.
        String propertyName = "view.directions.steps_to_map_toggle" + ".color.background";
        DefaultTheme.roundedButtonWithBorder(theme, navigationStepsMapToggleButtonBackground, propertyName, propertyName);
        // Icons are tinted with the toggle's text color so they match the labels.
        navigationStepsButtonIcon.setImageTintList(ColorStateList.valueOf(theme.getPropertyAsColor("view.directions.steps_to_map_toggle" + ".color.text")));
        navigationMapButtonIcon.setImageTintList(ColorStateList.valueOf(theme.getPropertyAsColor("view.directions.steps_to_map_toggle" + ".color.text")));
        DefaultTheme.textView(navigationStepsButtonLabel, theme, "view.directions.steps_to_map_toggle");

        DefaultTheme.textView(navigationMapButtonLabel, theme, "view.directions.steps_to_map_toggle");

        // The Go button reuses the rounded-button styling with its own property prefix.
        propertyName = "view.directions.go" + ".color.background";
        DefaultTheme.roundedButtonWithBorder(theme, navigationGoButtonBackground, propertyName, propertyName);
        navigationGoButtonIcon.setImageTintList(ColorStateList.valueOf(theme.getPropertyAsColor("view.directions.go" + ".color.text")));
        DefaultTheme.textView(navigationGoButtonLabel, theme, "view.directions.go");
    }

    /**
     * The theme is stored and applied at once to views that already exist, so it must be non-null
     * and the views must be bound first, which the constructor ensures.
     */
    public void setTheme(Theme theme) {
        this.theme = theme;
        theme();
    }

//=================================================================================
// Values mutated by package-private methods
//=================================================================================

    boolean getDirectionsSummaryActive() {
        // Package-private so other controllers in this package can check whether the summary is
        // showing.
        return directionsSummaryActive;
    }

    /**
     * The only place that sets the flag, so the flag and the screen's visibility always change
     * together.
     */
    void setDirectionsSummaryActive(boolean directionsSummaryActive) {
        this.directionsSummaryActive = directionsSummaryActive;
        navigationDirectionsSummary.setVisibility(directionsSummaryActive ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the summary again with segments supplied by the caller, without a new accessibility
     * query or loading animation.
     */
    void returnFromNavigationViewController(NavigationSegment[] routeStepJsonParsedSegments) {
        setDirectionsSummaryActive(true);
        showNavigationSegments(routeStepJsonParsedSegments);
    }

    /**
     * Only when the stored origin was the user's current location: recomputes the summary from the
     * new location to the same destination and repeats the accessibility query; other origins are
     * left alone.
     */
    void rerouteFromNewCurrentLocationIfNavigatingFromCurrentLocation(Position currentLocation) {
        // Replace old directions with new directions if directions were from user's location
        if (startPosition.getIsCurrentLocation() && endPosition != null) {
            updateDirectionsSummary(currentLocation, endPosition, securityCategories);
        }
    }
}
