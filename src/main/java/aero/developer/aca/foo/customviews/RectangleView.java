/*
 * A card tile whose label, icon or background and tap behaviour are picked by an integer action
 * type, read from the layout attribute in init or set later through bindType. bindType sends each
 * type to its own bind method, which fills the inflated image and text views and sets a click
 * listener. Many of these click handlers log an analytics event under the screen that
 * parentFragmentIndex selects, then open a screen, a search or a URL. The ATM and nearby tiles run
 * map searches and POI loads. Their results are put into AppController's global POI list before
 * the list screen opens. All hiding and showing goes through showView, which does nothing once
 * usedInRecyclerView is true.
 */
package aero.developer.aca.foo.customviews;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.StyleableIds;
import aero.developer.aca.foo.airlines.AirportDataRepository;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.flight.ConcourseFinder;
import aero.developer.aca.foo.flight.ExploreHelper;
import aero.developer.aca.foo.flight.SearchHelper;
import aero.developer.aca.foo.flight.SecurityWaitTimesHelper;
import aero.developer.aca.foo.objects.DisplayedSecurityWaitTime;
import aero.developer.aca.foo.objects.FireBaseInfoObject;
import aero.developer.aca.foo.objects.SecurityWaitTimeObject;
import aero.developer.aca.foo.pulsate.PulsateHelper;
import aero.developer.aca.foo.t.FacilityType;
import aero.developer.aca.foo.t.PoiCategory;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.LoadingDialogHelper;
import aero.developer.aca.foo.utils.NavigationIntents;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Position;
import com.dorvomex.sdk.maps.model.SearchResult;
import com.dorvomex.sdk.maps.model.SearchResults;
import com.mia.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RectangleView extends CardView {

    /**
     * Action type codes. init compares the value at index 0 of the RectangleView styleable against
     * these, and bindType and getBackgroundColor switch on them.
     */
    public static final int FACEBOOK_ACTION = 0;
    public static final int SITE_ACTION = 1;
    public static final int INSTAGRAM_ACTION = 2;
    public static final int TWITTER_ACTION = 3;
    public static final int AIRLINE_INFO_ACTION = 4;
    public static final int ART_EXHIBIT_ACTION = 5;
    public static final int ATM_BANK_ACTION = 6;
    public static final int CAR_RENTALS_ACTION = 7;
    public static final int DINNING_ACTION = 8;
    public static final int NEAR_BY_ACTION = 9;
    public static final int SHOPPING_ACTION = 10;
    public static final int VIP_CLUB_ACTION = 11;
    public static final int ELECTRIC_VEHICLE_CHARGING_ACTION = 12;
    public static final int PARKING_ACTION = 13;
    public static final int TRANSPORTATION_ACTION = 14;
    public static final int CHECK_IN_ACTION = 15;
    public static final int SECURITY_TIME_ACTION = 16;

    /**
     * Matched case-insensitively against each facility's info code. ReturnRentCarButton uses it
     * for the same lookup.
     */
    public static final String CAR_RENTALS_INFO_CODE = "CarRentals";

    private ImageView imageView;

    /**
     * Only the Facebook, site, Instagram and Twitter tiles set this background image, and they
     * make the card colour transparent so the image shows.
     */
    private RoundedImageView imgBackground;

    private AutoResizeTextView textView;

    /**
     * 0 logs icon taps under the mia screen category and 2 under the explore screen category. Any
     * other value, including the default -1, logs no icon-tap event. Social and website taps log
     * under the mia screen whatever this holds.
     */
    private int parentFragmentIndex = -1;
    /**
     * -1 means no type is bound. setVisibleForNearByButton and onWindowVisibilityChanged read this
     * to decide what to do.
     */
    private int type = -1;

    /**
     * While true, showView leaves the visibility as it is.
     */
    private boolean usedInRecyclerView = false;

    public RectangleView(Context context) {
        super(context);
        // With null attributes there is no value at index 0, so type stays -1 and bindType binds
        // nothing.
        init(null, 0);
    }

    public RectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RectangleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void openShop(View view) {
        // The same pattern recurs in the other handlers: an index of 0 or 2 picks the analytics
        // screen category, and the label names the tile.
        if (parentFragmentIndex == 0) {
            AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_mia_screen),
                    getContext().getString(R.string.gae_icon_tapped), "Shopping");
        } else if (parentFragmentIndex == 2) {
            AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_explore_screen),
                    getContext().getString(R.string.gae_icon_tapped), "Shopping");
        }

        Intent intent = NavigationIntents.createPoiCategoryIntent(getContext(), PoiCategory.SHOP);
        getContext().startActivity(intent);
    }

    /**
     * Always logs under the mia screen with the social-media-launched action, then views the URL.
     */
    private void openWebsite(String url, View view) {
        String category = "Website";
        AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_mia_screen),
                getContext().getString(R.string.gae_social_media_app_launched), category);

        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        getContext().startActivity(webIntent);
    }

    private void openTransportation(View view) {
        String category = "Transportation";
        if (parentFragmentIndex == 0) {
            AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_mia_screen),
                    getContext().getString(R.string.gae_icon_tapped), category);
        } else if (parentFragmentIndex == 2) {
            AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_explore_screen),
                    getContext().getString(R.string.gae_icon_tapped), category);
        }

        Intent intent = NavigationIntents.createInfoListIntent(getContext(), FacilityType.TRANSPORTATION);
        getContext().startActivity(intent);
    }

    private void openTwitter(String url, View view) {
        String category = "Twitter";
        AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_mia_screen),
                getContext().getString(R.string.gae_social_media_app_launched), category);

        Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        getContext().startActivity(twitterIntent);
    }

    private void openVipClub(View view) {
        String category = "VIP Club Lounge";
        if (parentFragmentIndex == 0) {
            AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_mia_screen),
                    getContext().getString(R.string.gae_icon_tapped), category);
        } else if (parentFragmentIndex == 2) {
            AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_explore_screen),
                    getContext().getString(R.string.gae_icon_tapped), category);
        }
        NavigationIntents.openVipClubs(getContext());
    }

    /**
     * Callback for one step of the sequential nearby POI chain. A non-null POI is appended, and
     * the chain then loads the next index or finishes. For example, with 3 results the indices 0,
     * 1 and 2 run in turn. At index 2, 2 < 3 - 1 is false, so the list is saved, the nearby list
     * screen opens and the tile is re-enabled. If the context is null, nothing runs and the tile
     * stays disabled.
     */
    private void onNearbyPoiResult(ArrayList poiList, int index, List results, POI poi) {
        if (getContext() != null) {
            if (poi != null) {
                poiList.add(poi);
            }
            if (index < results.size() - 1) {
                loadNearbyPoi(results, poiList, index + 1);
            } else {
                // save found POIs as a globals
                AppController.getInstance().setPois(poiList);
                LoadingDialogHelper.dismiss();
                // Button around me tapped event
                PulsateHelper.createEvent("clicked_on_nearme");
                NavigationIntents.openPoiList(getContext(), getContext().getResources().getString(R.string.NearbyPlaces), null, false, null, null);
                setEnabled(true);
            }
        }
    }

    /**
     * Counts finished ATM POI loads, whether or not each POI came back. onAtmSearchResults resets
     * it before starting a batch. For example, with 4 results the ATM list opens on the 4th
     * callback.
     */
    private int poiCallbackCount = 0;

    /**
     * Non-null POIs go straight into AppController's list, which onAtmSearchResults cleared first,
     * in the order the callbacks arrive.
     */
    private void onAtmPoiResult(List results, POI poi) {
        if (getContext() != null) {
            if (poi != null) {
                AppController.getInstance().addPoi(poi);
            }
            poiCallbackCount += 1;
            if (poiCallbackCount == results.size()) {
                LoadingDialogHelper.dismiss();
                NavigationIntents.openPoiList(getContext(), getContext().getResources().getString(R.string.atmAndBank), null, false, null, null);
            }
        }
    }

    /**
     * Starts one POI load per search result, all from this loop, so several loads can be pending
     * at once. A null or empty result set only dismisses the loading dialog, and no list opens.
     */
    private void onAtmSearchResults(SearchResults searchResults, String error) {
        if (getContext() != null) {
            if (searchResults != null && searchResults.getResults() != null && !searchResults.getResults().isEmpty()) {
                poiCallbackCount = 0;
                AppController.getInstance().clearPois();
                List results = searchResults.getResults();
                for (SearchResult item : (List<SearchResult>) results) {
                    ConcourseFinder.loadPoi(item.getPoiId(), poi -> onAtmPoiResult(results, poi));
                }

            } else {
                LoadingDialogHelper.dismiss();
            }
        }
    }

    /**
     * A non-empty result set is passed on whole; loadNearbyPoi reads index 0 first, so it expects
     * at least one result.
     */
    private void onNearbySearchResults(SearchResults searchResults, String error) {
        if (getContext() != null) {
            if (searchResults != null && searchResults.getResults() != null && !searchResults.getResults().isEmpty()) {
                loadNearbyPoi(searchResults.getResults(), new ArrayList<>(), 0);
            } else {
                // With no results, the tile is re-enabled so the user can tap again. No list
                // opens.
                setEnabled(true);
            }
        }
    }

    private void onAtmClicked(View view) {
        String category = "ATM & Bank";
        if (parentFragmentIndex == 0) {
            AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_mia_screen),
                    getContext().getString(R.string.gae_icon_tapped), category);
        } else if (parentFragmentIndex == 2) {
            AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_explore_screen),
                    getContext().getString(R.string.gae_icon_tapped), category);
        }

        // The dialog stays up until onAtmSearchResults finds nothing or onAtmPoiResult has counted
        // every result.
        LoadingDialogHelper.show(getContext());
        String query = "ATM";
        SearchHelper.search(query, (searchResults, s) -> onAtmSearchResults(searchResults, s));
    }

    private void bindATMBank() {
        textView.setText(getContext().getString(R.string.atmAndBank));
        AssetManager mngr = getContext().getAssets();
        // The icon is read from the asset folder named by the otherGraphicsDir string.
        // try-with-resources closes the stream. On IOException the error is logged and the image
        // view keeps whatever it showed before.
        try (InputStream is = mngr.open(getContext().getString(R.string.otherGraphicsDir) + "/atm.png")) {
            Drawable d = Drawable.createFromStream(is, getContext().getString(R.string.atm).toLowerCase());
            imageView.setImageDrawable(d);
        } catch (IOException e) {
            timber.log.Timber.tag("MIA_EXCEPTION").e(e);
        }

        setOnClickListener((View v) -> onAtmClicked(v));
    }

    private void bindAirlines() {
        textView.setText(getContext().getString(R.string.AirlineInfo));
        imageView.setImageDrawable(AppUtils.getDrawable(R.drawable.airline_info));
        setOnClickListener((View v) -> openAirlines(v));
    }

    private void bindArtExhibit() {
        textView.setText(getContext().getString(R.string.ArtExhibit));
        imageView.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_art_exhibit2));
        // Serves as both the analytics label and the info code matched, case-insensitively,
        // against the transit facilities.
        String infoCode = "Art";
        setOnClickListener((View v) -> openInfoByCode(infoCode, v));
    }

    private void bindCarRentals() {
        textView.setText(getContext().getString(R.string.CarRental));
        imageView.setImageDrawable(AppUtils.getDrawable(R.drawable.rental_car_white));
        setOnClickListener((View v) -> onCarRentalClicked(v));
    }

    private void bindCheckIn() {
        imageView.setImageDrawable(AppUtils.getDrawable(R.drawable.check_in_icon));
        textView.setText(AppController.getInstance().getString(R.string.check_in));
        setOnClickListener(v -> onCheckInClicked(v));
    }

    private void bindDining() {
        textView.setText(getContext().getString(R.string.Dining));
        AssetManager mngr = getContext().getAssets();
        try (InputStream is = mngr.open(getContext().getString(R.string.otherGraphicsDir) + "/dining.png")) {
            Drawable d = Drawable.createFromStream(is, getContext().getString(R.string.Dining).toLowerCase());
            imageView.setImageDrawable(d);
        } catch (IOException e) {
            timber.log.Timber.tag("MIA_EXCEPTION").e(e);
        }

        // The touch listener forwards down and up events to the parent and returns false, so the
        // click listener below still fires.
        setOnTouchListener((View v, MotionEvent event) -> onNearbyTouch(v, event));
        setOnClickListener((View v) -> onDiningClicked(v));
    }

    private void bindElectricVehicleCharging() {
        // The tile is shown only when charging info exists. Otherwise it is hidden and keeps the
        // empty click listener from init.
        FireBaseInfoObject chargingObject = NavigationIntents.getElectricVehicleChargingInfo();
        if (chargingObject != null) {
            textView.setText(getResources().getString(R.string.ElectricalVehicleCharging));
            imageView.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_charging_electric_vehicle));
            setOnClickListener((View v) -> onChargingClicked(chargingObject, v));
            showView(true);
        } else {
            showView(false);
        }
    }

    private void bindFacebook() {
        // Social and site tiles set no text or icon, only the transparent card and a background
        // image.
        setCardBackgroundColor(Color.TRANSPARENT);
        imgBackground.setImageResource(R.drawable.background_home_screen_1);
        String url = getContext().getResources().getString(R.string.Facebook_URL);
        setOnClickListener((View v) -> openFacebook(url, v));
    }

    private void bindInstagram() {
        setCardBackgroundColor(Color.TRANSPARENT);
        imgBackground.setImageResource(R.drawable.background_home_screen_2);
        String url = getContext().getResources().getString(R.string.Instagram_URL);
        setOnClickListener((View v) -> openInstagram(url, v));
    }

    private void bindNearBy() {
        textView.setText(getContext().getResources().getString(R.string.NearbyPlaces));
        imageView.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_map_pin_white));
        setOnTouchListener((View v, MotionEvent event) -> onDiningTouch(v, event));
        setOnClickListener((View v) -> onNearbyClicked(v));
        // Nearby tiles start hidden unless tracking is on and a position is known.
        setVisibleForNearByButton();
    }

    private void bindParking() {

        // Unlike the charging tile, the click listener below is attached even when there is no
        // info and the tile is hidden. The icon comes from the info's URL through
        // setButtonFromPicasso.
        FireBaseInfoObject parkingObject = AirportDataRepository.getInstance().getSelectedInfo();
        if (parkingObject != null) {
            setButtonFromPicasso(parkingObject.getIcon());
            textView.setText(parkingObject.getTitle());
            showView(true);
        } else {
            showView(false);
        }

        setOnClickListener((View v) -> onParkingClicked(v));
    }

    private void bindSecurityCheck() {
        textView.setText(getContext().getString(R.string.WaitTimesMenuTitle));

        imageView.setImageDrawable(AppUtils.getTintedDrawable(R.drawable.clock_icon, Color.WHITE));

        // Each call starts a new fetch, and onWindowVisibilityChanged calls this again every time
        // the window becomes visible. The callbacks post their view changes through View.post, so
        // they run on the UI thread. The tile is hidden while the request is pending. It is shown,
        // with a click listener, only when grouping by checkpoint leaves at least one entry.
        SecurityWaitTimesHelper.fetchWaitTimes(new SecurityWaitTimesHelper.WaitTimeCallback() {

            private void onWaitTimeClicked(List<DisplayedSecurityWaitTime> waitTimes, View view) {
                NavigationIntents.openWaitTimes(waitTimes, getContext());
            }

            private void hideView() {
                if (getContext() != null) {
                    RectangleView.this.showView(false);
                }
            }

            private void showWaitTimes(List<DisplayedSecurityWaitTime> waitTimes) {
                if (getContext() != null) {
                    if (!waitTimes.isEmpty()) {
                        RectangleView.this.showView(true);
                        setOnClickListener(v -> onWaitTimeClicked(waitTimes, v));
                    } else {
                        RectangleView.this.showView(false);
                    }
                }
            }

            private void hideForApiCall() {
                if (getContext() != null) {
                    RectangleView.this.showView(false);
                }
            }

            @Override
            public void nothingToShow() {
                if (getContext() != null) {
                    RectangleView.this.post(() -> hideView());
                }
            }

            @Override
            public void onResult(List<SecurityWaitTimeObject> waitTimes) {
                if (getContext() != null) {
                    // Grouping happens in the callback itself, and only the UI change is posted.
                    List<DisplayedSecurityWaitTime> bestWaitTimes = SecurityWaitTimesHelper.groupByCheckpoint(waitTimes);
                    RectangleView.this.post(() -> showWaitTimes(bestWaitTimes));
                }
            }

            @Override
            public void prepareLayoutForAPICall() {
                if (getContext() != null) {
                    RectangleView.this.post(() -> hideForApiCall());
                }
            }
        });
    }

    private void bindShopping() {
        textView.setText(getContext().getString(R.string.shopping));
        AssetManager mngr = getContext().getAssets();
        try (InputStream is = mngr.open(getContext().getString(R.string.otherGraphicsDir) + "/shopping.png")) {
            Drawable d = Drawable.createFromStream(is, getContext().getString(R.string.shopping).toLowerCase());
            imageView.setImageDrawable(d);
        } catch (IOException e) {
            timber.log.Timber.tag("MIA_EXCEPTION").e(e);
        }

        setOnClickListener((View v) -> openShop(v));
    }

    private void bindSite() {
        setCardBackgroundColor(Color.TRANSPARENT);
        imgBackground.setImageResource(R.drawable.background_home_screen_0);
        String url = getContext().getResources().getString(R.string.FullWebsite_URL);
        setOnClickListener((View v) -> openWebsite(url, v));
    }

    private void bindTransportation() {
        // Uses the repository's secondary info in the same way bindParking uses the selected info.
        // The click listener is set whether or not the tile is shown.
        FireBaseInfoObject transportationObject = AirportDataRepository.getInstance().getSecondaryInfo();
        if (transportationObject != null) {
            setButtonFromPicasso(transportationObject.getIcon());
            textView.setText(transportationObject.getTitle());
            showView(true);
        } else {
            showView(false);
        }

        setOnClickListener((View v) -> openTransportation(v));
    }

    private void bindTwitter() {
        setCardBackgroundColor(Color.TRANSPARENT);
        imgBackground.setImageResource(R.drawable.background_home_screen_3);
        String url = getContext().getResources().getString(R.string.Twitter_URL);
        setOnClickListener((View v) -> openTwitter(url, v));
    }

    private void bindVIPClubLounge() {
        textView.setText(getContext().getString(R.string.vipClubsAndLounges)
        );
        imageView.setImageDrawable(AppUtils.getDrawable(R.drawable.vip_club_lounges_icon));
        setOnClickListener((View v) -> openVipClub(v));
    }

    private void openAirlines(View view) {
        String category = "Airlines";
        if (parentFragmentIndex == 0) {
            AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_mia_screen),
                    getContext().getString(R.string.gae_icon_tapped), category);
        } else if (parentFragmentIndex == 2) {
            AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_explore_screen),
                    getContext().getString(R.string.gae_icon_tapped), category);
        }

        NavigationIntents.openAirline(getContext());
    }

    private void openInfoByCode(String category, View view) {

        if (parentFragmentIndex == 0) {
            AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_mia_screen),
                    getContext().getString(R.string.gae_icon_tapped), category);
        } else if (parentFragmentIndex == 2) {
            AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_explore_screen),
                    getContext().getString(R.string.gae_icon_tapped), category);
        }

        // Only the first facility whose code matches opens. If none matches, the tap logs but
        // opens nothing.
        List<FireBaseInfoObject> transitFacilities = AppUtils.getTransitFacilities();
        for (FireBaseInfoObject info : transitFacilities) {
            if (info.getInfoCode() != null && info.getInfoCode().equalsIgnoreCase(category)) {
                NavigationIntents.openInfoDetails(getContext(), info);
                break;
            }
        }
    }

    private void onCarRentalClicked(View view) {
        String category = "Car Rental";
        if (parentFragmentIndex == 0) {
            AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_mia_screen),
                    getContext().getString(R.string.gae_icon_tapped), category);
        } else if (parentFragmentIndex == 2) {
            AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_explore_screen),
                    getContext().getString(R.string.gae_icon_tapped), category);
        }

        List<FireBaseInfoObject> destinationFacilities = AppUtils.getDestinationFacilities();
        for (FireBaseInfoObject info : destinationFacilities) {
            if (info.getInfoCode() != null && info.getInfoCode().equalsIgnoreCase(CAR_RENTALS_INFO_CODE)) {
                NavigationIntents.openInfoDetails(getContext(), info);
                break;
            }
        }
    }

    /**
     * Maps tile types to one of four palette colours. Parking, transportation, check-in, security
     * time and unknown types fall to transparent. For example, type 7 (car rentals) gives
     * accentLight. Only setParentFragmentIndex calls this.
     */
    private static int getBackgroundColor(int type) {
        switch (type) {
            case FACEBOOK_ACTION:
            case AIRLINE_INFO_ACTION:
            case DINNING_ACTION:
            case ELECTRIC_VEHICLE_CHARGING_ACTION:
                return AppUtils.getColor(R.color.primaryDark);
            case SITE_ACTION:
            case ART_EXHIBIT_ACTION:
            case NEAR_BY_ACTION:
                return AppUtils.getColor(R.color.primary);
            case TWITTER_ACTION:
            case CAR_RENTALS_ACTION:
            case VIP_CLUB_ACTION:
                return AppUtils.getColor(R.color.accentLight);
            case INSTAGRAM_ACTION:
            case ATM_BANK_ACTION:
            case SHOPPING_ACTION:
                return AppUtils.getColor(R.color.primarylighter);
            default:
                return Color.TRANSPARENT;
        }
    }

    private void loadNearbyPoi(List<SearchResult> searchResults, ArrayList<POI> poiList, int currentIndex) {
        // Loads the POI for a single result, and the callback continues with the next index, so
        // only one request in this chain is pending at a time. currentIndex must be a valid index
        // into searchResults.
        ConcourseFinder.loadPoi(searchResults.get(currentIndex).getPoiId(), poi -> onNearbyPoiResult(poiList, currentIndex, searchResults, poi));
    }

    private void onCheckInClicked(View view) {
        // Opens an explore search for the check-in category term, with no analytics event.
        final String query = AppController.getInstance().getString(R.string.categoryCheckin);
        ExploreHelper.openSearchTerm(getContext(), query, null, null);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // The views must be found before bindType runs, because every bind method writes to them.
        FrameLayout.inflate(getContext(), R.layout.flifo_rectangle_button, this);
        imageView = findViewById(R.id.imageView);
        imgBackground = findViewById(R.id.img_background);
        textView = findViewById(R.id.textView);
        textView.setMinTextSize(20f);

        final TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, StyleableIds.RectangleView, defStyle, 0);

        // Index 0 is the tile type attribute. The array is recycled right after reading, as
        // TypedArray requires.
        if (typedArray.hasValue(0)) {
            type = typedArray.getInt(0, -1);
        }
        typedArray.recycle();

        setPreventCornerOverlap(false);
        float radius = getResources().getDimension(R.dimen.default_cardView_Radius);
        setRadius(radius);
        setFocusable(true);
        setClickable(true);
        // The empty listener makes a tap do nothing until a bind method replaces it. It stays in
        // place for unknown types and for hidden charging tiles.
        setOnClickListener((View v) -> {
        });

        // Runs during construction, so a type given in XML is fully bound before the view is
        // attached.
        bindType(type);
    }

    private boolean onNearbyTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
                || motionEvent.getAction() == MotionEvent.ACTION_UP) {
            ((LinearLayout) getParent()).onTouchEvent(motionEvent);
        }
        // Returning false does not consume the event, so the view's own click handling still runs.
        return false;
    }

    private void onDiningClicked(View view) {
        if (parentFragmentIndex == 0) {
            AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_mia_screen),
                    getContext().getString(R.string.gae_icon_tapped), "Dining");
        } else if (parentFragmentIndex == 2) {
            AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_explore_screen),
                    getContext().getString(R.string.gae_icon_tapped), "Dining");
        }

        Intent intent = NavigationIntents.createPoiCategoryIntent(getContext(), PoiCategory.EAT);
        getContext().startActivity(intent);
    }

    private void onChargingClicked(FireBaseInfoObject chargingObject, View view) {
        NavigationIntents.openInfoDetails(getContext(), chargingObject);
    }

    private void openFacebook(String url, View view) {
        String category = "Facebook";
        AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_mia_screen),
                getContext().getString(R.string.gae_social_media_app_launched), category);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The intent starts only if some installed activity can handle it. Otherwise the tap only
        // logs.
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(intent);
        }
    }

    private void openInstagram(String url, View view) {
        String category = "Instagram";
        AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_mia_screen),
                getContext().getString(R.string.gae_social_media_app_launched), category);

        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        getContext().startActivity(instagramIntent);
    }

    /**
     * Same body as onNearbyTouch. bindNearBy uses this one and bindDining uses onNearbyTouch.
     */
    private boolean onDiningTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
                || motionEvent.getAction() == MotionEvent.ACTION_UP) {
            ((LinearLayout) getParent()).onTouchEvent(motionEvent);
        }
        return false;
    }

    private void onNearbyClicked(View view) {
        String[] categories = getResources().getStringArray(R.array.aroundMeCategories);

        Position position = AppController.getInstance().getPosition();
        // Without a current position the tap does nothing. Otherwise the tile is disabled until
        // the search chain ends, which prevents several chains from running at once.
        if (position != null) {
            setEnabled(false);
            // The search covers every term in the aroundMeCategories array, around the current
            // floor and coordinates.
            SearchHelper.proximitySearchWithTerms(Arrays.asList(categories), position.getFloorId(), position.getLatLng().getLat(), position.getLatLng().getLng(), (searchResults, s) -> onNearbySearchResults(searchResults, s));
        }
    }

    private void onParkingClicked(View view) {
        String category = "Parking";
        if (parentFragmentIndex == 0) {
            AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_mia_screen),
                    getContext().getString(R.string.gae_icon_tapped), category);
        } else if (parentFragmentIndex == 2) {
            AnalyticsTracker.getInstance().logLabeledEvent(getContext().getString(R.string.gac_explore_screen),
                    getContext().getString(R.string.gae_icon_tapped), category);
        }

        Intent intent = NavigationIntents.createInfoListIntent(getContext(), FacilityType.PARKING);
        getContext().startActivity(intent);
    }

    public void bindType(int type) {
        // The type is stored before binding, so setVisibleForNearByButton, called from bindNearBy,
        // and onWindowVisibilityChanged see the new value. An unknown type binds nothing and
        // leaves the current listeners in place.
        this.type = type;
        switch (type) {
            case FACEBOOK_ACTION:
                bindFacebook();
                break;
            case SITE_ACTION:
                bindSite();
                break;
            case INSTAGRAM_ACTION:
                bindInstagram();
                break;
            case TWITTER_ACTION:
                bindTwitter();
                break;
            case AIRLINE_INFO_ACTION:
                bindAirlines();
                break;
            case ART_EXHIBIT_ACTION:
                bindArtExhibit();
                break;
            case ATM_BANK_ACTION:
                bindATMBank();
                break;
            case CAR_RENTALS_ACTION:
                bindCarRentals();
                break;
            case DINNING_ACTION:
                bindDining();
                break;
            case NEAR_BY_ACTION:
                bindNearBy();
                break;
            case SHOPPING_ACTION:
                bindShopping();
                break;
            case VIP_CLUB_ACTION:
                bindVIPClubLounge();
                break;
            case ELECTRIC_VEHICLE_CHARGING_ACTION:
                bindElectricVehicleCharging();
                break;
            case PARKING_ACTION:
                bindParking();
                break;
            case TRANSPORTATION_ACTION:
                bindTransportation();
                break;
            case CHECK_IN_ACTION:
                bindCheckIn();
                break;
            case SECURITY_TIME_ACTION:
                bindSecurityCheck();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Re-checks nearby visibility whenever this view or an ancestor changes visibility. This
        // does nothing for other types.
        super.onVisibilityChanged(changedView, visibility);
        setVisibleForNearByButton();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only security time tiles refresh here, with a new wait-time fetch each time the window
        // becomes visible.
        if (visibility == View.VISIBLE) {
            if (type == SECURITY_TIME_ACTION) {
                bindSecurityCheck();
            }
        }
    }

    protected void setButtonFromPicasso(String iconUrl) {
        if (iconUrl != null) {
            // Spaces are encoded so that, for example, "a b.png" loads as "a%20b.png". A null URL
            // clears the icon.
            iconUrl = iconUrl.replace(" ", "%20");
            Picasso.get().load(iconUrl).into(imageView);
        } else {
            imageView.setImageBitmap(null);
        }
    }

    /**
     * The type argument only drives the card colour and does not change the bound type. Passing -1
     * keeps the current colour. For example, (0, 6) logs future taps under the mia screen and
     * colours the card primarylighter.
     */
    public void setParentFragmentIndex(int parentFragmentIndex, int type) {
        this.parentFragmentIndex = parentFragmentIndex;

        if (type != -1) {
            setCardBackgroundColor(getBackgroundColor(type));
        }
    }

    public void setUsedInRecyclerView(boolean usedInRecyclerView) {
        this.usedInRecyclerView = usedInRecyclerView;
    }

    public void setVisibleForNearByButton() {
        if (type == NEAR_BY_ACTION) {
            // Shown only when tracking is on and AppController holds a position.
            boolean visible = AppController.getInstance().isTrackingEnabled() && AppController.getInstance().getPosition() != null;
            showView(visible);
        }
    }

    public void showView(boolean show) {
        if (!usedInRecyclerView) {
            int visibility = VISIBLE;
            if (!show) {
                // GONE rather than INVISIBLE, so a hidden tile takes no space in its parent's
                // layout.
                visibility = GONE;
            }
            setVisibility(visibility);
        }
    }

}
