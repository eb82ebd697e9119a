/*
 * Tracks whether an app session is active or starting and drives session start and end through the
 * data manager. start reads the settings, then startSessionIfAllowed decides under mLock whether
 * to begin a request, report a blocked start or fail, and initSession feeds the request's outcome
 * back into the two state flags. Stop events from the lifecycle manager, subscribed in the
 * constructor, reach endSession three seconds later. endSession clears the state and broadcasts to
 * PulsateEndSessionBroadcastReceiver if a session was active. mSessionGeneration ties each start
 * to its session, so results arriving after an end leave the flags alone.
 */
package com.obvora.internal.session;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Application;
import android.content.Intent;

import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.entities.response.session.PulsateStartAndGetDataResponse;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class PulsateSessionManager {
    public static boolean shouldUseGetData;
    private final String TAG = "PULSATE_SESSION_MANAGER";
    private final Application mApplication;
    private final PulsateDataManager mPulsateDataManager;
    private final PulsateLifecycleManager mPulsateLifecycleManager;
    /**
     * Copied from the settings' sessionStart on each start call that passes the foreground check,
     * and cleared by stopPulsate.
     */
    private boolean manageSessions;
    /**
     * getSessionState reads this without the lock, and volatile makes writes from the request
     * callbacks visible on other threads.
     */
    private volatile boolean isSessionActive = false;
    private volatile boolean isSessionStarting = false;
    /**
     * Bumped by endSession, so a start result that arrives afterwards belongs to an ended session.
     * Guarded by mLock.
     */
    private int mSessionGeneration = 0;
    /**
     * Fair lock around the state check in startSessionIfAllowed. Every return path unlocks before
     * the returned observable is subscribed.
     */
    private final ReentrantLock mLock = new ReentrantLock(true);

    public PulsateSessionManager(Application application, PulsateDataManager pulsateDataManager, PulsateLifecycleManager pulsateLifecycleManager) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "PulsateSessionManager()");
        this.mApplication = application;
        this.mPulsateDataManager = pulsateDataManager;
        this.mPulsateLifecycleManager = pulsateLifecycleManager;
        this.setupLifecycleManager();
    }

    private void handleStartError(Throwable error) throws Exception {
        this.setSessionState(false);
    }

    /**
     * Success and failure both go through setSessionState, so the starting flag is cleared
     * whenever a result is applied.
     */
    private void handleStartSuccess(PulsateStartAndGetDataResponse response) throws Exception {
        this.setSessionState(true);
    }

    private ObservableSource<PulsateStartAndGetDataResponse> startSessionIfAllowed(boolean force, PulsateSettingsDBO pulsateSettings) throws Exception {
        this.mLock.lock();
        // Checks run in order: foreground (skipped in TEST_MODE), then the sessionStart setting,
        // then the state flags, and the first one that fails decides the result.
        if (!PulsateDebugLogs.TEST_MODE && !this.mPulsateLifecycleManager.isAppInForeground()) {
            this.mLock.unlock();
            return Observable.error(new Throwable("startSession failed. isAppInForeground is false"));
        } else {
            this.manageSessions = pulsateSettings.sessionStart;
            if (this.manageSessions) {
                // Parsed as (!active && !starting) || force, so force begins a new request even
                // while one is active or starting; without force only one start gets through,
                // because the starting flag is set under the lock.
                if (!this.isSessionActive && !this.isSessionStarting || force) {
                    this.manageSessions = true;
                    this.isSessionStarting = true;
                    // startSession runs while the lock is held, so initSession captures
                    // mSessionGeneration together with the flags just set.
                    Observable<PulsateStartAndGetDataResponse> session = this.startSession();
                    this.mLock.unlock();
                    return session;
                } else {
                    // A session is already active or starting, so report the start as blocked
                    PulsateStartAndGetDataResponse response = new PulsateStartAndGetDataResponse();
                    response.withData = "false";
                    response.wasBlocked = true;
                    this.mLock.unlock();
                    return Observable.just(response);
                }
            } else {
                this.mLock.unlock();
                return Observable.error(new Throwable("startSession failed. manageSessions is false"));
            }
        }
    }

    private void endSession() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "endSession()");
        this.mLock.lock();
        // Bumping the generation before the state check makes every start already in flight stale,
        // whether or not a session was active; for example, a start that captured 4 sees 5 here,
        // and its result no longer changes the flags.
        this.mSessionGeneration++;
        if (!this.isSessionActive) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "Trying to end session but session isnt active");
            // This also clears isSessionStarting, so a start pending at this moment no longer
            // blocks the next start call.
            this.setSessionState(false);
        } else {
            this.setSessionState(false);
            // Both flags are true, so a failed end request schedules the immediate job and,
            // through it, at most one 503 retry.
            Intent endSessionIntent = PulsateEndSessionBroadcastReceiver.createIntent(true, true);
            LocalBroadcastManager.getInstance(this.mApplication).sendBroadcast(endSessionIntent);
        }
        this.mLock.unlock();
    }

    private Observable<PulsateStartAndGetDataResponse> initSession() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "initSession(boolean withoutData)");
        // An error marks the session inactive and each emitted response marks it active. Both
        // clear the starting flag. A result that arrives after endSession leaves the state alone,
        // and a late success ends the session it opened unless a newer start is running or done.
        final int generation = this.mSessionGeneration;
        return this.mPulsateDataManager.startSessionGetData().doOnError(error -> {
            this.mLock.lock();
            try {
                if (generation == this.mSessionGeneration) {
                    this.handleStartError(error);
                }
            } finally {
                this.mLock.unlock();
            }
        }).doOnNext(response -> {
            this.mLock.lock();
            try {
                if (generation == this.mSessionGeneration) {
                    this.handleStartSuccess(response);
                } else if (!this.isSessionActive && !this.isSessionStarting) {
                    LocalBroadcastManager.getInstance(this.mApplication).sendBroadcast(PulsateEndSessionBroadcastReceiver.createIntent(true, true));
                }
            } finally {
                this.mLock.unlock();
            }
        });
    }

    private void setupLifecycleManager() {
        // Each stop event arrives three seconds late on the main thread. The Disposable is not
        // kept, so the subscription lasts as long as the subject emits, and errors from the
        // subject are ignored.
        this.mPulsateLifecycleManager.mOnApplicationStopSubject.delay(3L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            public void onSubscribe(Disposable d) {
            }

            public void onNext(Boolean applicationStopped) {
                // A false value does nothing, so only a true stop event ends the session.
                if (applicationStopped) {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN");
                    PulsateInboxManager.mUnauthorizedIntent = null;
                    PulsateSessionManager.this.endSession();
                }

            }

            public void onError(Throwable e) {
            }

            public void onComplete() {
            }
        });
    }

    private Observable<PulsateStartAndGetDataResponse> startSession() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "startSession(boolean aliasChanged, boolean automaticCall)");
        this.manageSessions = true;
        // The flags are set before the request is built, so a concurrent start call sees a start
        // in progress.
        this.isSessionStarting = true;
        return this.initSession();
    }

    public boolean getSessionState() {
        return this.isSessionActive;
    }

    /**
     * Takes no lock itself; the locked paths in this class call it while holding mLock.
     */
    public void setSessionState(boolean sessionState) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "Setting Session state to " + sessionState);
        this.isSessionActive = sessionState;
        this.isSessionStarting = false;
    }

    public Observable<PulsateStartAndGetDataResponse> start(boolean force) {
        // Nothing runs until the returned observable is subscribed; then the settings load first
        // and the lock is taken inside flatMapObservable.
        return this.mPulsateDataManager.getPulsateSettings().flatMapObservable(pulsateSettings -> this.startSessionIfAllowed(force, pulsateSettings));
    }

    /**
     * Resets the flags without sending an end broadcast or bumping the generation, so a start
     * result still in flight can set the session active again.
     */
    public void stopPulsate() {
        this.manageSessions = false;
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "Trying to end session but session isnt active");
        this.setSessionState(false);
    }
}
