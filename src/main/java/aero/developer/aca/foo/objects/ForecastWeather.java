/*
 * Holds a temperature scale and a list of daily forecast records, which parser builds from JSON
 * through Gson using the annotated keys.
 */
package aero.developer.aca.foo.objects;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ForecastWeather implements Serializable {

    @SerializedName("temperatureScale")
    private String temperatureScale;

    @SerializedName("weatherForecast")
    private List<ForecastWeatherRecord> weatherForecast;

    /**
     * Returns null for null or empty input, and Gson throws its syntax exception on malformed
     * JSON.
     */
    public static ForecastWeather parser(String toString) {
        return new Gson().fromJson(toString, ForecastWeather.class);
    }

    public String getTemperatureScale() {
        return temperatureScale;
    }

    public List<ForecastWeatherRecord> getWeatherForecast() {
        return weatherForecast;
    }

    public void setTemperatureScale(String temperatureScale) {
        this.temperatureScale = temperatureScale;
    }

    public void setWeatherForecast(List<ForecastWeatherRecord> weatherForecast) {
        this.weatherForecast = weatherForecast;
    }
}
