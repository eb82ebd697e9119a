/*
 * Copies values kept in the app's default SharedPreferences into the database through the data
 * manager, removes each handled key and stores a flag so later calls return at once. The method
 * works in four ordered blocks. App-wide settings and the current alias are sent as chained
 * Completables whose key removals commit only when their chain completes. Polygon geofences are
 * parsed from one JSON string. Every remaining key is then scanned for alias-prefixed markers and
 * merged into one user record per alias before a single bulk insert. A shared editor and an
 * AtomicBoolean failure flag tie the blocks together, and the flag is read when the migration flag
 * is written at the end.
 */
package com.obvora.internal.data.preferences;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.entities.location.PulsatePolygonalGeofence;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.util.PulsateUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds a single eagerly built instance; the constructor is private, so getInstance() is the only
 * way to reach it.
 */
public class PulsateSharedPreferences {

    /**
     * Built during class initialization, so Pulsate.mPulsateDaggerComponent must already be set
     * when this class is first touched, because the constructor reads it before getInstance() can
     * return anything.
     */
    private static final PulsateSharedPreferences ourInstance = new PulsateSharedPreferences();

    public static PulsateSharedPreferences getInstance() {
        return ourInstance;
    }

    /**
     * Application taken from the Dagger component; it is needed only to open the default
     * preferences.
     */
    private final Application mApplication;
    /**
     * The app's default preferences: every key below is read from and removed from this one store.
     */
    private final SharedPreferences mSharedPreferences;

