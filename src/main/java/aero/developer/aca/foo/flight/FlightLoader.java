/*
 * Requests the flights for a date between a given airport and the app's own airport code, read
 * from string resources, and passes the parsed Flight to a FlightListener. The query options come
 * from FlightRepository.buildQueryOptions, so this request shares its window and codeshare
 * settings with the repository's loaders. The listener is called only for a response with a
 * non-null body. A null service, an empty body or a network failure produces no callback; failures
 * are only logged through Timber.
 */
package aero.developer.aca.foo.flight;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.objects.Flight;
import aero.developer.aca.foo.imageloading.ApiClientFactory;
import aero.developer.aca.foo.imageloading.FlifoService;
import aero.developer.aca.foo.imageloading.ApiType;
import aero.developer.aca.foo.listeners.FlightListener;

import com.mia.R;

import timber.log.Timber;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FlightLoader {

    /**
     * Loads the flights between an airport and the app's airport on a date and passes them to the
     * listener.
     *
     * @param listener     FlightListener callback
     */
    public static void loadFlight(String date,
                                  String airportCode,
                                  FlightListener listener) {
        FlifoService apiService =
                ApiClientFactory.createService("https://flifo.api.aero/", FlifoService.class, ApiType.FLIFO);
        if (apiService == null) {
            return;
        }

        // Arguments go in this order: date, the other airport, the app airport from
        // R.string.app_airport_code, then the option map.
        Call<Flight> call = apiService.getAirportFlights(
                date,
                airportCode,
                AppController.getInstance()
                        .getApplicationContext()
                        .getString(R.string.app_airport_code),
                FlightRepository.buildQueryOptions()
        );

        call.enqueue(new Callback<Flight>() {
            @Override
            public void onResponse(Call<Flight> call,
                                   Response<Flight> response) {
                // No isSuccessful check is made, so any response whose body parsed to non-null
                // reaches the listener.
                if (response.body() != null) {
                    listener.onFlightLoaded(response.body());
                }
            }

            @Override
            public void onFailure(Call<Flight> call,
                                  Throwable t) {
                Timber.tag("MIA_EXCEPTION").e(t);
            }
        });
    }
}
