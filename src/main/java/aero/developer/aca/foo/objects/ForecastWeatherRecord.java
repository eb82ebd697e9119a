/*
 * Stores one day's weather forecast exactly as the JSON gives it, with Gson mapping every field
 * from the key named in its annotation. Every value, including temperatures and precipitation
 * chances, is kept as a String, so the caller must parse a value before doing arithmetic or
 * comparisons with it. The unprefixed icon, phrase and probability fields sit beside
 * night-prefixed counterparts, and each probability is paired with its own units field. The class
 * is Java-serializable and exposes each field through a plain getter and setter.
 */
package aero.developer.aca.foo.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ForecastWeatherRecord implements Serializable {

    @SerializedName("dayName")
    private String dayName;

    /**
     * The feels-like pair is stored apart from highTemperatureValue and lowTemperatureValue, so
     * the two pairs may hold different values.
     */
    @SerializedName("feelsLikeHighTemperature")
    private String feelsLikeHighTemperature;

    @SerializedName("feelsLikeLowTemperature")
    private String feelsLikeLowTemperature;

    /**
     * Kept as the raw string, so its format is whatever the source sends; nothing here parses or
     * checks it.
     */
    @SerializedName("forecastDate")
    private String forecastDate;

    /**
     * A value such as "21" must be converted to a number before it is compared with
     * lowTemperatureValue, because string order puts "9" after "21".
     */
    @SerializedName("highTemperatureValue")
    private String highTemperatureValue;

    @SerializedName("icon")
    private String icon;

    @SerializedName("lowTemperatureValue")
    private String lowTemperatureValue;

    /**
     * The night counterpart of icon; both are plain strings passed through unchanged.
     */
    @SerializedName("nightIcon")
    private String nightIcon;

    @SerializedName("nightPhrase")
    private String nightPhrase;

    /**
     * The value and its units come from separate keys, so showing the value in full needs both
     * this field and nightProbabilityOfPrecipUnits.
     */
    @SerializedName("nightProbabilityOfPrecip")
    private String nightProbabilityOfPrecip;

    @SerializedName("nightProbabilityOfPrecipUnits")
    private String nightProbabilityOfPrecipUnits;

    @SerializedName("phrase")
    private String phrase;

    @SerializedName("probabilityOfPrecip")
    private String probabilityOfPrecip;

    /**
     * These units belong to probabilityOfPrecip only; the night value has its own
     * nightProbabilityOfPrecipUnits.
     */
    @SerializedName("probabilityOfPrecipUnits")
    private String probabilityOfPrecipUnits;

    public String getDayName() {
        return dayName;
    }

    public String getFeelsLikeHighTemperature() {
        return feelsLikeHighTemperature;
    }

    public String getFeelsLikeLowTemperature() {
        return feelsLikeLowTemperature;
    }

    public String getForecastDate() {
        return forecastDate;
    }

    public String getHighTemperatureValue() {
        return highTemperatureValue;
    }

    public String getIcon() {
        return icon;
    }

    public String getLowTemperatureValue() {
        return lowTemperatureValue;
    }

    public String getNightIcon() {
        return nightIcon;
    }

    public String getNightPhrase() {
        return nightPhrase;
    }

    public String getNightProbabilityOfPrecip() {
        return nightProbabilityOfPrecip;
    }

    public String getNightProbabilityOfPrecipUnits() {
        return nightProbabilityOfPrecipUnits;
    }

    public String getPhrase() {
        return phrase;
    }

    public String getProbabilityOfPrecip() {
        return probabilityOfPrecip;
    }

    public String getProbabilityOfPrecipUnits() {
        return probabilityOfPrecipUnits;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public void setFeelsLikeHighTemperature(String feelsLikeHighTemperature) {
        this.feelsLikeHighTemperature = feelsLikeHighTemperature;
    }

    public void setFeelsLikeLowTemperature(String feelsLikeLowTemperature) {
        this.feelsLikeLowTemperature = feelsLikeLowTemperature;
    }

    public void setForecastDate(String forecastDate) {
        this.forecastDate = forecastDate;
    }

    public void setHighTemperatureValue(String highTemperatureValue) {
        this.highTemperatureValue = highTemperatureValue;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLowTemperatureValue(String lowTemperatureValue) {
        this.lowTemperatureValue = lowTemperatureValue;
    }

    public void setNightIcon(String nightIcon) {
        this.nightIcon = nightIcon;
    }

    public void setNightPhrase(String nightPhrase) {
        this.nightPhrase = nightPhrase;
    }

    public void setNightProbabilityOfPrecip(String nightProbabilityOfPrecip) {
        this.nightProbabilityOfPrecip = nightProbabilityOfPrecip;
    }

    public void setNightProbabilityOfPrecipUnits(String nightProbabilityOfPrecipUnits) {
        this.nightProbabilityOfPrecipUnits = nightProbabilityOfPrecipUnits;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public void setProbabilityOfPrecip(String probabilityOfPrecip) {
        this.probabilityOfPrecip = probabilityOfPrecip;
    }

    public void setProbabilityOfPrecipUnits(String probabilityOfPrecipUnits) {
        this.probabilityOfPrecipUnits = probabilityOfPrecipUnits;
    }
}
