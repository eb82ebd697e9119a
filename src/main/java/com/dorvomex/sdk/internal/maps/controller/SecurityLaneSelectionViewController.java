/*
 * Runs the bottom-sheet step where the user picks security lane types for one venue security
 * category, between choosing a route's endpoints and seeing the directions summary.
 * maybeShowSecurityLaneSelection records the positions and resolves the category. It then loads
 * the saved selection from shared preferences, falls back to default types, and either goes
 * straight to the summary or asks the navigation API whether the fastest route crosses a security
 * category, showing the sheet only when it does. The available and selected type lists are shared
 * by the adapter, the row holder and the Next button: tapping a row toggles membership, and Next
 * saves the choice and hands one category with a copy of the selection to the directions summary.
 * Hiding the sheet while it is active, by swipe or back press, returns to the navigation input
 * screen with the same origin and destination.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorvomex.sdk.R;
import com.dorvomex.sdk.configuration.Configuration;
import com.dorvomex.sdk.configuration.DorvoMexSharedPreferences;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.internal.maps.controller.api.NavigationApiController;
import com.dorvomex.sdk.internal.maps.view.BackStackItem;
import com.dorvomex.sdk.maps.implementation.DefaultTheme;
import com.dorvomex.sdk.maps.model.Position;
import com.dorvomex.sdk.maps.model.SecurityCategory;
import com.dorvomex.sdk.maps.model.SecurityCategoryPointerArray;
import com.dorvomex.sdk.maps.model.SecurityType;
import com.dorvomex.sdk.maps.model.Theme;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements BackStackItem so the map view controller can route back presses here while the screen
 * is on its back stack.
 */
public class SecurityLaneSelectionViewController implements BackStackItem {

    /**
     * Tag passed to Logger for the warnings below.
     */
    private static final String TAG = "SecurityLaneSelectionViewController";

    private DorvoMexSharedPreferences dorvoMexSharedPreferences;
    /**
     * Container passed in by the map view controller; every view below is looked up beneath it,
     * and its context builds the list's layout manager.
     */
    private ViewGroup ll_map_view_navigation;
    private View navigationSecurityLaneSelection;
    /**
     * Created in initBottomSheet and needed by hideSecurityLaneSelectionLayout, so init must
     * create it before the first hide.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private ViewGroup securityLaneSelectionBottomSheetLayout;
    private ViewGroup securityLaneSelectionHeader;
    private ViewGroup securityLaneSelectionHeaderTopRim;
    private TextView securityLaneSelectionHeaderInfoTextView;
    private TextView securityLaneSelectionHeaderInstructionTextView;
    private ViewGroup securityLaneSelectionContentScrollViewContentLayout;
    private RecyclerView securityTypeRecyclerView;
    private Button securityLaneSelectionNextButton;
    /**
     * Invisible views whose click listeners let tests hide, expand or scroll the sheet without
     * gestures.
     */
    private View hiddenViewToMinimizeWindowForTesting;
    private View hiddenViewToMaximizeWindowForTesting;
    private View hiddenViewToScrollWindowToBottomForTesting;

    private MapViewController mapViewController;

    private Theme theme;

    /**
     * True only between showSecurityLaneSelection and hideSecurityLaneSelectionAndCleanUp;
     * onBackPressed acts only while it is set, so STATE_HIDDEN events from init or from the Next
     * button do not send the user back to input.
     */
    private boolean securityLaneSelectionActive;

    /**
     * Id of the category being routed; it also keys the saved selection in shared preferences.
     */
    private String securityCategoryId;
    private List<SecurityCategory> securityCategoriesInVenue;
    /**
     * Null when the feature is off or the venue has no categories, in which case the summary
     * receives an empty category list.
     */
    private SecurityCategory selectedSecurityCategory;

    /**
     * Copy of the chosen category's types; it is the adapter's data, and rows are bound by index
     * into it.
     */
    private List<SecurityType> securityTypesAvailable;
    /**
     * Holds the very objects from securityTypesAvailable (see
     * changeToExistingSecurityTypeObjects), so contains and remove match the objects the rows
     * hold.
     */
    private List<SecurityType> securityTypesSelected;

    /**
     * Kept so they can be passed to the summary or restored on the input screen when the user
     * backs out.
     */
    private Position startPosition;
    private Position endPosition;

