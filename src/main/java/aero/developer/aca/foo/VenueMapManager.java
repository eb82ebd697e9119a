/*
 * A process-wide singleton that ties map and venue loading to activity lifecycle callbacks and
 * tracks the device location. The first resume after startup or after a release requests location
 * and installs the map pack. Installation then initializes the map SDK if needed and loads the
 * venue. When the venue arrives, it starts fetching the search categories one at a time into
 * AppController and fires the ready listener without waiting for those fetches. A pause schedules
 * a 500 ms check; if no resume cancels it, location updates stop and releaseResources tears
 * everything down so that the next resume loads it again.
 */
package aero.developer.aca.foo;

import aero.developer.aca.foo.flight.SearchHelper;
import aero.developer.aca.foo.flight.VenueLoader;
import aero.developer.aca.foo.listeners.ReadyListener;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.LocationHelper;
import aero.developer.aca.foo.utils.PrefsHelper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;

import com.dorvomex.sdk.configuration.DorvoMex;
import com.dorvomex.sdk.mappacks.DorvoMex_MapPackFinder;
import com.dorvomex.sdk.maps.model.Venue;
import com.dorvomex.sdk.maps.model.VenueDatabase;
import com.dorvomex.sdk.maps.view.MapView;
import com.mia.R;

import java.util.Arrays;
import java.util.List;

public class VenueMapManager implements Application.ActivityLifecycleCallbacks, LocationHelper.LocationCallback
{
    public MapView mapView;
    public VenueDatabase venueDatabase;

    /**
     * Set by other code. Each task runs once during releaseResources and is then cleared.
     */
    public PendingTask startupTask;
    public PendingTask venueLoadTask;
    public PendingTask cleanupTask;

    private LocationHelper locationHelper = new LocationHelper();
    /**
     * True once loading has been started and until the background timeout clears it. It keeps a
     * resume in a second activity from starting a duplicate load.
     */
    public boolean resumed = false;
    private boolean paused = false;
    private static VenueMapManager instance;
    private ReadyListener readyListener;
    private final Handler handler = new Handler();
    /**
     * A single Runnable instance, so removeCallbacks can cancel exactly the check that
     * onActivityPaused posted.
     */
    private final Runnable deferredResumeTask = this::onBackgroundTimeout;
    private Location lastLocation;
    /**
     * Set only after the venue loads and cleared on release. Together with isInitialized, it
     * decides whether setReadyListener fires at once.
     */
    private boolean venueReady = false;

    private VenueMapManager()
    {
    }

    /**
     * Uses the static instance, which already exists because this is reached only from an instance
     * callback. Pending tasks run first, while the map view, database and SDK are still open, and
     * are closed afterwards.
     */
    private static void releaseResources()
    {
        // Destroy all the heavy stuff here, force to load again on resume

        // Execute pending tasks
        if (instance.startupTask != null)
        {
            instance.startupTask.execute();
            instance.startupTask = null;
        }

        if (instance.venueLoadTask != null)
        {
            instance.venueLoadTask.execute();
            instance.venueLoadTask = null;
        }

        if (instance.cleanupTask != null)
        {
            instance.cleanupTask.execute();
            instance.cleanupTask = null;
        }

        if (instance.mapView != null)
        {
            instance.mapView.close();
            instance.mapView = null;
        }

        if (instance.venueDatabase != null)
        {
            instance.venueDatabase.close();
            instance.venueDatabase = null;
        }

        VenueLoader.clearVenue();
        instance.venueReady = false;
        // Clearing shared makes isInitialized() false, so the next resume initializes DorvoMex
        // again.
        DorvoMex.close();
        // See the existing note; close() by itself does not clear shared.
        DorvoMex.shared = null;

        // Cleared so that stale category results don't survive into the next load.
        AppController.getInstance().clearSearchResults();
        AppController.getInstance().clearNormalizedResults();
    }

    // Methods
    public static VenueMapManager getInstance()
    {
        if (instance == null)
            instance = new VenueMapManager();
        return instance;
    }

    private void loadMapPack()
    {
        final String accountId = "YOUR_DORVOMEX_ACCOUNT_ID";

        Context context = AppController.getInstance().getApplicationContext();

        // Completion continues in onMapPackInstalled.
        DorvoMex_MapPackFinder.installMapPack(context, accountId, null, this::onMapPackInstalled);
    }

