/*
 * Decides which action buttons a POI popup shows and fills four prebuilt button layouts with them.
 * shouldShow runs prepareToUpdate, which recreates the built-in providers, asks every provider for
 * definitions, merges them in a fixed order into allButtonDefinitions and makes matching layouts
 * visible by queuing them in visibleButtonInventory. update must follow, because it pops layouts
 * from that queue in the same order to set text, icon and tap handling. One definition uses the
 * singular layout, two or three use the 1-of-3 layouts, and more than three hides every button.
 * The check-in button is decided by an asynchronous eligibility callback that appends its
 * definition later, re-lays out and repopulates all buttons, then shows the item.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorvomex.sdk.R;
import com.dorvomex.sdk.configuration.Configuration;
import com.dorvomex.sdk.configuration.DorvoMex;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.internal.Session;
import com.dorvomex.sdk.maps.implementation.DefaultTheme;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.POICheckin;
import com.dorvomex.sdk.maps.model.Venue;
import com.dorvomex.sdk.maps.view.CustomerDidNotSetActivitySupplier;
import com.dorvomex.sdk.maps.view.MapView;
import com.dorvomex.sdk.utility.StringUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * Controller for managing framework controlled auxiliary buttons
 */
class POIExtraButtonsViewController extends POIContentItemViewController {

    /**
     * Tap callback for built-in buttons; populateButtonOnClickListener invokes it with the venue,
     * the POI and the definition of the button that was tapped.
     */
    private interface OnButtonForPoiPopupClickedListener {
        void onButtonForPoiPopupClicked(Venue venue, POI poi, ButtonsForPoiPopupProvider.ButtonDefinition buttonDefinition);
    }

    private static final String TAG = "POIExtraButtonsViewController";

    // Definitions of all buttons to show for the current POI, in display order
    private final List<Object> allButtonDefinitions = new ArrayList<>();

    // Every button layout, visible or not
    private final List<View> allButtons = new ArrayList<>();

    private final View poiExtraButtonSingularLayout;
    private final View poiExtraButtonMultiple1Of3Layout;
    private final View poiExtraButtonMultiple2Of3Layout;
    private final View poiExtraButtonMultiple3Of3Layout;

    /**
     * Layouts made visible for the current definitions, in fill order; each populate step removes
     * one from the front, so with two definitions the first merged one lands in the 1-of-3 layout
     * and the second in the 2-of-3 layout.
     */
    private final Queue<View> visibleButtonInventory = new LinkedList<>();

    private final Drawable placeholder;

    /**
     * Assigned from outside; the check-in button's tap handler calls it with a null view, so it
     * needs to be set before an eligible check-in button can be tapped.
     */
    public View.OnClickListener poiCheckinButtonOnClickListener;

    private final ViewGroup poiExtraButtonsLayout;

    /**
     * Each built-in provider is paired with the list it last returned for the current POI; null
     * means no button of that kind, and update reads these lists after mergeButtonDefinitions
     * fills them.
     */
    private ButtonsForPoiPopupProvider grabButtonProvider;
    private List<ButtonsForPoiPopupProvider.ButtonDefinition> grabButtonDefinitions;
    private ButtonsForPoiPopupProvider meetingReservationButtonProvider;
    private List<ButtonsForPoiPopupProvider.ButtonDefinition> meetingReservationButtonDefinitions;
    private ButtonsForPoiPopupProvider shopButtonProvider;
    private List<ButtonsForPoiPopupProvider.ButtonDefinition> shopButtonDefinitions;
    private ButtonsForPoiPopupProvider poiCheckinButtonProvider;
    private List<ButtonsForPoiPopupProvider.ButtonDefinition> poiCheckinButtonDefinitions;
    /**
     * Extra and menu handlers come through setters (the menu one also has a default), and their
     * definitions can carry an image URL instead of a drawable resource.
     */
    private MapView.ExtraButtonsForPoiPopupHandler extraButtonsProvider;
    private List<MapView.ExtraButtonsForPoiPopupHandler.ButtonDefinition> extraButtonDefinitions;
    private MapView.MenuButtonHandler menuButtonProvider;
    private List<MapView.MenuButtonHandler.MenuButtonDefinition> menuButtonDefinitions;
    private MapView.OnMenuButtonClickedListener onMenuButtonClickedListener;
    private MapView.OnExtraButtonForPoiPopupClickedListener onExtraButtonClickedListener;

