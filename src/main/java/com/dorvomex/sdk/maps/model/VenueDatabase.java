/*
 * Wraps a pooled JavaScript environment and forwards venue queries and loads to methods of a
 * JavaScript object, turning that object's callbacks into Java listener calls. The constructor
 * acquires an environment from the pool under its own name. Once that environment reports ready,
 * the proxy object and native data access are created, and ready() posts every queued request to
 * the main thread. Each public request wraps its work in an OnReadyListener and passes it to
 * registerOnReadyListener, so calls made before readiness wait and calls made after it run at
 * once. Loading a venue together with its map takes two calls: loadVenueAndMap attaches the map
 * view and saves its arguments, and resumeLoadVenueAndMap later sends the JavaScript request with
 * them.
 */
package com.dorvomex.sdk.maps.model;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dorvomex.sdk.configuration.Configuration;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.configuration.NativeDataAccess;
import com.dorvomex.sdk.internal.maps.controller.MapViewController;
import com.dorvomex.sdk.javascriptintegration.JavaScriptEnvironment;
import com.dorvomex.sdk.javascriptintegration.JavaScriptEnvironmentPool;
import com.dorvomex.sdk.javascriptintegration.JavaScriptProxyObject;
import com.dorvomex.sdk.maps.implementation.DefaultMap;
import com.dorvomex.sdk.maps.implementation.DefaultVenue;
import com.dorvomex.sdk.maps.implementation.JavaScriptMap;
import com.dorvomex.sdk.maps.implementation.JavaScriptMapView;
import com.dorvomex.sdk.maps.view.MapView;

import java.util.ArrayList;
import java.util.Locale;

public class VenueDatabase {

    /**
     * Passed to the JavaScriptProxyObject constructor as the JavaScript class through which every
     * callJavaScriptMethod below is made.
     */
    private static final String JAVA_SCRIPT_CLASS = "dorvomex.maps.AirportDatabase";

    /**
     * Used only by ready(), which posts queued requests here so they run on the main thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper()); // UI Thread

    /**
     * Static counter shared by all instances and advanced by nextVenueDatabaseName, so successive
     * instances ask the pool for different environment names.
     */
    private static int venueDatabaseCount = 0;

    /**
     * Acquired in the constructor and released by close; the proxy object and native data access
     * are built on it.
     */
    private transient JavaScriptEnvironment javaScriptEnvironment;
    /**
     * Null until the environment reports ready. Every request reads it only inside an
     * OnReadyListener, which runs after continueInitializingOnReady has assigned it.
     */
    private transient JavaScriptProxyObject javaScriptProxyObject;
    private transient NativeDataAccess nativeDataAccess;

    /**
     * Requests made before readiness; ready() posts each one.
     */
    private final ArrayList<OnReadyListener> onReadyListeners = new ArrayList<>();
    /**
     * Set by ready(); from then on registerOnReadyListener runs listeners immediately instead of
     * queueing them.
     */
    private boolean ready = false;

    // Temporaries between calls
    private MapViewController.Builder mvcBuilder;
    /**
     * Saved by loadVenueAndMap and read back by resumeLoadVenueAndMap; a second loadVenueAndMap
     * before resuming overwrites the first call's values.
     */
    private String tempVenueId;
    private String tempSearch;
    private OnLoadVenueAndMapListeners tempListeners;

    /**
     * Handed with its class to generateJavaScriptFunctionThatCallsBackToFakeJavaClosure, so the
     * JavaScript completion callback for a single-venue load or download reaches onLoadVenue.
     */
    private interface InternalOnLoadVenueListener {
        void onLoadVenue(Venue venue);
    }

    /**
     * Shape of the progress function built by defaultProgressCallback; a negative percent means
     * failure, and message then carries the error text.
     */
    private interface InternalOnLoadVenueProgressListener {
        void onLoadVenueProgress(Integer percent, String message, Integer level);
    }

    /**
     * Completion shape for loadAirportMapAndMapViewForNativeApp; position may be null, and then no
     * floor or marker is produced.
     */
    private interface InternalOnLoadVenueMapAndJavaScriptMapViewListener {
        void onLoadVenueMapAndJavaScriptMapView(Venue venue, JavaScriptMap javaScriptMap, JavaScriptMapView javaScriptMapView, Position position);
    }

