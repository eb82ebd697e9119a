/*
 * Room entity for the pulsate_settings table. Its field initialisers are the defaults stored when
 * the data manager inserts a row built with the no-argument constructor. uid is fixed at 1, the
 * same value the update queries filter on, so inserts and updates address the same single row.
 */
package com.obvora.internal.data.room.settings.models;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.obvora.internal.util.PulsateUtils;

@Entity(tableName = "pulsate_settings")
public class PulsateSettingsDBO {

    /**
     * Every instance starts with the same key, 1, so any default row takes the one slot the
     * updates target.
     */
    @PrimaryKey
    public Long uid = 1L;

    /**
     * A new GUID is generated for each object built, so the stored guid is whatever the first
     * inserted default row carried, until UPDATE_GUID replaces it.
     */
    @NonNull
    @ColumnInfo(name = "guid")
    public String guid = PulsateUtils.createGUID();

    @NonNull
    @ColumnInfo(name = "fcmToken")
    public String fcmToken = "";

    @NonNull
    @ColumnInfo(name = "appId")
    public String appId = "";

    @NonNull
    @ColumnInfo(name = "apiKey")
    public String apiKey = "";

    @NonNull
    @ColumnInfo(name = "sessionStart")
    public boolean sessionStart = false;

    /**
     * Filled by updateSettings through Long.parseLong, so it holds the whole number given as text.
     */
    @NonNull
    @ColumnInfo(name = "lastSessionStartMillis")
    public Long lastSessionStartMillis = 0L;

    /**
     * Filled by updateSettings through Integer.parseInt.
     */
    @NonNull
    @ColumnInfo(name = "inAppDuration")
    public int inAppDuration = 12;

    @NonNull
    @ColumnInfo(name = "isNewThreadBtnEnabled")
    public boolean isNewThreadBtnEnabled = true;

    @NonNull
    @ColumnInfo(name = "useInitialsForUserAvatar")
    public boolean useInitialsForUserAvatar = true;

    @NonNull
    @ColumnInfo(name = "isInboxRightBtnEnabled")
    public boolean isInboxRightBtnEnabled = true;

    @NonNull
    @ColumnInfo(name = "isMicrofencingEnabled")
    public boolean isMicrofencingEnabled = false;

    @NonNull
    @ColumnInfo(name = "serverUrl")
    public String serverUrl = "https://app.sdk-server.example";

    @NonNull
    @ColumnInfo(name = "isFirstLocationPermissionAsk")
    public boolean isFirstLocationPermissionAsk = true;

    public PulsateSettingsDBO() {
    }

    @NonNull
    @Override
    public String toString() {
        // Prints uid under the UUID label and the apiKey value under APP KEY. It leaves out
        // serverUrl, lastSessionStartMillis and isFirstLocationPermissionAsk.
        return "PulsateSettingsDBO { " +
                "\nUUID: " + uid +
                "\nGUID: " + guid +
                "\nFCM TOKEN: " + fcmToken +
                "\nAPP ID: " + appId +
                "\nAPP KEY: " + apiKey +
                "\nSESSION START: " + sessionStart +
                "\nIN APP DURATION: " + inAppDuration +
                "\nIS NEW THREAD BTN ENABLED: " + isNewThreadBtnEnabled +
                "\nUSE INITIALS FOR USER AVATAR: " + useInitialsForUserAvatar +
                "\nIS INBOX RIGHT BTN ENABLED: " + isInboxRightBtnEnabled +
                "\nIS MICROFENCING ENABLED: " + isMicrofencingEnabled +
                "\n}";
    }
}
