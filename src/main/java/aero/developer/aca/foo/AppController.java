/*
 * Holds process-wide state in the single Application object that other classes reach through
 * getInstance. This state includes the sorted POI list, search results, the selected POI and
 * index, the user position, the device time zone and the latest Firebase database snapshot.
 * onCreate stores the instance, enables Firebase disk persistence, starts the SDKs, and registers
 * two broadcast receivers that keep the cached time zone and location flag current. onTerminate
 * unregisters them and detaches the database listener. startDataListener attaches a value listener
 * whose snapshots are stored here before FirebaseDataParser.load runs. Several setters also mirror
 * their value into PrefsHelper.
 */
package aero.developer.aca.foo;

import aero.developer.aca.foo.activities.ExitActivity;
import aero.developer.aca.foo.geofancing.GeoFenceSetService;
import aero.developer.aca.foo.t.PoiCategory;
import aero.developer.aca.foo.airlines.FirebaseDataParser;
import aero.developer.aca.foo.pulsate.PulsateHelper;
import aero.developer.aca.foo.utils.PrefsHelper;
import aero.developer.aca.foo.utils.TtsHelper;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.listeners.CompletionListener;
import aero.developer.aca.foo.flight.AuthManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.auth.migration.AuthMigrator;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Position;
import com.dorvomex.sdk.maps.model.SearchResult;
import com.mia.R;
import com.obvora.internal.Pulsate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

public class AppController extends MultiDexApplication {

