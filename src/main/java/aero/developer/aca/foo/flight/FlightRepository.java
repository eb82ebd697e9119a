/*
 * Wraps flight-information requests made through FlifoService. Each loader creates the service via
 * ApiClientFactory and returns silently if it is null. It then builds a call, may show a loading
 * dialog that is given that call, and enqueues it. The callbacks dismiss the dialog first, ignore
 * canceled calls, parse the JSON body with Flight.parser and report flights, a formatted "no
 * flights" message or a generic error to a listener. openAirlineSchedule and openCitySchedule
 * chain a loader either to launching FlightScheduleActivity with the results as extras or to
 * showing a dialog. checkFlightPending and saveFlight run without any UI.
 */
package aero.developer.aca.foo.flight;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.activities.FlightScheduleActivity;
import aero.developer.aca.foo.objects.Airline;
import aero.developer.aca.foo.objects.City;
import aero.developer.aca.foo.objects.Flight;
import aero.developer.aca.foo.objects.FlightRecord;
import aero.developer.aca.foo.objects.SaveFlightRecord;
import aero.developer.aca.foo.imageloading.ApiClientFactory;
import aero.developer.aca.foo.imageloading.FlifoService;
import aero.developer.aca.foo.imageloading.ApiType;
import aero.developer.aca.foo.t.FlightSort;
import aero.developer.aca.foo.utils.LoadingDialogHelper;
import aero.developer.aca.foo.utils.PrefsHelper;
import aero.developer.aca.foo.utils.DialogHelper;
import aero.developer.aca.foo.listeners.FlightErrorListener;
import aero.developer.aca.foo.listeners.FlightListener;
import aero.developer.aca.foo.listeners.FlightsListener;
import aero.developer.aca.foo.listeners.OutcomeCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.mia.R;