    /**
     * Package-private; the container must already hold the navigationSecurityLaneSelection layout,
     * and init leaves the sheet hidden and inactive.
     */
    SecurityLaneSelectionViewController(ViewGroup navLLcontainer, MapViewController mapViewController) {
        this.ll_map_view_navigation = navLLcontainer;
        this.mapViewController = mapViewController;
        this.dorvoMexSharedPreferences = new DorvoMexSharedPreferences(mapViewController.getContext());
        init();
    }

    /**
     * Returns the stored bypass flag only when the key exists and loads without
     * IllegalArgumentException; a missing key or a failed load both give false.
     */
    private boolean bypassSecurityLaneSelection() {
        mapViewController.getPreferWheelchairAccessibleNavigation();
        boolean bypassSecurityLaneSelection = false;
        if(dorvoMexSharedPreferences.sharedPreferenceForKeyExists(R.string.ll_shared_preferences_key_security_lane_bypass)) {
            try {
                bypassSecurityLaneSelection = dorvoMexSharedPreferences.loadBooleanSharedPreference(R.string.ll_shared_preferences_key_security_lane_bypass);
            } catch (IllegalArgumentException e){
                Logger.warning(TAG, "Could not load security lane bypass shared preference because [" + e + "] so reverting to [" + false + "]");
            }
        }
        return bypassSecurityLaneSelection;
    }

    /**
     * Replaces each deserialized type with the available instance that has the same id, in loaded
     * order; ids not on offer are dropped. Example: loaded [A, C] against available [A, B] gives
     * [A] as the available object.
     */
    private List<SecurityType> changeToExistingSecurityTypeObjects(List<SecurityType> loadedSecurityTypesSelected) {
        List<SecurityType> preparedSecurityTypesSelected = new ArrayList<>();
        for(SecurityType loadedSecurityType : loadedSecurityTypesSelected) {
            for(SecurityType existingSecurityType : securityTypesAvailable) {
                if(loadedSecurityType.getId().equals(existingSecurityType.getId())) {
                    preparedSecurityTypesSelected.add(existingSecurityType);
                }
            }
        }
        return preparedSecurityTypesSelected;
    }

    /**
     * Linear search by id; an unknown id throws, and the exception escapes
     * maybeShowSecurityLaneSelection, which declares it.
     */
    private SecurityCategory findSecurityCategoryById(List<SecurityCategory> securityCategories, String securityCategoryId) throws IllegalArgumentException {
        for(SecurityCategory securityCategory : securityCategories) {
            if(securityCategory.getId().equals(securityCategoryId)) {
                return securityCategory;
            }
        }
        throw new IllegalArgumentException("Did not find a SecurityCategory with id |" + securityCategoryId + "|");
    }

    private boolean getSecurityLaneSelectionActive() {
        return securityLaneSelectionActive;
    }

    /**
     * Formats the throwable into the localized message and shows it in an alert; the sheet's state
     * is left as it was.
     */
    private void handleNavigationApiError(Throwable e) {
        Resources resources = mapViewController.getResources();
        String title = resources.getString(R.string.ll_directions_unavailable_title);
        String message = resources.getString(R.string.ll_directions_unavailable_message, e);
        mapViewController.showAlertDialogBox(title, message);
    }

    /**
     * The flag is cleared before the sheet is hidden so the STATE_HIDDEN callback's onBackPressed
     * finds the screen inactive and does nothing.
     */
    private void hideSecurityLaneSelectionAndCleanUp() {
        setSecurityLaneSelectionActive(false);
        hideSecurityLaneSelectionLayout();
    }

