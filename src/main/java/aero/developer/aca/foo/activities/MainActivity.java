/*
 * Runs the app's five-tab home screen: a collapsing header with toolbar, tabs and backdrop image,
 * a view pager of tab fragments, a navigation drawer, a chat-bot button and an options menu.
 * onCreate wires the views, builds the pager and starts a repeating timer that reloads the saved
 * flight. onResume refreshes the drawer profile and dispatches any pending deep link; once the
 * venue map is ready it starts indoor position tracking, whose position and beacon callbacks feed
 * AppController and BeaconUploader. The header's scroll offset drives both the scrim alpha and
 * sheetState, which collapseSheet and expandAppBar also set. Tab indices 0 to 4 are fixed by
 * setupViewPager, and every switch on a position relies on them. Shared-preference changes are
 * passed on to the tab fragments, the weather widget, the menu and the drawer.
 */
package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.VenueMapManager;
import aero.developer.aca.foo.airlines.AirportDataRepository;
import aero.developer.aca.foo.analytics.AnalyticsTracker;
import aero.developer.aca.foo.r.BeaconUploader;
import aero.developer.aca.foo.customviews.ProfileBorderedCircularImageView;
import aero.developer.aca.foo.fragments.DepartureListFragment;
import aero.developer.aca.foo.fragments.ExploreFragment;
import aero.developer.aca.foo.fragments.FlifoMainFragment;
import aero.developer.aca.foo.fragments.HomeMapFragment;
import aero.developer.aca.foo.fragments.MiagoHomeFragment;
import aero.developer.aca.foo.flight.AuthManager;
import aero.developer.aca.foo.flight.FlightRepository;
import aero.developer.aca.foo.flight.SavedFlightManager;
import aero.developer.aca.foo.flight.SecurityWaitTimesHelper;
import aero.developer.aca.foo.flight.SubscriptionService;
import aero.developer.aca.foo.flight.VenueLoader;
import aero.developer.aca.foo.listeners.FlightListener;
import aero.developer.aca.foo.listeners.PermissionListener;
import aero.developer.aca.foo.listeners.RecognizerCallback;
import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.objects.DeepLinkingParams;
import aero.developer.aca.foo.objects.FireBaseInfoObject;
import aero.developer.aca.foo.objects.Flight;
import aero.developer.aca.foo.objects.FlightRecord;
import aero.developer.aca.foo.objects.SaveFlightRecord;
import aero.developer.aca.foo.objects.User;
import aero.developer.aca.foo.pulsate.PulsateHelper;
import aero.developer.aca.foo.t.FacilityType;
import aero.developer.aca.foo.t.PoiCategory;
import aero.developer.aca.foo.ui_templates.KeyboardHidingFragment;
import aero.developer.aca.foo.ui_templates.ToolbarActivity;
import aero.developer.aca.foo.ui_templates.ViewPagerNoSwipe;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.ChatBotDialogController;
import aero.developer.aca.foo.utils.DateTimeUtils;
import aero.developer.aca.foo.utils.DeepLinkHelper;
import aero.developer.aca.foo.utils.NavigationIntents;
import aero.developer.aca.foo.utils.PrefsHelper;
import aero.developer.aca.foo.utils.TtsHelper;
import aero.developer.aca.foo.widget.SmallWeatherWidget;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.migration.AuthMigrator;
import com.dorvomex.sdk.maps.model.Beacon;
import com.dorvomex.sdk.maps.model.Position;
import com.dorvomex.sdk.maps.model.UserPositionManager;
import com.dorvomex.sdk.maps.model.Venue;
import com.dorvomex.sdk.maps.view.MapView;
import com.mia.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the result listener for the chat-bot controller created in initServices, and as the
 * header offset listener registered in onCreate.
 */
public class MainActivity extends ToolbarActivity implements AppBarLayout.OnOffsetChangedListener, RecognizerCallback {

    /**
     * Index of the last page chosen by swipe or tap. Only onPageSelected writes it and only the
     * search analytics in onOptionsItemSelected reads it, so it stays 0 until the first page
     * change.
     */
    private int currentTabIndex = 0;

    /**
     * Repeating flight refresh timer started in onCreate; onDestroy cancels it and nulls it so its
     * background thread stops with the activity.
     */
    private Timer timer;

    private TabPagerAdapter pagerAdapter;

    private CollapsingToolbarLayout collapsingToolbar = null;

    private TabLayout tabLayout = null;

    /**
     * Home tab fragment registered by setupViewPager; startTourIfNotPlayed asks it to start the
     * home tour.
     */
    private TourStartListener bottomSheetCallback = null;
    /**
     * Map tab fragment registered by setupViewPager; refreshOnResume asks it to redraw once the
     * venue map is ready.
     */
    private MapRefreshListener refreshListener;

    /**
     * Menu kept from onCreateOptionsMenu so preference changes can toggle the bluetooth and
     * location items; null until the menu is first built.
     */
    private Menu optionsMenu;

    /**
     * Last header offset passed to onOffsetChanged: 0 when fully expanded and negative as the
     * header collapses. onResume replays it to restore the scrim.
     */
    private int verticalOffset = 0;

    /**
     * BottomSheetBehavior state of the tab content: expanded while the header is collapsed.
     */
    private int sheetState = BottomSheetBehavior.STATE_COLLAPSED;

    /**
     * Red, green and blue of the primary color, split out once in onCreate so the scrim can be
     * rebuilt with any alpha.
     */
    private int scrimRed;
    private int scrimGreen;
    private int scrimBlue;


    public FloatingActionButton getChatbotView() {
        return chatBotButton;
    }

    /**
     * Floating chat-bot button; a tap runs onBotClicked.
     */
    private FloatingActionButton chatBotButton;

    /**
     * Chat-bot dialog controller built in initServices; it reports replies and errors back through
     * onResult and onError.
     */
    private ChatBotDialogController analyticsHelper;

    /**
     * Deep link waiting to be dispatched. It is filled from the launch intent in onCreate or from
     * a bot reply, and cleared right after dispatch.
     */
    private DeepLinkingParams deepLinkParams = null;

    /**
     * Main-thread handler created with the activity, used only to delay the position reset.
     */
    private Handler handler = new Handler();