    public static boolean isInitialized()
    {
        // Requires both an existing shared instance and its initialized flag, so it is false right
        // after releaseResources.
        return (DorvoMex.shared != null && DorvoMex.shared.initialized);
    }

    private void onMapPackInstalled(boolean success, Exception exception)
    {
        // Validating configuration
        if (!isInitialized())
        {
            final String accountId = "YOUR_DORVOMEX_ACCOUNT_ID";
            DorvoMex.initialize(AppController.getInstance(), accountId);
        }

        VenueLoader.getVenue(this::onVenueReady);
    }

    private void onBackgroundTimeout()
    {
        // Both flags are needed. A pause followed by a resume within 500 ms, as when one activity
        // replaces another, clears paused and cancels the check, so nothing is released.
        if (resumed && paused)
        {
            resumed = false;

            if (locationHelper != null)
                locationHelper.stopUpdates();

            releaseResources();
        }
    }

    private void onVenueReady(Venue venue)
    {
        AppController.getInstance().clearSearchResults();
        AppController.getInstance().clearNormalizedResults();
        // Starts an asynchronous chain and returns at once, so the listener below fires before any
        // category results arrive.
        loadCategories(0);
        venueReady = true;

        if (readyListener != null)
        {
            readyListener.onReady();
            // Cleared after firing, so each stored listener fires only once.
            readyListener = null;
        }
    }

    /**
     * Each search starts the next one from its callback, so categories are fetched one at a time
     * in array order, and the chain ends when index reaches the array length. A failed or empty
     * search still moves on. Every result goes to the normalized results; only categories also in
     * the concourse list add to the search results. For example, with categories A and B and
     * concourses containing only B, B's results land in both lists.
     */
    private static void loadCategories(int index)
    {
        final String[] categories = AppController.getInstance().getResources().getStringArray(R.array.categories);
        final List<String> concourses = Arrays.asList(AppController.getInstance().getResources().getStringArray(R.array.concourseCategories));

        if (index < categories.length)
        {
            final String category = categories[index];
            SearchHelper.search(category, (results, error) -> {

                if (results != null && results.getResults() != null)
                {
                    if (concourses.contains(category))
                        AppController.getInstance().addSearchResults(results.getResults());
                    AppController.getInstance().addNormalizedResults(results.getResults());
                }

                loadCategories(index + 1);
            });
        }
    }

    public interface PendingTask
    {
        void execute();
    }

    //region Location updates

    @Override
    public void onLocation(Location location)
    {
        final TypedValue maxDistance = new TypedValue();
        // Reads the dimen with references resolved, so getFloat below returns its numeric value.
        AppController.getInstance().getResources().getValue(R.dimen.Max_Airport_Distance, maxDistance, true);

        if (location != null)
        {
            // Only being farther than the limit clears the departure and arrival flags; a location
            // inside the limit leaves them as they were.
            if (AppUtils.distanceToAirport(location) > maxDistance.getFloat())
                PrefsHelper.setInDepartureAndArrival(false, false);
        }
        else
            PrefsHelper.setInDepartureAndArrival(false, false);

        lastLocation = location;
        PrefsHelper.setLocationChanged(location);
    }

    @Override
    public void onFailure()
    {
        // A failure is treated like being far away: the flags are cleared and the stored location
        // is forgotten.
        PrefsHelper.setInDepartureAndArrival(false, false);
        lastLocation = null;
        PrefsHelper.setLocationChanged(null);
    }

    //endregion

    //region Methods

    public Location getLocation()
    {
        return lastLocation;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        // Only the first resume after startup or a release starts loading; later resumes just
        // cancel the pending timeout.
        if (!resumed)
        {
            if (locationHelper != null)
                locationHelper.requestLocation(this);
            loadMapPack();
        }

        paused = false;
        resumed = true;
        // Cancels a release that a preceding pause had scheduled.
        handler.removeCallbacks(deferredResumeTask);
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        paused = true;
        handler.removeCallbacks(deferredResumeTask);
        // The 500 ms delay gives the next activity time to resume before anything is released.
        handler.postDelayed(deferredResumeTask, 500);
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {

    }

    /**
     * If already initialized with the venue ready, the listener fires at once and is not stored, so
     * it must be non-null. Otherwise it replaces any earlier listener and fires once when the venue
     * is ready.
     */
    public void setReadyListener(final ReadyListener listener)
    {
        if (isInitialized() && venueReady)
            listener.onReady();
        else
            readyListener = listener;
    }

    //endregion
}
