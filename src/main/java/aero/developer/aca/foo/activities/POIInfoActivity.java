/*
 * Shows a detail screen for the POI held as the selected POI in AppController. onCreate wires the
 * map fragment and the directions row, then populateViews fills in the name, backdrop,
 * description, menu images, opening hours, homepage, phone, location and favourite state, plus a
 * walk-time estimate that arrives through a listener. Each section whose data is missing is
 * hidden. Opening hours pass through sortOperatingHours (normalise day names, order Monday to
 * Sunday), then buildHoursText (compress consecutive days into one label, rotating the list in
 * place), then groupHours (one line per distinct hours string). The selected POI is shared state:
 * it is read on create and on walk-time preference changes, and cleared in onDestroy.
 */
package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.airlines.AirportDataRepository;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.customviews.AutoResizeTextView;
import aero.developer.aca.foo.customviews.MenuStrip;
import aero.developer.aca.foo.flight.AuthManager;
import aero.developer.aca.foo.flight.WalkTimeEstimator;
import aero.developer.aca.foo.fragments.MapFragment;
import aero.developer.aca.foo.objects.Tenant;
import aero.developer.aca.foo.pulsate.PulsateHelper;
import aero.developer.aca.foo.ui_templates.BaseToolbarActivity;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.DateTimeUtils;
import aero.developer.aca.foo.utils.LoadingDialogHelper;
import aero.developer.aca.foo.utils.MapIntentHelper;
import aero.developer.aca.foo.utils.NavigationIntents;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorvomex.sdk.maps.model.OperatingHours;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.WeeklyOperatingHours;
import com.mia.R;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Screen showing the details of a POI.
 */
public class POIInfoActivity extends BaseToolbarActivity {

    /**
     * Reference order for the consecutive-day check in buildHoursText; after Sunday (index 6) the
     * walk wraps back to Monday (index 0). A day string is only found here if it matches one of
     * these spellings exactly.
     */
    private static final ArrayList<String> DAY_NAMES = new ArrayList<>(Arrays.asList("Monday",
            "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"));

    /**
     * Set only by setName when the POI has a non-empty name; otherwise it stays null and is passed
     * as such as the homepage web view title.
     */
    private String poiName;
    /**
     * Walk-time views looked up in onCreate; loadWalkTime does nothing unless both walkTimeLayout
     * and separator were found.
     */
    private LinearLayout walkTimeLayout;
    private View separator;
    private TextView walkTimeText;
    /**
     * Scrolled to the top after population and after each walk-time estimate; the delayed posts
     * are only made when this view was found.
     */
    private NestedScrollView scrollView;
    /**
     * Assigned in populateViews before updateFavouriteIcon, which uses it without a null check;
     * onFavouriteResult also relies on that assignment having happened.
     */
    private FloatingActionButton favouriteButton;

    /**
     * Installed as the map fragment's back listener in onCreate; it performs the same action as
     * onDirectionsClicked and ignores a null POI.
     */
    private void openRouteFromMap(final POI poi) {
        if (poi != null) {
            prepareForAction();
            MapIntentHelper.openMapPoi(this, poi.getId());
        }
    }

    /**
     * Open the POI on the map
     *
     * @param poi POI object
     */
    private void onDirectionsClicked(final POI poi, final View view) {

        // A null POI makes the tap a no-op.
        if (poi != null) {
            prepareForAction();
            MapIntentHelper.openMapPoi(this, poi.getId());
        }
    }

    private void onFavouriteClicked(final POI poi, final View favouriteButton) {

        // prepareForAction runs before the toggle starts; the result arrives later through the
        // callback, which refreshes the icon in onFavouriteResult. The analytics label is the
        // POI's name and id joined by ", ".
        prepareForAction();
        AuthManager.toggleFavorite(this, poi,
                favourite -> onFavouriteResult(poi, favourite));
        AnalyticsTracker.getInstance().logLabeledEvent(getString(R.string.gac_poi_detail_screen),
                getString(R.string.gae_favorite_tapped), poi.getName() + ", " + poi.getId());
    }

    private void scrollToContent() {

        // Runs 100 ms after being posted, so isActive is checked at that point rather than when
        // scheduled.
        if (isActive()) {
            scrollView.fullScroll(View.FOCUS_UP);
        }
    }

