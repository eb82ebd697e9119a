/*
 * Home screen fragment that holds several cards and, when MainActivity calls startTour, plays a
 * TourGuide walkthrough over them. buildTour collects tips in a fixed order: profile, search,
 * weather strip, media, chatbot and directions. Each tip is added only when its target view
 * exists, and some only when it is visible. The tips then play as one Sequence. Overlay clicks
 * either call next() directly or scroll the NestedScrollView to the next target and advance 100 ms
 * later. StatusCard controls the driving card through updateDrivingMap, and onFlightEvent passes
 * flight events on to the cards. The host has to be a MainActivity, because several methods cast
 * getActivity() to it.
 */
package aero.developer.aca.foo.fragments;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.customviews.SecurityWaitTimes;
import aero.developer.aca.foo.customviews.WeatherStrip;
import aero.developer.aca.foo.flight.SavedFlightManager;
import aero.developer.aca.foo.flight.SubscriptionService;
import aero.developer.aca.foo.mpc.MPCView;
import aero.developer.aca.foo.objects.SaveFlightRecord;
import aero.developer.aca.foo.t.JourneyType;
import aero.developer.aca.foo.ui_templates.KeyboardHidingFragment;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.PrefsHelper;
import aero.developer.aca.foo.widget.ConnectUs;
import aero.developer.aca.foo.widget.DrivingCard;
import aero.developer.aca.foo.widget.ExploreView;
import aero.developer.aca.foo.widget.StatusCard;
import aero.developer.aca.foo.widget.TrackFlightImg;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.mia.R;

