/*
 * Fetches current weather and multi-day forecasts for an airport through a Retrofit WeatherService
 * created on each call. Units are mapped from enums to single-letter query values, and callbacks
 * run asynchronously. Failed responses report nulls to the listener, but when the service cannot
 * be created no listener is called.
 */
package aero.developer.aca.foo.flight;

import aero.developer.aca.foo.objects.ForecastWeather;
import aero.developer.aca.foo.imageloading.ApiClientFactory;
import aero.developer.aca.foo.imageloading.ApiType;
import aero.developer.aca.foo.imageloading.WeatherService;
import aero.developer.aca.foo.t.ClassCode;
import aero.developer.aca.foo.t.SizeUnit;
import aero.developer.aca.foo.listeners.ResultListener;
import aero.developer.aca.foo.listeners.ForecastListener;

import com.google.gson.JsonObject;

import timber.log.Timber;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeatherApi {
    public static void fetchCurrentWeather(final String airportCode, final ClassCode temperatureUnit, final SizeUnit distanceUnit, final ResultListener resultListener) {
        // A null from the factory ends the call silently, with no result sent.
        final WeatherService weatherService = ApiClientFactory.createService("https://weather.api.aero/", WeatherService.class, ApiType.WEATHER);
        if (weatherService != null) {
            // ClassCode.C and SizeUnit.K send "C" and "K"; any other value sends "F" or "M".
            weatherService.getCurrentWeather(airportCode, temperatureUnit == ClassCode.C ? "C" : "F", distanceUnit == SizeUnit.K ? "K" : "M")
                    .enqueue(new Callback<JsonObject>() {
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            JsonObject currentWeatherObj;
                            // Both-null results are sent when the call fails, or when the
                            // currentWeather object or its fields are missing.
                            if (response.isSuccessful()
                                    && response.body() != null
                                    && response.body().has("currentWeather")
                                    && response.body().get("currentWeather").isJsonObject()
                                    && (currentWeatherObj = (JsonObject) response.body().get("currentWeather")) != null) {
                                // Both fields must be present and non-null in the JSON. The icon
                                // is passed as-is, and the temperature string gets a degree sign
                                // appended, so 21 becomes "21°".
                                if (currentWeatherObj.has("temperature")
                                        && !currentWeatherObj.get("temperature").isJsonNull()
                                        && currentWeatherObj.has("icon")
                                        && !currentWeatherObj.get("icon").isJsonNull()) {
                                    resultListener.onResult(currentWeatherObj.get("icon").getAsString(), currentWeatherObj.get("temperature").getAsString() + (char) 176);
                                } else {
                                    resultListener.onResult(null, null);
                                }
                            } else {
                                resultListener.onResult(null, null);
                            }
                        }

                        public void onFailure(Call<JsonObject> call, Throwable throwable) {
                            resultListener.onResult(null, null);
                        }
                    });
        }
    }

    /**
     * days is sent as a string, so 5 becomes "5". The parsed ForecastWeather body is passed
     * straight through, while HTTP errors, empty bodies and network failures all give null.
     */
    public static void fetchForecast(final String airportCode, final ClassCode temperatureUnit, final int days, final ForecastListener forecastListener) {
        final WeatherService weatherService = ApiClientFactory.createService("https://weather.api.aero/", WeatherService.class, ApiType.WEATHER);
        if (weatherService != null) {
            weatherService.getForecast(airportCode, String.valueOf(days), temperatureUnit == ClassCode.C ? "C" : "F")
                    .enqueue(new Callback<ForecastWeather>() {
                        public void onResponse(Call<ForecastWeather> call, Response<ForecastWeather> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                forecastListener.onForecastLoaded(response.body());
                            } else {
                                forecastListener.onForecastLoaded(null);
                            }
                        }

                        public void onFailure(Call<ForecastWeather> call, Throwable t) {
                            // Only transport failures are logged; unsuccessful HTTP responses just
                            // yield null.
                            Timber.tag("MIA_EXCEPTION").e(t);
                            forecastListener.onForecastLoaded(null);
                        }
                    });
        }
    }
}