    private void onHomepageClicked(final POI poi, String url, final View view) {

        // Logs the event, then opens the URL in the web view titled with poiName, which is null
        // when the POI had no name.
        AnalyticsTracker.getInstance().logLabeledEvent(getString(R.string.gac_poi_detail_screen),
                getString(R.string.gae_favorite_tapped), poi.getName() + ", " + poi.getId());
        prepareForAction();
        NavigationIntents.openWebview(this, url, poiName);
    }

    private void onPhoneClicked(final POI poi, final View view) {

        AnalyticsTracker.getInstance().logLabeledEvent(getString(R.string.gac_poi_detail_screen),
                getString(R.string.gae_phone_tapped), poi.getName() + ", " + poi.getId());

        // The tap is logged even without a number; dialling needs a non-empty phone string, which
        // setPhone already requires before wiring this listener.
        if (poi.getPhone() != null && !poi.getPhone().isEmpty()) {
            prepareForAction();
            NavigationIntents.dialNumber(this, poi.getPhone());
        }
    }

    /**
     * Returns the short name of the given full day name.
     *
     * @param dayName the full name of the day
     * @return the short name of the day, or the given name if it cannot be parsed
     */
    public static String toShortDay(String dayName) {

        // Parses with pattern EEEE and reformats with EEE, both through
        // DateTimeUtils.newFormatter, so the result's language follows that formatter; localizeDay
        // compares it against English abbreviations such as Mon.
        try {
            Date date = DateTimeUtils.newFormatter("EEEE").parse(dayName);
            return DateTimeUtils.newFormatter("EEE").format(date);

        } catch (ParseException e) {
            // An unparseable name is logged and returned as given; localizeDay then maps it to an
            // empty string unless it already equals one of the abbreviations.
            timber.log.Timber.tag("MIA_EXCEPTION").e(e);
            return dayName;
        }
    }

    public static String parseDayName(String name) {

        Date date = null;

        try {
            // Tries Spanish first and then English, so either a Spanish or an English full day
            // name parses to a Date.
            date = new SimpleDateFormat("EEEE", new Locale("es")).parse(name);

        } catch (ParseException e) {

            try {
                date = new SimpleDateFormat("EEEE", new Locale("en")).parse(name);
            } catch (ParseException e1) {
                // If neither locale parses, date stays null and the input is returned unchanged
                // below.
                timber.log.Timber.tag("MIA_EXCEPTION").e(e);
            }
        }

        // Reformats through newFormatter so every parsed day ends up in one spelling, which
        // sortOperatingHours later parses back with the same formatter.
        return date != null ? DateTimeUtils.newFormatter("EEEE").format(date) : name;
    }

    /**
     * Print the POI details on the views
     *
     * @param poi POI object
     */
    private void populateViews(final POI poi) {

        if (poi != null) {

            // Tenant data, looked up by POI id, takes precedence over the POI's own description
            // and image when present; it may be null.
            final Tenant tenant = AirportDataRepository.getInstance().getTenant(poi.getId());
            final LinearLayout menuLayout = findViewById(R.id.menu_images);

            // With menu images, the menu row becomes visible only once MenuStrip reports enabled
            // through its callback; without them it is hidden.
            if (tenant != null && !tenant.getMenuImages().isEmpty()) {

                final MenuStrip menuStrip = findViewById(R.id.menu_strip);
                menuStrip.setData(tenant.getMenuImages(), enabled -> {
                    if (enabled) {
                        menuLayout.setVisibility(View.VISIBLE);
                    }
                });

            } else {
                menuLayout.setVisibility(View.GONE);
            }

            setName(poi);
            loadBackdrop(poi, tenant);
            setDescription(poi, tenant);
            setOpeningHours(poi);
            setHomepage(poi);

            AnalyticsTracker.getInstance().logLabeledEvent(getString(R.string.gac_poi_detail_screen),
                    getString(R.string.gae_ui_presented), poi.getName() + ", " + poi.getId());

            loadWalkTime(poi);
            setPhone(poi);
            setLocation(poi);

            // Must be looked up before updateFavouriteIcon, which dereferences the field.
            favouriteButton = findViewById(R.id.favourite_floating_button);
            updateFavouriteIcon(poi);

            AppUtils.attachAppBarOffsetListener(this);
            favouriteButton.setOnClickListener(view -> onFavouriteClicked(poi, view));

            if (scrollView != null) {
                // Deferred by 100 ms instead of scrolling immediately; scrollToContent checks
                // isActive when it finally runs.
                scrollView.postDelayed(this::scrollToContent, 100);
            }

        } else {
            // Without a selected POI there is nothing to show, so the screen closes.
            finish();
        }
    }