    /**
     * A deferred request, run once the proxy object exists; see registerOnReadyListener and
     * ready().
     */
    private interface OnReadyListener {
        void onReady();
    }

    public interface OnGetLatestAssetVersionListener {
        void onGetLatestAssetVersion(String venueId, String assetVersion);
    }

    /**
     * The list and the error string come straight from the JavaScript side; this class checks
     * neither.
     */
    public interface OnListVenuesWithErrorListener {
        void onListVenues(VenueInfo[] venueInfoList, String error);
    }

    public interface OnIsVenueAvailableOnDeviceListener {
        void onIsVenueAvailableOnPhone(boolean isAvailable);
    }

    public interface OnIsVersionOfVenueAvailableOnDeviceListener {
        void onIsVenueAvailableOnDevice(boolean isAvailable);
    }

    /**
     * floor and marker are null unless a search was given and JavaScript returned a position; see
     * loadVenueAndMapWhenReady.
     */
    public interface OnLoadCompletedListener {
        void onLoadCompleted(Venue venue, Map map, MapView mapView, Floor floor, Marker marker);
    }

    /**
     * Called synchronously by loadVenueAndMap with the newly attached map view, before any venue
     * data is requested.
     */
    public interface OnLoadedInitialViewListener {
        void onLoadedInitialView(View mapView);
    }

    /**
     * Reached when JavaScript reports a negative progress percentage; the default implementation
     * throws an Error.
     */
    public interface OnLoadFailedListener {
        void onLoadFailed(String error);
    }

    /**
     * Receives only non-negative percentages; negative values go to OnLoadFailedListener instead.
     */
    public interface OnLoadProgressListener {
        void onLoadProgress(Integer progress);
    }

    public interface OnLoadVenueListener {
        void onLoadVenue(Venue venue);
    }

    public interface OnGetInstallIdListener {
        void onGetInstallId(String installId);
    }

    /**
     * Listener set for loadVenueAndMap; loadCompletedListener has no default and must be assigned
     * before the load completes, while the initial-view listener defaults to doing nothing.
     */
    public static class OnLoadVenueAndMapListeners extends OnLoadVenueProgressListeners {
        public OnLoadCompletedListener loadCompletedListener;
        public OnLoadedInitialViewListener loadedInitialViewListener = defaultLoadedInitialViewListener();
    }

    /**
     * Listener set for loadVenue and downloadLatestVenue; loadCompletedListener has no default and
     * must be assigned before the load completes.
     */
    public static class OnLoadVenueListeners extends OnLoadVenueProgressListeners {
        public OnLoadVenueListener loadCompletedListener;
    }

    /**
     * Progress and failure listeners shared by every load; unless replaced, progress is logged at
     * debug level and a failure throws an Error.
     */
    public static class OnLoadVenueProgressListeners {
        public OnLoadProgressListener loadProgressListener = defaultLoadProgressListener();
        public OnLoadFailedListener loadFailedListener = defaultLoadFailedListener();
    }

    /**
     * Requests can be made right after construction, because they are queued until the environment
     * is ready.
     */
    public VenueDatabase() {
        this.javaScriptEnvironment = JavaScriptEnvironmentPool.acquire(nextVenueDatabaseName());
        continueInitializingOnReady();
    }

    /**
     * The proxy object and native data access are built only inside the environment's ready
     * callback, and ready() is called last, so queued requests always find both in place.
     */
    private void continueInitializingOnReady() {
        javaScriptEnvironment.registerOnReadyListener(new JavaScriptEnvironment.OnReadyListener() {
            @Override
            public void onReady() {
                javaScriptProxyObject = new JavaScriptProxyObject(javaScriptEnvironment, this, JAVA_SCRIPT_CLASS);
                nativeDataAccess = new NativeDataAccess(javaScriptEnvironment);
                VenueDatabase.this.ready();
            }
        });
    }