    /**
     * Built-in button sources; each returns definitions for a venue and POI, except the check-in
     * provider, which delivers its button later through an eligibility callback.
     */
    public interface ButtonsForPoiPopupProvider {
        /*
         * Returns the buttons to show for the POI, or null if there are none
         */
        List<ButtonDefinition> buttonsForPoiPopup(Venue venue, POI poi);

        /**
         * Text, drawable resource ID and tap listener for one built-in button; the icon is always
         * a bundled resource and goes through the resource overload of populateButtonImageView.
         */
        class ButtonDefinition {
            public final String text;
            public final int resourceId;
            public final String uuid;
            public final POIExtraButtonsViewController.OnButtonForPoiPopupClickedListener onButtonClickedListener;

            public ButtonDefinition(String text, int resourceId, OnButtonForPoiPopupClickedListener onButtonClickedListener) {
                this.text = text;
                this.resourceId = resourceId;
                this.onButtonClickedListener = onButtonClickedListener;
                // Each construction draws a fresh random UUID, so two definitions with the same
                // text, icon and listener still carry distinct identifiers.
                uuid = UUID.randomUUID().toString();
            }
        }
    }

    /**
     * Looks up the four button layouts once and reuses them for every POI, which is why each
     * populate step resets tint, background, image and click listener; the placeholder drawable is
     * shown for URL images while loading and when loading fails.
     */
    POIExtraButtonsViewController(ViewGroup poiViewWithContentItemsLayout, POIViewController poiViewController) {
        super(poiViewWithContentItemsLayout, poiViewController);
        placeholder = ContextCompat.getDrawable(poiViewWithContentItemsLayout.getContext(), R.drawable.ll_poi_view_extra_button_placeholder_24dp);

        poiExtraButtonsLayout = poiViewWithContentItemsLayout.findViewById(R.id.poiExtraButtonsLayout);
        poiExtraButtonSingularLayout = poiExtraButtonsLayout.findViewById(R.id.poiExtraButtonSingularLayout);
        poiExtraButtonMultiple1Of3Layout = poiExtraButtonsLayout.findViewById(R.id.poiExtraButtonMultiple1Of3Layout);
        poiExtraButtonMultiple2Of3Layout = poiExtraButtonsLayout.findViewById(R.id.poiExtraButtonMultiple2Of3Layout);
        poiExtraButtonMultiple3Of3Layout = poiExtraButtonsLayout.findViewById(R.id.poiExtraButtonMultiple3Of3Layout);

        allButtons.add(poiExtraButtonSingularLayout);
        allButtons.add(poiExtraButtonMultiple1Of3Layout);
        allButtons.add(poiExtraButtonMultiple2Of3Layout);
        allButtons.add(poiExtraButtonMultiple3Of3Layout);
    }

    /**
     * Queues the first two 1-of-3 layouts and the third only when three are needed; for example a
     * count of 2 queues 1Of3 and 2Of3 and leaves 3Of3 hidden, while any other count only logs and
     * queues nothing.
     */
    private void configureAllVisibleButtonsForMultipleButtons(int multipleOfButtonsInList) {
        if ((2 == multipleOfButtonsInList) || (3 == multipleOfButtonsInList)) {
            visibleButtonInventory.add(poiExtraButtonMultiple1Of3Layout);
            visibleButtonInventory.add(poiExtraButtonMultiple2Of3Layout);
            if (3 == multipleOfButtonsInList) {
                visibleButtonInventory.add(poiExtraButtonMultiple3Of3Layout);
            }
        } else {
            String errorMessage = "Expected multiple button count to be 2 or 3 but got [" + allButtonDefinitions + "]";
            Logger.error(TAG, errorMessage);
        }
    }

    private void configureAllVisibleButtonsForSingleButton() {
        // There is only one button
        visibleButtonInventory.add(poiExtraButtonSingularLayout);
    }