    private PulsateSharedPreferences() {
        // Reads the component at construction time, not on each call, so the instance keeps the
        // application that existed when the class was first loaded.
        mApplication = Pulsate.mPulsateDaggerComponent.application();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mApplication);
    }

    /**
     * Method {@link PulsateSharedPreferences#migrateSharedPreferencesToDatabase()} moves
     * the data kept in SharedPreferences into the database, once.
     */
    public void migrateSharedPreferencesToDatabase()  {
        // The default false makes the first call run the migration. With no stored data every
        // chain completes empty, no keys are found and the final apply() simply writes the flag as
        // true.
        if (mSharedPreferences.getBoolean("PulsatePreferencesMigrated", false)) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION,
                    PulsateLogTag.PULSATE_MANAGER,
                    "Preferences already migrated to Database");
            return;
        }
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION,
                PulsateLogTag.PULSATE_MANAGER,
                "Migration from SharedPreferences to Database starting");
        // The data manager is fetched on each call; all database writes below go through it.
        PulsateDataManager dataManager = Pulsate.mPulsateDaggerComponent.dataManager();
        // One editor is shared by all blocks except the settings and alias removals, which are
        // applied only once their database updates complete. Each apply() commits every removal
        // staged so far on it, including those from earlier blocks.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // An AtomicBoolean, because the anonymous observers can only capture effectively final
        // locals yet must record a failure that the closing putBoolean reads.
        final AtomicBoolean migrationFailed = new AtomicBoolean(false);
        {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION,
                    PulsateLogTag.PULSATE_MANAGER,
                    "Migrating PulsateSettingsDBO starting");
            // Starts from an already completed Completable so each present key can be appended
            // with andThen. andThen subscribes the next update only after the previous one
            // completes, and the first error skips every later update in the chain.
            Completable settingsDBO = Completable.complete();
            // A separate editor keeps the settings removals apart from the shared one, so they
            // commit only from onComplete and never ride along with the shared editor's apply().
            final SharedPreferences.Editor settingsEditor = mSharedPreferences.edit();
            // Booleans are stored in the settings table as the strings "true" or "false". The
            // default given to getBoolean is not reached, because contains() has already confirmed
            // the key.
            if (mSharedPreferences.contains("sessionStart")) {
                settingsDBO = settingsDBO.andThen(dataManager.updateSettings(
                        "UPDATE_SESSION_START",
                        mSharedPreferences.getBoolean("sessionStart", false) ? "true" : "false"));
                settingsEditor.remove("sessionStart");
            }
            // String settings pass through unchanged; the "" default is not used, since the key is
            // known to be present.
            if (mSharedPreferences.contains("PulsateAppId")) {
                // Like every getString/getBoolean/getInt here, this assumes the value was stored
                // with that type; Android's SharedPreferences throws ClassCastException when it
                // was not.
                settingsDBO = settingsDBO.andThen(dataManager.updateSettings(
                        "UPDATE_APP_ID",
                        mSharedPreferences.getString("PulsateAppId", "")));
                settingsEditor.remove("PulsateAppId");
            }
            if (mSharedPreferences.contains("PulsateApiKey")) {
                settingsDBO = settingsDBO.andThen(dataManager.updateSettings(
                        "UPDATE_APP_KEY",
                        mSharedPreferences.getString("PulsateApiKey", "")));
                settingsEditor.remove("PulsateApiKey");
            }
            if (mSharedPreferences.contains("PulsateFcmToken")) {
                settingsDBO = settingsDBO.andThen(dataManager.updateSettings(
                        "UPDATE_FCM_TOKEN",
                        mSharedPreferences.getString("PulsateFcmToken", "")));
                settingsEditor.remove("PulsateFcmToken");
            }
            // The int duration becomes text by concatenation, so a stored 12 is sent as "12"; the
            // 12 default is not reached because the key was checked first.
            if (mSharedPreferences.contains("PulsateInAppDuration")) {
                settingsDBO = settingsDBO.andThen(dataManager.updateSettings(
                        "UPDATE_IN_APP_DURATION",
                        "" + mSharedPreferences.getInt("PulsateInAppDuration", 12)));
                settingsEditor.remove("PulsateInAppDuration");
            }
            // The true defaults here and below are likewise unused, since each read happens only
            // after contains() succeeds.
            if (mSharedPreferences.contains("PulsateNewThreadButtonEnabled")) {
                settingsDBO = settingsDBO.andThen(dataManager.updateSettings(
                        "UPDATE_NEW_THREAD_BTN",
                        mSharedPreferences.getBoolean("PulsateNewThreadButtonEnabled", true)
                                ? "true" : "false"));
                settingsEditor.remove("PulsateNewThreadButtonEnabled");
            }
            if (mSharedPreferences.contains("PulsateUseInitialsForUserAvatar")) {
                settingsDBO = settingsDBO.andThen(dataManager.updateSettings(
                        "UPDATE_USE_INITIALS",
                        mSharedPreferences.getBoolean("PulsateUseInitialsForUserAvatar",
                                true) ? "true" : "false"));
                settingsEditor.remove("PulsateUseInitialsForUserAvatar");
            }
            if (mSharedPreferences.contains("PulsateInboxRightBtnEnabled")) {
                settingsDBO = settingsDBO.andThen(dataManager.updateSettings(
                        "UPDATE_USE_INBOX_RIGHT_BTN",
                        mSharedPreferences.getBoolean("PulsateInboxRightBtnEnabled",
                                true) ? "true" : "false"));
                settingsEditor.remove("PulsateInboxRightBtnEnabled");
            }
            // Subscribing starts the chain. Whether the callbacks run before the next statement
            // depends on the schedulers of the updateSettings Completables, which this code does
            // not set.
            settingsDBO
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            // Commits all the staged settings removals together, so after a run
                            // either every migrated settings key has left preferences or, on
                            // error, every one of them remains for a rerun.
                            settingsEditor.apply();

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Records the failure so the closing putBoolean stores false. It also
                            // writes false at once through its own editor, so the flag does not
                            // depend on the shared editor being applied later.
                            e.printStackTrace();
                            migrationFailed.set(true);
                            mSharedPreferences.edit()
                                    .putBoolean("PulsatePreferencesMigrated", false).apply();
                        }
                    });
            // The settings key removals are staged on settingsEditor and committed only in
            // onComplete, so they stay in preferences if a chained database update fails.
            editor.apply();
            // Logged right after subscribing, which does not mean the database updates have
            // finished.
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION,
                    PulsateLogTag.PULSATE_MANAGER,
                    "Migrating PulsateSettingsDBO finished");
        }
        {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION,
                    PulsateLogTag.PULSATE_MANAGER,
                    "Migrating PulsateCurrentUserDBO starting");
            // The same empty-start pattern as the settings chain, here holding at most one step.
            Completable currentUserDBO = Completable.complete();
            // Own editor, so the alias removal waits for setCurrentUser to complete and is kept on
            // error.
            final SharedPreferences.Editor aliasEditor = mSharedPreferences.edit();
            // With no stored alias the chain completes immediately and onComplete applies an
            // editor with nothing staged.
            if (mSharedPreferences.contains("PulsateAlias")) {
                currentUserDBO = currentUserDBO.andThen(dataManager
                        .setCurrentUser(mSharedPreferences.getString("PulsateAlias", "")));
                aliasEditor.remove("PulsateAlias");
            }
            currentUserDBO.subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onComplete() {
                    // Removes PulsateAlias only after setCurrentUser completes, so a failed write
                    // leaves the alias for the next run.
                    aliasEditor.apply();

                }

                @Override
                public void onError(Throwable e) {
                    // Same handling as the settings chain: mark the run failed and store the flag
                    // as false at once.
                    e.printStackTrace();
                    migrationFailed.set(true);
                    mSharedPreferences.edit()
                            .putBoolean("PulsatePreferencesMigrated", false).apply();
                }
            });
            // The PulsateAlias removal is committed in onComplete. The alias key matches no
            // per-user marker, so the loop below skips it if it is still present.
            editor.apply();
            // Like the settings block, this logs after subscribing, not after the current user is
            // written.
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION,
                    PulsateLogTag.PULSATE_MANAGER,
                    "Migrating PulsateCurrentUserDBO finished");
        }
        {
            // Runs only when the geofence JSON is stored; without it the block does nothing.
            if (mSharedPreferences.contains("polygonal_geofences")) {
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION,
                        PulsateLogTag.PULSATE_MANAGER,
                        "Migrating Polygons starting");
                // The "" default is not reached here, because contains() returned true.
                String polygonsJson = mSharedPreferences.getString("polygonal_geofences", "");
                // Gson reads the stored text as an array of PulsatePolygonalGeofence, and
                // Arrays.asList wraps that array as a fixed-size list for the insert.
                PulsatePolygonalGeofence[] polygonalGeofences = PulsateUtils
                        .getGson()
                        .fromJson(polygonsJson, PulsatePolygonalGeofence[].class);
                dataManager.insertPolygonGeofences(Arrays.asList(polygonalGeofences));
                // Staged on the shared editor and committed by the final apply(), so if anything
                // after this throws, the geofence key survives and is migrated again.
                editor.remove("polygonal_geofences");
                // Logs the raw geofence JSON in full.
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION,
                        PulsateLogTag.PULSATE_MANAGER,
                        polygonsJson);
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION,
                        PulsateLogTag.PULSATE_MANAGER,
                        "Migrating Polygons finished");
            }
        }
        {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION,
                    PulsateLogTag.PULSATE_MANAGER,
                    "Migrating PulsateUserDataDBO starting");
            // One record per alias. Every marker branch looks the alias up here first, so fields
            // from different keys of the same alias end up on one object whatever order getAll()
            // yields the keys in.
            HashMap<String, PulsateUserDataDBO> userMap = new HashMap<>();
            // Settings and alias keys already removed are no longer in this map, and any still
            // present match no per-user marker.
            Map<String, ?> allSPData = mSharedPreferences.getAll();
            // Removals below are only staged on the editor, so iterating this map is not disturbed
            // by them.
            Set<? extends Map.Entry<String, ?>> sharedPrefDataSet = allSPData.entrySet();
            // Per-user keys are stored as the alias followed by the setting name
            for (Map.Entry<String, ?> entry : sharedPrefDataSet) {
                // The branches are separate ifs, not else-ifs, so each key is tested against every
                // marker; a key matching none, such as the migration flag itself, stays in
                // preferences untouched.
                if (entry.getKey().contains("GET_INBOX")) {
                    // split() takes a regex, but the marker has no special characters, so it
                    // splits on the literal text: "annaGET_INBOX" gives ["anna"] and the alias
                    // "anna".
                    String[] aliasSplit = entry.getKey().split("GET_INBOX");
                    // A key that is exactly "GET_INBOX" splits into an empty array, because split
                    // drops trailing empty strings. Nothing is inserted for it, yet the key is
                    // still removed below.
                    if (aliasSplit.length > 0) {
                        String alias = aliasSplit[0];
                        String inboxJson = mSharedPreferences.getString(
                                entry.getKey(),
                                ""
                        );
                        // The inbox is handed over as the raw stored JSON string; it is not parsed
                        // here.
                        dataManager.insertInbox(alias, inboxJson);
                        // Creates a record holding only the alias, so an alias that has an inbox
                        // but no profile keys still gets a user row.
                        if (!userMap.containsKey(alias)) {
                            PulsateUserDataDBO pulsateUserDataDBO =
                                    new PulsateUserDataDBO("");
                            pulsateUserDataDBO.alias = alias;
                            userMap.put(alias, pulsateUserDataDBO);
                        }
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION,
                                PulsateLogTag.PULSATE_MANAGER,
                                "Migrating " + alias + " Inbox starting");
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION,
                                PulsateLogTag.PULSATE_MANAGER,
                                "Inbox - " + inboxJson);
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION,
                                PulsateLogTag.PULSATE_MANAGER,
                                "Migrating " + alias + " Inbox finished");
                    }
                    // Removed whether or not an alias could be taken from it, so a key with an
                    // empty alias is dropped rather than kept.
                    editor.remove(entry.getKey());
                }
                // Message keys carry two parts: the alias before the marker and the talk id after
                // it. For example, "annaGET_MESSAGES42" gives alias "anna" and talkId "42".
                if (entry.getKey().contains("GET_MESSAGES")) {
                    String[] aliasSplit = entry.getKey().split("GET_MESSAGES");
                    // Needs both parts. "annaGET_MESSAGES" splits to ["anna"] and is skipped,
                    // while "GET_MESSAGES42" splits to ["", "42"] and is migrated under an empty
                    // alias, because a match at the start keeps a leading empty string.
                    if (aliasSplit.length > 1) {
                        String alias = aliasSplit[0];
                        String talkId = aliasSplit[1];
                        String messagesJson = mSharedPreferences.getString(
                                entry.getKey(),
                                ""
                        );
                        // Argument order is talk id, alias, JSON, unlike insertInbox, which takes
                        // the alias first.
                        dataManager.insertMessages(
                                talkId,
                                alias,
                                messagesJson
                        );
                        // Same alias-only record as for inboxes, so every alias with messages
                        // appears in the user list.
                        if (!userMap.containsKey(alias)) {
                            PulsateUserDataDBO pulsateUserDataDBO =
                                    new PulsateUserDataDBO("");
                            pulsateUserDataDBO.alias = alias;
                            userMap.put(alias, pulsateUserDataDBO);
                        }
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION,
                                PulsateLogTag.PULSATE_MANAGER,
                                "Migrating " + alias + " Messages for talk " + talkId + " starting");
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION,
                                PulsateLogTag.PULSATE_MANAGER,
                                "Messages - " + messagesJson);
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION,
                                PulsateLogTag.PULSATE_MANAGER,
                                "Migrating " + alias + " Messages for talk " + talkId + " finished");
                    }
                    editor.remove(entry.getKey());
                }
                // Microfencing keys are removed without any value being written to the database.
                if (entry.getKey().contains("PulsateMicrofencingEnabled")) {
                    editor.remove(entry.getKey());
                }
                // From here on, profile branches either create the record with their field already
                // set or set that field on the record found. For example,
                // "annaPulsateFirstname"="Anna" fills firstName on the one record for "anna".
                if (entry.getKey().contains("PulsateFirstname")) {
                    String[] aliasSplit = entry.getKey().split("PulsateFirstname");
                    if (aliasSplit.length > 0) {
                        String alias = aliasSplit[0];
                        // Read with getString, so the first name must have been stored as text.
                        String firstNameValue = mSharedPreferences.getString(
                                entry.getKey(),
                                ""
                        );
                        if (!userMap.containsKey(alias)) {
                            PulsateUserDataDBO pulsateUserDataDBO =
                                    new PulsateUserDataDBO("");
                            pulsateUserDataDBO.alias = alias;
                            pulsateUserDataDBO.firstName = firstNameValue;
                            userMap.put(alias, pulsateUserDataDBO);
                        } else {
                            // containsKey was true, so get() returns the record stored earlier.
                            // The put() that follows stores that same reference under the same
                            // alias.
                            PulsateUserDataDBO pulsateUserDataDBO = userMap.get(alias);
                            if (pulsateUserDataDBO != null) {
                                pulsateUserDataDBO.alias = alias;
                                pulsateUserDataDBO.firstName = firstNameValue;
                            }
                            userMap.put(alias, pulsateUserDataDBO);
                        }
                    }
                    editor.remove(entry.getKey());
                }
                // Same merge as the first name; a bare "PulsateLastname" key with no alias splits
                // to an empty array and is only removed.
                if (entry.getKey().contains("PulsateLastname")) {
                    String[] aliasSplit = entry.getKey().split("PulsateLastname");
                    if (aliasSplit.length > 0) {
                        String alias = aliasSplit[0];
                        String lastNameValue = mSharedPreferences.getString(
                                entry.getKey(),
                                ""
                        );
                        if (!userMap.containsKey(alias)) {
                            PulsateUserDataDBO pulsateUserDataDBO =
                                    new PulsateUserDataDBO("");
                            pulsateUserDataDBO.alias = alias;
                            pulsateUserDataDBO.lastName = lastNameValue;
                            userMap.put(alias, pulsateUserDataDBO);
                        } else {
                            PulsateUserDataDBO pulsateUserDataDBO = userMap.get(alias);
                            if (pulsateUserDataDBO != null) {
                                pulsateUserDataDBO.alias = alias;
                                pulsateUserDataDBO.lastName = lastNameValue;
                            }
                            userMap.put(alias, pulsateUserDataDBO);
                        }
                    }
                    editor.remove(entry.getKey());
                }
                // The email string is copied as stored, with no checks made on its form.
                if (entry.getKey().contains("PulsateEmail")) {
                    String[] aliasSplit = entry.getKey().split("PulsateEmail");
                    if (aliasSplit.length > 0) {
                        String alias = aliasSplit[0];
                        String emailValue = mSharedPreferences.getString(
                                entry.getKey(),
                                ""
                        );
                        if (!userMap.containsKey(alias)) {
                            PulsateUserDataDBO pulsateUserDataDBO =
                                    new PulsateUserDataDBO("");
                            pulsateUserDataDBO.alias = alias;
                            pulsateUserDataDBO.email = emailValue;
                            userMap.put(alias, pulsateUserDataDBO);
                        } else {
                            PulsateUserDataDBO pulsateUserDataDBO = userMap.get(alias);
                            if (pulsateUserDataDBO != null) {
                                pulsateUserDataDBO.alias = alias;
                                pulsateUserDataDBO.email = emailValue;
                            }
                            userMap.put(alias, pulsateUserDataDBO);
                        }
                    }
                    editor.remove(entry.getKey());
                }
                // The avatar value is kept as the stored string, whatever it refers to.
                if (entry.getKey().contains("PulsateAvatar")) {
                    String[] aliasSplit = entry.getKey().split("PulsateAvatar");
                    if (aliasSplit.length > 0) {
                        String alias = aliasSplit[0];
                        String avatarValue = mSharedPreferences.getString(
                                entry.getKey(),
                                ""
                        );
                        if (!userMap.containsKey(alias)) {
                            PulsateUserDataDBO pulsateUserDataDBO =
                                    new PulsateUserDataDBO("");
                            pulsateUserDataDBO.alias = alias;
                            pulsateUserDataDBO.avatar = avatarValue;
                            userMap.put(alias, pulsateUserDataDBO);
                        } else {
                            PulsateUserDataDBO pulsateUserDataDBO = userMap.get(alias);
                            if (pulsateUserDataDBO != null) {
                                pulsateUserDataDBO.alias = alias;
                                pulsateUserDataDBO.avatar = avatarValue;
                            }
                            userMap.put(alias, pulsateUserDataDBO);
                        }
                    }
                    editor.remove(entry.getKey());
                }
                // Gender is carried over as free text.
                if (entry.getKey().contains("PulsateGender")) {
                    String[] aliasSplit = entry.getKey().split("PulsateGender");
                    if (aliasSplit.length > 0) {
                        String alias = aliasSplit[0];
                        String genderValue = mSharedPreferences.getString(
                                entry.getKey(),
                                ""
                        );
                        if (!userMap.containsKey(alias)) {
                            PulsateUserDataDBO pulsateUserDataDBO =
                                    new PulsateUserDataDBO("");
                            pulsateUserDataDBO.alias = alias;
                            pulsateUserDataDBO.gender = genderValue;
                            userMap.put(alias, pulsateUserDataDBO);
                        } else {
                            PulsateUserDataDBO pulsateUserDataDBO = userMap.get(alias);
                            if (pulsateUserDataDBO != null) {
                                pulsateUserDataDBO.alias = alias;
                                pulsateUserDataDBO.gender = genderValue;
                            }
                            userMap.put(alias, pulsateUserDataDBO);
                        }
                    }
                    editor.remove(entry.getKey());
                }
                // Age is read with getString, so a value stored as an int would throw rather than
                // convert; a stored "34" is copied as "34".
                if (entry.getKey().contains("PulsateAge")) {
                    String[] aliasSplit = entry.getKey().split("PulsateAge");
                    if (aliasSplit.length > 0) {
                        String alias = aliasSplit[0];
                        String ageValue = mSharedPreferences.getString(
                                entry.getKey(),
                                ""
                        );
                        if (!userMap.containsKey(alias)) {
                            PulsateUserDataDBO pulsateUserDataDBO =
                                    new PulsateUserDataDBO("");
                            pulsateUserDataDBO.alias = alias;
                            pulsateUserDataDBO.age = ageValue;
                            userMap.put(alias, pulsateUserDataDBO);
                        } else {
                            PulsateUserDataDBO pulsateUserDataDBO = userMap.get(alias);
                            if (pulsateUserDataDBO != null) {
                                pulsateUserDataDBO.alias = alias;
                                pulsateUserDataDBO.age = ageValue;
                            }
                            userMap.put(alias, pulsateUserDataDBO);
                        }
                    }
                    editor.remove(entry.getKey());
                }
                // From here on, the branches read booleans. The true default in getBoolean is not
                // used, because the key is present.
                if (entry.getKey().contains("PulsatePrivacy")) {
                    String[] aliasSplit = entry.getKey().split("PulsatePrivacy");
                    if (aliasSplit.length > 0) {
                        String alias = aliasSplit[0];
                        boolean privacyValue = mSharedPreferences.getBoolean(
                                entry.getKey(),
                                true
                        );
                        if (!userMap.containsKey(alias)) {
                            PulsateUserDataDBO pulsateUserDataDBO =
                                    new PulsateUserDataDBO("");
                            pulsateUserDataDBO.alias = alias;
                            pulsateUserDataDBO.privacy = privacyValue;
                            userMap.put(alias, pulsateUserDataDBO);
                        } else {
                            PulsateUserDataDBO pulsateUserDataDBO = userMap.get(alias);
                            if (pulsateUserDataDBO != null) {
                                pulsateUserDataDBO.alias = alias;
                                pulsateUserDataDBO.privacy = privacyValue;
                            }
                            userMap.put(alias, pulsateUserDataDBO);
                        }
                    }
                    editor.remove(entry.getKey());
                }
                // Copies the stored authorization state onto the alias's record.
                if (entry.getKey().contains("PulsateIsUserAuthorized")) {
                    String[] aliasSplit = entry.getKey()
                            .split("PulsateIsUserAuthorized");
                    if (aliasSplit.length > 0) {
                        String alias = aliasSplit[0];
                        boolean isUserAuthorizedValue = mSharedPreferences.getBoolean(
                                entry.getKey(),
                                true
                        );
                        if (!userMap.containsKey(alias)) {
                            PulsateUserDataDBO pulsateUserDataDBO =
                                    new PulsateUserDataDBO("");
                            pulsateUserDataDBO.alias = alias;
                            pulsateUserDataDBO.isAuthorized = isUserAuthorizedValue;
                            userMap.put(alias, pulsateUserDataDBO);
                        } else {
                            PulsateUserDataDBO pulsateUserDataDBO = userMap.get(alias);
                            if (pulsateUserDataDBO != null) {
                                pulsateUserDataDBO.alias = alias;
                                pulsateUserDataDBO.isAuthorized = isUserAuthorizedValue;
                            }
                            userMap.put(alias, pulsateUserDataDBO);
                        }
                    }
                    editor.remove(entry.getKey());
                }
                // "PulsateSendLocationWithBeaconEvents" does not contain this marker, so it never
                // enters this branch.
                if (entry.getKey().contains("PulsateLocationEnabled")) {
                    String[] aliasSplit = entry.getKey()
                            .split("PulsateLocationEnabled");
                    if (aliasSplit.length > 0) {
                        String alias = aliasSplit[0];
                        boolean userLocationFeatureEnabledValue = mSharedPreferences.getBoolean(
                                entry.getKey(),
                                true
                        );
                        if (!userMap.containsKey(alias)) {
                            PulsateUserDataDBO pulsateUserDataDBO =
                                    new PulsateUserDataDBO("");
                            pulsateUserDataDBO.alias = alias;
                            pulsateUserDataDBO.isLocationEnabled =
                                    userLocationFeatureEnabledValue;
                            userMap.put(alias, pulsateUserDataDBO);
                        } else {
                            PulsateUserDataDBO pulsateUserDataDBO = userMap.get(alias);
                            if (pulsateUserDataDBO != null) {
                                pulsateUserDataDBO.alias = alias;
                                pulsateUserDataDBO.isLocationEnabled =
                                        userLocationFeatureEnabledValue;
                            }
                            userMap.put(alias, pulsateUserDataDBO);
                        }
                    }
                    editor.remove(entry.getKey());
                }
                // Merged the same way; the value comes from the alias's own key, not from the
                // settings table.
                if (entry.getKey().contains("PulsateGeofenceEnabled")) {
                    String[] aliasSplit = entry.getKey()
                            .split("PulsateGeofenceEnabled");
                    if (aliasSplit.length > 0) {
                        String alias = aliasSplit[0];
                        boolean geofenceEnabledValue = mSharedPreferences.getBoolean(
                                entry.getKey(),
                                true
                        );
                        if (!userMap.containsKey(alias)) {
                            PulsateUserDataDBO pulsateUserDataDBO =
                                    new PulsateUserDataDBO("");
                            pulsateUserDataDBO.alias = alias;
                            pulsateUserDataDBO.isGeofenceEnabled = geofenceEnabledValue;
                            userMap.put(alias, pulsateUserDataDBO);
                        } else {
                            PulsateUserDataDBO pulsateUserDataDBO = userMap.get(alias);
                            if (pulsateUserDataDBO != null) {
                                pulsateUserDataDBO.alias = alias;
                                pulsateUserDataDBO.isGeofenceEnabled = geofenceEnabledValue;
                            }
                            userMap.put(alias, pulsateUserDataDBO);
                        }
                    }
                    editor.remove(entry.getKey());
                }
                // Matched by substring, so any key ending in "PulsateBeaconEnabled" after an alias
                // lands here, while the send-location-with-beacons key does not, because its text
                // differs.
                if (entry.getKey().contains("PulsateBeaconEnabled")) {
                    String[] aliasSplit = entry.getKey()
                            .split("PulsateBeaconEnabled");
                    if (aliasSplit.length > 0) {
                        String alias = aliasSplit[0];
                        boolean beaconEnabledValue = mSharedPreferences.getBoolean(
                                entry.getKey(),
                                true
                        );
                        if (!userMap.containsKey(alias)) {
                            PulsateUserDataDBO pulsateUserDataDBO =
                                    new PulsateUserDataDBO("");
                            pulsateUserDataDBO.alias = alias;
                            pulsateUserDataDBO.isBeaconEnabled = beaconEnabledValue;
                            userMap.put(alias, pulsateUserDataDBO);
                        } else {
                            PulsateUserDataDBO pulsateUserDataDBO = userMap.get(alias);
                            if (pulsateUserDataDBO != null) {
                                pulsateUserDataDBO.alias = alias;
                                pulsateUserDataDBO.isBeaconEnabled = beaconEnabledValue;
                            }
                            userMap.put(alias, pulsateUserDataDBO);
                        }
                    }
                    editor.remove(entry.getKey());
                }
                // The settings key "PulsateInAppDuration" does not contain this marker, so a
                // leftover duration key is not taken for a per-user flag.
                if (entry.getKey().contains("PulsateInAppEnabled")) {
                    String[] aliasSplit = entry.getKey()
                            .split("PulsateInAppEnabled");
                    if (aliasSplit.length > 0) {
                        String alias = aliasSplit[0];
                        boolean inAppEnabledValue = mSharedPreferences.getBoolean(
                                entry.getKey(),
                                true
                        );
                        if (!userMap.containsKey(alias)) {
                            PulsateUserDataDBO pulsateUserDataDBO =
                                    new PulsateUserDataDBO("");
                            pulsateUserDataDBO.alias = alias;
                            pulsateUserDataDBO.isInAppEnabled = inAppEnabledValue;
                            userMap.put(alias, pulsateUserDataDBO);
                        } else {
                            PulsateUserDataDBO pulsateUserDataDBO = userMap.get(alias);
                            if (pulsateUserDataDBO != null) {
                                pulsateUserDataDBO.alias = alias;
                                pulsateUserDataDBO.isInAppEnabled = inAppEnabledValue;
                            }
                            userMap.put(alias, pulsateUserDataDBO);
                        }
                    }
                    editor.remove(entry.getKey());
                }
                // Follows the same create-or-update pattern for the push-enabled flag.
                if (entry.getKey().contains("PulsatePushEnabled")) {
                    String[] aliasSplit = entry.getKey()
                            .split("PulsatePushEnabled");
                    if (aliasSplit.length > 0) {
                        String alias = aliasSplit[0];
                        boolean pushEnabledValue = mSharedPreferences.getBoolean(
                                entry.getKey(),
                                true
                        );
                        if (!userMap.containsKey(alias)) {
                            PulsateUserDataDBO pulsateUserDataDBO =
                                    new PulsateUserDataDBO("");
                            pulsateUserDataDBO.alias = alias;
                            pulsateUserDataDBO.isPushEnabled = pushEnabledValue;
                            userMap.put(alias, pulsateUserDataDBO);
                        } else {
                            PulsateUserDataDBO pulsateUserDataDBO = userMap.get(alias);
                            if (pulsateUserDataDBO != null) {
                                pulsateUserDataDBO.alias = alias;
                                pulsateUserDataDBO.isPushEnabled = pushEnabledValue;
                            }
                            userMap.put(alias, pulsateUserDataDBO);
                        }
                    }
                    editor.remove(entry.getKey());
                }
                // Last marker. Its value is stored in the record's sendLocationWithBeacons field.
                if (entry.getKey().contains("PulsateSendLocationWithBeaconEvents")) {
                    String[] aliasSplit = entry.getKey()
                            .split("PulsateSendLocationWithBeaconEvents");
                    if (aliasSplit.length > 0) {
                        String alias = aliasSplit[0];
                        boolean sendLocationWithBeaconEvents = mSharedPreferences.getBoolean(
                                entry.getKey(),
                                true
                        );
                        if (!userMap.containsKey(alias)) {
                            PulsateUserDataDBO pulsateUserDataDBO =
                                    new PulsateUserDataDBO("");
                            pulsateUserDataDBO.alias = alias;
                            pulsateUserDataDBO.sendLocationWithBeacons =
                                    sendLocationWithBeaconEvents;
                            userMap.put(alias, pulsateUserDataDBO);
                        } else {
                            PulsateUserDataDBO pulsateUserDataDBO = userMap.get(alias);
                            if (pulsateUserDataDBO != null) {
                                pulsateUserDataDBO.alias = alias;
                                pulsateUserDataDBO.sendLocationWithBeacons =
                                        sendLocationWithBeaconEvents;
                            }
                            userMap.put(alias, pulsateUserDataDBO);
                        }
                    }
                    editor.remove(entry.getKey());
                }
            }
            // Collects the merged records so every user is written in one insertUsers call after
            // the scan; with no per-user keys the list is empty.
            List<PulsateUserDataDBO> usersList = new ArrayList<>(userMap.values());
            dataManager.insertUsers(usersList);
            // Logs each migrated record through its toString().
            for (PulsateUserDataDBO user : usersList) {
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION,
                        PulsateLogTag.PULSATE_MANAGER,
                        user.toString());
            }
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION,
                    PulsateLogTag.PULSATE_MANAGER,
                    "Migrating PulsateUserDataDBO finished");
            // The flag is set here, in the same apply() as the per-user removals, unless a
            // database update above reported an error. If
            // anything above throws, the flag stays unset and the next call runs again over
            // whatever keys the earlier apply() calls left behind.
            editor.putBoolean("PulsatePreferencesMigrated", !migrationFailed.get());
            // Commits everything still staged on the shared editor, including the geofence and
            // per-user removals, together with the flag.
            editor.apply();
        }
        // Reached when no exception escaped; the chained database updates may still be running,
        // depending on their schedulers.
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION,
                PulsateLogTag.PULSATE_MANAGER,
                "Migration from SharedPreferences to Database finished");
    }
}
