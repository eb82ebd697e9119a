/*
 * Keeps the single-row pulsate_settings table and a blacklist of API access tokens in the Room
 * database behind an RxJava API. The constructor reads the settings once. If that read fails,
 * onErrorResumeNext inserts a default row and reads it back, so later reads find that row.
 * Settings changes go through updateSettings, which maps an action constant to one column and
 * builds a parameterised UPDATE for uid 1. Settings work runs on the single scheduler and delivers
 * results on the Android main thread. Blacklist checks answer from an in-memory set that
 * insertBlacklist and deleteBlacklist change at once, before their database writes finish on the
 * io scheduler.
 */
package com.obvora.internal.data.room.settings;

import androidx.sqlite.db.SimpleSQLiteQuery;

import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.settings.models.PulsateBlacklistDBO;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Set;

public class PulsateSettingsDataManager {

    private final PulsateAppDatabase mPulsateAppDatabase;

    /**
     * Tokens that isAccessTokenBlacklisted answers from without a database read. Only
     * insertBlacklist and deleteBlacklist change it, and they do so on the calling thread.
     */
    private final Set<String> mPulsateBlacklistSet = new HashSet<>();

    /**
     * Action keys accepted by updateSettings; each one selects a single column of
     * pulsate_settings.
     */
    public static final String UPDATE_FCM_TOKEN = "UPDATE_FCM_TOKEN";
    public static final String UPDATE_SERVER_URL = "UPDATE_SERVER_URL";
    public static final String UPDATE_GUID = "UPDATE_GUID";
    public static final String UPDATE_APP_ID = "UPDATE_APP_ID";
    public static final String UPDATE_APP_KEY = "UPDATE_APP_KEY";
    public static final String UPDATE_IN_APP_DURATION = "UPDATE_IN_APP_DURATION";
    public static final String UPDATE_SESSION_START = "UPDATE_SESSION_START";
    public static final String UPDATE_NEW_THREAD_BTN = "UPDATE_NEW_THREAD_BTN";
    public static final String UPDATE_USE_INITIALS = "UPDATE_USE_INITIALS";
    public static final String UPDATE_LAST_SESSION_START = "UPDATE_LAST_SESSION_START";
    public static final String UPDATE_USE_INBOX_RIGHT_BTN = "UPDATE_USE_INBOX_RIGHT_BTN";
    public static final String UPDATE_MICROFENCING = "UPDATE_MICROFENCING";
    public static final String UPDATE_FIRST_LOCATION_ASK = "UPDATE_FIRST_LOCATION_ASK";

