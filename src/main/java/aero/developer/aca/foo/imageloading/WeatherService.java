package aero.developer.aca.foo.imageloading;

import aero.developer.aca.foo.objects.ForecastWeather;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Current weather and forecast at an airport. Temperatures in "C" or "F", distances in "K"
 * (kilometres) or "M" (miles).
 */
public interface WeatherService {

    @GET("current/{airport}")
    Call<JsonObject> getCurrentWeather(@Path("airport") String airportCode,
                                       @Query("temperatureUnit") String temperatureUnit,
                                       @Query("distanceUnit") String distanceUnit);

    @GET("forecast/{airport}")
    Call<ForecastWeather> getForecast(@Path("airport") String airportCode,
                                      @Query("days") String days,
                                      @Query("temperatureUnit") String temperatureUnit);
}
