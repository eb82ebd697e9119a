/*
 * Drives the step-by-step navigation screen of a map view. It requests a route between two
 * positions, shows one step at a time in a header above a bottom sheet, and lets the user move
 * between steps with previous and next buttons or by tapping a step in the summary list. Control
 * runs from displayRoute or a reroute method, through displayRouteWithoutUpdatingCurrentStepIndex
 * and updateDisplayRoute, to a navigation API request. When segments arrive,
 * showNavigationSegments caches them, fills the list and calls updateStepInfo, which renders the
 * step at currentStepIndex. Back presses and cancellation hide the UI and hand control back to the
 * owning MapViewController.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dorvomex.sdk.R;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.internal.Session;
import com.dorvomex.sdk.internal.Util;
import com.dorvomex.sdk.internal.maps.adapter.RouteSummaryAdapter;
import com.dorvomex.sdk.internal.maps.controller.api.NavigationApiController;
import com.dorvomex.sdk.internal.maps.model.SegmentProperty;
import com.dorvomex.sdk.internal.maps.view.BackStackItem;
import com.dorvomex.sdk.maps.implementation.DefaultTheme;
import com.dorvomex.sdk.maps.model.NavigationSegment;
import com.dorvomex.sdk.maps.model.Position;
import com.dorvomex.sdk.maps.model.SecurityCategory;
import com.dorvomex.sdk.maps.model.Theme;
import com.dorvomex.sdk.maps.view.MapView;

import rx.Observer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registered on the map view's back stack each time a route is displayed, so onBackPressed can
 * leave navigation for the directions summary screen.
 */
final class NavigationViewController implements BackStackItem {

    private final static String TAG = "NavigationViewController";

    // module
    private MapViewController mapViewController;

    // variable
    private boolean navigationActive;
    /**
     * -1 means no route has been requested yet, and the next and previous handlers do nothing
     * while it holds. displayRoute sets it to 0, and updateStepInfo clamps it into 0..size-1
     * before any use.
     */
    private int currentStepIndex = -1;
    /**
     * Chooses between the accessible and the direct route request in updateDisplayRoute, and is
     * kept so reroutes ask for the same kind of route.
     */
    private boolean showAccessibleRoute;
    /**
     * The same list instance is handed to routeSummaryAdapter. showNavigationSegments refills it
     * in place and then notifies the adapter, rather than assigning a new list.
     */
    private List<NavigationSegment> routeResultList = new ArrayList<>();
    /**
     * Last segment array received from the API. It feeds the path animations, the total time
     * estimate and the closed-route marker, and it is handed back to the directions summary
     * screen.
     */
    private NavigationSegment[] cachedNavigationSegments;
    private RouteSummaryAdapter routeSummaryAdapter;
    /**
     * Start, end and security categories are stored so the reroute methods can reissue the request
     * with one value changed.
     */
    private Position startPosition;
    private Position endPosition;
    private List<SecurityCategory> securityCategories;
    /**
     * When true, onBackPressed does not consume the back press, so the user cannot back out of a
     * navigation that was started from code.
     */
    private boolean programmaticNavigation = false;

    /**
     * updateStepInfo styles the buttons through this theme, so setTheme is expected to have been
     * called before a route is shown.
     */
    private Theme theme;

    // views
    private ViewGroup ll_map_view_navigation;
    private TextView levelTextView;
    private ViewGroup navigationRouteGuidance;
    private CoordinatorLayout navigationRouteGuidanceBottomSheetCoordinator;
    /**
     * Collapsed state shows the current instruction header and expanded state shows the full route
     * summary list; the callback installed in initNavigationSummaryButton keeps the header in step
     * with the state.
     */
    private BottomSheetBehavior navigationRouteGuidanceBottomSheetBehavior;

    private ViewGroup navigationRouteGuidanceHeaderForCurrentInstructionInfo;
    private ImageView navigationRouteGuidanceHeaderForCurrentInstructionInfoImageView;
    private TextView navigationRouteGuidanceHeaderForCurrentInstructionInfoSecondaryInstructionTextView;
    private TextView navigationRouteGuidanceHeaderForCurrentInstructionInfoSecurityEstimatedTimeTextView;
    private TextView navigationRouteGuidanceHeaderForCurrentInstructionInfoPrimaryInstructionTextView;
    private ViewGroup navigationRouteGuidanceHeaderForRouteSummaryInfo;
    private TextView navigationRouteGuidanceHeaderForRouteSummaryInfoClosedTextView;
    private TextView navigationRouteGuidanceHeaderForRouteSummaryInfoDestinationTextView;
    private TextView navigationRouteGuidanceHeaderForRouteSummaryInfoTimeEstimateTextView;

    private RecyclerView navigationRouteGuidanceListRecyclerView;
    private View navigationRouteGuidanceHeader;

    private View navigationRouteSummaryExpandButton;
    private View navigationRouteSummaryMinimizeButton;
    private View navigationRouteSummaryBar;
    private TextView totalEstimateTimeTextView;