    private void setDescription(POI poi, Tenant tenant) {

        String description = null;

        // Prefers the tenant description in the app's language; a null or empty one falls through
        // to the POI's own description, not to the other language.
        if (tenant != null) {
            if (AppController.getInstance().isEnglish()) {

                if (tenant.getDescriptionEn() != null && !tenant.getDescriptionEn().isEmpty()) {
                    description = tenant.getDescriptionEn();
                }

            } else {

                if (tenant.getDescriptionEs() != null && !tenant.getDescriptionEs().isEmpty()) {
                    description = tenant.getDescriptionEs();
                }
            }
        }

        if (description == null) {
            if (poi.getDescription() != null && !poi.getDescription().isEmpty()) {
                // Carriage returns become line breaks before trimming, so "A\r\nB" becomes
                // "A\n\nB".
                description = poi.getDescription().replaceAll("\r", "\n").trim();
            } else {
                // With no description from either source, the whole info block is hidden and the
                // text view is left untouched.
                final LinearLayout infoLayout = findViewById(R.id.infoLyt);
                infoLayout.setVisibility(View.GONE);
            }
        }

        if (description != null) {
            ((TextView) findViewById(R.id.info)).setText(description);
        }
    }

    private void updateFavouriteIcon(final POI poi) {

        // Reads the favourite state from AuthManager on each call, so the icon follows the toggle
        // once onFavouriteResult calls this again.
        if (AuthManager.isFavorite(poi)) {
            favouriteButton.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_favorite_on));
        } else {
            favouriteButton.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_favorite_off));
        }
    }

    private void setHomepage(final POI poi) {

        final LinearLayout layout = findViewById(R.id.homepageLyt);
        String url = poi.getUrl();

        // A URL containing the text "null" anywhere is treated as missing, just like a null or
        // empty one.
        if (url != null && !url.isEmpty() && !url.contains("null")) {

            if (!url.contains("http")) {
                url = "http://" + url;
            }

            SpannableStringBuilder content = new SpannableStringBuilder(url);
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

            final TextView textView = findViewById(R.id.homepage);
            textView.setText(content);
            layout.setVisibility(View.VISIBLE);

            // Copied to an effectively final local so the lambda can capture the possibly
            // rewritten URL.
            final String finalUrl = url;
            textView.setOnClickListener(view -> onHomepageClicked(poi, finalUrl, view));

        } else {
            layout.setVisibility(View.GONE);
        }
    }

    private void loadBackdrop(final POI poi, final Tenant tenant) {

        final ImageView backdrop = findViewById(R.id.backdrop);
        // Cleared first, so nothing stale shows when neither image source is available.
        backdrop.setImageBitmap(null);

        // The tenant image is used as a complete URL, with only spaces escaped as %20.
        if (tenant != null && tenant.getImage0() != null && !tenant.getImage0().isEmpty()) {

            Picasso.get()
                    .load(tenant.getImage0().replace(" ", "%20"))
                    .into(backdrop);

        } else if (poi.getImage() != null && !poi.getImage().isEmpty()) {

            // The POI image is a path appended to the poiImageURL string resource; for example, "a
            // b.png" loads poiImageURL followed by "a%20b.png".
            Picasso.get()
                    .load(getString(R.string.poiImageURL) + poi.getImage().replace(" ", "%20"))
                    .into(backdrop);
        }
    }

    private void setLocation(final POI poi) {

        // Building and gate must both be non-empty; otherwise both location rows are hidden.
        if (poi.getBuilding() != null && poi.getGate() != null &&
                !poi.getBuilding().isEmpty() && !poi.getGate().isEmpty()) {

            final TextView location1 = findViewById(R.id.location);
            final TextView location2 = findViewById(R.id.location2);
            final StringBuilder locationStr = new StringBuilder();

            // The same "building - gate" text, after the AppUtils replacements, goes to both
            // location views.
            locationStr.append(AppUtils.replaceConcourse(poi.getBuilding()))
                    .append(" - ")
                    .append(AppUtils.replaceGate(poi.getGate()));

            location1.setText(locationStr);
            location2.setText(locationStr);

        } else {

            final LinearLayout locationLayout = findViewById(R.id.locationLyt);
            final LinearLayout locationLayout2 = findViewById(R.id.locationLyt2);

            locationLayout.setVisibility(View.GONE);
            locationLayout2.setVisibility(View.GONE);
        }
    }

    private void setName(final POI poi) {

        if (poi.getName() != null && !poi.getName().isEmpty()) {

            final TextView poiNameView = findViewById(R.id.poiName);
            // Kept in the field for use as the homepage web view title.
            poiName = poi.getName();

            AutoResizeTextView titleTextView = findViewById(R.id.auto_resize_toolbar_title);
            titleTextView.setText(poiName);

            poiNameView.setText(poiName);
            poiNameView.setTextColor(AppUtils.getColor(R.color.primary));

        } else {

            // A nameless POI uses its category as the activity title and hides the name row.
            setTitle(poi.getCategory());
            final LinearLayout poiNameLayout = findViewById(R.id.poiNameLyt);
            poiNameLayout.setVisibility(View.GONE);
        }
    }

    private void setPhone(final POI poi) {

        final RelativeLayout phoneLayout = findViewById(R.id.phone_container);

        if (poi.getPhone() != null && !poi.getPhone().isEmpty()) {

            ((TextView) findViewById(R.id.phone)).setText(poi.getPhone());
            phoneLayout.setVisibility(View.VISIBLE);
            // The tap listener is only wired when a number exists.
            phoneLayout.setOnClickListener(view -> onPhoneClicked(poi, view));

        } else {
            phoneLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Update opening hours section.
     *
     * @param poi to have POI details fetched
     */
    private void setOpeningHours(POI poi) {

        // Without weekly hours or an hours list, the section stays as laid out; it is hidden only
        // when no day label can be built.
        final WeeklyOperatingHours weeklyOperatingHours = poi.getWeeklyOperatingHours();

        if (weeklyOperatingHours != null) {

            final List<OperatingHours> operatingHours = weeklyOperatingHours.getOperatingHours();

            if (operatingHours != null) {

                final List<OperatingHours> openHoursList = sortOperatingHours(operatingHours);
                // buildHoursText rotates openHoursList in place to the start of a consecutive run,
                // so groupHours below sees that rotated order. A null label, from an empty list or
                // a first day not in DAY_NAMES, hides the section.
                final String openWeek = buildHoursText(openHoursList, 0);

                if (openWeek != null && !openWeek.isEmpty()) {

                    ((TextView) findViewById(R.id.opening_hours)).setText(groupHours(openHoursList));
                    ((TextView) findViewById(R.id.openingHoursLabel)).setText(openWeek);

                } else {
                    ((LinearLayout) findViewById(R.id.ohLyt)).setVisibility(View.GONE);
                }
            }
        }
    }

    private void loadWalkTime(final POI destination) {

        // Needs both walk-time views and a POI; onSharedPreferenceChanged calls this again later.
        if (walkTimeLayout != null && separator != null && destination != null) {

            WalkTimeEstimator.estimateWalkTime(destination.getPosition(), new WalkTimeEstimator.WalkTimeListener() {

                // Same check and scroll as scrollToContent, used by the delayed post after an
                // estimate arrives.
                private void scrollToWalkTime() {
                    if (isActive()) {
                        scrollView.fullScroll(View.FOCUS_UP);
                    }
                }

                @Override
                public void estimate(int minutes) {

                    if (walkTimeText != null) {

                        // Estimates below one minute, including zero or negative values, are shown
                        // as "<1".
                        if (minutes < 1) {
                            walkTimeText.setText("<1");
                        } else {
                            walkTimeText.setText(String.valueOf(minutes));
                        }
                    }

                    // The row and separator are shown even when walkTimeText was not found.
                    separator.setVisibility(View.VISIBLE);
                    walkTimeLayout.setVisibility(View.VISIBLE);

                    if (scrollView != null) {
                        scrollView.postDelayed(this::scrollToWalkTime, 100);
                    }
                }

                @Override
                public void disableWalkTime() {
                    walkTimeLayout.setVisibility(View.GONE);
                    separator.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Builds a day label for a list ordered Monday to Sunday, rotating it until its days form one
     * consecutive run; the rotation count stops the recursion after size attempts, and hoursList
     * is changed in place. Example: Mon, Tue, Sat, Sun fails at Sat (Wednesday was expected),
     * rotates to Tue, Sat, Sun, Mon, fails again, then becomes Sat, Sun, Mon, Tue, which is
     * consecutive across the week wrap and gives the thru string with Sat and Tue.
     */
    private static String buildHoursText(final List<OperatingHours> hoursList, final int rotations) {

        if (hoursList != null && !hoursList.isEmpty()) {

            final int size = hoursList.size();

            // Once every rotation has failed, the list is back in its starting order, and all days
            // are joined with commas, for example Mon, Wed, Fri.
            if (rotations >= size) {

                final StringBuilder ohBuilder = new StringBuilder();

                for (int i = 0; i < hoursList.size(); i++) {

                    final OperatingHours hours = hoursList.get(i);

                    if (i == 0) {
                        ohBuilder.append(localizeDay(hours));
                    } else {
                        ohBuilder.append(", ").append(localizeDay(hours));
                    }
                }

                return ohBuilder.toString();

            } else {

                // indexOf is exact and case-sensitive, so a first day spelled any other way gives
                // -1 and the method returns null.
                int index = DAY_NAMES.indexOf(hoursList.get(0).getDays());

                if (index != -1) {

                    boolean isDifferent = false;

                    for (OperatingHours hours : hoursList) {

                        if (!hours.getDays().equalsIgnoreCase(DAY_NAMES.get(index))) {
                            isDifferent = true;
                            break;
                        }

                        // After Sunday the index reaches 7 and wraps back to Monday at 0.
                        index++;

                        if (index % 7 == 0) {
                            index = 0;
                        }
                    }

                    if (isDifferent) {

                        // Moves the first element to the end of the caller's list, then retries
                        // with one more rotation counted.
                        hoursList.add(hoursList.remove(0));
                        return buildHoursText(hoursList, rotations + 1);

                    } else {

                        final StringBuilder ohBuilder = new StringBuilder();

                        // One or two consecutive days are listed; three or more become the thru
                        // range of the first and last day.
                        if (hoursList.size() == 1) {
                            ohBuilder.append(localizeDay(hoursList.get(0)));
                        } else if (hoursList.size() == 2) {
                            ohBuilder.append(localizeDay(hoursList.get(0)))
                                    .append(", ")
                                    .append(localizeDay(hoursList.get(1)));
                        } else if (hoursList.size() > 2) {
                            return AppController.getInstance().getString(R.string.thru,
                                    localizeDay(hoursList.get(0)),
                                    localizeDay(hoursList.get(hoursList.size() - 1)));
                        }

                        return ohBuilder.toString();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Shortens the day through toShortDay, then maps the English abbreviation, ignoring case, to a
     * localized string resource; anything else yields an empty string.
     */
    private static String localizeDay(OperatingHours operatingHours) {

        final String day = toShortDay(operatingHours.getDays()).trim();

        if ("Mon".equalsIgnoreCase(day)) {
            return AppController.getInstance().getString(R.string.Mon);

        } else if ("Tue".equalsIgnoreCase(day)) {
            return AppController.getInstance().getString(R.string.Tue);

        } else if ("wed".equalsIgnoreCase(day)) {
            return AppController.getInstance().getString(R.string.Wed);

        } else if ("Thu".equalsIgnoreCase(day)) {
            return AppController.getInstance().getString(R.string.Thu);

        } else if ("Fri".equalsIgnoreCase(day)) {
            return AppController.getInstance().getString(R.string.Fri);

        } else if ("Sat".equalsIgnoreCase(day)) {
            return AppController.getInstance().getString(R.string.Sat);

        } else if ("Sun".equalsIgnoreCase(day)) {
            return AppController.getInstance().getString(R.string.Sun);
        }

        return "";
    }

    private void onFavouriteResult(final POI poi, final boolean isFav) {

        // Does nothing when the toggle result arrives after the screen has stopped being active.
        if (isActive()) {
            updateFavouriteIcon(poi);
            LoadingDialogHelper.dismiss();
            // The stored value is random in 0 to 9999 rather than a counter, so two updates in a
            // row can store the same number.
            PrefsHelper.setFavoriteUpdated(new Random().nextInt(10000));
        }
    }

    /**
     * Rewrites each entry's days in place through parseDayName, then sorts a new list of the same
     * objects by Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7) and moves Sunday to the end.
     * Example: Sunday, Tuesday, Monday sorts to Sunday, Monday, Tuesday and ends as Monday,
     * Tuesday, Sunday.
     */
    public List<OperatingHours> sortOperatingHours(final List<OperatingHours> list) {

        List<OperatingHours> sortedList = new ArrayList<>();

        for (OperatingHours operatingHour : list) {
            operatingHour.setDays(parseDayName(operatingHour.getDays()));
            sortedList.add(operatingHour);
        }

        Collections.sort(sortedList, (o1, o2) -> {

            try {

                final SimpleDateFormat formatter = DateTimeUtils.newFormatter("EEEE");
                final Date d1 = formatter.parse(o1.getDays());
                final Date d2 = formatter.parse(o2.getDays());

                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();

                c1.setTime(d1);
                c2.setTime(d2);

                return c1.get(Calendar.DAY_OF_WEEK) - c2.get(Calendar.DAY_OF_WEEK);

            } catch (Exception e) {
                timber.log.Timber.tag("MIA_EXCEPTION").e(e);
                // A day that fails to parse is logged and compares as less than the other entry.
                return -1;
            }
        });

        // Move Sunday to the end of the week
        for (int i = 0; i < sortedList.size(); i++) {

            // Only the first Sunday entry is moved; the loop stops after it.
            if (sortedList.get(i).getDays().equalsIgnoreCase("Sunday")) {

                OperatingHours sundayHour = sortedList.get(i);
                sortedList.remove(sundayHour);
                sortedList.add(sundayHour);

                break;
            }
        }

        return sortedList;
    }

    //region Lifecycle
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTracker.getInstance().logAction(getString(R.string.gac_poi_detail_screen),
                getString(R.string.gae_tag_screen_dismissed));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestRecreate();
        super.onCreate(savedInstanceState);

        setBluetoothReceiverRegistered(true);
        super.initLayout(savedInstanceState, R.layout.activity_poi_info);

        walkTimeText = findViewById(R.id.poi_info_walk_time_text_view);
        walkTimeLayout = findViewById(R.id.walk_time_layout);
        separator = findViewById(R.id.separator);
        scrollView = findViewById(R.id.scroll);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        // Without the map fragment, the directions row gets no click listener.
        final MapFragment fragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        // Reads the shared selected POI, which may be null; populateViews then finishes the
        // screen.
        final POI poi = AppController.getInstance().getSelectedPoi();

        if (fragment != null) {

            fragment.setSelectedPoi(poi);
            fragment.setBackListener(() -> openRouteFromMap(poi));

            final LinearLayout layout = findViewById(R.id.directions);
            layout.setOnClickListener(view -> onDirectionsClicked(poi, view));
        }

        populateViews(poi);
        // Also runs for a null POI, after populateViews has already called finish.
        PulsateHelper.createPoiEvent(poi);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items and without calling super, so no options items are
        // added here.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Clears the shared selection when this screen is destroyed.
        AppController.getInstance().setSelectedPoi(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            // Reverse slide, mirroring the enter transition set in onCreate.
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {

        super.onSharedPreferenceChanged(preferences, key);

        // Recomputes walk time for the shared selected POI whenever a key reserved by
        // WalkTimeEstimator changes.
        if (key != null && WalkTimeEstimator.isReservedKey(key)) {
            loadWalkTime(AppController.getInstance().getSelectedPoi());
        }
    }
    //endregion

    public String groupHours(final List<OperatingHours> list) {

        // Groups days by identical hours string; LinkedHashMap keeps the groups in the order their
        // first day appears in the list.
        if (list != null && !list.isEmpty()) {

            final Map<String, List<OperatingHours>> hoursMap = new LinkedHashMap<>();

            for (OperatingHours hours : list) {

                if (hoursMap.containsKey(hours.getHours())) {

                    List<OperatingHours> hoursList = hoursMap.get(hours.getHours());

                    if (hoursList == null) {
                        hoursList = new ArrayList<>();
                    }

                    hoursList.add(hours);
                    hoursMap.put(hours.getHours(), hoursList);

                } else {
                    hoursMap.put(hours.getHours(), new ArrayList<>(Collections.singleton(hours)));
                }
            }

            final StringBuilder ohBuilder = new StringBuilder();

            for (Map.Entry<String, List<OperatingHours>> entry : hoursMap.entrySet()) {

                // When all days share one hours string, only the localized hours are shown.
                // Otherwise each group becomes a "days: hours" line using the raw hours string.
                // Example: Monday to Friday at "9-17" and Saturday, Sunday at "10-14" give the
                // thru range of Mon and Fri followed by ": 9-17", then a line with Sat and Sun
                // joined by a comma followed by ": 10-14".
                if (hoursMap.size() == 1) {
                    ohBuilder.append(AppUtils.localizeOpenHours(entry.getKey()));
                } else {

                    if (!ohBuilder.toString().isEmpty()) {
                        ohBuilder.append("\n");
                    }

                    // buildHoursText may rotate each group's list in place while building its
                    // label.
                    ohBuilder.append(buildHoursText(entry.getValue(), 0))
                            .append(": ")
                            .append(entry.getKey());
                }
            }

            return ohBuilder.toString();
        }

        return null;
    }
}