import java.util.ArrayList;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.Sequence;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class MiagoHomeFragment extends KeyboardHidingFragment implements MainActivity.TourStartListener, DrivingCard.MapPathView {

    /**
     * Kept between onCreateView calls, so an earlier view can be detached from its old parent
     * before a new one is inflated.
     */
    private View rootView = null;

    private SecurityWaitTimes securityWaitTimes;
    private ExploreView exploreView;
    private MPCView mpcView;
    private TrackFlightImg trackFlightImg;
    private StatusCard statusCard;
    private DrivingCard drivingCard;
    private WeatherStrip weatherStrip;
    private ConnectUs connectUs;
    private NestedScrollView scrollView;

    /**
     * Set only by buildTour. The tour click handlers and advanceTour call next() on it, so they
     * depend on a tour having been built.
     */
    private TourGuide tourGuide;
    /**
     * Read in onCreateView. primaryColor fills the tooltip backgrounds and highlightColor fills
     * the overlays.
     */
    private int primaryColor;
    private int highlightColor;

    /**
     * Runs only while the fragment is active and the home tab (position 0) is selected.
     * prepareHomeTour is called before the tips look up their target views.
     */
    private void buildTour() {
        if (!isActive() || getActivity() == null) {
            return;
        }

        MainActivity activity = (MainActivity) getActivity();
        if (activity.getSelectedTabPosition() != 0) {
            return;
        }

        activity.prepareHomeTour();

        // The order of the calls sets the playback order, and the click handlers assume it. For
        // example, the search tip's click scrolls to the weather strip, which is the next tip's
        // target.
        ArrayList<TourGuide> tourGuides = new ArrayList<>();
        addProfileTip(tourGuides);
        addSearchTip(tourGuides);
        addScrollTip(tourGuides);
        addMediaTip(tourGuides);
        addChatbotTip(tourGuides);
        addDirectionsTip(tourGuides);

        // The collected list is turned into an array to pass to builder.add. Skipped tips leave no
        // gap in it.
        TourGuide[] guides = new TourGuide[tourGuides.size()];
        tourGuides.toArray(guides);

        Sequence.SequenceBuilder builder = new Sequence.SequenceBuilder();
        Overlay pointer = new Overlay();
        pointer.setOnClickListener(this::onTourNext);
        builder.setDefaultOverlay(pointer);
        // No pointer by default. Only the scroll tip sets its own pointer.
        builder.setDefaultPointer(null);
        builder.setContinueMethod(Sequence.ContinueMethod.OverlayListener);
        builder.add(guides);
        Sequence sequence = builder.build();

        TourGuide tour = TourGuide.init(getActivity());
        tour.playInSequence(sequence);
        tourGuide = tour;

        // Marked as played even when no tip could be added.
        PrefsHelper.setHomeTourPlayed();
    }

    /**
     * Needs MainActivity to expose a chatbot view. Its overlay reuses onDirectionsTipClicked, so
     * clicking it scrolls to the driving card before the directions tip shows.
     */
    private void addChatbotTip(ArrayList<TourGuide> tourGuides) {
        if (getActivity() != null && ((MainActivity) getActivity()).getChatbotView() != null) {
            TourGuide tip = TourGuide.init(getActivity());
            ToolTip toolTip = new ToolTip();

            toolTip.setTitle(AppController.getInstance().getApplicationContext().getString(R.string.speak_to_chatbot));
            toolTip.setGravity(Gravity.TOP|Gravity.START);

            toolTip.setBackgroundColor(primaryColor);

            tip.setToolTip(toolTip);

            Overlay overlay = new Overlay();
            overlay.setStyle(Overlay.Style.Circle);
            overlay.setBackgroundColor(highlightColor);
            overlay.setOnClickListener(this::onDirectionsTipClicked);

            tip.setOverlay(overlay);

            tip.playLater(((MainActivity) getActivity()).getChatbotView());

            tourGuides.add(tip);
        }
    }

    /**
     * onMediaTipClicked advances only while both statusCard and drivingCard are set.
     */
    private void addMediaTip(ArrayList<TourGuide> tourGuides) {
        if (connectUs != null) {
            TourGuide tip = TourGuide.init(getActivity());
            ToolTip toolTip = new ToolTip();

            toolTip.setTitle(AppController.getInstance().getApplicationContext().getString(R.string.MediaTip));
            toolTip.setGravity(Gravity.BOTTOM);

            toolTip.setBackgroundColor(primaryColor);

            tip.setToolTip(toolTip);

            Overlay overlay = new Overlay();
            overlay.setStyle(Overlay.Style.Rectangle);
            overlay.setBackgroundColor(highlightColor);
            overlay.setOnClickListener(this::onMediaTipClicked);

            tip.setOverlay(overlay);

            tip.playLater(connectUs);

            tourGuides.add(tip);
        }
    }

    /**
     * Added only when the driving card is visible, which updateDrivingMap decides. No click
     * listener is set on its overlay, and it is the last tip.
     */
    private void addDirectionsTip(ArrayList<TourGuide> tourGuides) {
        if (statusCard != null && drivingCard != null && drivingCard.getVisibility() == View.VISIBLE) {
            TourGuide tip = TourGuide.init(getActivity());
            ToolTip toolTip = new ToolTip();

            toolTip.setTitle(AppController.getInstance().getApplicationContext().getString(R.string.DirectionsTip));
            toolTip.setGravity(Gravity.BOTTOM);

            toolTip.setBackgroundColor(primaryColor);

            tip.setToolTip(toolTip);

            Overlay overlay = new Overlay();
            overlay.setStyle(Overlay.Style.Rectangle);
            overlay.setBackgroundColor(highlightColor);

            tip.setOverlay(overlay);

            tip.playLater(drivingCard);

            tourGuides.add(tip);
        }
    }

    private void addProfileTip(ArrayList<TourGuide> tourGuides) {
        if (getActivity() != null && ((MainActivity) getActivity()).getProfileView() != null) {
            TourGuide tip = TourGuide.init(getActivity());
            ToolTip toolTip = new ToolTip();

            toolTip.setTitle(AppController.getInstance().getApplicationContext().getString(R.string.ProfileTip));
            toolTip.setGravity(Gravity.CENTER);

            toolTip.setBackgroundColor(primaryColor);

            tip.setToolTip(toolTip);

            Overlay overlay = new Overlay();
            overlay.setBackgroundColor(highlightColor);
            overlay.setStyle(Overlay.Style.Rectangle);
            overlay.setOnClickListener(this::onProfileTipClicked);

            tip.setOverlay(overlay);

            tip.playLater(((MainActivity) getActivity()).getProfileView());
            tourGuides.add(tip);
        }
    }

    /**
     * Looks up the search action inside the toolbar and skips the tip when the menu item has no
     * view there.
     */
    private void addSearchTip(ArrayList<TourGuide> tourGuides) {
        if (getActivity() != null && ((MainActivity) getActivity()).getToolbar() != null) {
            View search = ((MainActivity) getActivity()).getToolbar().findViewById(R.id.action_search);
            if (search != null) {
                TourGuide tip = TourGuide.init(getActivity());
                ToolTip toolTip = new ToolTip();

                toolTip.setTitle(AppController.getInstance().getApplicationContext().getString(R.string.SearchTip));
                toolTip.setGravity(Gravity.START|Gravity.BOTTOM);

                toolTip.setBackgroundColor(primaryColor);

                tip.setToolTip(toolTip);

                Overlay overlay = new Overlay();
                overlay.setBackgroundColor(highlightColor);
                overlay.setStyle(Overlay.Style.Circle);
                overlay.setOnClickListener(this::onSearchTipClicked);

                tip.setOverlay(overlay);

                tip.playLater(search);
                tourGuides.add(tip);
            }
        }
    }

    /**
     * Adds a pointer with a horizontal swipe-only motion over the weather strip. Its click scrolls
     * to the connect section for the media tip.
     */
    private void addScrollTip(ArrayList<TourGuide> tourGuides) {
        if (weatherStrip != null && weatherStrip.getVisibility() == View.VISIBLE) {
            TourGuide tip = TourGuide.init(getActivity());
            ToolTip toolTip = new ToolTip();

            toolTip.setTitle(AppController.getInstance().getApplicationContext().getString(R.string.ScrollTip));
            toolTip.setGravity(Gravity.BOTTOM);

            toolTip.setBackgroundColor(primaryColor);

            tip.setToolTip(toolTip);

            Overlay overlay = new Overlay();
            overlay.setStyle(Overlay.Style.Rectangle);
            overlay.setBackgroundColor(highlightColor);
            overlay.setOnClickListener(this::onScrollTipClicked);

            tip.setOverlay(overlay);

            Pointer pointer = new Pointer();
            tip.setPointer(pointer);

            tip.with(TourGuide.Technique.HORIZONTAL_RIGHT);
            tip.motionType(TourGuide.MotionType.SWIPE_ONLY);

            tip.playLater(weatherStrip);
            tourGuides.add(tip);
        }
    }

    /**
     * Scrolls at once and tells the activity. The next() call is posted 100 ms later on a Handler
     * instead of being made inside this click.
     */
    private void scrollToY(int y){
        scrollView.scrollTo(0, y);
        if (getActivity() != null) {
            ((MainActivity) getActivity()).onTourScrolled();
        }
        new Handler().postDelayed(this::advanceTour, 100);
    }

    private void advanceTour(){
        // The delayed call can run after the fragment has become inactive, so next() is skipped
        // then.
        if (isActive()) {
            tourGuide.next();
        }
    }

    /**
     * The card is shown and its path drawn only when showDrivingMap is true; otherwise the card is
     * hidden. The JourneyType argument is not read.
     */
    private void updateDrivingMap(JourneyType journeyType) {
        if (drivingCard.showDrivingMap()) {
            drivingCard.setVisibility(View.VISIBLE);
            drawOnMap();
        } else {
            drivingCard.setVisibility(View.GONE);
        }
    }

    /**
     * Runs one second after resume. A saved flight that lies in the past is cleared together with
     * the reverse-flight preference, and the same record is then used to unsubscribe.
     */
    private void checkPendingFlight(){
        if (!isActive()) {
            return;
        }
        SaveFlightRecord record = SavedFlightManager.loadSavedFlight();
        if (SavedFlightManager.isFlightInPast(record)){
            SavedFlightManager.clearSavedFlight();
            PrefsHelper.clearReverseFlight();
            SubscriptionService.unsubscribe(record, null);
        }
    }

    private void onTourNext(final View view) {
        if (!isAdded()) {
            return;
        }
        tourGuide.next();
    }

    private void onDirectionsTipClicked(final View view){
        if (!isAdded() || statusCard == null || drivingCard == null) {
            return;
        }
        scrollToY(drivingCard.getTop());
    }

    private void onMediaTipClicked(final View view){
        if (!isAdded() || statusCard == null || drivingCard == null) {
            return;
        }
        tourGuide.next();
    }

    private void onProfileTipClicked(final View view){
        if (!isAdded()) {
            return;
        }
        ((MainActivity) getActivity()).onProfileTipClicked();
        tourGuide.next();
    }

    private void onSearchTipClicked(final View view){
        if (weatherStrip == null || !isAdded()) {
            return;
        }
        scrollToY(weatherStrip.getTop());
    }

    private void onScrollTipClicked(final View view){
        if (connectUs == null || !isAdded()) {
            return;
        }
        scrollToY(connectUs.getTop());
    }

    /**
     * Names are compared ignoring case. "saveflightobject" refreshes the track image and the
     * weather strip, and "selectedWeather" refreshes only the weather strip. Every event,
     * including these two, is also passed to the status card and the explore view.
     */
    public void onFlightEvent(String eventName) {
        if (!isActive() || eventName == null) {
            return;
        }
        if (eventName.equalsIgnoreCase("saveflightobject")) {
            if (trackFlightImg != null) {
                trackFlightImg.updateView();
            }
            if (weatherStrip != null) {
                weatherStrip.updateList();
            }
        }
        if (eventName.equalsIgnoreCase("selectedWeather")){
            if (weatherStrip != null) {
                weatherStrip.updateList();
            }
        }
        if (statusCard != null) {
            statusCard.refresh(eventName);
        }
        if (exploreView != null) {
            exploreView.checkNearByBeacons(eventName);
        }
    }

    public void refreshSecurityWaitTimes() {
        if (!isActive() || securityWaitTimes == null) {
            return;
        }
        securityWaitTimes.updateList();
    }

    @Override
    public void startTour() {
        if (!isActive()) {
            return;
        }
        PrefsHelper.setGuestIsFirst(false);
        buildTour();
    }

    @Override
    public void drawOnMap() {
        // Only draws while the driving map should be shown. updateDrivingMap calls this after
        // making the card visible.
        if (isActive() && statusCard != null && drivingCard.showDrivingMap()) {
            drivingCard.drawPath();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes a view left from an earlier call from its parent. A fresh view is inflated
        // either way.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        rootView = inflater.inflate(R.layout.miago_fragment, container, false);
        primaryColor = AppUtils.getColor(R.color.primary);
        highlightColor = AppUtils.getColor(R.color.lightShowCase);

        securityWaitTimes = rootView.findViewById(R.id.security_wait_times);
        exploreView = rootView.findViewById(R.id.explore_view);
        trackFlightImg = rootView.findViewById(R.id.track_flight_img);
        mpcView = rootView.findViewById(R.id.mpc_view);
        drivingCard = rootView.findViewById(R.id.drivingCard);
        // Registers this fragment so the driving card can call back into drawOnMap.
        drivingCard.setMapPathView(this);
        weatherStrip = rootView.findViewById(R.id.weather_strip);
        connectUs = rootView.findViewById(R.id.connect_us);

        scrollView = rootView.findViewById(R.id.miagoLyt);

        statusCard = rootView.findViewById(R.id.statusCard);
        // The callback is set before updateStatus, so the driving card's visibility can follow a
        // status update made during that call.
        statusCard.setUpdateMapInterface(this::updateDrivingMap);
        statusCard.updateStatus();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the work when onCreateView has not run, because mpcView would still be null.
        if (rootView == null) {
            return;
        }
        new Handler().postDelayed(this::checkPendingFlight, 1000);
        mpcView.initView();
    }

}