    /**
     * Throws an Error carrying the JavaScript message, so a failure the caller did not handle
     * still surfaces.
     */
    private static OnLoadFailedListener defaultLoadFailedListener() {
        return new OnLoadFailedListener() {
            @Override
            public void onLoadFailed(String error) {
                throw new Error(error);
            }
        };
    }

    private static OnLoadedInitialViewListener defaultLoadedInitialViewListener() {
        return new OnLoadedInitialViewListener() {
            @Override
            public void onLoadedInitialView(View mapView) {
                // Intentionally empty. Callers who need the initial view can assign their own listener.
            }
        };
    }

    /**
     * Logs text such as "Venue loading 40% complete", formatted with the device's default locale.
     */
    private static OnLoadProgressListener defaultLoadProgressListener() {
        return new OnLoadProgressListener() {
            @Override
            public void onLoadProgress(Integer percent) {
                Logger.debug(String.format(Locale.getDefault(), "Venue loading %d%% complete", percent));
            }
        };
    }

    /**
     * Builds the progress function given to JavaScript and splits its reports by sign: percent -1
     * with message m calls loadFailedListener with m, while percent 40 calls loadProgressListener
     * with 40 and drops the message and level.
     */
    private JavaScriptProxyObject.JavaScriptCallbackToFakeClosure defaultProgressCallback(JavaScriptProxyObject javaScriptProxyObject, final OnLoadVenueProgressListeners listeners) {
        return javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(new InternalOnLoadVenueProgressListener() {
                    @Override
                    public void onLoadVenueProgress(Integer percent, String message, Integer level) {
                        // A negative percentage signals a failed load
                        if (percent < 0) {
                            listeners.loadFailedListener.onLoadFailed(message);
                        } else {
                            listeners.loadProgressListener.onLoadProgress(percent);
                        }
                    }
                },
                InternalOnLoadVenueProgressListener.class
        );
    }

    /**
     * Passed as an extra argument to several JavaScript methods below; the Java side does not
     * interpret it.
     */
    private static final String JAVA_SCRIPT_STRING = "NMDC";

    /**
     * Second half of loadVenueAndMap. It waits for readiness, then asks JavaScript to load the
     * venue, map and map view in one call. On completion it wraps the results in a DefaultMap
     * built from the saved map view builder, may add a pin, makes the view visible and reports
     * everything to loadCompletedListener.
     */
    private void loadVenueAndMapWhenReady(final MapViewController.Builder mvcBuilder, final String venueId, final String search, final OnLoadVenueAndMapListeners listeners) {
        final InternalOnLoadVenueMapAndJavaScriptMapViewListener listener = new InternalOnLoadVenueMapAndJavaScriptMapViewListener() {
            @Override
            public void onLoadVenueMapAndJavaScriptMapView(Venue venue, JavaScriptMap javaScriptMap, JavaScriptMapView javaScriptMapView, Position position) {
                // The cast expects the bridge to deliver a DefaultVenue; setVenueDatabase links
                // that venue back to this database.
                DefaultVenue concreteVenue = (DefaultVenue) venue;
                concreteVenue.setVenueDatabase(VenueDatabase.this);
                DefaultMap map = new DefaultMap(mvcBuilder, concreteVenue, javaScriptMap, javaScriptMapView);
                MapView mapView = map.getMapView();
                Floor floor = null;
                Marker marker = null;
                // A floor and a pin are resolved only when a search was requested and JavaScript
                // returned a position; otherwise both stay null in the completion call.
                if ((search != null) && (position != null)) {
                    Building building = venue.getBuilding(position.getBuildingId());
                    floor = building.getFloor(position.getFloorId());
                    // Fixed pin style: fully opaque, and neither clickable nor draggable.
                    marker = map.addMarker(new Marker.Options()
                            .opacity(1.0)
                            .position(position)
                            .clickable(false)
                            .draggable(false)
                            .icon(new Marker.Icon().url("images/pin-plane-takeoff.svg"))
                    );
                }
                // The view is shown only after the map and any marker are in place.
                mapView.setVisibility(View.VISIBLE);
                listeners.loadCompletedListener.onLoadCompleted(venue, map, mapView, floor, marker);
            }
        };
        registerOnReadyListener(new OnReadyListener() {
            @Override
            public void onReady() {
                JavaScriptProxyObject.JavaScriptCallbackToFakeClosure javaScriptCallbackToFakeClosure = javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(
                        listener,
                        InternalOnLoadVenueMapAndJavaScriptMapViewListener.class
                );
                
                // Argument order must match the JavaScript method: venue id, search, the shared
                // string, completion function, progress function, then five point-POI
                // level-of-detail values read from Configuration.
                javaScriptProxyObject.callJavaScriptMethod("loadAirportMapAndMapViewForNativeApp", venueId, search, JAVA_SCRIPT_STRING, javaScriptCallbackToFakeClosure,
                        defaultProgressCallback(javaScriptProxyObject, listeners),
                        Configuration.shared.getPointPOIsLevelOfDetail_hideForRadiusGreaterThan(),
                        Configuration.shared.getPointPOIsLevelOfDetail_resize_fromRadius(),
                        Configuration.shared.getPointPOIsLevelOfDetail_resize_fromScale(),
                        Configuration.shared.getPointPOIsLevelOfDetail_resize_toRadius(),
                        Configuration.shared.getPointPOIsLevelOfDetail_resize_toScale()
                );
            }
        });
    }