    /**
     * True after a null position was reported with no position since, so only the first null in a
     * row schedules the reset.
     */
    private boolean positionLost = false;

    // ===================================================================
    /* resets the user position; posted once the position is lost */
    // ===================================================================
    private Runnable positionLostRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the main thread through the handler, 60 seconds after the position was lost,
            // unless a new position cancels it first.
            AppController.getInstance().resetPosition();
        }
    };

    //----------------------------------------------------
    // Position manager
    //----------------------------------------------------

    private UserPositionManager positionManager;

    /**
     * Method references are kept in fields so the same listener objects can be removed and
     * registered again in onVenueSelected and releasePositionManager; a fresh
     * this::onPositionChanged may not match the registered object.
     */
    private UserPositionManager.OnPositionChangedListener positionListener = this::onPositionChanged;

    private UserPositionManager.OnClosestBeaconChangedListener beaconListener = this::onClosestBeaconChanged;

    /**
     * Venue last registered with the position manager, kept so releasePositionManager can
     * unregister it.
     */
    private Venue venue;

    //----------------------------------------------------

    private SmallWeatherWidget weatherWidget;

    private TextView toolbarTitle;

    /**
     * Height in pixels over which the scrim fades in: the toolbar minimum height, plus the tab
     * strip once it is laid out. onOffsetChanged divides by it.
     */
    private int toolbarHeight;

    private DrawerLayout drawerLayout;

    private NavigationView navigationView;

    private RelativeLayout profileButton;

    private TextView usernameText;

    private TextView emailText;

    private ProfileBorderedCircularImageView profileImage;

    private ViewPagerNoSwipe viewPager;

    private AppBarLayout appBarLayout;

    private Toolbar toolbar;

    /**
     * Implemented by the map tab fragment, which setupViewPager stores in refreshListener.
     */
    public interface MapRefreshListener {
        void refreshMap();
    }

    /**
     * Implemented by the home tab fragment, which setupViewPager stores in bottomSheetCallback.
     */
    public interface TourStartListener {
        void startTour();
    }

    /**
     * Pager adapter over a fragment list filled once by setupViewPager; positions index straight
     * into that list.
     */
    static class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The order of calls sets each fragment's tab position, so fragments must be added in tab
         * order before setAdapter.
         */
        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * The base teardown is not called for any position still in the list, so in-range pages
         * are never detached. Only a fragment whose position now lies beyond the list is removed,
         * through a transaction on its own fragment manager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position >= getCount()) {
                FragmentManager manager = ((Fragment) object).getFragmentManager();
                FragmentTransaction trans = manager.beginTransaction();
                trans.remove((Fragment) object);
                trans.commit();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestRecreate();
        super.onCreate(savedInstanceState);
        setBluetoothReceiverRegistered(true);
        restartApplication(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The deep-link extra is copied and then removed from the intent, so a later recreation
        // that reads the same intent does not dispatch it again; onResume performs the dispatch.
        if (getIntent() != null && getIntent().hasExtra("deepLinkingParams")) {
            this.deepLinkParams = (DeepLinkingParams) getIntent().getSerializableExtra("deepLinkingParams");
            getIntent().removeExtra("deepLinkingParams");
        }
        chatBotButton = findViewById(R.id.chat_bot_floating_action_button);
        // Both callbacks are empty, so setup carries on whether or not these permissions are
        // granted.
        requestPermissionsWithCallback(
                new String[]{
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                },
                new PermissionListener() {
                    @Override
                    public void permissionGranted() {

                    }

                    @Override
                    public void permissionDenied() {

                    }
                }
        );
        // Must run before the bot button can be tapped, since onBotClicked calls into the
        // controller this creates.
        initServices();

        chatBotButton.setOnClickListener(this::onBotClicked);
        PulsateHelper.startSession();

        AppUtils.copyAssetsToFiles("data");
        AnalyticsTracker.getInstance().logAction(getString(R.string.gac_mia_screen), getString(R.string.gae_ui_presented));
        getActionBarActivity();
        ToolbarActivity.setStatusBarColor(this, R.color.primaryDark);
        int scrimBackgroundColor = AppUtils.getColor(R.color.primary);
        // Splits the packed ARGB int by shifting and masking. For example, 0xFF1E88E5 gives red
        // 0x1E, green 0x88 and blue 0xE5, and the alpha byte is dropped.
        scrimRed = (scrimBackgroundColor >> 16) & 0xFF;
        scrimGreen = (scrimBackgroundColor >> 8) & 0xFF;
        scrimBlue = scrimBackgroundColor & 0xFF;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        navigationView = findViewById(R.id.nav_view);
        // The security wait time entry shows only when cached wait times exist;
        // onSharedPreferenceChanged repeats this check when security_wait_time changes.
        MenuItem securityWaitItem =
                navigationView.getMenu().findItem(R.id.securityWaitTime);
        if (securityWaitItem != null) {
            securityWaitItem.setVisible(SecurityWaitTimesHelper.hasCachedWaitTimes());
        }
        drawerLayout = findViewById(R.id.drawer_layout);
        if (navigationView != null) {
            // The drawer header views are found once here; refreshUserProfile, loadProfileImage
            // and showGuestProfile fill them later.
            View header = navigationView.getHeaderView(0);
            profileButton = header.findViewById(R.id.profile_btn);
            usernameText = header.findViewById(R.id.username);
            emailText = header.findViewById(R.id.email);
            profileImage = header.findViewById(R.id.profile_image);
            profileImage.setImageDrawable(AppUtils.getDrawable(R.drawable.miago_avatar));
            setupNavigation();
        }
        appBarLayout = findViewById(R.id.appbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        // The collapsing layout's own title is off; toolbarTitle carries the title, which
        // selectTabAt sets per tab.
        collapsingToolbar.setTitleEnabled(false);
        tabLayout = findViewById(R.id.tabs);
        weatherWidget = findViewById(R.id.small_weather_widget);
        /* get minimum toolbar height as starting point (variable) */
        toolbarHeight = toolbar.getMinimumHeight();
        /* account for height of tabs */
        tabLayout.post(this::updateHeaderHeight);
        // The home button shows the hamburger icon, and onOptionsItemSelected opens the drawer
        // when it is tapped.
        ActionBar appBar = getSupportActionBar();
        if (appBar != null) {
            appBar.setHomeAsUpIndicator(R.drawable.mia_hamburger);
            appBar.setDisplayHomeAsUpEnabled(true);
            appBar.setHomeButtonEnabled(true);
            appBar.setDisplayHomeAsUpEnabled(true);
            appBar.setDisplayShowTitleEnabled(false);
        }
        // From here on, every header move calls onOffsetChanged, which recomputes the scrim alpha
        // and sheetState.
        appBarLayout.addOnOffsetChangedListener(this);
        viewPager = findViewById(R.id.viewpager);
        if (viewPager != null) {
            setupViewPager(viewPager);
            tabLayout.setupWithViewPager(viewPager);
            // Added after setupWithViewPager. On every page change it updates the tab index,
            // header, swipe and analytics.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    // Nothing to do
                }

                // Runs on every scroll frame, so onCreateOptionsMenu rebuilds the menu for the
                // incoming page; the bluetooth and location items show only on the home tab.
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // swap menu icons
                    MainActivity.this.invalidateOptionsMenu();
                }

                @Override
                public void onPageSelected(int position) {
                    MainActivity.this.currentTabIndex = position;
                    AppController.getInstance().setSelectedIndex(position);
                    // log
                    String eventName;
                    // Maps the page to its analytics event; positions outside 0 to 4 fall back to
                    // the home event.
                    switch (position) {
                        case 0: {
                            eventName = getString(R.string.gae_mia_tapped);
                        }
                        break;
                        case 1: {
                            eventName = getString(R.string.gae_flights_tapped);
                        }
                        break;
                        case 2: {
                            eventName = getString(R.string.gae_explore_tapped);
                        }
                        break;
                        case 3: {
                            eventName = getString(R.string.gae_to_n_from_tapped);
                        }
                        break;
                        case 4: {
                            eventName = getString(R.string.gae_info_tapped);
                        }
                        break;
                        default: {
                            eventName = getString(R.string.gae_mia_tapped);
                        }
                        break;
                    }
                    // selectTabAt re-enables swipe and resets the scrim, so the per-tab steps
                    // below must run after it for the map tab's disableSwipe to stick.
                    selectTabAt(position);
                    if (position == 0) {
                        viewPager.enableSwipe();
                        expandAppBar();
                        // The cast relies on setupViewPager placing MiagoHomeFragment at index 0.
                        MiagoHomeFragment fragment = (MiagoHomeFragment) pagerAdapter.getItem(position);
                        fragment.refreshSecurityWaitTimes();
                    } else if (position == 3) {
                        AnalyticsTracker.getInstance().logAction(getString(R.string.gac_mia_screen), getString(R.string.gae_indoor_map_icon_tapped));
                        viewPager.disableSwipe();
                        collapseSheet();
                    } else {
                        viewPager.enableSwipe();
                        expandAppBar();
                    }
                    AnalyticsTracker.getInstance().logAction(MainActivity.this.getString(R.string.gac_tab_bar), eventName);
                }
            });
        }
        // Applies the home header before any page event, since onPageSelected does not fire for
        // the initial page.
        selectTabAt(0);
        profileButton.setOnClickListener(this::onProfileClicked);
        setTabIcons();
        // =========================================================
        // Timer for refreshing flight tracking info
        // =========================================================
        timer = new Timer();
        // First run after 1 second, then every flight_tracker_timer seconds. The resource value is
        // multiplied by 1000 to get milliseconds, so 60 gives a period of 60000 ms.
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        // The TimerTask runs on the timer's background thread, so the work is
                        // posted to the UI thread. isActive is checked again there because the
                        // activity may have stopped in between.
                        if (isActive()) {
                            runOnUiThread(this::refreshOnUiThread);
                        }
                    }

                    private void refreshOnUiThread() {
                        if (isActive()) {
                            getActivityContext();
                            MainActivity.refreshFlights(MainActivity.this);
                        }
                    }
                },
                1000, /* in millisecond */
                getResources().getInteger(R.integer.flight_tracker_timer) * 1000
        );
    }

    /**
     * The sheet is the tab content under the collapsing header: collapsing the header leaves the
     * sheet expanded over the whole screen.
     */
    public void collapseSheet() {
        // Moves without animation. When the app bar is missing, nothing changes, sheetState
        // included.
        if (appBarLayout != null) {
            appBarLayout.setExpanded(false, false);
            sheetState = BottomSheetBehavior.STATE_EXPANDED;
        }
    }

    /**
     * Counterpart of collapseSheet: it shows the header at once and records the sheet as
     * STATE_COLLAPSED.
     */
    private void expandAppBar() {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, false);
            sheetState = BottomSheetBehavior.STATE_COLLAPSED;
        }
    }

    public int getSheetState() {
        return sheetState;
    }

    /**
     * Only STATE_EXPANDED and STATE_COLLAPSED act; any other BottomSheetBehavior state is ignored.
     */
    public void setSheetState(int state) {
        if (state == BottomSheetBehavior.STATE_EXPANDED) {
            collapseSheet();
        } else if (state == BottomSheetBehavior.STATE_COLLAPSED) {
            expandAppBar();
        }
    }

    /**
     * Applies the selected tab's header again (title, backdrop and swipe), as a page change does;
     * the next offset change of the header sets the scrim.
     */
    public void refreshCurrentTab() {
        // The position comes from the pager itself, so it matches the shown page even when
        // currentTabIndex has not been updated yet.
        int position = getSelectedTabPosition();
        selectTabAt(position);
        if (position == 3) {
            viewPager.disableSwipe();
        }
    }

    /**
     * The map view belongs to the VenueMapManager singleton, not to this activity.
     */
    public MapView getMapView() {
        return VenueMapManager.getInstance().mapView;
    }

    /**
     * The window's content, toolbar and its menu items included.
     */
    public View getContentView() {
        return findViewById(android.R.id.content);
    }

    /**
     * The home tour starts on the profile header in the drawer, so the drawer is opened first;
     * onProfileTipClicked closes it for the next steps.
     */
    public void prepareHomeTour() {
        expandAppBar();
        if (drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START, false);
        }
    }

    /**
     * Second tour step: closes the drawer that prepareHomeTour opened; nothing happens if it is
     * already closed.
     */
    public void onProfileTipClicked() {
        closeDrawer();
    }

    /**
     * The tour scrolls the home cards in code, which does not move the header; it is collapsed as a
     * scroll by hand would.
     */
    public void onTourScrolled() {
        collapseSheet();
    }

    /**
     * Goes through the pager, so when the page changes, onPageSelected applies the header, swipe
     * and analytics for the new page.
     */
    public void setCurrentPage(int currentPage) {
        if (viewPager != null) {
            viewPager.setCurrentItem(currentPage);
        }
    }

    /**
     * Returns 0, the home tab, when the pager is missing.
     */
    public int getSelectedTabPosition() {
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Builds the five tab fragments in a fixed order: 0 home, 1 flights, 2 explore, 3 map, 4
     * airport info. onPageSelected, selectTabAt, setTabIcons and the drawer's flights and
     * airport-info entries all use these indices, so reordering here means updating them too.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        for (int i = 0; i < 5; i++) {

            KeyboardHidingFragment fragment;
            if (i == 0) {
                fragment = new MiagoHomeFragment();
                // The home and map fragments are also kept in listener fields, for the tour and
                // for the map refresh.
                setDismissListener((MiagoHomeFragment) fragment);
            } else if (i == 1) {
                fragment = new FlifoMainFragment();
            } else if (i == 2) {
                fragment = new ExploreFragment();
            } else if (i == 3) {
                fragment = new HomeMapFragment();
                setRefreshListener((HomeMapFragment) fragment);
            } else {
                // The airport info tab reuses DepartureListFragment in INFOAIRPORT mode. The title
                // and data object are passed only when the primary info is already loaded;
                // otherwise the bundle holds just the type.
                FireBaseInfoObject primaryInfo = AirportDataRepository.getInstance().getPrimaryInfo();
                fragment = new DepartureListFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("type", FacilityType.INFOAIRPORT);
                if (primaryInfo != null) {
                    bundle.putString("title", primaryInfo.getTitle());
                    bundle.putSerializable("fbObj", primaryInfo);
                }
                fragment.setArguments(bundle);
            }

            pagerAdapter.addFragment(fragment);

        }

        // Keeps all five pages alive off screen, so each fragment is created once and keeps its
        // state across tab switches.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);

    }

    /**
     * With no Firebase user the drawer shows the guest header. A Firebase user whose User object
     * has not loaded leaves the header as it was. Exceptions are logged and swallowed, so a
     * profile problem does not stop resume.
     */
    private void refreshUserProfile() {
        try {
            FirebaseUser firebaseUser = AuthManager.getFirebaseUser();
            User user = AuthManager.getCurrentUser();
            if (firebaseUser == null) {
                showGuestProfile();
            } else if (user != null) {
                usernameText.setText(user.getDisplayName());
                emailText.setText(firebaseUser.getEmail());
                loadProfileImage(user);
            }
        } catch (Exception e) {
            timber.log.Timber.tag("MIA_EXCEPTION").e(e);
        }
    }

    private void setRefreshListener(MapRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    private void setDismissListener(TourStartListener listener) {
        this.bottomSheetCallback = listener;
    }

    /**
     * Closes the drawer first, so it is shut when the user returns from settings.
     */
    private void onProfileClicked(View v) {
        closeDrawer();
        getActivityContext();
        startActivity(new Intent(this, SettingsActivity.class));
    }

    public RelativeLayout getProfileView() {
        return profileButton;
    }

    @Override
    protected void onDestroy() {
        PulsateHelper.clearBadgeItem();
        // Runs the release task set by startPositionTracking, which closes the position manager,
        // then clears it so it runs at most once.
        if (VenueMapManager.getInstance().startupTask != null) {
            VenueMapManager.getInstance().startupTask.execute();
            VenueMapManager.getInstance().startupTask = null;
        }
        // Stops the flight refresh timer so its thread does not keep firing after destruction.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * Stops any reply being spoken and cancels the current AI request before asking for the
     * microphone; the session starts only once permission is granted.
     */
    private void onBotClicked(View view) {
        TtsHelper.stopSpeaking();
        analyticsHelper.getAIService().cancel();
        // -------------------------------------------------------------
        // Request recording permission
        // -------------------------------------------------------------
        requestAudioPermission();
    }

    @Override
    public void onError(final String message) {
        // Errors that arrive after the activity has stopped are dropped.
        if (isActive()) {
            // We display errors on UI thread
            runOnUiThread(() -> showError(message));
        }
    }

    @Override
    public void onResult(final String replyText, final String deepLink) {
        // Posted to the UI thread, where handleDeepLink speaks the reply and dispatches any link.
        runOnUiThread(() -> handleDeepLink(replyText, deepLink));
    }

    public void initServices() {
        getActionBarActivity();
        // Replaces any previous controller, and this activity becomes its result listener.
        analyticsHelper = new ChatBotDialogController(this);
        analyticsHelper.setResultListener(this);
    }

    private void requestAudioPermission() {
        requestPermissionsWithCallback(
                new String[]{
                        Manifest.permission.RECORD_AUDIO
                },
                new PermissionListener() {
                    @Override
                    public void permissionGranted() {
                        // On grant, any open bot dialog is dismissed and the session starts. It
                        // starts directly if TTS is live; otherwise TTS is initialised with the
                        // saved locale and the session starts from its ready callback. Denial does
                        // nothing.
                        if (analyticsHelper != null) {
                            analyticsHelper.dismiss();
                        }
                        /* for TTS to work */
                        if (TtsHelper.isReleased()) {
                            TtsHelper.init(getApplicationContext(), PrefsHelper.getLocale(), this::onTtsReady);
                        } else {
                            sendFlightTrackingData();
                        }
                    }

                    @Override
                    public void permissionDenied() {

                    }

                    private void onTtsReady() {
                        sendFlightTrackingData();
                    }
                }
        );
    }

    private void showError(String errorMessage) {
        // Null messages, and messages that arrive after the activity has stopped, are ignored.
        if (errorMessage != null) {
            if (isActive()) {
                getActivityContext();
                Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void closeDrawer() {
        // closeDrawers is called only while the start drawer is open.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        }
    }

    public void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * For each tab, sets the toolbar title, the header backdrop and the drawer item to check. The
     * scrim is reset to fully transparent and swipe is re-enabled; the next onOffsetChanged
     * restores the scrim alpha. Positions above 4 change only the scrim and swipe.
     */
    private void selectTabAt(int position) {
        ImageView imageView = findViewById(R.id.backdrop);
        collapsingToolbar.setContentScrimColor(Color.argb(0, scrimRed, scrimGreen, scrimBlue));
        viewPager.enableSwipe();
        // title
        if (position == 0) {
            toolbarTitle.setText(R.string.Home);
            imageView.setImageResource(R.drawable.mia_home);
            // Home, explore and map have no drawer entry, so every drawer item is unchecked.
            uncheckNavigationItems();
        } else if (position == 1) {
            toolbarTitle.setText(R.string.Flights);
            imageView.setImageResource(R.drawable.flights);
            checkNavigationItem(R.id.flights);
        } else if (position == 2) {
            toolbarTitle.setText(R.string.Explore);
            imageView.setImageResource(R.drawable.explore);
            toolbarTitle.setText(getString(R.string.Explore));
            uncheckNavigationItems();
        } else if (position == 3) {
            toolbarTitle.setText(R.string.Map);
            // The map tab clears the backdrop image.
            imageView.setImageDrawable(null);
            uncheckNavigationItems();
        } else if (position == 4) {
            toolbarTitle.setText(R.string.Airport_Info);
            imageView.setImageResource(R.drawable.infoheader);
            checkNavigationItem(R.id.airport_info);
        }
    }

    private void uncheckNavigationItems() {
        if (navigationView != null) {
            int size = navigationView.getMenu().size();
            for (int i = 0; i < size; i++) {
                MenuItem item = navigationView.getMenu().getItem(i);
                if (item != null && item.isChecked()) {
                    item.setChecked(false);
                }
            }
        }
    }

    /**
     * Checks the item with the given id and unchecks every other top-level item; if no item
     * matches, all end up unchecked.
     */
    private void checkNavigationItem(int id) {
        if (navigationView != null) {
            int size = navigationView.getMenu().size();
            for (int i = 0; i < size; i++) {
                MenuItem item = navigationView.getMenu().getItem(i);
                if (item != null) {
                    if (item.getItemId() == id) {
                        if (!item.isChecked()) {
                            item.setChecked(true);
                        }
                    } else {
                        if (item.isChecked()) {
                            item.setChecked(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Static, so the timer can call it with just a context. It reloads the saved flight by
     * airline, date, number and direction, and does nothing when there is no saved flight, no
     * flight record, or the airline code is unknown.
     */
    public static void refreshFlights(Context context) {
        SaveFlightRecord savedFlightRecord = SavedFlightManager.loadSavedFlight();
        if (savedFlightRecord != null) {
            final String airportCode = savedFlightRecord.getAirportCode();

            FlightRecord flightRecord = savedFlightRecord.getFlightRecord();
            if (flightRecord != null) {
                // Parses the stored timestamp with its offset pattern and reformats it as a
                // yyyy-MM-dd date for the lookup.
                final String formattedDate = DateTimeUtils.formatInNewYork(
                        DateTimeUtils.parseWithPattern(flightRecord.getDate(), "yyyy-MM-dd'T'HH:mm:ssZZZZ"), "yyyy-MM-dd");
                final String flightNumber = savedFlightRecord.getOperatingCarrierFlightNumber();
                Airline airline = AirportDataRepository.getInstance().findAirline(savedFlightRecord.getOperatingCarrierAirlineCode());
                if (airline != null) {
                    // True unless adi is "a" in any letter case, so a missing adi is looked up the
                    // same way as a departure.
                    final boolean notArrival = savedFlightRecord.getAdi() == null || !savedFlightRecord.getAdi().equalsIgnoreCase("a");
                    FlightRepository.loadFlights(context, airline, formattedDate, flightNumber, notArrival, airportCode, false,
                            new FlightListener() {
                                /**
                                 * This method is called when a new flight has loaded
                                 *
                                 * @param flight new flight loaded
                                 */
                                @Override
                                public void onFlightLoaded(Flight flight) {
                                    // The loaded flight must carry at least one record; the first
                                    // one is used.
                                    FlightRecord flightRecord = flight.getflightRecord().get(0);
                                    SaveFlightRecord flightToTrack = SaveFlightRecord.generate(flight, flightRecord);

                                    // Drop the flight if it is in the past, otherwise save it
                                    if (SavedFlightManager.isFlightInPast(flightToTrack)) {
                                        SavedFlightManager.clearSavedFlight();
                                        PrefsHelper.clearReverseFlight();
                                        SubscriptionService.unsubscribe(flightToTrack, null);
                                    } else {
                                        SavedFlightManager.saveFlight(flightToTrack);
                                        SubscriptionService.subscribe(flightToTrack, null);
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Uploads the nearest beacon together with the saved flight. A signed-in user's profile is
     * refreshed first, and the upload happens only if it loads with a display name; a refresh
     * error drops the upload. Guests upload straight away.
     */
    private void onClosestBeaconChanged(Beacon beacon) {
        if (isActive()) {
            if (AuthManager.getFirebaseUser() != null) {
                AuthManager.refreshUser(new AuthManager.AuthCallback() {
                    @Override
                    public void onSuccess(User user) {
                        if (isActive() && user != null && user.getDisplayName() != null) {
                            getActivityContext();
                            new BeaconUploader(MainActivity.this, beacon, SavedFlightManager.loadSavedFlight()).upload();
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {

                    }
                });
            } else {
                getActivityContext();
                new BeaconUploader(this, beacon, SavedFlightManager.loadSavedFlight()).upload();
            }
        }
    }

    /**
     * A non-null position clears the lost flag, cancels any pending reset and stores the position.
     * A null starts a 60000 ms countdown only on the first null in a row. For example, nulls at 0
     * s and 30 s give one reset at 60 s, while a position at 45 s cancels it.
     */
    private void onPositionChanged(Position position) {
        if (position != null) {
            positionLost = false;
            handler.removeCallbacks(positionLostRunnable);
            AppController.getInstance().setPosition(position);
        } else {
            /* reset the position after 1 minute without a fix */
            if (!positionLost) {
                handler.postDelayed(positionLostRunnable, 60 * 1000);
            }
            positionLost = true;
        }
    }

    /**
     * Collects what is known about location and the saved flight into string arguments for the bot
     * session. Every key except agent is added only when its value is non-null, so the map may
     * hold agent alone.
     */
    private void sendFlightTrackingData() {
        if (analyticsHelper != null) {
            // Arguments for session
            String lat = null;
            String lon = null;

            // A location failure is logged, and the session goes on without coordinates.
            try {
                Location location = VenueMapManager.getInstance().getLocation();
                if (location != null) {
                    lat = Double.toString(location.getLatitude());
                    lon = Double.toString(location.getLongitude());
                }
            } catch (Exception e) {
                timber.log.Timber.tag("MIA_EXCEPTION").e(e);
            }

            String flightNumber = null;
            String depAirport = null;
            String arrAirport = null;
            String flightDate = null;
            String terminal = null;
            String gate = null;

            SaveFlightRecord savedFlight = SavedFlightManager.loadSavedFlight();
            if (savedFlight != null) {
                // Airline code and flight number are joined by a space; for example, XX and 123
                // give XX 123.
                flightNumber = savedFlight.getOperatingCarrierAirlineCode() + " " + savedFlight.getOperatingCarrierFlightNumber();
                if (savedFlight.getAirportCode() != null) {
                    // adi A means the saved airport is the arrival end and the record's airport is
                    // the departure; D is the reverse. Any other adi, or none, leaves both
                    // airports unset.
                    if (savedFlight.getAdi() != null && savedFlight.getAdi().equalsIgnoreCase("A")) {
                        // current is destination
                        arrAirport = savedFlight.getAirportCode();
                        if (savedFlight.getFlightRecord() != null) {
                            depAirport = savedFlight.getFlightRecord().getAirportCode();
                        }
                    } else if (savedFlight.getAdi() != null && savedFlight.getAdi().equalsIgnoreCase("D")) {
                        // Current is departure
                        depAirport = savedFlight.getAirportCode();
                        if (savedFlight.getFlightRecord() != null) {
                            arrAirport = savedFlight.getFlightRecord().getAirportCode();
                        }
                    }
                }
                if (savedFlight.getFlightDate() != null) {
                    flightDate = savedFlight.getFlightDate();
                }
                if (savedFlight.getFlightRecord() != null) {
                    if (savedFlight.getFlightRecord().getGate() != null) {
                        gate = savedFlight.getFlightRecord().getGate();
                    }
                    if (savedFlight.getFlightRecord().getTerminal() != null) {
                        terminal = savedFlight.getFlightRecord().getTerminal();
                    }
                }
            }

            String walkTime = null;
            int walkTimeToGate = PrefsHelper.getWalkTimeToGate();
            // A negative stored walk time means none and is left out.
            if (walkTimeToGate >= 0) {
                walkTime = String.valueOf(walkTimeToGate);
            }

            Map<String, String> args = new HashMap<>();

            if (lon != null) {
                args.put("position_long", lon);
            }
            if (lat != null) {
                args.put("position_lat", lat);
            }
            args.put("agent", "mia_android");

            if (flightNumber != null) {
                args.put("flight_num", flightNumber.toString());
            }
            if (depAirport != null) {
                args.put("departureAirport", depAirport);
            }
            if (flightDate != null) {
                args.put("flightDate", flightDate);
            }
            if (walkTime != null) {
                args.put("walkTime", walkTime);
            }
            if (terminal != null) {
                args.put("terminal", terminal);
            }
            if (gate != null) {
                args.put("gate", gate);
            }
            if (arrAirport != null) {
                args.put("arrivalAirport", arrAirport);
            }
            getActionBarActivity();
            analyticsHelper.startSession(this, args);
        }
    }

    /**
     * Speaks the reply without a completion listener. If a link came, it strips every double
     * quote, parses the link against the app's scheme prefix and dispatches it; a link that does
     * not parse dispatches nothing. The field is cleared after dispatch so onResume does not
     * repeat it.
     */
    private void handleDeepLink(String replyText, String deepLink) {
        if (replyText != null) {
            TtsHelper.speakWithoutListener(replyText);
        }
        if (deepLink != null) {
            deepLinkParams = DeepLinkHelper.parseDeepLink(deepLink.replaceAll("\"", ""), "miami://");
            if (deepLinkParams != null) {
                getActionBarActivity();
                DeepLinkHelper.dispatchDeepLink(this, deepLinkParams);
                deepLinkParams = null;
            }
        }
    }

    /**
     * Icons follow the tab order of setupViewPager; tabs that are missing are skipped.
     */
    private void setTabIcons() {
        for (int i = 0; i < 5; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                if (i == 0) {
                    tab.setIcon(R.drawable.home_tab_selector);
                } else if (i == 1) {
                    tab.setIcon(R.drawable.flights_tab_selector);
                } else if (i == 2) {
                    tab.setIcon(R.drawable.explore_tab_selector);
                } else if (i == 3) {
                    tab.setIcon(R.drawable.map_tab_selector);
                } else if (i == 4) {
                    tab.setIcon(R.drawable.info_tab_selector);
                }
            }
        }
    }

    /**
     * Creates the position manager once per activity and hands its release to
     * VenueMapManager.startupTask, which onDestroy runs. The venue is loaded on every call, so
     * onVenueSelected must stay safe to repeat.
     */
    private void startPositionTracking() {
        if (isActive()) {
            if (positionManager == null) {
                getActivityContext();
                positionManager = new UserPositionManager(this);
                VenueMapManager.getInstance().startupTask = () -> releasePositionManager();
            }
            VenueLoader.getVenue(venue -> {
                onVenueSelected(venue);
            });
        }
    }

    /**
     * Removes the venue and both listeners before registering them again, so repeated resumes do
     * not stack registrations. Nothing happens when the activity is inactive or no venue loaded.
     */
    private void onVenueSelected(Venue venue) {
        if (isActive()) {
            if (venue != null) {
                this.venue = venue;
                positionManager.removeVenue(venue);
                positionManager.removeOnPositionChangedListener(positionListener);
                positionManager.removeOnClosestBeaconChangedListener(beaconListener);
                positionManager.registerOnPositionChangedListener(positionListener);
                positionManager.registerOnClosestBeaconChangedListener(beaconListener);
                positionManager.registerVenue(venue);
            }
        }
    }

    /**
     * Releases the position manager and its listeners
     */
    private void releasePositionManager() {
        // Undoes onVenueSelected, closes the manager and nulls it, so a later
        // startPositionTracking builds a new one.
        if (positionManager != null) {
            if (venue != null) {
                positionManager.removeVenue(venue);
            }
            positionManager.removeOnClosestBeaconChangedListener(this.beaconListener);
            positionManager.removeOnPositionChangedListener(this.positionListener);
            getActivityContext();
            positionManager.close(this);
            positionManager = null;
        }
    }

    /**
     * Spaces in the URL are encoded as %20 before Picasso loads it; a null or empty URL falls back
     * to the default avatar.
     */
    private void loadProfileImage(User user) {
        profileImage.setDrawingCacheEnabled(true);
        profileImage.buildDrawingCache(true);
        String imageUrl = user.getProfileImg();
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Picasso.get().load(imageUrl.replace(" ", "%20")).into(profileImage);
        } else {
            profileImage.setImageBitmap(null);
            profileImage.setImageDrawable(AppUtils.getDrawable(R.drawable.miago_avatar));
        }
    }

    private void setupNavigation() {
        // Set navigation item selection listener
        navigationView.setNavigationItemSelectedListener(this::onNavigationItemSelected);
    }

    /**
     * Returns false, so the drawer does not mark the tapped entry as checked; the checked entry
     * follows the tab through selectTabAt instead. Flights and airport info switch the pager to
     * pages 1 and 4, and the other entries open screens.
     */
    private boolean onNavigationItemSelected(MenuItem menuItem) {
        closeDrawer();
        int id = menuItem.getItemId();
        if (id == R.id.services) {
            getActivityContext();
            startActivity(NavigationIntents.createInfoListIntent(this, FacilityType.SERVICES));
        } else if (id == R.id.flights) {
            if (viewPager != null) {
                viewPager.setCurrentItem(1);
            }
        } else if (id == R.id.dining) {
            getActivityContext();
            startActivity(NavigationIntents.createPoiCategoryIntent(this, PoiCategory.EAT));
        } else if (id == R.id.shopping) {
            getActivityContext();
            startActivity(NavigationIntents.createPoiCategoryIntent(this, PoiCategory.SHOP));
        } else if (id == R.id.airlines) {
            getActivityContext();
            NavigationIntents.openAirline(this);
        } else if (id == R.id.airport_info) {
            if (viewPager != null) {
                viewPager.setCurrentItem(4);
            }
        } else if (id == R.id.parking) {
            getActivityContext();
            startActivity(NavigationIntents.createInfoListIntent(this, FacilityType.PARKING));
        } else if (id == R.id.transportation) {
            getActivityContext();
            startActivity(NavigationIntents.createInfoListIntent(this, FacilityType.TRANSPORTATION));
        } else if (id == R.id.toFromMia) {
            getActivityContext();
            startActivity(NavigationIntents.createToFromIntent(this));
        } else if (id == R.id.securityWaitTime) {
            getActivityContext();
            SecurityWaitTimesHelper.showWaitTimes(this);
        }
        return false;
    }

    /**
     * Removes the push marker extra, if present, before the intent becomes the activity's current
     * intent.
     */
    private void clearPushExtra(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {
                intent.removeExtra("PUSH_RECEIVE_EVENT");
            }
        }
    }

    /**
     * Starts the home tour only while it is not recorded as played and the home fragment has been
     * registered.
     */
    private void startTourIfNotPlayed() {
        if (!PrefsHelper.isHomeTourPlayed()) {
            if (this.bottomSheetCallback != null) {
                this.bottomSheetCallback.startTour();
            }
        }
    }

    private void showGuestProfile() {
        usernameText.setText("");
        emailText.setText(getString(R.string.GuestLogin));
        profileImage.setImageBitmap(null);
        profileImage.setImageDrawable(AppUtils.getDrawable(R.drawable.miago_avatar));
    }

    private void startDeferredTasks() {
        if (isActive()) {
            startTourIfNotPlayed();
        }
    }

    /**
     * Posted from onCreate so the tab strip has been measured; adds its height to the toolbar
     * minimum.
     */
    private void updateHeaderHeight() {
        toolbarHeight += tabLayout.getHeight();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        clearPushExtra(intent);
        setIntent(intent);
        if (viewPager != null) {
            // A new intent without isViewPagerPosition sends the pager back to the home tab.
            int position = intent.hasExtra("isViewPagerPosition") ? intent.getIntExtra("isViewPagerPosition", 0) : 0;
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Fade in the scrim as the app bar collapses
        int a = ((verticalOffset * -1 * 255) / toolbarHeight);
        final int scrimalpha = a > 230 ? 255 : a;
        this.verticalOffset = verticalOffset;
        // sheetState follows the header only at its ends. An offset of 0 is a fully expanded
        // header (STATE_COLLAPSED), and an offset of the full scroll range is a hidden header
        // (STATE_EXPANDED). In between, the last state stays; a header that cannot scroll leaves
        // it untouched.
        if (appBarLayout.getTotalScrollRange() > 0) {
            if (verticalOffset == 0) {
                sheetState = BottomSheetBehavior.STATE_COLLAPSED;
            } else if (-verticalOffset >= appBarLayout.getTotalScrollRange()) {
                sheetState = BottomSheetBehavior.STATE_EXPANDED;
            }
        }
        if (collapsingToolbar != null) {
            collapsingToolbar.setContentScrimColor(Color.argb(scrimalpha, scrimRed, scrimGreen, scrimBlue));
        }
    }

    @Override
    protected void onPause() {
        // Stops the bot from listening before the activity pauses.
        if (analyticsHelper != null) {
            analyticsHelper.pauseListening();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PulsateHelper.updateBadgeVisibility();
        refreshUserProfile();
        // --------------------------------------------------
        // Auth migration
        // --------------------------------------------------
        AuthMigrator.getInstance().migrate().addOnSuccessListener(this::onAuthSuccess);
        // --------------------------------------------------
        // Refresh and start position tracking once the venue map is ready
        // --------------------------------------------------
        VenueMapManager.getInstance().setReadyListener(() -> refreshOnResume());
        // --------------------------------------------------
        // Are we transitioning from another activity
        // --------------------------------------------------
        if (this.deepLinkParams != null) {
            getActionBarActivity();
            DeepLinkHelper.dispatchDeepLink(this, this.deepLinkParams);
            /* release the value */
            this.deepLinkParams = null;
        } else {
            // Without a pending deep link, the tour check runs 100 ms later, and only if the venue
            // map is already initialised.
            if (VenueMapManager.isInitialized()) {
                new Handler().postDelayed(this::startDeferredTasks, 100);
            }
        }
        try {
            // Resets the height to the toolbar's minimum height plus the tabs, then reapplies the last saved
            // offset so the scrim matches where the bar currently sits. Any exception, such as a
            // zero height, is logged and resume carries on.
            toolbarHeight = toolbar.getMinimumHeight() + tabLayout.getHeight();
            onOffsetChanged(appBarLayout, verticalOffset);
        } catch (Exception ex) {
            timber.log.Timber.tag("MIA_EXCEPTION").e(ex);
        }
    }

    /**
     * Reloads the user and repaints the drawer header if the activity is still active; errors are
     * ignored.
     */
    private void onAuthSuccess(AuthResult authResult) {
        AuthManager.refreshUser(new AuthManager.AuthCallback() {
            @Override
            public void onSuccess(User user) {
                if (isActive()) {
                    MainActivity.this.refreshUserProfile();
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    private void refreshOnResume() {
        if (this.refreshListener != null) {
            this.refreshListener.refreshMap();
        }
        startPositionTracking();
    }

// <editor-fold desc="Menu">

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Rebuilt whenever invalidateOptionsMenu runs, such as during page scrolls, so item
        // visibility tracks the current tab.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        optionsMenu = menu;
        updateLocationMenuItem();

        /* icon for home only */
        if (viewPager != null && viewPager.getCurrentItem() == 0) {
            MenuItem menuItem = menu.findItem(R.id.bluetooth);
            // The bluetooth shortcut shows only while Bluetooth is off.
            menuItem.setVisible(!AppUtils.isBluetoothEnabled());
        } else {
            MenuItem menuItem = menu.findItem(R.id.bluetooth);
            menuItem.setVisible(false);
        }
        PulsateHelper.attachBadge(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The hamburger opens the drawer and consumes the tap.
        if (itemId == android.R.id.home) {
            if (drawerLayout != null) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        } else if (itemId == R.id.action_search) {
            /* log the tap */
            switch (currentTabIndex) {
                case 0: {
                    AnalyticsTracker.getInstance()
                            .logAction(getString(R.string.gac_mia_screen),
                                    getString(R.string.gae_search_icon_tapped));
                }
                break;
                case 2: {
                    AnalyticsTracker.getInstance()
                            .logAction(getString(R.string.gac_explore_screen),
                                    getString(R.string.gae_search_icon_tapped));
                }
                break;
            }
            getActivityContext();
            NavigationIntents.openSearch(this);
            return true;
        } else if (itemId == R.id.bluetooth) {
            getActionBarActivity();
            NavigationIntents.openBluetoothSettings(this);
        } else if (itemId == R.id.location) {
            getActionBarActivity();
            NavigationIntents.openLocationSettings(this);
        } else if (itemId == R.id.pulsate_item_with_badge) {
            PulsateHelper.showFeed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The location shortcut shows only on the home tab, and only when neither the GPS nor the
     * network provider is enabled or no location manager is available.
     */
    private void updateLocationMenuItem() {
        if (optionsMenu != null) {
            MenuItem item = optionsMenu.findItem(R.id.location);
            if (item != null) {
                if (viewPager != null && viewPager.getCurrentItem() == 0) {
                    LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    boolean locationOff = lm == null || (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
                    item.setVisible(locationOff);
                } else {
                    item.setVisible(false);
                }
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Every key is first passed to the explore and home fragments; then at most one branch
        // below updates the menu, the weather widget or the drawer for that key.
        super.onSharedPreferenceChanged(sharedPreferences, key);
        if (this.pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = pagerAdapter.getItem(i);
                if (fragment instanceof ExploreFragment) {
                    ((ExploreFragment) fragment).updateFilter(key);
                } else if (fragment instanceof MiagoHomeFragment) {
                    ((MiagoHomeFragment) fragment).onFlightEvent(key);
                }
            }
        }
        if (key.equalsIgnoreCase("isBluetoothConnected") && optionsMenu != null) {
            MenuItem item = optionsMenu.findItem(R.id.bluetooth);
            if (item != null) {
                // The bluetooth item hides when the stored flag says connected; a missing flag
                // counts as not connected, so the item shows.
                item.setVisible(!sharedPreferences.getBoolean(key, false));
            }
        } else if (key.equalsIgnoreCase("locationEnabled")) {
            updateLocationMenuItem();
        } else if (this.weatherWidget != null && (key.equalsIgnoreCase("reverseflight") ||
                key.equalsIgnoreCase("saveflightobject") ||
                key.equalsIgnoreCase("selectedWeather"))) {
            this.weatherWidget.updateList();
        } else if (key.equalsIgnoreCase("security_wait_time") && navigationView != null) {
            MenuItem securityWaitItem =
                    navigationView.getMenu().findItem(R.id.securityWaitTime);
            if (securityWaitItem != null) {
                securityWaitItem.setVisible(SecurityWaitTimesHelper.hasCachedWaitTimes());
            }
        }
    }

    /**
     * Removing first keeps the same listener from being registered twice when this is called
     * again.
     */
    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(listener);
            viewPager.addOnPageChangeListener(listener);
        }
    }

    // </editor-fold>
}
