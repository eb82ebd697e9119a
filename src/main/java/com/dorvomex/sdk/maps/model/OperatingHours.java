package com.dorvomex.sdk.maps.model;

/**
 * Opening hours on one day, such as days "Monday" and hours "6:00 AM - 10:00 PM".
 */
public class OperatingHours {
    private String days;
    private String hours;

    public OperatingHours(String days, String hours) {
        this.days = days;
        this.hours = hours;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getHours() {
        return hours;
    }
}
