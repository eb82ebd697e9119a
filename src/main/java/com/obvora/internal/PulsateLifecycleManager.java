/*
 * Tracks the current activity, whether the process is in the foreground, and how long each screen
 * stays visible. Activity callbacks arrive through registration in Pulsate, process start and stop
 * through ProcessLifecycleOwner, and fragment callbacks through re-registration on each resumed
 * FragmentActivity. A resume stores an open record keyed by the activity's or fragment's
 * toString(). The matching pause fills in the end time and seconds spent, emits the record on
 * mOnScreenRecordSubject and removes the key.
 */
package com.obvora.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.navigation.fragment.NavHostFragment;

import com.obvora.internal.data.room.analytics.models.PulsateScreenRecordDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.util.PulsateCallToActionActivity;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;

public class PulsateLifecycleManager extends FragmentManager.FragmentLifecycleCallbacks implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Behavior subjects keep their latest value, so isAppInForeground reads them with getValue.
     * Both are null until the first process ON_START.
     */
    public final BehaviorSubject<Boolean> mOnApplicationStartSubject = BehaviorSubject.create();
    public final BehaviorSubject<Boolean> mOnApplicationStopSubject = BehaviorSubject.create();
    /**
     * Publish subject: only subscribers present at resume time see the activity, and nothing is
     * replayed.
     */
    public final PublishSubject<Activity> mOnActivityResumeSubject = PublishSubject.create();
    /**
     * Replays the most recently finished screen record to new subscribers.
     */
    public final BehaviorSubject<PulsateScreenRecordDBO> mOnScreenRecordSubject = BehaviorSubject.create();
    /**
     * Open records keyed by toString() of the activity or fragment; the pause handler looks up the
     * same key.
     */
    private final HashMap<String, PulsateScreenRecordDBO> mScreenRecordMap = new HashMap<>();
    /**
     * Null while the process is stopped. A PulsateCallToActionActivity never becomes current.
     */
    public Activity mCurrentActivity;

    public PulsateLifecycleManager() {
        // Subscribes to process-wide start and stop events; unregister removes this observer.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * True only when an activity is current, the start subject holds TRUE and the stop subject
     * holds FALSE. Any null value, such as before the first ON_START, yields false.
     */
    public boolean isAppInForeground() {
        if (this.mCurrentActivity == null) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "isAppInForeground is false - mPulsateLifecycleManager.mCurrentActivity == null");
            return false;
        }
        if (this.mOnApplicationStartSubject.getValue() == null) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "isAppInForeground is false - mPulsateLifecycleManager.mOnApplicationStartSubject.getValue() == null");
            return false;
        }
        if (!this.mOnApplicationStartSubject.getValue()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "isAppInForeground is false - !mPulsateLifecycleManager.mOnApplicationStartSubject.getValue()");
            return false;
        }
        if (this.mOnApplicationStopSubject.getValue() == null) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "isAppInForeground is false - mPulsateLifecycleManager.mOnApplicationStopSubject.getValue()  == null");
            return false;
        }
        if (this.mOnApplicationStopSubject.getValue()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "isAppInForeground is false - mPulsateLifecycleManager.mOnApplicationStopSubject.getValue()");
            return false;
        }
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "isAppInForeground is true");
        return true;
    }

    @Override //ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Compares simple class names, so any activity whose simple name matches
        // PulsateCallToActionActivity is skipped, whatever its package.
        if (!activity.getClass().getSimpleName().equals(PulsateCallToActionActivity.class.getSimpleName())) mCurrentActivity = activity;
    }

    @Override //ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
        if (!activity.getClass().getSimpleName().equals(PulsateCallToActionActivity.class.getSimpleName())) mCurrentActivity = activity;
    }

    @Override //ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
        String screenName = activity.getClass().getSimpleName();
        if (!screenName.equals(PulsateCallToActionActivity.class.getSimpleName())) {
            mCurrentActivity = activity;
            // Emitted only for activities that also become current.
            mOnActivityResumeSubject.onNext(activity);
        }

        // Activities are timed only when their simple name lacks "Pulsate". For example,
        // MainActivity is recorded, but any class with Pulsate in its name is not.
        if (!screenName.equals(PulsateCallToActionActivity.class.getSimpleName()) && !screenName.contains("Pulsate")) {
            // startAt holds milliseconds here; the pause handler later converts it to seconds.
            mScreenRecordMap.put(activity.toString(), new PulsateScreenRecordDBO(activity.getClass().getSimpleName(),
                    System.currentTimeMillis(), 0L, 0.0));
        }

        if (activity instanceof AppCompatActivity) {
            AppCompatActivity fragmentActivity = (AppCompatActivity) activity;
            // Unregistering first keeps repeated resumes of the same activity from adding
            // duplicate fragment callbacks. The true flag also covers nested child fragments.
            fragmentActivity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this);
            fragmentActivity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(this, true);
        } else if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            fragmentActivity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this);
            fragmentActivity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(this, true);
        }
    }

    @Override //ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
        String screenName = activity.getClass().getSimpleName();
        if (!screenName.equals(PulsateCallToActionActivity.class.getSimpleName()) && !screenName.contains("Pulsate")) {
            PulsateScreenRecordDBO pulsateScreenRecordDBO = mScreenRecordMap.get(activity.toString());
            if (pulsateScreenRecordDBO != null) {
                long stopAt = System.currentTimeMillis();
                // Example: start 10,000 ms and pause 12,500 ms give timeSpent 2.5. startAt then
                // becomes 10 and endAt 12, both truncated to whole seconds.
                double timeSpent = (stopAt - pulsateScreenRecordDBO.startAt) / 1000.0;

                pulsateScreenRecordDBO.timeSpent = timeSpent;
                pulsateScreenRecordDBO.startAt = pulsateScreenRecordDBO.startAt / 1000;
                pulsateScreenRecordDBO.endAt = stopAt / 1000;

                // A pause with no stored record emits nothing.
                mOnScreenRecordSubject.onNext(pulsateScreenRecordDBO);
                mScreenRecordMap.remove(activity.toString());
            }
        }
    }

    /**
     * Stop, save-state and destroy are ignored. The current activity is cleared only when the
     * whole process stops.
     */
    @Override //ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {

    }

    @Override //ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override //ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onApplicationStart() {
        // Both subjects are updated together, so isAppInForeground sees start TRUE and stop FALSE.
        mOnApplicationStartSubject.onNext(Boolean.TRUE);
        mOnApplicationStopSubject.onNext(Boolean.FALSE);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onApplicationStopped() {
        // Clearing the activity first makes isAppInForeground return false even before the
        // subjects change.
        mCurrentActivity = null;
        mOnApplicationStartSubject.onNext(Boolean.FALSE);
        mOnApplicationStopSubject.onNext(Boolean.TRUE);
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
        String screenName = f.getClass().getSimpleName();

        // NavHostFragment is never timed. The four known SDK fragments are recorded under readable
        // names, and any other "Pulsate" fragment falls through to its class name.
        if (!screenName.equals(NavHostFragment.class.getSimpleName())) {
            if (screenName.contains("Pulsate")) {
                switch (screenName) {
                    case "PulsateFeedFragment":
                        mScreenRecordMap.put(f.toString(), new PulsateScreenRecordDBO("Pulsate Feed", System.currentTimeMillis(), 0L, 0.0));
                        return;
                    case "PulsateCardThreadFragment":
                    case "PulsateThreadFragment":
                        mScreenRecordMap.put(f.toString(), new PulsateScreenRecordDBO("Pulsate Conversation", System.currentTimeMillis(), 0L, 0.0));
                        return;
                    case "PulsateCardBackFragment":
                        mScreenRecordMap.put(f.toString(), new PulsateScreenRecordDBO("Pulsate Card Back", System.currentTimeMillis(), 0L, 0.0));
                        return;
                    case "PulsateCardFrontFragment":
                        mScreenRecordMap.put(f.toString(), new PulsateScreenRecordDBO("Pulsate Single Card", System.currentTimeMillis(), 0L, 0.0));
                        return;
                    default:
                        break;
                }
            }

            // Other fragments are recorded under their simple class name, with startAt in
            // milliseconds.
            mScreenRecordMap.put(f.toString(), new PulsateScreenRecordDBO(f.getClass().getSimpleName(), System.currentTimeMillis(), 0L, 0.0));

        }
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        super.onFragmentPaused(fm, f);
        // Same timing and truncation as the activity pause, keyed by the fragment's toString().
        if (!f.getClass().getSimpleName().equals(NavHostFragment.class.getSimpleName())) {
            PulsateScreenRecordDBO pulsateScreenRecordDBO = mScreenRecordMap.get(f.toString());
            if (pulsateScreenRecordDBO != null) {
                long stopAt = System.currentTimeMillis();
                double timeSpent = (stopAt - pulsateScreenRecordDBO.startAt) / 1000.0;

                pulsateScreenRecordDBO.timeSpent = timeSpent;
                pulsateScreenRecordDBO.startAt = pulsateScreenRecordDBO.startAt / 1000;
                pulsateScreenRecordDBO.endAt = stopAt / 1000;

                mOnScreenRecordSubject.onNext(pulsateScreenRecordDBO);
                mScreenRecordMap.remove(f.toString());
            }
        }
    }

    /**
     * Removes only the process observer; activity and fragment callbacks stay registered.
     */
    public void unregister() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }
}