    private TextView previousButtonText;
    private ImageView previousButtonImage;
    private View previousButtonBackground;
    private TextView nextButtonText;
    private ImageView nextButtonImage;
    private View nextButtonBackground;

    /**
     * Each prefix is extended with ".active" or ".inactive" and then a property suffix in
     * setNavButtonColor.
     */
    private static final String PreviousButtonPropertyPrefix = "view.navigation.top.previous";
    private static final String NextButtonPropertyPrefix = "view.navigation.top.next";

    /**
     * All view lookups and listener wiring happen here, so ll_map_view_navigation must already
     * contain the navigation layout when the controller is built.
     */
    public NavigationViewController(ViewGroup ll_map_view_navigation, MapViewController mapViewController) {
        this.ll_map_view_navigation = ll_map_view_navigation;
        this.mapViewController = mapViewController;
        initWidgets();
    }

    /**
     * Does nothing at all, not even the analytics call, unless both positions are non-null. The
     * fields are assigned before updateDisplayRoute because the request reads them rather than the
     * parameters. currentStepIndex is left alone, so a reroute from a new current location keeps
     * the user on the same step.
     */
    private void displayRouteWithoutUpdatingCurrentStepIndex(Position startPosition, Position endPosition, List<SecurityCategory> securityCategories,
                                                             boolean showAccessibleRoute, boolean programmaticNavigation) {
        if (startPosition != null && endPosition != null) {
            // The String array is a key/value pair: the key "venueId" followed by the venue's id.
            Session.submitUserAction("startNavigationTapped", new String[]{"venueId", mapViewController.getVenue().getId()}, startPosition, endPosition);
            setNavigationActive(true);
            this.programmaticNavigation = programmaticNavigation;
            // The MapViewController decides whether to push this controller; whatever it decides,
            // this runs on every successful display, reroutes included.
            mapViewController.addToBackStackMaybe(this);
            this.startPosition = startPosition;
            this.endPosition = endPosition;
            this.securityCategories = securityCategories;
            this.showAccessibleRoute = showAccessibleRoute;
            mapViewController.onModeChangedNotification(MapView.Mode.Navigation);
            mapViewController.hideSearchFieldOnMapScreen();
            updateDisplayRoute();
        }
    }

    /**
     * Only reports the failure. The throwable is passed as the format argument of the message
     * string, and navigationActive stays true with the previous UI left in place.
     */
    private void handleNavigationApiError(Throwable throwable) {
        String title = mapViewController.getResources().getString(R.string.ll_directions_unavailable_title);
        String message = mapViewController.getResources().getString(R.string.ll_directions_unavailable_message, throwable);
        mapViewController.showAlertDialogBox(title, message);
    }

    /**
     * Hides both the guidance container, through setNavigationActive, and the bottom sheet
     * coordinator; showNavigationSegments makes the coordinator visible again.
     */
    private void hideNavigationUi() {
        setNavigationActive(false);
        navigationRouteGuidanceBottomSheetCoordinator.setVisibility(View.GONE);
    }

    private void initNavigationBottomSheetCoordinator() {
        navigationRouteGuidanceBottomSheetCoordinator.setVisibility(View.GONE);
    }