import timber.log.Timber;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FlightRepository {

    /** Formal flight schedule search by airline */
    public static void loadAirlineFlights(Context context,
                                          Airline airline,
                                          String date,
                                          boolean fromDeparture,
                                          FlightsListener listener) {
        FlifoService apiService =
                ApiClientFactory.createService("https://flifo.api.aero/", FlifoService.class, ApiType.FLIFO);
        // A null service ends the method with no dialog and no listener callback.
        if (apiService == null) { return; }

        String airlineName = airline.getAirlineName();
        // The direction is "d" or "a" from directionCode. The date passes through unchanged;
        // openAirlineSchedule sends null.
        Call<JsonObject> call = apiService.getAirlineFlights(airline.getAirlineCode(),
                directionCode(fromDeparture),
                date,
                buildQueryOptions());
        // The call is handed to the dialog helper. The callbacks below check isCanceled, so a call
        // canceled elsewhere produces no listener callback.
        LoadingDialogHelper.showWithCallback(context,
                airline.getLogo(),
                loadingMessage(fromDeparture, airlineName, true),
                true,
                call);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The dialog is dismissed before the cancel check, so it closes on every response,
                // canceled or not.
                LoadingDialogHelper.dismiss();
                if (call.isCanceled()) { return; }

                // Success needs a 2xx status, a body and no error body; anything else is reported
                // as no flights rather than as a load failure.
                if (response.isSuccessful() && response.body() != null && response.errorBody() == null) {
                    // The body's JSON is turned back into a string for Flight.parser. A null parse
                    // result or an empty record list is treated the same as a server-side miss.
                    Flight flightListResponse = Flight.parser(response.body().toString());
                    if (flightListResponse != null && flightListResponse.getflightRecord() != null &&
                            !flightListResponse.getflightRecord().isEmpty()) {
                        listener.onFlightsLoaded(flightListResponse);
                    }
                    else {
                        // NoFlights is formatted with the airline name as its only argument.
                        listener.onNoFlights(String.format(AppController.getInstance()
                                .getString(R.string.NoFlights), airlineName));
                    }
                }
                else {
                    listener.onNoFlights(String.format(AppController.getInstance().getString(R.string.NoFlights), airlineName));
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                // Only failures of calls that were not canceled reach onLoadFailed, which receives
                // the generic ErrorMsg resource text.
                if (!call.isCanceled()) {
                    listener.onLoadFailed(AppController.getInstance().getString(R.string.ErrorMsg));
                }
            }
        });
    }

    /** Formal flight schedule search by airport */
    public static void loadCityFlights(Context context,
                                       City city,
                                       String date,
                                       boolean fromDeparture,
                                       FlightsListener listener) {
        FlifoService apiService =
                ApiClientFactory.createService("https://flifo.api.aero/", FlifoService.class, ApiType.FLIFO);
        if (apiService == null) { return; }

        String cityName = city.getCityName();
        // Same flow as loadAirlineFlights, but the search uses the city code and the direction,
        // with the city name in the messages.
        Call<JsonObject> call = apiService.getFlightsByType(directionCode(fromDeparture),
                date,
                city.getCityCode(),
                buildQueryOptions());
        // An empty logo string is passed because a city has no logo here; the message uses the
        // city variant of the loading text.
        LoadingDialogHelper.showWithCallback(context,
                "",
                loadingMessage(fromDeparture, cityName, false),
                true,
                call);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                LoadingDialogHelper.dismiss();
                if (call.isCanceled()) { return; }

                if (response.isSuccessful() && response.body() != null && response.errorBody() == null) {
                    Flight flightListResponse = Flight.parser(response.body().toString());
                    if (flightListResponse != null && flightListResponse.getflightRecord() != null &&
                            !flightListResponse.getflightRecord().isEmpty()) {
                        listener.onFlightsLoaded(flightListResponse);
                    }
                    else {
                        listener.onNoFlights(String.format(AppController.getInstance()
                                .getString(R.string.NoFlights), cityName));
                    }
                }
                else {
                    listener.onNoFlights(String.format(AppController.getInstance().getString(R.string.NoFlights), cityName));
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                if (!call.isCanceled()) {
                    listener.onLoadFailed(AppController.getInstance().getString(R.string.ErrorMsg));
                }
            }
        });
    }

    /** Find flights for new flight form */
    public static void loadFlightForForm(Activity context,
                                         Airline airline,
                                         String date,
                                         String flightNumber,
                                         boolean fromDeparture,
                                         String logoImg,
                                         String title,
                                         FlightErrorListener listener) {
        FlifoService apiService =
                ApiClientFactory.createService("https://flifo.api.aero/", FlifoService.class, ApiType.FLIFO);
        if (apiService == null) { return; }

        // This lookup sends the fixed airport argument "mia" and an empty option map instead of
        // buildQueryOptions.
        Call<JsonObject> call = apiService.getFlightDetails("mia", airline.getAirlineCode(),
                flightNumber,
                directionCode(fromDeparture),
                date,
                new HashMap<>()
        );
        LoadingDialogHelper.showWithCallback(context,
                logoImg,
                loadingMessage(fromDeparture, title, true),
                true,
                call);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                LoadingDialogHelper.dismiss();
                // A finishing activity or a canceled call skips all handling, so the listener gets
                // nothing in either case.
                if (context != null && !context.isFinishing() && !call.isCanceled()) {
                    // Unlike the list loaders, errorBody is not checked; a successful status and a
                    // body are enough.
                    if (response.isSuccessful() && response.body() != null) {
                        Flight flightListResponse = Flight.parser(response.body().toString());
                        if (flightListResponse != null && flightListResponse.getflightRecord() != null &&
                                !flightListResponse.getflightRecord().isEmpty()) {
                            // The first returned record is selected and saved through
                            // SavedFlightManager.selectFlight, and the form activity is then
                            // closed by a back press.
                            SavedFlightManager.selectFlight(flightListResponse,
                                    flightListResponse.getflightRecord().get(0), airline, context);
                            context.onBackPressed();
                        }
                        else {
                            // NoFlightsForm is used unformatted, unlike the list loaders, which
                            // add a name.
                            listener.onNoFlights(AppController.getInstance().getString(R.string.NoFlightsForm));
                        }
                    }
                    else {
                        listener.onNoFlights(AppController.getInstance().getString(R.string.NoFlightsForm));
                    }
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                LoadingDialogHelper.dismiss();
                if (!call.isCanceled()) {
                    listener.onLoadFailed(AppController.getInstance().getString(R.string.ErrorMsg));
                }
            }
        });
    }

    /** Opens the airline flight schedule panel */
    public static void openAirlineSchedule(Activity context, Airline airline, FlightSort fromTab) {
        // The date is null. DEPARTURES maps to "d" and every other tab maps to "a" through
        // directionCode.
        FlightRepository.loadAirlineFlights(context, airline,
                null, fromTab == FlightSort.DEPARTURES, new FlightsListener() {
                    @Override
                    public void onFlightsLoaded(Flight flights) {
                        if (context != null && !context.isFinishing()) {
                            LoadingDialogHelper.dismiss();
                            Intent intent = new Intent(context, FlightScheduleActivity.class);
                            // The extras carry the flights under "data" and the tab under
                            // "fromKey". "key" separates airline launches from city launches,
                            // which put their City under the same "airlineData" name.
                            intent.putExtra("data", flights);
                            intent.putExtra("fromKey", fromTab);
                            intent.putExtra("key", "airline");
                            intent.putExtra("airlineData", airline);
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onNoFlights(String message) {
                        // A finishing activity is skipped so that no dialog is shown on a closing
                        // screen.
                        if (context != null && !context.isFinishing()) {
                            LoadingDialogHelper.dismiss();
                            DialogHelper.showErrorDialog(context, message,
                                    AppController.getInstance().getString(R.string.app_name));
                        }
                    }

                    @Override
                    public void onLoadFailed(String errorMessage) {
                        // Network failures open a dialog titled with ErrorTitle; the false flag is
                        // passed through to DialogHelper as is.
                        DialogHelper.showCancelableDialog(context,
                                AppController.getInstance().getString(R.string.ErrorTitle),
                                errorMessage,
                                false);
                    }
                });
    }

    /** Opens the airport flight schedule panel */
    public static void openCitySchedule(Activity context, City city, FlightSort fromTab) {
        FlightRepository.loadCityFlights(context, city, null,
                fromTab == FlightSort.DEPARTURES, new FlightsListener() {
                    @Override
                    public void onFlightsLoaded(Flight flights) {
                        Intent intent = new Intent(context, FlightScheduleActivity.class);
                        intent.putExtra("data", flights);
                        intent.putExtra("fromKey", fromTab);
                        // A City object goes under "airlineData", with "key" set to "city" so the
                        // two kinds of launch can be told apart.
                        intent.putExtra("airlineData", city);
                        intent.putExtra("key", "city");
                        context.startActivity(intent);
                    }

                    @Override
                    public void onNoFlights(String message) {
                        if (context != null && !context.isFinishing()) {
                            DialogHelper.showErrorDialog(context, message,
                                    AppController.getInstance().getString(R.string.app_name));
                        }
                    }

                    @Override
                    public void onLoadFailed(String errorMessage) {
                        DialogHelper.showCancelableDialog(context,
                                AppController.getInstance().getString(R.string.ErrorTitle),
                                errorMessage,
                                false);
                    }
                });
    }

    /** Silently load a saved flight and check if flight is still pending */
    public static void checkFlightPending(String airlineCode, String flightNumber,
                                           String direction, OutcomeCallback callback) {
        FlifoService flifoService = ApiClientFactory.createService("https://flifo.api.aero/",
                FlifoService.class, ApiType.FLIFO);
        // A null service returns without calling either outcome.
        if (flifoService == null) { return; }

        // The date is null and the options map is empty, so this asks for the flight without the
        // configured windows.
        Call<JsonObject> flightCall = flifoService.getFlightDetails(
                "MIA", airlineCode, flightNumber, direction, null, new HashMap<>());

        flightCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // onSuccess fires only when a first record exists and its getActual() is null. A
                // null body, a failed parse, an empty list, a recorded actual time or a network
                // error all call onFail.
                if (response.body() != null) {
                    Flight flights = Flight.parser(response.body().toString());
                    FlightRecord r = null;
                    if (flights != null && flights.getflightRecord() != null &&
                            !flights.getflightRecord().isEmpty()) {
                        r = flights.getflightRecord().get(0);
                    }
                    if (r != null && r.getActual() == null) {
                        // Flight found and it has no actual time yet
                        callback.onSuccess();
                        return;
                    }
                }
                callback.onFail();
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Request failed
                callback.onFail();
            }
        });
    }

    /* Helpful method for getting string resource for loading message */
    private static String loadingMessage(boolean isDeparture, String model, boolean isAirline) {
        // Two flags choose one of four resources, and the model name fills its format argument.
        // For example, isDeparture=false and isAirline=true selects LoadingArrivalsAirline.
        if (isDeparture) {
            if (isAirline) {
                return AppController.getInstance().getString(R.string.LoadingDeparturesAirline, model);
            }
            return AppController.getInstance().getString(R.string.LoadingDeparturesCity, model);
        }
        else {
            if (isAirline) {
                return AppController.getInstance().getString(R.string.LoadingArrivalsAirline, model);
            }
            return AppController.getInstance().getString(R.string.LoadingArrivalsCity, model);
        }
    }

    /* Helpful method for logic direction strings  */
    private static String directionCode(boolean fromDeparture) {
        // true gives "d" and false gives "a"; this is the direction string that every loader here
        // sends.
        return fromDeparture ? "d" : "a";
    }

    /**
     * Builds a new mutable map on each call from three string resources; FlightLoader also uses it
     * for its own request.
     */
    public static Map<String, String> buildQueryOptions() {
        Map<String, String> options = new HashMap<>();
        options.put("futureWindow", AppController.getInstance().getString(R.string.futureWindow));
        options.put("pastWindow", AppController.getInstance().getString(R.string.pastWindow));
        options.put("groupCodeshares", AppController.getInstance().getString(R.string.groupCodeshares));
        return options;
    }

    /**
     * Looks up one flight by airport, airline, flight number, direction and date. The listener is
     * called only with a non-empty result; an empty result, an error status or a network failure
     * gives no callback.
     */
    public static void loadFlights(Context context,
                                   Airline airline,
                                   String date,
                                   String flightNumber,
                                   boolean isDeparture,
                                   String departure,
                                   boolean showLoading,
                                   FlightListener listener) {

        FlifoService apiService =
                ApiClientFactory.createService("https://flifo.api.aero/", FlifoService.class, ApiType.FLIFO);
        if (apiService == null) { return; }

        Call<JsonObject> call = apiService.getFlightDetails(
                departure, // Airport code
                airline.getAirlineCode(),
                flightNumber,
                directionCode(isDeparture),
                date,
                buildQueryOptions()
        );

        // With showLoading false, no dialog is shown and neither callback dismisses one.
        if (showLoading) {
            LoadingDialogHelper.showWithCallback(
                    context,
                    airline.getLogo(),
                    loadingMessage(isDeparture, airline.getAirlineName(), true),
                    true,
                    call
            );
        }

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call,
                                   Response<JsonObject> response) {
                if (showLoading) {
                    LoadingDialogHelper.dismiss();
                }
                // A canceled call is ignored even when its body is present.
                if (response.isSuccessful() && response.body() != null && !call.isCanceled()) {
                    Flight flightListResponse = Flight.parser(response.body().toString());
                    if (flightListResponse != null && flightListResponse.getflightRecord() != null &&
                            !flightListResponse.getflightRecord().isEmpty()) {
                        listener.onFlightLoaded(flightListResponse);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call,
                                  Throwable t) {
                if (showLoading) {
                    LoadingDialogHelper.dismiss();
                }
                Timber.tag("MIA_EXCEPTION").e(t);
            }
        });
    }

    /**
     * Silently generate a saved flight record
     */
    public static void saveFlight(final FlightRecord flightRecord, Airline airline) {
        // The airline code is read before the record check, so airline must be non-null even when
        // flightRecord is null.
        String code = airline.getAirlineCode();
        if (flightRecord != null) {
            FlifoService flifoService = ApiClientFactory.createService("https://flifo.api.aero/",
                    FlifoService.class, ApiType.FLIFO);
            if (flifoService == null) { return; }

            // The request always uses "mia", the arrival direction "a", a null date and an empty
            // option map.
            Call<JsonObject> flightCall = flifoService.getFlightDetails(
                    "mia", code, flightRecord.getOperatingCarrierFlightNumber(),
                    "a", null, new HashMap<>());
            flightCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        if (response.body() != null) {
                            Flight flights = Flight.parser(response.body().toString());
                            // The first record is converted with SaveFlightRecord.generate and
                            // stored through PrefsHelper.setReverseFlight. Any exception from
                            // parsing, indexing or storing is caught and logged below.
                            PrefsHelper.setReverseFlight(SaveFlightRecord.generate(flights, flights.getflightRecord().get(0)));
                        }
                    }
                    catch (Exception e) {
                        Timber.tag("MIA_EXCEPTION").e(e);
                    }
                }
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Timber.tag("MIA_EXCEPTION").e(t);
                }
            });
        }
    }
}