    private String nextVenueDatabaseName() {
        // Post-increment, so the first instance gets venuedatabase-0 and the next venuedatabase-1.
        return "venuedatabase-" + venueDatabaseCount++;
    }

    private void ready() {
        // The flag is set before posting, so requests registered from now on run directly. Each
        // queued request is posted to the main thread with a 100 ms delay.
        ready = true;
        for (final OnReadyListener onReadyListener : onReadyListeners) {
            HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onReadyListener.onReady();
                }
            }, 100);
        }
    }

    /**
     * When ready, the listener runs at once on the calling thread; otherwise it waits in
     * onReadyListeners for ready().
     */
    private void registerOnReadyListener(OnReadyListener onReadyListener) {
        if (ready) {
            onReadyListener.onReady();
        } else {
            onReadyListeners.add(onReadyListener);
        }
    }

    /**
     * Returns the environment acquired in the constructor to the pool; the ready flag and the
     * proxy object are left unchanged.
     */
    public void close() {
        JavaScriptEnvironmentPool.release(javaScriptEnvironment);
    }

    /**
     * Asks JavaScript for the newest data for venueId. The venue is linked back to this database
     * before loadCompletedListener runs; progress and failure go through defaultProgressCallback.
     */
    public void downloadLatestVenue(final String venueId, final OnLoadVenueListeners listeners) {
        final InternalOnLoadVenueListener internalCompletedListener = new InternalOnLoadVenueListener() {
            @Override
            public void onLoadVenue(Venue venue) {
                DefaultVenue concreteVenue = (DefaultVenue) venue;
                concreteVenue.setVenueDatabase(VenueDatabase.this);
                listeners.loadCompletedListener.onLoadVenue(venue);
            }
        };
        registerOnReadyListener(new OnReadyListener() {
            @Override
            public void onReady() {
                javaScriptProxyObject.callJavaScriptMethod("downloadLatestAirportForNativeApp", venueId, JAVA_SCRIPT_STRING,
                        javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(internalCompletedListener,
                                InternalOnLoadVenueListener.class
                        ),
                        defaultProgressCallback(javaScriptProxyObject, listeners)
                );
            }
        });
    }

    /**
     * The caller's listener is handed straight to JavaScript, so onGetInstallId receives whatever
     * string the JavaScript side supplies.
     */
    public void getInstallId(final OnGetInstallIdListener listener) {
        registerOnReadyListener(new OnReadyListener() {
            @Override
            public void onReady() {
                javaScriptProxyObject.callJavaScriptMethod("getInstallIdForNativeApp",
                        javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(
                                listener,
                                OnGetInstallIdListener.class
                        )
                );
            }
        });
    }

    public void getLatestAssetVersion(final String venueId, final OnGetLatestAssetVersionListener listener) {
        registerOnReadyListener(new OnReadyListener() {
            @Override
            public void onReady() {
                javaScriptProxyObject.callJavaScriptMethod("getLatestAssetVersionForNativeApp", venueId, JAVA_SCRIPT_STRING,
                        javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(listener,
                                OnGetLatestAssetVersionListener.class
                        )
                );
            }
        });
    }

    /**
     * This call and the version check below do not pass the shared string.
     */
    public void isVenueAvailableOnDevice(final String venueId, final OnIsVenueAvailableOnDeviceListener listener) {
        registerOnReadyListener(new OnReadyListener() {
            @Override
            public void onReady() {
                javaScriptProxyObject.callJavaScriptMethod("isVenueOnPhoneForNativeApp", venueId,
                        javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(listener, OnIsVenueAvailableOnDeviceListener.class)
                );
            }
        });
    }

    public void isVersionOfVenueAvailableOnDevice(final String venueId, final String assetVersion, final OnIsVersionOfVenueAvailableOnDeviceListener listener) {
        registerOnReadyListener(new OnReadyListener() {
            @Override
            public void onReady() {
                javaScriptProxyObject.callJavaScriptMethod("isAirportAvailableOnDeviceForVersionForNativeApp", venueId, assetVersion,
                        javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(listener, OnIsVersionOfVenueAvailableOnDeviceListener.class)
                );
            }
        });
    }

    /**
     * Waits twice: first for this database to be ready, then registers again with the environment
     * itself before calling listAirportsForNativeApp.
     */
    public void listVenues(final OnListVenuesWithErrorListener listener) {
        registerOnReadyListener(new OnReadyListener() {
            @Override
            public void onReady() {
                javaScriptEnvironment.registerOnReadyListener(new JavaScriptEnvironment.OnReadyListener() {
                    @Override
                    public void onReady() {
                        JavaScriptProxyObject.JavaScriptCallbackToFakeClosure javaScriptCallbackToFakeClosure = javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(
                                listener,
                                OnListVenuesWithErrorListener.class
                        );
                        javaScriptProxyObject.callJavaScriptMethod("listAirportsForNativeApp", JAVA_SCRIPT_STRING, javaScriptCallbackToFakeClosure);
                    }

                });
            }
        });
    }

    /**
     * Same flow as downloadLatestVenue, but it calls loadAirportForNativeApp.
     */
    public void loadVenue(final String venueId, final OnLoadVenueListeners listeners) {
        final InternalOnLoadVenueListener internalCompletedListener = new InternalOnLoadVenueListener() {
            @Override
            public void onLoadVenue(Venue venue) {
                DefaultVenue concreteVenue = (DefaultVenue) venue;
                concreteVenue.setVenueDatabase(VenueDatabase.this);
                listeners.loadCompletedListener.onLoadVenue(venue);
            }
        };
        registerOnReadyListener(new OnReadyListener() {
            @Override
            public void onReady() {
                javaScriptProxyObject.callJavaScriptMethod("loadAirportForNativeApp", venueId, JAVA_SCRIPT_STRING,
                        javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(internalCompletedListener,
                                InternalOnLoadVenueListener.class
                        ),
                        defaultProgressCallback(javaScriptProxyObject, listeners)
                );
            }
        });
    }

    /**
     * First half of a two-step load. It attaches a new map view to the window, saves the arguments
     * and reports the view through loadedInitialViewListener synchronously. Nothing is loaded
     * until resumeLoadVenueAndMap is called.
     */
    public void loadVenueAndMap(final String venueId, final String search, final OnLoadVenueAndMapListeners listeners) {
        mvcBuilder = DefaultMap.addMapViewAndAttachToWindow(javaScriptEnvironment);
        tempVenueId = venueId;
        tempSearch = search;
        tempListeners = listeners;
        listeners.loadedInitialViewListener.onLoadedInitialView(mvcBuilder.getMapView());
    }

    /**
     * Replays the arguments saved by the latest loadVenueAndMap; called before any
     * loadVenueAndMap, it passes a null builder and null listeners.
     */
    public void resumeLoadVenueAndMap() {
        loadVenueAndMapWhenReady(mvcBuilder, tempVenueId, tempSearch, tempListeners);
    }
}