    /**
     * The header click only logs. The coordinator starts hidden and is shown once segments arrive.
     */
    private void initNavigationGuidanceHeader() {
        navigationRouteGuidanceBottomSheetCoordinator.setVisibility(View.GONE);
        navigationRouteGuidanceHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "navigationRouteGuidanceHeader onClick");
            }
        });
    }

    /**
     * The layout manager takes its context from the root view, while the divider uses the
     * RecyclerView's own context.
     */
    private void initNavigationGuidanceList() {
        RouteSummaryAdapter.DividerDecoration routeSummaryListDivider = new RouteSummaryAdapter.DividerDecoration(navigationRouteGuidanceListRecyclerView.getContext());
        navigationRouteGuidanceListRecyclerView.addItemDecoration(routeSummaryListDivider);
        navigationRouteGuidanceListRecyclerView.setLayoutManager(new LinearLayoutManager(ll_map_view_navigation.getContext()));
        routeSummaryAdapter = new RouteSummaryAdapter(routeResultList);
        navigationRouteGuidanceListRecyclerView.setAdapter(routeSummaryAdapter);
        routeSummaryAdapter.setItemSelectionListener(new RouteSummaryAdapter.OnSearchItemSelectionListener() {
            @Override
            public void onSearchItemClick(int index) {
                mapViewController.onModeChangedNotification(MapView.Mode.Navigation);
                currentStepIndex = index;
                updateStepInfo();
                navigationRouteGuidanceBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                mapViewController.getVenue().showNavigationSegmentAt(index);
            }
        });
    }

    /**
     * Expand, minimize and the background share one toggle listener. Taps while the sheet is
     * dragging or settling match neither branch and are ignored.
     */
    private void initNavigationSummaryButton() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentState = navigationRouteGuidanceBottomSheetBehavior.getState();
                if (BottomSheetBehavior.STATE_COLLAPSED == currentState) {
                    navigationRouteGuidanceBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else if (BottomSheetBehavior.STATE_EXPANDED == currentState) {
                    navigationRouteGuidanceBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        };
        navigationRouteSummaryExpandButton.setOnClickListener(onClickListener);
        navigationRouteSummaryMinimizeButton.setOnClickListener(onClickListener);
        final View navigationRouteSummaryButtonBackground = ll_map_view_navigation.findViewById(R.id.navigationRouteSummaryButtonBackground);
        navigationRouteSummaryButtonBackground.setOnClickListener(onClickListener);
        navigationRouteGuidanceBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            // Slide tracking for a single drag gesture; onStateChanged resets both flags when the
            // sheet settles collapsed or expanded.
            private boolean isSliding = false;
            private float initialSlideOffsetReading;

            private final long navigationRouteSummaryBarDuration = 250;
            private boolean navigationRouteSummaryBarAnimationInProgress = false;

            // Moves the summary bar up by its own height. fillAfter keeps it off-screen after the
            // animation ends, although its visibility stays VISIBLE.
            private void hide_layout_navigation_header() {
                TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -1 * navigationRouteSummaryBar.getHeight());
                animate.setDuration(navigationRouteSummaryBarDuration);
                animate.setFillAfter(true);
                navigationRouteSummaryBar.startAnimation(animate);
            }

            // Reverses hide_layout_navigation_header, starting one bar height above and sliding
            // back to 0.
            private void show_layout_navigation_header() {
                navigationRouteSummaryBarAnimationInProgress = true;
                navigationRouteSummaryBar.setVisibility(View.VISIBLE);
                TranslateAnimation animate = new TranslateAnimation(0, 0, -1 * navigationRouteSummaryBar.getHeight(), 0);
                animate.setDuration(navigationRouteSummaryBarDuration);
                animate.setFillAfter(true);
                navigationRouteSummaryBar.startAnimation(animate);
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                if (!isSliding || navigationRouteSummaryBarAnimationInProgress) {
                    isSliding = true;
                    initialSlideOffsetReading = slideOffset;
                } else {
                    navigationRouteSummaryBarAnimationInProgress = true;
                    float offset = initialSlideOffsetReading - slideOffset;
                    if (offset < 0.0f) {
                        hide_layout_navigation_header();
                    } else {
                        show_layout_navigation_header();
                    }
                }
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (BottomSheetBehavior.STATE_EXPANDED == newState) {
                    isSliding = false;
                    navigationRouteSummaryBarAnimationInProgress = false;
                    navigationRouteSummaryMinimizeButton.setVisibility(View.VISIBLE);
                    navigationRouteSummaryExpandButton.setVisibility(View.GONE);
                    toggleNavigationRouteGuidanceHeaderInstruction(true);
                    mapViewController.onModeChangedNotification(MapView.Mode.NavigationSummary);
                    Session.submitUserAction("viewRouteSummaryTapped", new String[]{"venueId", mapViewController.getVenue().getId()});
                } else if (BottomSheetBehavior.STATE_COLLAPSED == newState) {
                    isSliding = false;
                    navigationRouteSummaryBarAnimationInProgress = false;
                    navigationRouteSummaryMinimizeButton.setVisibility(View.GONE);
                    navigationRouteSummaryExpandButton.setVisibility(View.VISIBLE);
                    toggleNavigationRouteGuidanceHeaderInstruction(false);
                }
            }
        });
    }

    /**
     * The label, icon and background all trigger the same step change, so a tap anywhere on the
     * button counts.
     */
    private void initNextNavigationButton() {
        nextButtonText.setText(R.string.ll_common_next);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextNavigationStep();
            }
        };
        nextButtonText.setOnClickListener(onClickListener);
        nextButtonImage.setOnClickListener(onClickListener);
        nextButtonBackground.setOnClickListener(onClickListener);
    }

    /**
     * Mirrors initNextNavigationButton for moving back one step.
     */
    private void initPreviousNavigationButton() {
        previousButtonText.setText(R.string.ll_common_previous);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousNavigationStep();
            }
        };
        previousButtonText.setOnClickListener(onClickListener);
        previousButtonImage.setOnClickListener(onClickListener);
        previousButtonBackground.setOnClickListener(onClickListener);
    }

    /**
     * Every field lookup must finish before the init calls below, because those methods
     * dereference the fields. The list and instruction views are looked up inside the coordinator,
     * and the summary views inside the header.
     */
    private void initWidgets() {
        navigationRouteGuidance =
                ll_map_view_navigation.findViewById(R.id.navigationRouteGuidance);
        navigationRouteGuidanceBottomSheetCoordinator =
                ll_map_view_navigation.findViewById(R.id.ll_navigation_route_guidance_bottom_sheet_coordinator);
        // BottomSheetBehavior.from throws IllegalArgumentException unless the view is a
        // CoordinatorLayout child with a BottomSheetBehavior attached.
        navigationRouteGuidanceBottomSheetBehavior =
                BottomSheetBehavior.from(ll_map_view_navigation.findViewById(R.id.navigationRouteGuidanceBottomSheetLayout));

        levelTextView = ll_map_view_navigation.findViewById(R.id.levelStatus_MapViewNavigationRoute);

        navigationRouteGuidanceListRecyclerView =
                navigationRouteGuidanceBottomSheetCoordinator.findViewById(R.id.navigationRouteGuidanceListRecyclerView);

        navigationRouteGuidanceHeaderForCurrentInstructionInfo =
                navigationRouteGuidanceBottomSheetCoordinator.findViewById(R.id.navigationRouteGuidanceHeaderForCurrentInstructionInfo);
        navigationRouteGuidanceHeaderForCurrentInstructionInfoImageView =
                navigationRouteGuidanceBottomSheetCoordinator.findViewById(R.id.navigationRouteGuidanceHeaderForCurrentInstructionInfoImageView);
        navigationRouteGuidanceHeaderForCurrentInstructionInfoSecondaryInstructionTextView =
                navigationRouteGuidanceBottomSheetCoordinator.findViewById(R.id.navigationRouteGuidanceHeaderForCurrentInstructionInfoSecondaryInstructionTextView);
        navigationRouteGuidanceHeaderForCurrentInstructionInfoSecurityEstimatedTimeTextView =
                navigationRouteGuidanceBottomSheetCoordinator.findViewById(R.id.navigationRouteGuidanceHeaderForCurrentInstructionInfoSecurityEstimatedTimeTextView);
        navigationRouteGuidanceHeaderForCurrentInstructionInfoPrimaryInstructionTextView =
                navigationRouteGuidanceBottomSheetCoordinator.findViewById(R.id.navigationRouteGuidanceHeaderForCurrentInstructionInfoPrimaryInstructionTextView);

        navigationRouteGuidanceHeader = ll_map_view_navigation.findViewById(R.id.navigationRouteGuidanceHeader);

        navigationRouteGuidanceHeaderForRouteSummaryInfo =
                navigationRouteGuidanceHeader.findViewById(R.id.navigationRouteGuidanceHeaderForRouteSummaryInfo);
        navigationRouteGuidanceHeaderForRouteSummaryInfoClosedTextView =
                navigationRouteGuidanceHeaderForRouteSummaryInfo.findViewById(R.id.navigationRouteGuidanceHeaderForRouteSummaryInfoClosedTextView);
        navigationRouteGuidanceHeaderForRouteSummaryInfoDestinationTextView =
                navigationRouteGuidanceHeaderForRouteSummaryInfo.findViewById(R.id.navigationRouteGuidanceHeaderForRouteSummaryInfoDestinationTextView);
        navigationRouteGuidanceHeaderForRouteSummaryInfoTimeEstimateTextView =
                navigationRouteGuidanceHeaderForRouteSummaryInfo.findViewById(R.id.navigationRouteGuidanceHeaderForRouteSummaryInfoTimeEstimateTextView);

        totalEstimateTimeTextView = ll_map_view_navigation.findViewById(R.id.totalEstimateTimeTextView);

        previousButtonText = ll_map_view_navigation.findViewById(R.id.navigationPrevButtonLabel);
        previousButtonImage = ll_map_view_navigation.findViewById(R.id.navigationPrevButtonIcon);
        previousButtonBackground = ll_map_view_navigation.findViewById(R.id.navigationPrevButtonBackground);
        nextButtonText = ll_map_view_navigation.findViewById(R.id.navigationNextButtonLabel);
        nextButtonImage = ll_map_view_navigation.findViewById(R.id.navigationNextButtonIcon);
        nextButtonBackground = ll_map_view_navigation.findViewById(R.id.navigationNextButtonBackground);

        navigationRouteSummaryExpandButton = ll_map_view_navigation.findViewById(R.id.navigationRouteSummaryExpandButton);
        navigationRouteSummaryMinimizeButton = ll_map_view_navigation.findViewById(R.id.navigationRouteSummaryMinimizeButton);
        navigationRouteSummaryBar = ll_map_view_navigation.findViewById(R.id.layout_navigation_route_summary_bar);

        initNavigationGuidanceHeader();
        initNavigationBottomSheetCoordinator();
        initNavigationGuidanceList();
        initPreviousNavigationButton();
        initNextNavigationButton();
        initNavigationSummaryButton();

        // Navigation guidance starts hidden until a route is displayed.
        setNavigationActive(false);
    }

    /**
     * Reads currentStepIndex when it builds the animation, so callers must update the index first.
     */
    private void navigationPathAnimation_zoomUpOverAndDownToEndOfSegment() {
        NavigationPathAnimationController navigationPathAnimationController = mapViewController.getNavigationPathAnimationController();
        navigationPathAnimationController.animateNavigationPath(
                new NavigationPathAnimationZoomUpOverAndDownToEndOfSegment(mapViewController, cachedNavigationSegments, currentStepIndex)
        );
    }

    /**
     * Hides the navigation UI but leaves the route line and the stored positions in place, and
     * passes the cached segments to the directions summary controller.
     */
    private void returnToDirectionsSummaryScreen() {
        hideNavigationUi();
        mapViewController.getDirectionsSummaryViewController().returnFromNavigationViewController(cachedNavigationSegments);
    }

    /**
     * For the prefix "view.navigation.top.next" with enabled false, the background uses
     * "view.navigation.top.next.inactive.color.background" for both border and fill, the icon is
     * tinted from "...inactive.color.text", and the label is styled from
     * "view.navigation.top.next.inactive". Only appearance changes; the click listeners stay
     * attached, and the index bounds checks in the step methods keep navigation in range.
     */
    private void setNavButtonColor(View navBackground, ImageView navIcon, TextView navText, String buttonType, boolean enabled) {
        String buttonTypeActiveInactive = buttonType + (enabled ? ".active" : ".inactive");
        final String backgroundProperty = buttonTypeActiveInactive + ".color.background";
        DefaultTheme.roundedButtonWithBorder(theme, navBackground, backgroundProperty, backgroundProperty);
        navIcon.setImageTintList(ColorStateList.valueOf(theme.getPropertyAsColor(buttonTypeActiveInactive + ".color.text")));
        DefaultTheme.textView(navText, theme, buttonTypeActiveInactive);
    }

    /**
     * On the first step, previous is styled inactive and next active.
     */
    private void setPreviousAndNextButtonStateToFirstDirection() {
        setNavButtonColor(previousButtonBackground, previousButtonImage, previousButtonText,
                PreviousButtonPropertyPrefix, false);
        setNavButtonColor(nextButtonBackground, nextButtonImage, nextButtonText,
                NextButtonPropertyPrefix, true);
    }

    /**
     * On the last step, previous is styled active and next inactive.
     */
    private void setPreviousAndNextButtonStateToLastDirection() {
        setNavButtonColor(previousButtonBackground, previousButtonImage, previousButtonText,
                PreviousButtonPropertyPrefix, true);
        setNavButtonColor(nextButtonBackground, nextButtonImage, nextButtonText,
                NextButtonPropertyPrefix, false);
    }

    /**
     * On any step between the first and the last, both buttons are styled active.
     */
    private void setPreviousAndNextButtonStateToMiddleDirection() {
        setNavButtonColor(previousButtonBackground, previousButtonImage, previousButtonText,
                PreviousButtonPropertyPrefix, true);
        setNavButtonColor(nextButtonBackground, nextButtonImage, nextButtonText,
                NextButtonPropertyPrefix, true);
    }

    /**
     * Clears and hides the label first so a time from the previous step never lingers. It is shown
     * only for a security segment that is not temporarily closed.
     */
    private void showEstimatedTimeIfSecuritySegment(NavigationSegment navigationSegment, SegmentProperty segmentProperty) {
        navigationRouteGuidanceHeaderForCurrentInstructionInfoSecurityEstimatedTimeTextView.setVisibility(View.GONE);
        navigationRouteGuidanceHeaderForCurrentInstructionInfoSecurityEstimatedTimeTextView.setText("");
        if (segmentProperty.equals(SegmentProperty.SECURITY) && !navigationSegment.getIsTemporarilyClosed()) {
            navigationRouteGuidanceHeaderForCurrentInstructionInfoSecurityEstimatedTimeTextView.setVisibility(View.VISIBLE);
            navigationRouteGuidanceHeaderForCurrentInstructionInfoSecurityEstimatedTimeTextView.setText(
                    navigationSegment.getEstimatedTimeText());
        }
    }


    /**
     * The order matters: cache the array, refill the shared list, show the sheet, and then render
     * the step, because updateStepInfo reads both the list and the cache. The peek height is set
     * afterwards, once the header has content to measure. Zooming to the origin happens only when
     * the stored start is not the current location.
     */
    private void showNavigationSegments(NavigationSegment[] navigationSegments) {
        cachedNavigationSegments = navigationSegments;

        routeResultList.clear();
        // Arrays.asList wraps the cached array, and addAll copies its elements into
        // routeResultList.
        List<NavigationSegment> items = Arrays.asList(cachedNavigationSegments);
        routeResultList.addAll(items);
        routeSummaryAdapter.notifyDataSetChanged();

        // Show layout for navigation summary
        navigationRouteGuidanceBottomSheetCoordinator.setVisibility(View.VISIBLE);
        updateStepInfo();

        updatePeekHeightAfterChildHeightsKnown();

        if (!startPosition.getIsCurrentLocation()) {
            NavigationPathAnimationController navigationPathAnimationController = mapViewController.getNavigationPathAnimationController();
            navigationPathAnimationController.animateNavigationPath(
                    new NavigationPathAnimationZoomToOrigin(mapViewController, cachedNavigationSegments, currentStepIndex)
            );
        }
    }

    /**
     * Next and previous share the same animation; the direction is carried only by the
     * already-changed currentStepIndex.
     */
    private void showNextNavigationSegment() {
        navigationPathAnimation_zoomUpOverAndDownToEndOfSegment();
    }

    private void showPreviousNavigationSegment() {
        navigationPathAnimation_zoomUpOverAndDownToEndOfSegment();
    }

    /**
     * Applies the theme colours and styles to the list, the headers, the status label and the
     * summary bar, then invalidates them to redraw. Previous and next button colours are not set
     * here; updateStepInfo applies them on each step.
     */
    private void theme() {
        routeSummaryAdapter.setTheme(theme);

        final String overlayPrefix = "view.overlay";
        DefaultTheme.textView(levelTextView, theme, overlayPrefix + ".locationStatusBar");

        final String routeSummaryPrefix = "view.routesummary";
        navigationRouteGuidanceListRecyclerView.setBackgroundColor(theme.getPropertyAsColor(routeSummaryPrefix + ".color.background"));
        navigationRouteGuidanceListRecyclerView.invalidate();

        DefaultTheme.textView(navigationRouteGuidanceHeaderForCurrentInstructionInfoPrimaryInstructionTextView, theme, "view.navigation.top.primary");
        DefaultTheme.textView(navigationRouteGuidanceHeaderForCurrentInstructionInfoSecondaryInstructionTextView, theme, "view.navigation.top.secondary");
        DefaultTheme.textView(totalEstimateTimeTextView, theme, "view.navigation.top.detail");
        DefaultTheme.textView(navigationRouteGuidanceHeaderForRouteSummaryInfoTimeEstimateTextView, theme, "view.navigation.top.primary");
        DefaultTheme.textView(navigationRouteGuidanceHeaderForRouteSummaryInfoDestinationTextView, theme, "view.navigation.top.secondary");
        DefaultTheme.textViewWithFixedBackground(navigationRouteGuidanceHeaderForCurrentInstructionInfoSecurityEstimatedTimeTextView,
                theme, "view.navigation.top.detail-segment-estimated-time");
        DefaultTheme.textViewWithFixedBackground(navigationRouteGuidanceHeaderForRouteSummaryInfoClosedTextView,
                theme, "view.navigation.top.detail-closed");

        navigationRouteGuidanceHeaderForCurrentInstructionInfoImageView.setBackgroundColor(theme.getPropertyAsColor("view.navigation.top.icon.color.background"));
        navigationRouteGuidanceHeaderForCurrentInstructionInfoImageView.setColorFilter(theme.getPropertyAsColor("view.navigation.top.icon.color.tint"));
        navigationRouteSummaryBar.setBackgroundColor(theme.getPropertyAsColor("view.navigation.top.color.background"));

        navigationRouteGuidanceHeaderForCurrentInstructionInfoImageView.invalidate();
        navigationRouteGuidanceHeaderForCurrentInstructionInfoSecondaryInstructionTextView.invalidate();
        navigationRouteGuidanceHeaderForCurrentInstructionInfoPrimaryInstructionTextView.invalidate();
        totalEstimateTimeTextView.invalidate();
        previousButtonText.invalidate();
        previousButtonImage.invalidate();
        nextButtonText.invalidate();
        nextButtonImage.invalidate();
        navigationRouteSummaryBar.invalidate();
    }

    /**
     * Exactly one of the two header blocks is visible: true shows destination and total time,
     * false shows the current instruction.
     */
    private void toggleNavigationRouteGuidanceHeaderInstruction(boolean isShowingNavigationSummary) {
        navigationRouteGuidanceHeaderForRouteSummaryInfo.setVisibility(isShowingNavigationSummary ? View.VISIBLE : View.GONE);
        navigationRouteGuidanceHeaderForCurrentInstructionInfo.setVisibility(isShowingNavigationSummary ? View.GONE : View.VISIBLE);
    }

    /**
     * Issues the request and then sets follow-me mode from the stored start position, independent
     * of when the segments arrive.
     */
    private void updateDisplayRoute() {
        if (showAccessibleRoute) {
            showNavigationAccessible();
        } else {
            showNavigationDirect();
        }
        updateFollowMeMode(startPosition);
    }

    /**
     * Follow-me is on only on step 0 of a route that starts at the current location. For example,
     * step 2 or a fixed start point turns it off.
     */
    private void updateFollowMeMode(Position startPosition) {
        if (currentStepIndex == 0 && startPosition.getIsCurrentLocation()) {
            mapViewController.turnFollowMeModeOn();
        } else {
            mapViewController.turnFollowMeModeOff();
        }
    }

    /**
     * A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
     * that has one. The 1 ms delay defers the measurement until after the pending layout, so the
     * collapsed sheet peeks exactly the header's measured height.
     */
    private void updatePeekHeightAfterChildHeightsKnown() {
        /*
         * Update peek height only after child heights are known.
         */
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigationRouteGuidanceBottomSheetBehavior.setPeekHeight(Util.measuredHeight(navigationRouteGuidanceHeader));
            }
        }, 1L);
    }

    /**
     * Expects at least one segment in routeResultList. The clamp keeps the index in range: with 5
     * segments, 7 becomes 4 and -1 becomes 0. Step 0 is checked before the last step, so a
     * one-segment route shows the start icon with next styled active.
     */
    private void updateStepInfo() {
        if (currentStepIndex > routeResultList.size() - 1) {
            currentStepIndex = routeResultList.size() - 1;
        } else if (currentStepIndex < 0) {
            currentStepIndex = 0;
        }

        NavigationSegment navigationSegment = routeResultList.get(currentStepIndex);
        SegmentProperty segmentProperty = SegmentProperty.getSegmentPropertyByType(navigationSegment.getType());
        navigationRouteGuidanceHeaderForCurrentInstructionInfoSecondaryInstructionTextView.setText(navigationSegment.getSecondaryText());
        navigationRouteGuidanceHeaderForCurrentInstructionInfoPrimaryInstructionTextView.setText(navigationSegment.getPrimaryText());

        if (currentStepIndex == 0) {
            navigationRouteGuidanceHeaderForCurrentInstructionInfoImageView.setImageResource(R.drawable.nav_icon_start);
            setPreviousAndNextButtonStateToFirstDirection();
        } else if (routeResultList.size() - 1 == currentStepIndex) {
            navigationRouteGuidanceHeaderForCurrentInstructionInfoImageView.setImageResource(SegmentProperty.ENDING.getResId());
            setPreviousAndNextButtonStateToLastDirection();
        } else {
            // Middle steps pick their icon from the level change: positive uses the up icon,
            // negative the down icon, and zero the flat icon for the segment type.
            int levelDiff = navigationSegment.getLevelDifference();
            if (levelDiff == 0) {
                navigationRouteGuidanceHeaderForCurrentInstructionInfoImageView.setImageResource(segmentProperty.getResId());
            } else if (levelDiff > 0) {
                navigationRouteGuidanceHeaderForCurrentInstructionInfoImageView.setImageResource(segmentProperty.getResIdUp());
            } else if (levelDiff < 0) {
                navigationRouteGuidanceHeaderForCurrentInstructionInfoImageView.setImageResource(segmentProperty.getResIdDown());
            }
            setPreviousAndNextButtonStateToMiddleDirection();
        }

        // The estimate is computed over all cached segments, not only the remaining ones, so it
        // stays the same as the user steps through.
        String estimatedTimeString = NavigationUtil.calculateEstimatedTimeString(mapViewController.getResources(), cachedNavigationSegments);

        String destination = endPosition.getName();
        // For example, the routeTo string followed by a space and the end position's name.
        String destinationString = mapViewController.getResources().getString(R.string.ll_directions_summary_routeTo) + " " + destination;
        String durationString = estimatedTimeString + " " + mapViewController.getResources().getString(R.string.ll_minutes);

        navigationRouteGuidanceHeaderForRouteSummaryInfoDestinationTextView.setText(destinationString);
        navigationRouteGuidanceHeaderForRouteSummaryInfoTimeEstimateTextView.setText(durationString);
        // The summary bar joins both strings as "destination / duration".
        totalEstimateTimeTextView.setText(destinationString + " / " + durationString);

        // Passes the whole cached array so one closed segment anywhere marks the route as closed.
        NavigationUtil.markWholeRouteClosedIfContainsOneClosedSegment(navigationRouteGuidanceHeaderForRouteSummaryInfoClosedTextView, cachedNavigationSegments);

        showEstimatedTimeIfSecuritySegment(navigationSegment, segmentProperty);

        // Notifies both the previously selected row and the new one so each redraws its highlight;
        // when they match, the same row is simply notified twice.
        int oldIdx = routeSummaryAdapter.getSelectedIndex();
        routeSummaryAdapter.setSelectedIndex(currentStepIndex);
        routeSummaryAdapter.notifyItemChanged(oldIdx);
        routeSummaryAdapter.notifyItemChanged(currentStepIndex);
    }

    /**
     * Restores the normal map: widgets, default inputs, no route line, Normal mode.
     * currentStepIndex and the cached segments are kept; the next displayRoute resets the index to
     * 0.
     */
    public void cancelNavigation() {
        Session.submitUserAction("cancelNavigationTapped", new String[]{"venueId", mapViewController.getVenue().getId()});

        mapViewController.showAllWidgets();

        NavigationInputViewController navigationInputViewController = mapViewController.getNavigationInputViewController();
        navigationInputViewController.resetDefaultOrigin();
        navigationInputViewController.resetDefaultDestination();

        mapViewController.getVenue().removeNavigationLine();
        mapViewController.onModeChangedNotification(MapView.Mode.Normal);
        mapViewController.hideNavigationCleanup();

        hideNavigationUi();
    }

    /**
     * Only detaches the adapter from the list; other view state and listeners are left as they
     * are.
     */
    public void close() {
        navigationRouteGuidanceListRecyclerView.setAdapter(null);
    }

    /**
     * A new route always starts at step 0, and the index is reset even when a null position makes
     * the display call do nothing.
     */
    void displayRoute(Position startPosition, Position endPosition, List<SecurityCategory> securityCategories,
                      boolean showAccessibleRoute, boolean programmaticNavigation) {
        currentStepIndex = 0;
        displayRouteWithoutUpdatingCurrentStepIndex(startPosition, endPosition, securityCategories, showAccessibleRoute, programmaticNavigation);
    }

    TextView getLevelStatusTextView() {
        return levelTextView;
    }

    boolean getNavigationActive() {
        return navigationActive;
    }

    /**
     * Returns true only while navigation is active and was not started from code. It goes back to
     * the directions summary rather than cancelling, so the route line stays.
     */
    @Override
    public boolean onBackPressed() {
        boolean consumed = false;
        boolean navigationActive = getNavigationActive();
        if (navigationActive && !programmaticNavigation) {
            returnToDirectionsSummaryScreen();
            consumed = true;
        }
        return consumed;
    }

    /**
     * Dereferences startPosition, so a route must have been displayed first. The new location
     * becomes the stored start, so later calls test its current-location flag, and the current
     * step is kept.
     */
    void rerouteFromNewCurrentLocationIfNavigatingFromCurrentLocation(Position newCurrentLocation) {
        if (startPosition.getIsCurrentLocation() && endPosition != null) {
            displayRouteWithoutUpdatingCurrentStepIndex(newCurrentLocation, endPosition, securityCategories, showAccessibleRoute, programmaticNavigation);
        }
    }

    /**
     * Resets to step 0 before the null check, so the index changes even when no route was ever
     * shown. A null newEndPosition makes the display call a no-op.
     */
    void rerouteToNewDestination(Position newEndPosition) {
        currentStepIndex = 0;
        if (startPosition != null) {
            displayRouteWithoutUpdatingCurrentStepIndex(startPosition, newEndPosition, securityCategories, showAccessibleRoute, programmaticNavigation);
        }
    }

    /**
     * Keeps the flag and the guidance container's visibility in step; the bottom sheet coordinator
     * is handled separately.
     */
    void setNavigationActive(boolean navigationActive) {
        this.navigationActive = navigationActive;
        navigationRouteGuidance.setVisibility(navigationActive ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the theme and restyles the views immediately; button colours change on the next
     * updateStepInfo.
     */
    public void setTheme(Theme theme) {
        this.theme = theme;
        theme();
    }

    /**
     * Requests an accessible route with the stored positions and categories. A result renders
     * through showNavigationSegments, an error shows a dialog, and completion is ignored.
     */
    public void showNavigationAccessible() {
        NavigationApiController.showNavigationAccessible(
                mapViewController.getVenue(),
                mapViewController.mapView(),
                startPosition,
                endPosition,
                securityCategories
        ).subscribe(new Observer<NavigationSegment[]>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                handleNavigationApiError(throwable);
            }

            @Override
            public void onNext(NavigationSegment[] navigationSegments) {
                showNavigationSegments(navigationSegments);
            }
        });
    }

    /**
     * Same flow as showNavigationAccessible but requests the direct route.
     */
    public void showNavigationDirect() {
        NavigationApiController.showNavigationDirect(
                mapViewController.getVenue(),
                mapViewController.mapView(),
                startPosition,
                endPosition,
                securityCategories
        ).subscribe(new Observer<NavigationSegment[]>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                handleNavigationApiError(throwable);
            }

            @Override
            public void onNext(NavigationSegment[] navigationSegments) {
                showNavigationSegments(navigationSegments);
            }
        });
    }

    /**
     * The analytics event is sent even before a route exists. On the last step the index stays
     * put, but the step is re-rendered and the animation replayed.
     */
    void showNextNavigationStep() {
        Session.submitUserAction("nextNavTapped", new String[]{"venueId", mapViewController.getVenue().getId()});
        if (currentStepIndex != -1) {
            if (currentStepIndex < routeResultList.size() - 1) {
                currentStepIndex++;
            }
            updateStepInfo();
            showNextNavigationSegment();
        }
    }

    /**
     * Mirrors showNextNavigationStep; on step 0 the index stays 0 and the first step is
     * re-rendered and re-animated.
     */
    void showPreviousNavigationStep() {
        Session.submitUserAction("prevNavTapped", new String[]{"venueId", mapViewController.getVenue().getId()});
        if (currentStepIndex != -1) {
            if (currentStepIndex > 0) {
                currentStepIndex--;
            }
            updateStepInfo();
            showPreviousNavigationSegment();
        }
    }
}