    /**
     * Rebuilds visibleButtonInventory from the size of allButtonDefinitions; since every layout is
     * hidden and the queue cleared before the switch, a count above three throws with all buttons
     * already hidden, and callers catch and log it. Example: one definition queues and shows only
     * the singular layout.
     */
    private void configureAllVisibleButtonsList() throws IllegalStateException {
        // Start from a clean state
        for (View poiExtraButtonLayout : allButtons) {
            poiExtraButtonLayout.setVisibility(View.GONE);
        }
        visibleButtonInventory.clear();
        switch (allButtonDefinitions.size()) {
            case 0:
                // Do nothing, nothing to show
                break;
            case 1:
                configureAllVisibleButtonsForSingleButton();
                break;
            case 2:
            case 3:
                configureAllVisibleButtonsForMultipleButtons(allButtonDefinitions.size());
                break;
            default:
                throw new IllegalStateException("Expected 0-3 extra buttons but there are [" + allButtonDefinitions + "]");
        }
        for (View poiExtraButtonLayout : visibleButtonInventory) {
            poiExtraButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void theme() {

    }

    private ImageView getExtraButtonImageView(View poiExtraButtonLayout) {
        return poiExtraButtonLayout.findViewById(R.id.poiExtraButtonImageView);
    }

    private TextView getExtraButtonTextView(View poiExtraButtonLayout) {
        return poiExtraButtonLayout.findViewById(R.id.poiExtraButtonTextView);
    }

    private void initExtraButtonProvider() {}

    /**
     * Recreated on each prepareToUpdate; offers one button when the map view controller reports
     * grab as available at the POI, and a tap asks the map view controller to show grab for that
     * POI.
     */
    private void initGrabButtonProvider() {
        grabButtonProvider = new ButtonsForPoiPopupProvider() {

            @Override
            public List<ButtonDefinition> buttonsForPoiPopup(Venue venue, POI poi) {
                List<ButtonDefinition> list = null;

                boolean isShowGrabButton = poiViewController.getMapViewController().isGrabAvailableAtPOI(poi);
                Logger.debug(TAG, "Show Grab button for POI ID [" + poi.getId() + "]: [" + isShowGrabButton + "]");
                if (isShowGrabButton) {
                    final String text = DorvoMex.shared.applicationContext.getString(R.string.ll_poi_grab_order_food_for_poi);
                    OnButtonForPoiPopupClickedListener onButtonClickedListener = new OnButtonForPoiPopupClickedListener() {
                        @Override
                        public void onButtonForPoiPopupClicked(Venue venue, POI poi, ButtonDefinition buttonDefinition) {
                            poiViewController.getMapViewController().showGrabForPOI(poi);
                        }
                    };
                    final int iconResourceId = R.drawable.poi_icon_grabordering;
                    ButtonDefinition grabButtonDefinition = new ButtonDefinition(text, iconResourceId, onButtonClickedListener);
                    list = Collections.singletonList(grabButtonDefinition);
                }

                return list;
            }
        };
    }

    /**
     * Recreated on each prepareToUpdate; offers one reserve button with a calendar icon when the
     * POI is a reservable meeting room, and a tap opens the reservation input for that venue and
     * POI.
     */
    private void initMeetingReservationButtonProvider() {
        meetingReservationButtonProvider = new ButtonsForPoiPopupProvider() {
            @Override
            public List<ButtonDefinition> buttonsForPoiPopup(Venue venue, POI poi) {
                List<ButtonDefinition> list = null;
                final boolean isReservableMeetingRoom = poi.isReservableMeetingRoom();
                if (isReservableMeetingRoom) {
                    final String reserveText = DorvoMex.shared.applicationContext.getString(R.string.ll_poi_reserve);
                    final OnButtonForPoiPopupClickedListener tappedListener = new OnButtonForPoiPopupClickedListener() {
                        @Override
                        public void onButtonForPoiPopupClicked(Venue venue, POI poi, ButtonDefinition buttonDefinition) {
                            poiViewController.getMapViewController().showMeetingReservationInput(venue, poi);
                        }
                    };
                    final int calendarIconResourceId = R.drawable.ll_poi_view_calendar_icon;
                    ButtonDefinition reserveButtonDefinition = new ButtonDefinition(reserveText, calendarIconResourceId, tappedListener);
                    list = Collections.singletonList(reserveButtonDefinition);
                }
                return list;
            }
        };
    }

    private static final String ADDITIONAL_ATTRIBUTE_KEY_MENU = "menu";

    /**
     * Handler and click listener are each created only when null, so ones passed through
     * setMenuButtonProvider or setOnMenuButtonClickedListener survive every prepareToUpdate. The
     * default handler offers one button when the POI's menu attribute is non-empty, and the
     * default listener opens that attribute as a URL with ACTION_VIEW through the host activity,
     * logging a warning when no activity supplier was set.
     */
    private void initMenuButtonProvider() {
        if (menuButtonProvider == null) {
            menuButtonProvider = new MapView.MenuButtonHandler() {
                @Override
                public List<MapView.MenuButtonHandler.MenuButtonDefinition> menuButton(POI poi) {
                    List<MapView.MenuButtonHandler.MenuButtonDefinition> list = null;

                    if (!StringUtilities.nullOrEmptyString(poi.getPOIAdditionalAttributeAsStringIfExists(ADDITIONAL_ATTRIBUTE_KEY_MENU))) {
                        MapView.MenuButtonHandler.MenuButtonDefinition menuButtonDefinition = new MapView.MenuButtonHandler.MenuButtonDefinition(poiViewController.getMapViewController().getApplicationContext().getString(R.string.ll_poi_menu));
                        list = Collections.singletonList(menuButtonDefinition);
                    }
                    return list;
                }
            };
        }
        if (onMenuButtonClickedListener == null) {
            onMenuButtonClickedListener = new MapView.OnMenuButtonClickedListener() {
                @Override
                public void onMenuButtonClicked(POI poi, MapView.MenuButtonHandler.MenuButtonDefinition menuButtonDefinition) {
                    String url = poi.getPOIAdditionalAttributeAsStringIfExists(ADDITIONAL_ATTRIBUTE_KEY_MENU);
                    if (!StringUtilities.nullOrEmptyString(url)) {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW);
                        webIntent.setData(Uri.parse(url));
                        try {
                            poiViewController.getMapViewController().getActivity().startActivity(webIntent);
                        } catch (CustomerDidNotSetActivitySupplier e) {
                            Logger.warning(TAG, "Could not handle menu button tap on |" + menuButtonDefinition.text + "| with url |" + url + "| because customer did not supply Activity");
                        }
                    }
                }
            };
        }
    }

    static private final String ADDITIONAL_ATTRIBUTE_KEY_SHOP = "shop";
    static private final String ADDITIONAL_ATTRIBUTE_KEY_SHOP_NAME = "shop-name";

    /**
     * Recreated on each prepareToUpdate; offers one button when the POI's shop attribute is
     * non-empty.
     */
    private void initShopButtonProvider() {
        shopButtonProvider = new ButtonsForPoiPopupProvider() {

            @Override
            public List<ButtonDefinition> buttonsForPoiPopup(Venue venue, POI poi) {
                List<ButtonDefinition> list = null;

                if (!StringUtilities.nullOrEmptyString(poi.getPOIAdditionalAttributeAsStringIfExists(ADDITIONAL_ATTRIBUTE_KEY_SHOP))) {

                    String customShopName = poi.getPOIAdditionalAttributeAsStringIfExists(ADDITIONAL_ATTRIBUTE_KEY_SHOP_NAME);
                    String shopText;
                    // Button label is the shop-name attribute when present, otherwise the
                    // formatted shop string with the venue label in upper case.
                    if (StringUtilities.nullOrEmptyString(customShopName)) {
                        shopText = poiContentItemView.getContext().getResources().getString(R.string.ll_shop_at, venue.getLabel().toUpperCase());
                    } else {
                        shopText = customShopName;
                    }
                    final OnButtonForPoiPopupClickedListener onButtonClickedListener = new OnButtonForPoiPopupClickedListener() {
                        @Override
                        public void onButtonForPoiPopupClicked(Venue venue, POI poi, ButtonDefinition buttonDefinition) {
                            // The URL is read again from the POI passed to the tap and opened with
                            // ACTION_VIEW through the host activity, logging a warning when no
                            // activity supplier was set.
                            String url = poi.getPOIAdditionalAttributeAsStringIfExists(ADDITIONAL_ATTRIBUTE_KEY_SHOP);
                            Intent webIntent = new Intent(Intent.ACTION_VIEW);
                            webIntent.setData(Uri.parse(url));
                            try {
                                poiViewController.getMapViewController().getActivity().startActivity(webIntent);
                            } catch (CustomerDidNotSetActivitySupplier e) {
                                Logger.warning(TAG, "Could not handle shop button tap with url |" + url + "| because customer did not supply Activity");
                            }
                        }
                    };
                    final int shopBagIconResourceId = R.drawable.poi_icon_shop;
                    ButtonDefinition shopButtonDefinition = new ButtonDefinition(shopText, shopBagIconResourceId, onButtonClickedListener);
                    list = Collections.singletonList(shopButtonDefinition);
                }
                return list;
            }
        };
    }

    void setExtraButtonsForPoiPopupHandler(MapView.ExtraButtonsForPoiPopupHandler extraButtonsForPoiPopupHandler) {
        this.extraButtonsProvider = extraButtonsForPoiPopupHandler;
    }

    void setMenuButtonProvider(MapView.MenuButtonHandler menuButtonHandler) {
        this.menuButtonProvider = menuButtonHandler;
    }

    private static final String ADDITIONAL_ATTRIBUTE_KEY_CHECKIN = "checkin";

    /**
     * The provider's method always returns null: it logs and stops when no POICheckin is
     * configured or the POI has no checkin attribute, otherwise it asks the configured POICheckin
     * for eligibility and handles the answer in the callback.
     */
    private void initPOICheckinButtonProvider(final POI poi) {
        poiCheckinButtonProvider = new ButtonsForPoiPopupProvider() {

            @Override
            public List<ButtonDefinition> buttonsForPoiPopup(Venue venue, POI poi) {
                List<ButtonDefinition> list = null;

                String checkinPayload = poi.getPOIAdditionalAttributeAsStringIfExists(ADDITIONAL_ATTRIBUTE_KEY_CHECKIN);
                if ((Configuration.shared.getPOICheckin() == null) || StringUtilities.nullOrEmptyString(checkinPayload)) {
                    Logger.debug(TAG, "Show POI checkin button for POI ID [" + poi.getId() + "]: false (synchronous)");
                } else {
                    Configuration.shared.getPOICheckin().poiCheckinEligibility(new POICheckin.POICheckinEligibilityListener() {
                        @Override
                        public void onPOICheckinEligibility(POICheckin.POICheckinButtonOptions POICheckinButtonOptions) {
                            // Only ENABLED_BUTTON counts; every other option leaves the check-in
                            // button out.
                            boolean isShowCheckinButton = POICheckinButtonOptions == POICheckin.POICheckinButtonOptions.ENABLED_BUTTON;
                            Logger.debug(TAG, "Show POI checkin button for POI ID [" + poi.getId() + "]: [" + isShowCheckinButton + "] (asynchronous)");
                            if (isShowCheckinButton) {
                                final String checkinText = poiContentItemView.getContext().getResources().getString(R.string.ll_common_mobile_entry);
                                OnButtonForPoiPopupClickedListener onButtonForPoiPopupClickedListener = new OnButtonForPoiPopupClickedListener() {
                                    @Override
                                    public void onButtonForPoiPopupClicked(Venue venue, POI poi, ButtonDefinition buttonDefinition) {
                                        // The button's own view is not passed on; the outside
                                        // listener receives null.
                                        poiCheckinButtonOnClickListener.onClick(null);
                                    }
                                };
                                final int qrCodeIconResourceId = R.drawable.poi_icon_mobile_entry;
                                ButtonDefinition poiCheckinButtonDefinition = new ButtonDefinition(checkinText, qrCodeIconResourceId, onButtonForPoiPopupClickedListener);
                                poiCheckinButtonDefinitions = Collections.singletonList(poiCheckinButtonDefinition);
                                // Appends and redoes the layout: two buttons already shown become
                                // three, so 1Of3 through 3Of3 are queued, update refills the first
                                // two in merge order, the check-in definition takes the last
                                // layout and show() reveals the item. With three already shown the
                                // count reaches four, configureAllVisibleButtonsList hides every
                                // layout and throws, and the catch only logs.
                                allButtonDefinitions.addAll(poiCheckinButtonDefinitions);
                                try {
                                    configureAllVisibleButtonsList();
                                    POIExtraButtonsViewController.this.update(venue, poi);
                                    populateVisibleButtonsWithButtonContent(venue, poi, poiCheckinButtonDefinitions);
                                    show();
                                } catch (IllegalStateException e) {
                                    String errorMessage = "Hiding all extra buttons after attempting to add POI check-in button because [" + e + "]";
                                    Logger.error(TAG, errorMessage);
                                }
                            }
                        }
                    });
                }
                return list;
            }
        };
    }

    /**
     * Asks each provider for this POI's definitions and stores each result, null when the provider
     * is absent, so update can fill buttons kind by kind. The merge order extra, menu, shop,
     * meeting reservation, grab matches the populate order in update, because both walk
     * visibleButtonInventory from the front.
     */
    private void mergeButtonDefinitions(Venue venue, POI poi) {
        if (extraButtonsProvider != null) {
            extraButtonDefinitions = extraButtonsProvider.extraButtonsForPoiPopup(poi);
        } else {
            extraButtonDefinitions = null;
        }
        if (menuButtonProvider != null) {
            menuButtonDefinitions = menuButtonProvider.menuButton(poi);
        } else {
            menuButtonDefinitions = null;
        }
        if (shopButtonProvider != null) {
            shopButtonDefinitions = shopButtonProvider.buttonsForPoiPopup(venue, poi);
        } else {
            shopButtonDefinitions = null;
        }
        if (meetingReservationButtonProvider != null) {
            meetingReservationButtonDefinitions = meetingReservationButtonProvider.buttonsForPoiPopup(venue, poi);
        } else {
            meetingReservationButtonDefinitions = null;
        }
        if (grabButtonProvider != null) {
            grabButtonDefinitions = grabButtonProvider.buttonsForPoiPopup(venue, poi);
        } else {
            grabButtonDefinitions = null;
        }

        if (poiCheckinButtonProvider != null) {
            // We cannot set poiCheckinButtonDefinitions and add them to allButtonDefinitions until the asynch
            // call determines if the checkin button is to appear but we *can* initiate the process here.
            poiCheckinButtonProvider.buttonsForPoiPopup(venue, poi);
        }

        // The previous POI's definitions are dropped only after every provider has been asked.
        allButtonDefinitions.clear();
        if (extraButtonDefinitions != null) {
            allButtonDefinitions.addAll(extraButtonDefinitions);
        }
        if (menuButtonDefinitions != null) {
            allButtonDefinitions.addAll(menuButtonDefinitions);
        }
        if (shopButtonDefinitions != null) {
            allButtonDefinitions.addAll(shopButtonDefinitions);
        }
        if (meetingReservationButtonDefinitions != null) {
            allButtonDefinitions.addAll(meetingReservationButtonDefinitions);
        }
        if (grabButtonDefinitions != null) {
            allButtonDefinitions.addAll(grabButtonDefinitions);
        }
    }

    // Tint the image and its background with the theme's button colors
    private void populateButtonImageView(View poiExtraButtonLayout, int extraButtonImageResourceId) {
        final ImageView imageView = getExtraButtonImageView(poiExtraButtonLayout);
        ColorStateList colorStateList = ColorStateList.valueOf(theme.getPropertyAsColor("view.poi.button.color.tint"));
        imageView.setImageTintList(colorStateList);
        imageView.setBackgroundColor(theme.getPropertyAsColor("view.poi.button.color.background"));

        // Cancels any pending Glide load into this reused view, so a URL image requested for an
        // earlier button cannot replace the resource icon when it finishes.
        Glide.with(poiExtraButtonLayout.getContext()).clear(imageView);
        imageView.setImageResource(extraButtonImageResourceId);
    }

    // Dynamically load the image from image URL
    private void populateButtonImageView(View poiExtraButtonLayout, String extraButtonImageUrl) {
        final ImageView imageView = getExtraButtonImageView(poiExtraButtonLayout);
        // Drops the theme tint and background so the remote image keeps its own colors.
        imageView.setImageTintList(null);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        Glide.with(poiExtraButtonLayout.getContext())
                .load(extraButtonImageUrl)
                .apply(RequestOptions.placeholderOf(placeholder))
                .apply(RequestOptions.errorOf(placeholder))
                .apply(RequestOptions.fitCenterTransform())
                .into(imageView);
    }

    /**
     * Replaces any earlier listener on the reused layout. A tap does nothing when the definition
     * has no listener; otherwise it records a poiButtonTapped user action with the lower-cased
     * venue ID, POI ID and button text, then calls the definition's listener.
     */
    private void populateButtonOnClickListener(View poiExtraButtonLayout, final Venue venue, final POI poi, final ButtonsForPoiPopupProvider.ButtonDefinition buttonDefinition) {
        poiExtraButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buttonDefinition.onButtonClickedListener != null) {
                    String[] params = new String[]{
                            "venueId", venue.getId().toLowerCase(),
                            "poiId", poi.getId(),
                            "title", buttonDefinition.text,
                    };
                    Session.submitUserAction("poiButtonTapped", params);

                    buttonDefinition.onButtonClickedListener.onButtonForPoiPopupClicked(venue, poi, buttonDefinition);
                }
            }
        });
    }

    private void populateButtonTextView(View poiExtraButtonLayout, String extraButtonText) {
        final TextView textView = getExtraButtonTextView(poiExtraButtonLayout);
        textView.setText(extraButtonText);
        DefaultTheme.textView(textView, theme, "view.poi.button");
    }

    /**
     * Same pattern for app-supplied buttons, but the venue ID comes from the map view controller's
     * current venue without lower-casing, and the tap goes to onExtraButtonClickedListener, doing
     * nothing while it is unset.
     */
    private void populateExtraButtonOnClickListener(View poiExtraButtonLayout, final POI poi, final MapView.ExtraButtonsForPoiPopupHandler.ButtonDefinition extraButtonDefinition) {
        poiExtraButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onExtraButtonClickedListener != null) {
                    String[] params = new String[]{
                            "venueId", poiViewController.getMapViewController().getVenue().getId(),
                            "poiId", poi.getId(),
                            "title", extraButtonDefinition.text,
                    };
                    Session.submitUserAction("poiButtonTapped", params);

                    onExtraButtonClickedListener.onExtraButtonForPoiPopupClicked(poi, extraButtonDefinition);
                }
            }
        });
    }

    /**
     * Menu taps are recorded as poiMenuTapped with venue and POI IDs only, then passed to
     * onMenuButtonClickedListener, doing nothing while it is unset.
     */
    private void populateMenuButtonOnClickListener(View poiExtraButtonLayout, final POI poi, final MapView.MenuButtonHandler.MenuButtonDefinition menuButtonDefinition) {
        poiExtraButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMenuButtonClickedListener != null) {
                    String[] params = new String[]{
                            "venueId", poiViewController.getMapViewController().getVenue().getId(),
                            "poiId", poi.getId(),
                    };
                    Session.submitUserAction("poiMenuTapped", params);

                    onMenuButtonClickedListener.onMenuButtonClicked(poi, menuButtonDefinition);
                }
            }
        });
    }

    /**
     * Fills one queued layout per definition in list order; a null list means this kind has no
     * buttons and takes no layout.
     */
    private void populateVisibleButtonsWithButtonContent(Venue venue, POI poi, List<ButtonsForPoiPopupProvider.ButtonDefinition> buttonDefinitions) {
        if (buttonDefinitions == null) {
            return;
        }
        if (visibleButtonInventory.size() < buttonDefinitions.size()) {
            String errorMessage = "Can't populate button content because there aren't enough visible buttons";
            Logger.error(TAG, errorMessage);
        }
        for (ButtonsForPoiPopupProvider.ButtonDefinition buttonDefinition : buttonDefinitions) {
            View poiExtraButtonLayout = pullAButtonFromInventory();
            populateButtonTextView(poiExtraButtonLayout, buttonDefinition.text);
            populateButtonImageView(poiExtraButtonLayout, buttonDefinition.resourceId);
            populateButtonOnClickListener(poiExtraButtonLayout, venue, poi, buttonDefinition);
        }
    }

    /**
     * Unlike the other fill methods, this one stops before touching any layout when fewer layouts
     * are queued than there are extra definitions.
     */
    private void populateVisibleButtonsWithExtraButtonContent(POI poi) {
        if (extraButtonDefinitions == null) {
            return;
        }
        if (visibleButtonInventory.size() < extraButtonDefinitions.size()) {
            String errorMessage = "Can't populate extra button content because there aren't enough visible buttons";
            Logger.error(TAG, errorMessage);
            return;
        }
        for (MapView.ExtraButtonsForPoiPopupHandler.ButtonDefinition extraButtonDefinition : extraButtonDefinitions) {
            View poiExtraButtonLayout = pullAButtonFromInventory();
            populateButtonTextView(poiExtraButtonLayout, extraButtonDefinition.text);
            populateButtonImageView(poiExtraButtonLayout, extraButtonDefinition.url);
            populateExtraButtonOnClickListener(poiExtraButtonLayout, poi, extraButtonDefinition);
        }
    }

    private void populateVisibleButtonsWithMenuButtonContent(POI poi) {
        if (menuButtonDefinitions == null) {
            return;
        }
        if (visibleButtonInventory.size() < menuButtonDefinitions.size()) {
            String errorMessage = "Can't populate menu button content because there aren't enough visible buttons";
            Logger.error(TAG, errorMessage);
        }
        for (MapView.MenuButtonHandler.MenuButtonDefinition menuButtonDefinition : menuButtonDefinitions) {
            View poiExtraButtonLayout = pullAButtonFromInventory();
            populateButtonTextView(poiExtraButtonLayout, menuButtonDefinition.text);
            // Uses the bundled menu icon when the definition asks for the default image or has no
            // URL; otherwise loads the URL.
            if (menuButtonDefinition.useDefaultImage || StringUtilities.nullOrEmptyString(menuButtonDefinition.url)) {
                populateButtonImageView(poiExtraButtonLayout, R.drawable.poi_icon_menu);
            } else {
                populateButtonImageView(poiExtraButtonLayout, menuButtonDefinition.url);
            }
            populateMenuButtonOnClickListener(poiExtraButtonLayout, poi, menuButtonDefinition);
        }
    }

    private void prepareToUpdate(Venue venue, POI poi) throws IllegalStateException {
        /*
         * Collects the button definitions for the POI and prepares one visible button
         * layout per definition. At most three buttons can be shown; more throw an
         * IllegalStateException.
         */
        initExtraButtonProvider();
        initMenuButtonProvider();
        initShopButtonProvider();
        initGrabButtonProvider();
        initMeetingReservationButtonProvider();
        // This only creates the check-in provider; its eligibility request is started inside
        // mergeButtonDefinitions.
        initPOICheckinButtonProvider(poi);

        mergeButtonDefinitions(venue, poi);
        configureAllVisibleButtonsList();
    }

    /**
     * Queue.remove throws NoSuchElementException when no layout is left, so each definition filled
     * needs a queued layout.
     */
    private View pullAButtonFromInventory() {
        return visibleButtonInventory.remove();
    }

    void setOnExtraButtonForPoiPopupClickedListener(MapView.OnExtraButtonForPoiPopupClickedListener onExtraButtonForPoiClickedListener) {
        this.onExtraButtonClickedListener = onExtraButtonForPoiClickedListener;
    }

    void setOnMenuButtonClickedListener(MapView.OnMenuButtonClickedListener onMenuButtonClickedListener) {
        this.onMenuButtonClickedListener = onMenuButtonClickedListener;
    }

    /**
     * Runs the whole preparation, so it comes before update for the same POI, and returns true
     * when at least one definition was merged synchronously. An IllegalStateException from more
     * than three definitions yields false with every layout already hidden; a check-in button
     * found eligible later can still show the item through its callback.
     */
    @Override
    boolean shouldShow(Venue venue, POI poi) {
        boolean shouldShow = false;
        try {
            prepareToUpdate(venue, poi);
            shouldShow = (allButtonDefinitions.size() != 0);
        } catch (IllegalStateException e) {
            String erroMessage = "Hiding all extra buttons because [" + e + "]";
            Logger.error(TAG, erroMessage);
        }
        return shouldShow;
    }

    /**
     * The check-in callback calls this again after re-laying out, so earlier buttons are redrawn
     * into their newly queued layouts before the check-in button takes the next one.
     */
    @Override
    void update(Venue venue, POI poi) {
        populateVisibleButtonsWithExtraButtonContent(poi);
        populateVisibleButtonsWithMenuButtonContent(poi);
        populateVisibleButtonsWithButtonContent(venue, poi, shopButtonDefinitions);
        populateVisibleButtonsWithButtonContent(venue, poi, meetingReservationButtonDefinitions);
        populateVisibleButtonsWithButtonContent(venue, poi, grabButtonDefinitions);
        // poiCheckinButtonDefinitions get populated asynchronously and may not be populated for this call to update()
    }
}
