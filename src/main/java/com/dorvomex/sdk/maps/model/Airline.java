/*
 * Holds an airline's display name and small icon URL, both fixed at construction. Oceanic() builds
 * one preset instance on its first call and returns that same instance on every later call.
 */
package com.dorvomex.sdk.maps.model;

public class Airline {

    private final String name;
    private final String smallIconUrl;
    private static Airline oceanic;

    public Airline(String name, String smallIconUrl) {
        this.name = name;
        this.smallIconUrl = smallIconUrl;
    }

    public static Airline Oceanic() {
        if (oceanic == null) {
            oceanic = new Airline("Oceanic Airlines", "file:///android_asset/dorvomex/js-sdk/images/oceanic-small.png");
        }
        return oceanic;
    }

    public String getName() {
        return name;
    }

    public String getSmallIconUrl() {
        return smallIconUrl;
    }

}
