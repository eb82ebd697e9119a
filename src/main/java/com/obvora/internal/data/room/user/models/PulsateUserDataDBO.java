/*
 * Mutable holder of one user's profile and switches. Every field is public and non-final, so any
 * code can change a value after construction, and only alias must be passed in. toString prints
 * each field on its own line behind an upper-case label, for reading in logs rather than for
 * parsing.
 */
package com.obvora.internal.data.room.user.models;

/**
 * Profile and switches of one user, keyed by alias. Text fields start empty and every switch
 * starts on.
 */
public class PulsateUserDataDBO {

    public String alias;
    /**
     * Text fields start as empty strings, not null, so they can be concatenated or compared
     * without null checks.
     */
    public String firstName = "";
    public String lastName = "";
    public String email = "";
    public String phoneNumber = "";
    public String avatar = "";
    public String gender = "";
    public String age = "";
    public boolean privacy = true;
    public boolean isAuthorized = true;
    public boolean isLocationEnabled = true;
    public boolean isGeofenceEnabled = true;
    public boolean isBeaconEnabled = true;
    public boolean sendLocationWithBeacons = true;
    public boolean isInAppEnabled = true;
    public boolean isPushEnabled = true;

    public PulsateUserDataDBO(String alias) {
        this.alias = alias;
    }

    /**
     * The output includes email and phone number as plain text, so it carries personal data
     * wherever it is logged.
     */
    @Override
    public String toString() {
        return "PulsateUserDataDBO { "
                + "\nALIAS: " + alias
                + "\nFIRST NAME: " + firstName
                + "\nLAST NAME: " + lastName
                + "\nEMAIL: " + email
                + "\nPHONE NUMBER: " + phoneNumber
                + "\nAVATAR: " + avatar
                + "\nGENDER: " + gender
                + "\nAGE: " + age
                + "\nPRIVACY: " + privacy
                + "\nIS AUTHORIZED: " + isAuthorized
                + "\nIS LOCATION ENABLED: " + isLocationEnabled
                + "\nIS GEOFENCE ENABLED: " + isGeofenceEnabled
                + "\nIS BEACON ENABLED: " + isBeaconEnabled
                + "\nSEND LOCATION WITH BEACONS: " + sendLocationWithBeacons
                + "\nIS IN APP ENABLED: " + isInAppEnabled
                + "\nIS PUSH ENABLED: " + isPushEnabled
                + "\n}";
    }
}
