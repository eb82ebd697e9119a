/*
 * Holds one immutable day name and hours string; WeeklyOperatingHours stores these per day, always
 * with the full day name.
 */
package com.dorvomex.sdk.maps.model;

/**
 * One opening period of a day.
 */
public class OperatingHoursClause {
    private final String day;
    private final String hours;

    public OperatingHoursClause(String day, String hours) {
        this.day = day;
        this.hours = hours;
    }

    public String getDay() {
        return day;
    }

    public String getHours() {
        return hours;
    }
}