    /**
     * Moves the sheet to hidden, then removes the whole layout from view.
     */
    private void hideSecurityLaneSelectionLayout() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        navigationSecurityLaneSelection.setVisibility(View.GONE);
    }

    /**
     * Views are looked up before any setup step uses them; the last step hides everything, so a
     * new controller starts invisible.
     */
    private void init() {
        // UI Elements
        navigationSecurityLaneSelection = ll_map_view_navigation.findViewById(R.id.navigationSecurityLaneSelection);
        securityLaneSelectionBottomSheetLayout = navigationSecurityLaneSelection.findViewById(R.id.securityLaneSelectionBottomSheetLayout);
        securityLaneSelectionHeader = navigationSecurityLaneSelection.findViewById(R.id.securityLaneSelectionHeader);
        securityLaneSelectionHeaderTopRim = navigationSecurityLaneSelection.findViewById(R.id.securityLaneSelectionHeaderTopRim);
        securityLaneSelectionHeaderInfoTextView = navigationSecurityLaneSelection.findViewById(R.id.securityLaneSelectionHeaderInfoTextView);
        securityLaneSelectionHeaderInstructionTextView = navigationSecurityLaneSelection.findViewById(R.id.securityLaneSelectionHeaderInstructionTextView);
        securityTypeRecyclerView = navigationSecurityLaneSelection.findViewById(R.id.securityTypeRecyclerView);
        securityLaneSelectionNextButton = navigationSecurityLaneSelection.findViewById(R.id.securityLaneSelectionNextButton);
        hiddenViewToMinimizeWindowForTesting = navigationSecurityLaneSelection.findViewById(R.id.hiddenViewToMinimizeWindowForTesting);
        hiddenViewToMaximizeWindowForTesting = navigationSecurityLaneSelection.findViewById(R.id.hiddenViewToMaximizeWindowForTesting);
        hiddenViewToScrollWindowToBottomForTesting = navigationSecurityLaneSelection.findViewById(R.id.hiddenViewToScrollWindowToBottomForTesting);

        // Setup
        initBottomSheet();
        initNextButton();
        initRecyclerView();
        initControlsForTesting();
        hideSecurityLaneSelectionAndCleanUp(); // Requires bottomSheetBehavior and navigationSecurityLaneSelection
    }

    private void initBottomSheet() {
        // setHideable(true) is what allows STATE_HIDDEN here and in the hide and test paths.
        bottomSheetBehavior = BottomSheetBehavior.from(securityLaneSelectionBottomSheetLayout);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // A swipe that fully hides the sheet is treated as a back press, which returns to
                // the input screen only while the selection is active.
                if(BottomSheetBehavior.STATE_HIDDEN==newState) {
                    onBackPressed();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
    }

    /**
     * Each hidden test view drives one action: hide the sheet, expand it, or scroll the list by
     * its own height.
     */
    private void initControlsForTesting() {
        hiddenViewToMinimizeWindowForTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN); // ie. minimize the bottom sheet
            }
        });
        hiddenViewToMaximizeWindowForTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED); // ie. maximize the bottom sheet
            }
        });
        hiddenViewToScrollWindowToBottomForTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                securityTypeRecyclerView.scrollTo(0, securityTypeRecyclerView.getHeight());
            }
        });
    }

    /**
     * Next saves the selection for this category id, pops this screen, hides the sheet (clearing
     * the active flag first), then opens the directions summary.
     */
    private void initNextButton() {
        securityLaneSelectionNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSecurityTypesSelectedIntoSharedPreferences();
                mapViewController.removeFromBackStackMaybe(SecurityLaneSelectionViewController.this); // pops this view
                hideSecurityLaneSelectionAndCleanUp();
                proceedToDirectionsSummary();
            }
        });
    }

    /**
     * The adapter reads securityTypesAvailable live, so showSecurityLaneSelection only has to call
     * notifyDataSetChanged after the list is replaced.
     */
    private void initRecyclerView() {
        securityTypeRecyclerView.setLayoutManager(new LinearLayoutManager(ll_map_view_navigation.getContext()));

        RecyclerView.Adapter<SecurityLaneViewHolder> recyclerViewAdapter = new RecyclerView.Adapter<SecurityLaneViewHolder>() {
            @Override
            public SecurityLaneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                return new SecurityLaneViewHolder(v);
            }
            @Override
            public void onBindViewHolder(SecurityLaneViewHolder holder, final int position) {
                holder.bindData(position);
            }
            @Override
            public int getItemCount() {
                return securityTypesAvailable.size();
            }
            @Override
            public int getItemViewType(int position) {
                if(securityTypesAvailable.get(position).hasImage()) {
                    return R.layout.ll_security_lane_security_type_imageview_button;
                } else {
                    return R.layout.ll_security_lane_security_type_textview_button;
                }
            }
        };
        securityTypeRecyclerView.setAdapter(recyclerViewAdapter);
    }

    /**
     * Keeps each venue category whose id appears in the response, with only those of its types, in
     * venue order, that the response lists under it. Example: venue X has [A, B, C] and the
     * response lists X with [C, A], giving X with [A, C]; an empty result means no selection is
     * needed.
     */
    private static List<SecurityCategory> marshalSecurityCategories(String navSecurityCategoryResponse, List<SecurityCategory> securityCategoriesInVenue) {
        SecurityCategoryPointerArray securityCategoryPointerArray = parseSecurityCategoryPointerArray(navSecurityCategoryResponse, securityCategoriesInVenue);
        List<SecurityCategory> securityCategories = new ArrayList<SecurityCategory>();
        for(SecurityCategory securityCategory : securityCategoriesInVenue) {
            if (securityCategoryInArray(securityCategory.getId(), securityCategoryPointerArray)) {
                List<SecurityType> securityTypesSelected = new ArrayList<>();
                for (SecurityType securityType : securityCategory.getTypes()) {
                    if(securityTypeInArray(securityCategory, securityType, securityCategoryPointerArray)) {
                        securityTypesSelected.add(securityType);
                    }
                }
                SecurityCategory securityCategorySelected = new SecurityCategory();
                securityCategorySelected.setId(securityCategory.getId());
                securityCategorySelected.setTypes(securityTypesSelected);
                securityCategories.add(securityCategorySelected);
            }
        }
        return securityCategories;
    }

    /**
     * Builds a Gson with a deserializer given the venue categories, then parses the raw API
     * response into a pointer array.
     */
    private static SecurityCategoryPointerArray parseSecurityCategoryPointerArray(String navSecurityCategoryResponse, List<SecurityCategory> securityCategoriesInVenue) {
        // Register a configured SecurityCategoryPointerArrayDeserializer
        SecurityCategoryPointerArray.SecurityCategoryPointerArrayDeserializer securityCategoryPointerArrayDeserializer = new SecurityCategoryPointerArray.SecurityCategoryPointerArrayDeserializer(securityCategoriesInVenue);
        GsonBuilder gsonBuilder = new GsonBuilder().registerTypeAdapter(SecurityCategoryPointerArray.class, securityCategoryPointerArrayDeserializer);
        Gson parser = gsonBuilder.create();
        return parser.fromJson(navSecurityCategoryResponse, SecurityCategoryPointerArray.class);
    }

    /**
     * Hides the input screen, then passes at most one category: a fresh copy of the chosen one
     * with a copy of the selection, so later toggles cannot change what the summary received.
     */
    private void proceedToDirectionsSummary() {
        mapViewController.getNavigationInputViewController().hideNavigationInputScreen();
        List<SecurityCategory> selectedSecurityCategories = new ArrayList<>();
        if(selectedSecurityCategory!=null) {
            SecurityCategory securityCategoryToUse = new SecurityCategory();
            securityCategoryToUse.setId(selectedSecurityCategory.getId());
            securityCategoryToUse.setTypes(new ArrayList<>(securityTypesSelected));
            selectedSecurityCategories.add(securityCategoryToUse);
        }
        mapViewController.getDirectionsSummaryViewController().showDirectionsSummary(startPosition, endPosition, selectedSecurityCategories);
    }

    /**
     * Linear search by id; returns null when the response does not list the category.
     */
    private static SecurityCategory querySecurityCategoryInArray(String securityCategoryId, SecurityCategoryPointerArray securityCategoryPointerArray) {
        for(SecurityCategory securityCategoryCandidate : securityCategoryPointerArray.getSecurityCategories()) {
            if(securityCategoryCandidate.getId().equals(securityCategoryId)) {
                return securityCategoryCandidate;
            }
        }
        return null;
    }

    /**
     * Linear search by id; returns null when the type is not in the list.
     */
    private static SecurityType querySecurityTypeInArray(String securityTypeId, List<SecurityType> securityTypes) {
        for(SecurityType securityTypeCandidate : securityTypes) {
            if(securityTypeCandidate.getId().equals(securityTypeId)) {
                return securityTypeCandidate;
            }
        }
        return null;
    }

    /**
     * Hides this screen, restores the origin and destination as the input defaults, then shows the
     * input screen again.
     */
    private void returnToNavigationInputScreen() {
        hideSecurityLaneSelectionAndCleanUp();

        mapViewController.getNavigationInputViewController().setDefaultOrigin(startPosition);
        mapViewController.getNavigationInputViewController().setDefaultDestination(endPosition);
        mapViewController.getNavigationInputViewController().showNavigationInput(false);
    }

    private static boolean securityCategoryInArray(String securityCategoryId, SecurityCategoryPointerArray securityCategoryPointerArray) {
        return querySecurityCategoryInArray(securityCategoryId, securityCategoryPointerArray)!=null;
    }

    /**
     * Only called after securityCategoryInArray has found the category, so the looked-up candidate
     * is non-null on that path.
     */
    private static boolean securityTypeInArray(SecurityCategory securityCategory, SecurityType securityType, SecurityCategoryPointerArray securityCategoryPointerArray) {
        SecurityCategory securityCategoryCandidate = querySecurityCategoryInArray(securityCategory.getId(), securityCategoryPointerArray);
        return querySecurityTypeInArray(securityType.getId(), securityCategoryCandidate.getTypes())!=null;
    }

    /**
     * Adding is idempotent, so rebinding a selected row never duplicates it; it also restyles the
     * row and re-evaluates the Next button.
     */
    private void selectSecurityType(View viewHolderItemView, SecurityType securityType) {
        if (!securityTypesSelected.contains(securityType)) {
            securityTypesSelected.add(securityType);
        }
        setSecurityTypeBackground(viewHolderItemView, R.drawable.ll_rounded_button_background_bluish_gray);
        updateNextButtonEnabledState();
    }

    private void setSecurityLaneSelectionActive(boolean securityLaneSelectionActive) {
        this.securityLaneSelectionActive = securityLaneSelectionActive;
    }

    private void setSecurityTypeBackground(View viewHolderItemView, int resourceId) {
        viewHolderItemView.setBackgroundResource(resourceId);
    }

    /**
     * Order: mark active, push onto the back stack, refresh the list for the newly assigned types,
     * then reveal and expand the sheet.
     */
    private void showSecurityLaneSelection() {
        setSecurityLaneSelectionActive(true);
        mapViewController.addToBackStackMaybe(this);
        securityTypeRecyclerView.getAdapter().notifyDataSetChanged();
        showSecurityLaneSelectionLayout();
    }

    /**
     * new Handler() binds to the calling thread's looper; expansion is posted 300 ms after the
     * layout becomes visible.
     */
    private void showSecurityLaneSelectionLayout() {
        navigationSecurityLaneSelection.setVisibility(View.VISIBLE);
        // Expand the bottom sheet after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }, 300);
    }

    /**
     * Queries the API with a one-element list holding the chosen category; an error only shows a
     * dialog, an empty marshalled result goes to the summary, and anything else shows the sheet.
     */
    private void showSecurityLaneSelectionOrProceedToDirectionsSummary() {
        NavigationApiController
                .getNavigationSecurityCategoryIfExistsForFastestRoute(mapViewController.getVenue(), mapViewController.mapView(), startPosition, endPosition, Arrays.asList(selectedSecurityCategory))
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleNavigationApiError(e);
                    }

                    @Override
                    public void onNext(String navigationSecurityCategoryResponse) {
                        List<SecurityCategory> securityCategoriesToSelect = marshalSecurityCategories(navigationSecurityCategoryResponse, securityCategoriesInVenue);
                        if (securityCategoriesToSelect.isEmpty()) {
                            proceedToDirectionsSummary();
                        } else {
                            showSecurityLaneSelection();
                        }
                    }
                });
    }

    /**
     * Styles both header texts and the Next button's font from theme properties; called by
     * setTheme.
     */
    private void theme() {
        DefaultTheme.textView(securityLaneSelectionHeaderInfoTextView, theme, "view.security_lane.info");
        DefaultTheme.textView(securityLaneSelectionHeaderInstructionTextView, theme, "view.security_lane.instruction");
        securityLaneSelectionNextButton.setTextSize(theme.getPropertyAsFloat("view.directions.show.font.size"));
        securityLaneSelectionNextButton.setTypeface(theme.getPropertyAsTypeface("view.directions.show.font.name"));
        securityLaneSelectionNextButton.invalidate();
    }

    /**
     * Row tap handler: flips membership in securityTypesSelected and restyles the tapped row to
     * match.
     */
    private void toggleSelectionOfSecurityType(View viewHolderItemView, SecurityType securityType) {
        if(securityTypesSelected.contains(securityType)) {
            unselectSecurityType(viewHolderItemView, securityType);
        } else {
            selectSecurityType(viewHolderItemView, securityType);
        }
    }

    /**
     * Removes the type if present, shows the unselected background and re-evaluates Next; an empty
     * selection disables it.
     */
    private void unselectSecurityType(View viewHolderItemView, SecurityType securityType) {
        if(securityTypesSelected.contains(securityType)) {
            securityTypesSelected.remove(securityType);
        }
        setSecurityTypeBackground(viewHolderItemView, R.drawable.ll_rounded_button_background_gray);
        updateNextButtonEnabledState();
    }

    /**
     * Next is enabled exactly when at least one type is selected; text and background colours come
     * from the theme, so setTheme must have run before any row is bound.
     */
    private void updateNextButtonEnabledState() {
        boolean enabled = !securityTypesSelected.isEmpty();
        securityLaneSelectionNextButton.setEnabled(enabled);
        securityLaneSelectionNextButton.setTextColor(theme.getPropertyAsColor(enabled?"view.directions.show.enabled.color.text":"view.directions.show.disabled.color.text"));
        securityLaneSelectionNextButton.setBackgroundColor(theme.getPropertyAsColor(enabled?"view.directions.show.enabled.color.background":"view.directions.show.disabled.color.background"));
    }

    /**
     * Detaching the adapter stops the list from binding rows after the controller is closed.
     */
    public void close() {
        securityTypeRecyclerView.setAdapter(null);
    }

    /**
     * Only acts when nothing was loaded from preferences; it adds every type flagged as default,
     * and with none flagged the selection stays empty and Next stays disabled.
     */
    void defaultSecurityTypeIfNonePreselected() {
        if(securityTypesSelected.isEmpty()) {
            for(SecurityType securityType : securityTypesAvailable) {
                if(securityType.getIsDefault()) {
                    securityTypesSelected.add(securityType);
                }
            }
        }
    }

    /**
     * A missing entry or any read or parse failure gives an empty list; the result is mapped onto
     * securityTypesAvailable, which must therefore already be set.
     */
    void loadSecurityTypesSelectedFromSharedPreferencesMaybe() {
        List<SecurityType> loadedSecurityTypesSelected;
        try {
            String json = dorvoMexSharedPreferences.loadSecurityTypesSelected_json(securityCategoryId);
            if(json!=null) {
                loadedSecurityTypesSelected = Configuration.getPreferredSecurityTypesGson().fromJson(json, Configuration.SecurityTypesSelectedDataType);
            } else {
                loadedSecurityTypesSelected = new ArrayList<>();
            }
        } catch (Exception e) {
            Logger.warning(TAG, "Could not read Security Types Selected from shared preferences because [" + e + "]");
            loadedSecurityTypesSelected = new ArrayList<>();
        }
        securityTypesSelected = changeToExistingSecurityTypeObjects(loadedSecurityTypesSelected);
    }

    // Decides, once origin and destination are known, whether to show the security lane
    // selection screen or go straight to the directions summary
    void maybeShowSecurityLaneSelection(String securityCategoryId, Position startPosition, Position endPosition) throws IllegalArgumentException {
        this.securityCategoryId = securityCategoryId;
        this.startPosition = startPosition;
        this.endPosition = endPosition;

        // Read afresh on each call, so the venue's current categories are used.
        securityCategoriesInVenue = mapViewController.getVenue().getSecurityCategories();
        if( Configuration.shared.getSecurityLaneBasedRouting() && (securityCategoriesInVenue.size()!=0)) { // Is feature active and venue has security categories?
            selectedSecurityCategory = findSecurityCategoryById(securityCategoriesInVenue, securityCategoryId);
            // The load and default steps that follow depend on this list being set first.
            securityTypesAvailable = new ArrayList<>(selectedSecurityCategory.getTypes());
            loadSecurityTypesSelectedFromSharedPreferencesMaybe();
            defaultSecurityTypeIfNonePreselected();
            if (bypassSecurityLaneSelection()) { // Is security lane bypass activated?
                // Case:  feature is active, venue has security categories, but security lane selection is bypassed
                proceedToDirectionsSummary();
            } else {
                // Case:  feature is active, venue has security categories, so ask the navigation API whether selection is needed
                showSecurityLaneSelectionOrProceedToDirectionsSummary();
            }
        } else {
            // Case:  feature turned off by securityLaneBasedRouting=false, or venue has no security categories
            selectedSecurityCategory = null;
            // With no types on offer the selection copied next is empty as well.
            securityTypesAvailable = new ArrayList<>();
            setSecurityTypesSelectedToAllSecurityTypesAvailable();
            proceedToDirectionsSummary();
        }
    }

    /**
     * Returns true only when the screen was active and has handed back to the input screen;
     * otherwise false, and nothing changes.
     */
    @Override
    public boolean onBackPressed() {
        boolean closeActivity = false;
        if(getSecurityLaneSelectionActive()) {
            returnToNavigationInputScreen();
            closeActivity = true;
        }
        return closeActivity;
    }

    /**
     * Serializes the selection with the shared Gson and stores it under the category id; failures
     * are only logged.
     */
    void saveSecurityTypesSelectedIntoSharedPreferences() {
        try {
            String json = Configuration.getPreferredSecurityTypesGson().toJson(securityTypesSelected, Configuration.SecurityTypesSelectedDataType);
            dorvoMexSharedPreferences.saveSecurityTypesSelected_json(securityCategoryId, json);
        } catch (Exception e){
            Logger.warning(TAG, "Could not save Security Types Selected to shared preferences because [" + e + "]");
        }
    }

    /**
     * Copies the list, so later changes to the selection do not alter the available types.
     */
    void setSecurityTypesSelectedToAllSecurityTypesAvailable() {
        securityTypesSelected = new ArrayList<>(securityTypesAvailable);
    }

    /**
     * Stores the theme and applies it to the header and Next button immediately.
     */
    public void setTheme(Theme theme) {
        this.theme = theme;
        theme();
    }

    /**
     * Row holder; it reads and changes the enclosing controller's lists directly.
     */
    private class SecurityLaneViewHolder extends RecyclerView.ViewHolder {

        public SecurityLaneViewHolder(View v) {
            super(v);
        }

        /**
         * Restyles the row from the current selection, sets its image or text, and installs a
         * click handler for this position's type.
         */
        public void bindData(int position) {
            ImageView securityLaneSecurityTypeImageView = itemView.findViewById(R.id.securityLaneSecurityTypeImageView);
            TextView securityLaneSecurityTypeTextView = itemView.findViewById(R.id.securityLaneSecurityTypeTextView);
            // Final so the click listener below captures the type bound at this position.
            final SecurityType securityType = securityTypesAvailable.get(position);

            // contains has already been checked, so these calls only restyle the row and refresh
            // the Next button; the selection itself is not changed. When nothing is selected, the
            // row is shown as unselected and the Next button is disabled.
            if(!securityTypesSelected.isEmpty()) {
                if(securityTypesSelected.contains(securityType)) {
                    selectSecurityType(itemView, securityType);
                } else {
                    unselectSecurityType(itemView, securityType);
                }
            } else {
                unselectSecurityType(itemView, securityType);
            }

            // An image is used when the id is in SECURITY_ID_TO_RESOURCE_IMAGE_ID_MAP; otherwise
            // the display text is shown.
            Integer resourceId = SecurityType.SECURITY_ID_TO_RESOURCE_IMAGE_ID_MAP.get(securityType.getId());
            if(resourceId!=null) {
                securityLaneSecurityTypeImageView.setImageResource(resourceId);
            } else {
                securityLaneSecurityTypeTextView.setText(securityType.getDisplayText());
            }

            // The listener is replaced on every bind, so a recycled row toggles the type it
            // currently shows.
            itemView.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            outerController().toggleSelectionOfSecurityType(itemView, securityType);
                        }
                    }
            );
        }

        /**
         * Gives the anonymous listener a handle on the enclosing controller.
         */
        final SecurityLaneSelectionViewController outerController() {
            return SecurityLaneSelectionViewController.this;
        }

    }

}