    /**
     * Set by onCreate through setInstance, so getInstance returns null before the application has
     * been created.
     */
    private static AppController instance;
    /**
     * Lazily created handle shared by all callers; removeDataListener resets it to null so the
     * next getDatabase call fetches FirebaseDatabase.getInstance again.
     */
    private static FirebaseDatabase database;
    /**
     * Location that valueListener is attached to; both are set by startDataListener and cleared
     * together by removeDataListener.
     */
    private DatabaseReference databaseReference;
    private SharedPreferences preferences;
    private POI selectedPoi;
    private TimeZone timeZone;
    private int selectedIndex;
    private DataSnapshot snapshot;
    /**
     * Kept sorted by POI_NAME_ORDER through setPois and addPoi, but getPois hands out this same
     * list, so callers can change it directly.
     */
    private List<POI> pois = new ArrayList<>();
    /**
     * Cached result of updateEnglishFlag; it stays true until onCreate reads the locale
     * preference.
     */
    private boolean english = true;
    private ValueEventListener valueListener;
    private boolean trackingEnabled;
    private Position position;
    /**
     * Refreshes the cached timeZone when the system zone changes, so getTimeZone follows the
     * device setting while the process lives.
     */
    private final BroadcastReceiver timeZoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                timeZone = TimeZone.getDefault();
            }
        }
    };

    private List<SearchResult> searchResults = new ArrayList<>();
    private List<SearchResult> normalizedResults = new ArrayList<>();

    /**
     * Rechecks the location providers whenever the set of enabled providers changes; a broadcast
     * with no action is ignored.
     */
    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equalsIgnoreCase(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                refreshLocationProviders();
            }
        }
    };

    /**
     * Location counts as off when the service is missing or neither GPS nor network is enabled,
     * which also clears both departure and arrival flags. Otherwise it is recorded as on and work
     * is enqueued on GeoFenceSetService.
     */
    private void refreshLocationProviders() {
        LocationManager lm = (LocationManager) AppController.this.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null || (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            PrefsHelper.setLocationEnabled(false);
            PrefsHelper.setInDepartureAndArrival(false, false);
        }
        else {
            PrefsHelper.setLocationEnabled(true);
            GeoFenceSetService.enqueue(getApplicationContext());
        }
    }

    /**
     * The listener is detached only when both it and its reference exist, but the cached database
     * is dropped in every case.
     */
    private void removeDataListener() {
        if (databaseReference != null && valueListener != null) {
            databaseReference.removeEventListener(valueListener);
            valueListener = null;
            databaseReference = null;
        }
        database = null;
    }

    /**
     * Assigns a new list instead of clearing the old one, so a list obtained earlier from
     * getNormalizedResults keeps its old contents; clearSearchResults and clearPois behave the
     * same way.
     */
    public void clearNormalizedResults() {
        this.normalizedResults = new ArrayList<>();
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
        // The flag is also stored in PrefsHelper as the bluetooth-connected setting, and onCreate
        // seeds it from AppUtils.isBluetoothEnabled.
        PrefsHelper.setBluetoothConnected(trackingEnabled);
    }

    public void setSnapshot(DataSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    public static FirebaseDatabase getDatabase() {
        if (database == null) {
            database = FirebaseDatabase.getInstance();
        }
        return database;
    }

    public void setPosition(Position position) {
        this.position = position;
        // position must not be null. Its LatLng is saved in string form, or an empty string is
        // saved when the position has no LatLng.
        PrefsHelper.setUserPosition(position.getLatLng() != null ? position.getLatLng().toString() : "");
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public void setPois(List<POI> pois) {
        // The caller's list is copied rather than kept, so later changes to it do not reach this
        // list; a null argument leaves an empty list.
        this.pois = new ArrayList<>();
        if (pois != null) {
            this.pois.addAll(pois);
            Collections.sort(this.pois, POI_NAME_ORDER);
        }
    }

    /** By name; unnamed POIs go last. */
    private static final Comparator<POI> POI_NAME_ORDER = (o1, o2) -> {
        // Names use String.compareTo, which is case-sensitive: "Zara" sorts before "cafe" because
        // uppercase letters have lower char codes.
        if (o1.getName() != null && o2.getName() != null) {
            return (o1.getName().compareTo(o2.getName()));
        }
        if (o1.getName() == null) {
            // Two unnamed POIs compare as equal, and because Collections.sort is stable, they keep
            // their insertion order.
            return o2.getName() == null ? 0 : 1;
        }
        return -1;
    };

    public void setSelectedPoi(POI selectedPoi) {
        this.selectedPoi = selectedPoi;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void startDataListener(CompletionListener listener) {
        // Any earlier listener is replaced first, so only one listener from this method is
        // attached at a time.
        removeDataListener();
        // Both a data change and a cancellation call onCompleted. The completion listener fires
        // again on every later data change, not just the first one.
        valueListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The snapshot is stored before FirebaseDataParser.load and the completion
                // callback run, so getSnapshot already returns the new data for both.
                AppController.getInstance().setSnapshot(snapshot);
                FirebaseDataParser.load();
                if (listener != null) {
                    listener.onCompleted();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                if (listener != null) {
                    listener.onCompleted();
                }
            }
        };

        databaseReference = getDatabase().getReferenceFromUrl(AppController.getInstance().getString(R.string.mia_url));
        // keepSynced keeps this location's data current locally even with no other listeners, and
        // together with the persistence enabled in onCreate, it lets cached data arrive while
        // offline.
        databaseReference.keepSynced(true);
        databaseReference.addValueEventListener(valueListener);
    }

    public static synchronized void setInstance(AppController instance) {
        AppController.instance = instance;
    }

    public void updateEnglishFlag() {
        // The comparison ignores case, so "EN" also counts as English, and any other code such as
        // "es" sets the flag to false.
        english = PrefsHelper.getLocale().equalsIgnoreCase("en");
    }

    public boolean isEnglish() {
        return english;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runtime errors while attaching the base context are ignored
        try {
            super.attachBaseContext(base);
        } catch (RuntimeException ignored) {
        }
    }

    public void addSearchResults(List<SearchResult> searchResults) {
        if (this.searchResults == null) {
            this.searchResults = new ArrayList<>();
        }
        // Appends and never replaces, so call clearSearchResults to start over; the argument must
        // not be null.
        this.searchResults.addAll(searchResults);
    }

    public void addNormalizedResults(List<SearchResult> normalizedResults) {
        if (this.normalizedResults == null) {
            this.normalizedResults = new ArrayList<>();
        }
        // Each non-null name goes through AppUtils.toTitleCase and is written back into the
        // caller's own SearchResult object before that object is appended.
        for (SearchResult searchResult : normalizedResults) {
            if (searchResult.getName() != null) {
                searchResult.setName(AppUtils.toTitleCase(searchResult.getName()));
            }
            this.normalizedResults.add(searchResult);
        }
    }

    public void addPoi(POI poi) {
        if (pois == null) {
            pois = new ArrayList<>();
        }
        pois.add(poi);
        // The whole list is re-sorted by name after each insert.
        Collections.sort(pois, POI_NAME_ORDER);
    }

    public void resetPosition() {
        this.position = null;
        PrefsHelper.clearUserPosition();
    }

    public void clearPois() {
        pois = new ArrayList<>();
    }

    public String categoryName(PoiCategory category) {
        // SHOP and RELAX have their own strings; every other category, including null, falls back
        // to "eat".
        if (category == PoiCategory.SHOP) {
            return "shop";
        }
        else if (category == PoiCategory.RELAX) {
            return "relax";
        }
        return "eat";
    }

    public List<SearchResult> getSearchResults() {
        return searchResults;
    }

    public DataSnapshot getSnapshot() {
        return snapshot;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public Position getPosition() {
        return position;
    }

    public List<POI> getPois() {
        if (pois == null) {
            pois = new ArrayList<>();
        }
        return pois;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Persistence must be enabled before the database instance is used in any other way, which
        // is why this call runs right after super.onCreate.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);

        // Set before the calls below, so any of them that reaches getInstance receives this
        // object.
        setInstance(this);

        updateEnglishFlag();
        registerActivityLifecycleCallbacks(VenueMapManager.getInstance());
        Pulsate.initializeWithDefaults(this);
        PulsateHelper.initialize();
        // After the auth migration succeeds, the current user is refreshed with no callback.
        AuthMigrator.getInstance().migrate().addOnSuccessListener(authResult -> AuthManager.refreshUser(null));
        setTrackingEnabled(AppUtils.isBluetoothEnabled());
        // Every launch starts with no position and also clears the stored one.
        resetPosition();
        refreshLocationProviders();
        // Seeded here; timeZoneReceiver only updates the value after a change broadcast arrives.
        timeZone = TimeZone.getDefault();
        registerReceiver(this.timeZoneReceiver, new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
        registerReceiver(locationReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    @Override
    public void onTerminate() {
        unregisterReceiver(locationReceiver);
        TtsHelper.release();
        ExitActivity.exitApplication(this);
        removeDataListener();
        unregisterReceiver(this.timeZoneReceiver);
        super.onTerminate();
    }

    public POI getSelectedPoi() {
        return selectedPoi;
    }

    public SharedPreferences getPreferences() {
        if (preferences == null) {
            // Opened lazily in private mode under a file named by the app_name string resource,
            // and then reused.
            preferences = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public List<SearchResult> getNormalizedResults() {
        return normalizedResults;
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public void clearSearchResults() {
        this.searchResults = new ArrayList<>();
    }
}
