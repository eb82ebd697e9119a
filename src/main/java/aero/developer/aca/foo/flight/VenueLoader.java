package aero.developer.aca.foo.flight;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.VenueMapManager;

import com.dorvomex.sdk.maps.model.Venue;
import com.dorvomex.sdk.maps.model.VenueDatabase;
import com.mia.R;

public class VenueLoader {

	public interface VenueCallback {
		void onVenueLoaded(Venue venue);
	}

	/**
	 * Both are lazily created and shared across callers; clearVenue resets them.
	 */
	private static VenueDatabase venueDatabase;
	private static Venue cachedVenue;

	private static VenueDatabase getVenueDatabase() {
		if (venueDatabase == null) {
			venueDatabase = new VenueDatabase();
		}
		return venueDatabase;
	}

	/**
	 * Loads the Venue and passes it to the callback.
	 * If already loaded, provides the cached version immediately.
	 */
	public static void getVenue(VenueCallback callback) {
		// Until the map manager is initialized, callers get null instead of a load.
		if (!VenueMapManager.isInitialized()) {
			callback.onVenueLoaded(null);
			return;
		}

		// Cached data available
		if (cachedVenue != null) {
			// Served synchronously from cache, unlike a fresh load.
			callback.onVenueLoaded(cachedVenue);
			return;
		}
		// There is no in-flight guard, so calls made before the first load finishes each start
		// their own load.
		VenueLoader.loadVenue(callback);
	}

	/**
	 * Core loader that loads the Venue of the app's airport from VenueDatabase.
	 */
	public static void loadVenue(final VenueCallback callback) {
		VenueDatabase.OnLoadVenueListeners listener =
				new VenueDatabase.OnLoadVenueListeners();
		listener.loadCompletedListener = venue -> {
			// A null venue reaches no callback.
			if (venue != null) {
				// Cache globally for reuse
				cachedVenue = venue;
				if (callback != null) {
					callback.onVenueLoaded(cachedVenue);
				}
			}
		};

		listener.loadFailedListener = s -> {
			if (callback != null) {
				callback.onVenueLoaded(null);
			}
		};

		VenueLoader.getVenueDatabase().loadVenue(
				AppController.getInstance().getApplicationContext().getString(R.string.app_airport_code),
				listener
		);
	}

	/**
	 * Clear the cached Venue and release resources if necessary.
	 */
	public static void clearVenue() {
		if (cachedVenue != null) {
			cachedVenue = null;
		}

		if (venueDatabase != null) {
			// The database is closed and dropped, so the next access creates a new one.
			venueDatabase.close();
			venueDatabase = null;
		}
	}
}