    public PulsateSettingsDataManager(PulsateAppDatabase appDatabase) {
        mPulsateAppDatabase = appDatabase;
        // Subscribing here runs the read at construction, which creates the default row when none
        // is stored yet. The result is only logged, and the Disposable is not kept.
        getPulsateSettings().subscribe(new SingleObserver<PulsateSettingsDBO>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onSuccess(@NonNull PulsateSettingsDBO pulsateSettingsDBO) {
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM, PulsateLogTag.PULSATE_DATABASE, "getPulsateSettings initialized successfully");
            }

            @Override
            public void onError(@NonNull Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The memory set changes before the asynchronous insert, so isAccessTokenBlacklisted sees the
     * token at once even if the database write later fails. A write failure is only printed.
     */
    public void insertBlacklist(String accessToken) {
        mPulsateBlacklistSet.remove(accessToken);
        mPulsateBlacklistSet.add(accessToken);
        PulsateBlacklistDBO blacklistDBO = new PulsateBlacklistDBO(accessToken);
        Completable.fromAction(() ->
                insertBlacklistEntry(blacklistDBO))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * The token leaves the memory set at once, while the row delete runs later on the io
     * scheduler.
     */
    public void deleteBlacklist(String accessToken) {
        mPulsateBlacklistSet.remove(accessToken);
        PulsateBlacklistDBO blacklistDBO = new PulsateBlacklistDBO(accessToken);
        Completable.fromAction(() ->
                deleteBlacklistEntry(blacklistDBO))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    public boolean isAccessTokenBlacklisted(String accessToken) {
        return mPulsateBlacklistSet.contains(accessToken);
    }

    /**
     * Reads every blacklist row on the io scheduler and collapses the rows into a set of token
     * strings. Any read error yields an empty set instead of an error.
     */
    private Single<Set<String>> getBlacklist() {
        return mPulsateAppDatabase.pulsateSettingsDao().getBlacklist().map(blacklist -> {
            Set<String> result = new HashSet<>();
            for (PulsateBlacklistDBO b : blacklist) {
                result.remove(b.apiAccessToken);
                result.add(b.apiAccessToken);
            }
            return result;
        }).onErrorReturn(throwable -> new HashSet<>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the stored settings row. Any error from the read, including the one Room raises for an
     * empty result, switches to inserting defaults. Work runs on the single scheduler, the same
     * one the insert and update paths here use.
     */
    public Single<PulsateSettingsDBO> getPulsateSettings() {
        return mPulsateAppDatabase.pulsateSettingsDao().getSettings()
                .onErrorResumeNext(this::insertDefaultSettingsAndGet)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // No stored settings yet: store the defaults, then read them back.
    private SingleSource<PulsateSettingsDBO> insertDefaultSettingsAndGet(Throwable throwable) {
        // andThen subscribes to the second read only after the insert completes, so the row
        // emitted is the one just stored.
        return insertSettings(new PulsateSettingsDBO())
                .andThen(mPulsateAppDatabase.pulsateSettingsDao().getSettings().subscribeOn(Schedulers.single())
                        .observeOn(AndroidSchedulers.mainThread()))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Completable insertSettings(PulsateSettingsDBO pulsateSettingsDBO) {
        return Completable.fromAction(() ->
                insertSettingsRow(pulsateSettingsDBO))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void insertSettingsRow(PulsateSettingsDBO pulsateSettingsDBO) throws Exception {
        mPulsateAppDatabase.pulsateSettingsDao().insertSettings(pulsateSettingsDBO);
    }

    private void insertBlacklistEntry(PulsateBlacklistDBO pulsateBlacklistDBO) throws Exception {
        mPulsateAppDatabase.pulsateSettingsDao().insertBlacklist(pulsateBlacklistDBO);
    }

    private void deleteBlacklistEntry(PulsateBlacklistDBO pulsateBlacklistDBO) throws Exception {
        mPulsateAppDatabase.pulsateSettingsDao().deleteBlacklist(pulsateBlacklistDBO);
    }

    /**
     * Builds an UPDATE for the one column chosen by action, with newData passed as a bound
     * argument rather than placed in the SQL text. Boolean columns store true only for the exact
     * string "true"; "TRUE" or "1" store false. Numeric columns parse newData, so
     * UPDATE_IN_APP_DURATION with "30" binds the int 30. The returned Completable does nothing
     * until it is subscribed.
     */
    public Completable updateSettings(String action, String newData) {
        String query = "UPDATE 'pulsate_settings' SET ";

        Object[] queryArgs = new Object[]{};

        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM, PulsateLogTag.PULSATE_DATABASE,
                "updateSettings start - " + action + " " + newData);

        // Each case appends "column = ?" and replaces queryArgs. The column text must match the
        // @ColumnInfo names in PulsateSettingsDBO.
        switch (action) {
            case UPDATE_APP_ID: {
                query += "appId = " + "?";
                queryArgs = new Object[]{newData};
            }
            break;
            case UPDATE_APP_KEY: {
                query += "apiKey = " + "?";
                queryArgs = new Object[]{newData};
            }
            break;
            case UPDATE_FCM_TOKEN: {
                query += "fcmToken = " + "?";
                queryArgs = new Object[]{newData};
            }
            break;
            case UPDATE_SERVER_URL: {
                query += "serverUrl = " + "?";
                queryArgs = new Object[]{newData};
            }
            break;
            case UPDATE_GUID: {
                query += "guid = " + "?";
                queryArgs = new Object[]{newData};
            }
            break;
            case UPDATE_SESSION_START: {
                query += "sessionStart = " + "?";
                // newData must be non-null here, since equals is called on it directly.
                queryArgs = new Object[]{newData.equals("true")};
            }
            break;
            case UPDATE_LAST_SESSION_START: {
                try {
                    query += "lastSessionStartMillis = " + "?";
                    queryArgs = new Object[]{Long.parseLong(newData)};
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case UPDATE_IN_APP_DURATION: {
                try {
                    query += "inAppDuration = " + "?";
                    queryArgs = new Object[]{Integer.parseInt(newData)};
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case UPDATE_NEW_THREAD_BTN: {
                query += "isNewThreadBtnEnabled = " + "?";
                queryArgs = new Object[]{newData.equals("true")};
            }
            break;
            case UPDATE_USE_INITIALS: {
                query += "useInitialsForUserAvatar = " + "?";
                queryArgs = new Object[]{newData.equals("true")};
            }
            break;
            case UPDATE_USE_INBOX_RIGHT_BTN: {
                query += "isInboxRightBtnEnabled = " + "?";
                queryArgs = new Object[]{newData.equals("true")};
            }
            break;
            case UPDATE_MICROFENCING: {
                query += "isMicrofencingEnabled = " + "?";
                queryArgs = new Object[]{newData.equals("true")};
            }
            break;
            case UPDATE_FIRST_LOCATION_ASK: {
                query += "isFirstLocationPermissionAsk = " + "?";
                queryArgs = new Object[]{newData.equals("true")};
            }
            break;
        }

        // Targets the single row whose uid defaults to 1, so an update that runs before that row
        // exists changes no row.
        query += " WHERE uid = '1'";
        return updateSettings(new SimpleSQLiteQuery(query, queryArgs));
    }

    /**
     * Defers the raw query to the single scheduler. DAO errors reach whoever subscribes to the
     * returned Completable.
     */
    private Completable updateSettings(SimpleSQLiteQuery query) {
        return Completable.fromAction(() ->
                executeUpdateQuery(query))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void executeUpdateQuery(SimpleSQLiteQuery query) throws Exception {
        mPulsateAppDatabase.pulsateSettingsDao().updateSettings(query);
    }
}
