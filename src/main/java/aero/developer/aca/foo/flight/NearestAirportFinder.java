package aero.developer.aca.foo.flight;

import aero.developer.aca.foo.imageloading.ApiClientFactory;
import aero.developer.aca.foo.imageloading.ApiType;
import aero.developer.aca.foo.imageloading.NearestAirportService;
import aero.developer.aca.foo.listeners.CityListener;
import aero.developer.aca.foo.objects.Airport;
import aero.developer.aca.foo.objects.City;
import aero.developer.aca.foo.objects.NearestAirportResponse;

import android.location.Location;

import timber.log.Timber;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Utility class for finding the nearest airport based on location coordinates.
 * Uses the airport.api.aero nearest airport endpoint.
 */
public class NearestAirportFinder {

    private static final String NEAREST_AIRPORT_URL = "https://airport.api.aero/airport/nearest/";

    /**
     * Find nearest airport to given coordinates.
     * On success, fires {@link CityListener#onCitySelected} with the result.
     *
     * @param location    Device location whose coordinates are used in the API call.
     * @param cityListener Listener notified on city selection.
     */
    public static void findNearestAirport(Location location, CityListener cityListener) {
        // A null service ends the call silently and the listener is not notified.
        NearestAirportService service = ApiClientFactory.createService(
                NEAREST_AIRPORT_URL, NearestAirportService.class, ApiType.NEAREST_AIRPORT);

        if (service == null) {
            return;
        }

        // location must be non-null. Coordinates are sent as decimal strings, e.g. 25.79 becomes
        // "25.79".
        Call<NearestAirportResponse> call = service.getNearestAirport(
                String.valueOf(location.getLatitude()),
                String.valueOf(location.getLongitude()));

        call.enqueue(new Callback<NearestAirportResponse>() {
            @Override
            public void onResponse(Call<NearestAirportResponse> call,
                                  Response<NearestAirportResponse> response) {
                // Unsuccessful replies, empty bodies and empty airport lists are dropped without
                // notifying the listener; only transport failures are logged.
                if (response == null || !response.isSuccessful()) {
                    return;
                }

                NearestAirportResponse nearestAirportResponse = response.body();
                if (nearestAirportResponse == null) {
                    return;
                }

                List<Airport> airports = nearestAirportResponse.getAirports();
                if (airports == null || airports.isEmpty()) {
                    return;
                }

                // Get the first airport (nearest)
                Airport nearestAirport = airports.get(0);
                String airportCode = nearestAirport.getCode();
                String airportCity = nearestAirport.getCity();

                // Create City object
                City city = new City();
                city.setCityCode(airportCode);
                city.setCityName(airportCity);

                // Notify the listener
                if (airportCode != null) {
                    // Fires only with a non-null code; the city name may still be null.
                    cityListener.onCitySelected(airportCode, city);
                }
            }

            @Override
            public void onFailure(Call<NearestAirportResponse> call,
                                 Throwable t) {
                Timber.tag("MIA_EXCEPTION").e(t);
            }
        });
    }
}
