/*
 * Boots the SDK once per process. initializeWithDefaults builds the dependency component into the
 * public static field the rest of the code reads, then registers local broadcast receivers and
 * activity callbacks and migrates preferences. It also sets up jobs and the notification channel,
 * watches network changes, starts the manager and schedules a delayed log-settings check. Each of
 * the two entry points has its own fair lock and flag, so repeat calls return at once.
 * initializeBackgroundPowerSaver reads the component, so it depends on initializeWithDefaults
 * having run. Network changes lead to a reachability probe whose result is posted on the default
 * EventBus.
 */
package com.obvora.internal;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evernote.android.job.JobManager;
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.obvora.R;
import com.obvora.internal.dagger.component.DaggerPulsateDaggerComponent;
import com.obvora.internal.dagger.component.PulsateDaggerComponent;
import com.obvora.internal.dagger.module.PulsateAppContextModule;
import com.obvora.internal.dagger.module.PulsateNetworkModule;
import com.obvora.internal.dagger.module.PulsateRoomManagerModule;
import com.obvora.internal.data.preferences.PulsateSharedPreferences;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.eventbus.inbox.PulsateConnectionErrorEvent;
import com.obvora.internal.jobs.PulsateJobCreator;
import com.obvora.internal.location.beacon.PulsateSendBeaconBroadcastReceiver;
import com.obvora.internal.location.geofence.PulsateSendGeofenceBroadcastReceiver;
import com.obvora.internal.session.PulsateEndSessionBroadcastReceiver;
import com.obvora.internal.util.PulsateUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class Pulsate {
    
    /**
     * Assigned only inside initializeWithDefaults and null until then; PulsateFactory and
     * initializeBackgroundPowerSaver dereference it.
     */
    public static PulsateDaggerComponent mPulsateDaggerComponent;
    private static BackgroundPowerSaver mBackgroundPowerSaver;
    /**
     * Connectivity subscription, stored by the observer's onSubscribe and disposed before a new
     * watch is set up if still live.
     */
    private static Disposable mNetworkDisposable;
    /**
     * Remembered so setupJobManager can remove the creator it added before adding a fresh one.
     */
    private static PulsateJobCreator mPulsateJobCreator;
    /**
     * Fair lock guarding mIsInstalled so concurrent first calls run setup only once.
     */
    private static final ReentrantLock mLock = new ReentrantLock(true);
    private static boolean mIsInstalled = false;
    private static final ReentrantLock mPowerSaverLock = new ReentrantLock(true);
    private static boolean mIsPowerSaverInstalled = false;


    /**
     * Later calls release the lock and return without creating a second power saver.
     */
    public static void initializeBackgroundPowerSaver(Application application) {
        mPowerSaverLock.lock();
        if (mIsPowerSaverInstalled) {
            mPowerSaverLock.unlock();
            return;
        }
        mIsPowerSaverInstalled = true;
        mBackgroundPowerSaver = new BackgroundPowerSaver(application);
        // Needs the component built by initializeWithDefaults.
        mPulsateDaggerComponent.locationManager().getPulsateBeaconManager().setupBackgroundPowerSaver();
        mPowerSaverLock.unlock();
    }

    @SuppressLint("CheckResult")
    public static void initializeWithDefaults(Application application) {
        mLock.lock();
        if (mIsInstalled) {
            mLock.unlock();
            return;
        }
        // The flag is set before the work, so a re-entrant call from the same thread, which a
        // ReentrantLock lets through, returns early instead of repeating setup.
        mIsInstalled = true;
        Timber.plant(new Timber.DebugTree());
        // Built first because lifecycle registration, preference migration and the manager start
        // below read this field.
        mPulsateDaggerComponent = DaggerPulsateDaggerComponent.builder()
                .pulsateAppContextModule(new PulsateAppContextModule(application))
                .pulsateRoomManagerModule(new PulsateRoomManagerModule())
                .pulsateNetworkModule(new PulsateNetworkModule())
                .build();
        // The three receivers are matched by exact action strings, so senders must use the same
        // strings. LocalBroadcastManager keeps these broadcasts inside the app process.
        LocalBroadcastManager.getInstance(application).registerReceiver(new PulsateSendBeaconBroadcastReceiver(), new IntentFilter("com.obvora.internal.broadcast.BEACON_EVENT"));

        LocalBroadcastManager.getInstance(application).registerReceiver(new PulsateSendGeofenceBroadcastReceiver(), new IntentFilter("com.obvora.internal.broadcast.GEOFENCE_EVENT"));

        LocalBroadcastManager.getInstance(application).registerReceiver(new PulsateEndSessionBroadcastReceiver(), new IntentFilter("com.obvora.internal.broadcast.END_SESSION"));

        // The component's lifecycle manager receives every activity callback of the application
        // from here on.
        application.registerActivityLifecycleCallbacks(mPulsateDaggerComponent.pulsateLifecycleManager());
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "Pulsate installing.");
        PulsateSharedPreferences.getInstance().migrateSharedPreferencesToDatabase();

        setupJobManager(application);

        createNotificationChannel(application);

        // Monitor network connectivity changes
        if (mNetworkDisposable != null && !mNetworkDisposable.isDisposed()) mNetworkDisposable.dispose();
        // Each connectivity change triggers a fresh internet reachability probe rather than using
        // the reported network state. Errors are only printed.
        Observer<Connectivity> connectivityDisposableObserver = new Observer<Connectivity>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                Pulsate.mNetworkDisposable = disposable;
            }

            @Override
            public void onNext(Connectivity connectivity) {
                Pulsate.checkInternetConnectivity();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        };

        // Changes are observed on the io scheduler and delivered on the main thread.
        ReactiveNetwork.observeNetworkConnectivity(application)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(connectivityDisposableObserver);

        // Started only after the component, receivers, jobs and connectivity watch are in place.
        mPulsateDaggerComponent.pulsateManager().start();

        // Check log settings after a delay
        Completable.timer(60, TimeUnit.SECONDS).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onComplete() {
                // Runs once, 60 seconds after setup, on RxJava's default computation scheduler
                // since no scheduler is given.
                PulsateDebugLogs.checkLogSettings();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });

        // Unlocked here only on the setup path; the early return above releases the lock itself.
        mLock.unlock();
    }

    /**
     * Creates the JobManager, runs the job check, then swaps any previously added
     * PulsateJobCreator for a new one.
     */
    private static void setupJobManager(Application mApplication) {
        JobManager jobManager = JobManager.create(mApplication);
        PulsateUtils.checkPulsateJobs();
        // remove the previous creator if one was added
        if (mPulsateJobCreator != null) {
            jobManager.removeJobCreator(mPulsateJobCreator);
        }
        // add the job creator again
        mPulsateJobCreator = new PulsateJobCreator();
        jobManager.addJobCreator(mPulsateJobCreator);
    }

    /**
     * Probes reachability on io and, on the main thread, posts a PulsateConnectionErrorEvent
     * carrying the result and the no-internet string resource id. A failing probe only prints its
     * stack trace.
     */
    private static void checkInternetConnectivity() {
        ReactiveNetwork.checkInternetConnectivity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onSuccess(Boolean isConnected) {
                        PulsateConnectionErrorEvent errorEvent = new PulsateConnectionErrorEvent(isConnected, R.string.pulsate_no_internet_error);
                        EventBus.getDefault().post(errorEvent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    private static void createNotificationChannel(Application application) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel id, name and description come from string resources. Importance is high, and
            // vibration is on with a fixed nine-entry pattern.
            CharSequence channelId = application.getString(R.string.pulsate_notification_channel_id);
            CharSequence name = application.getString(R.string.pulsate_notification_channel_name);

            String description = application.getString(R.string.pulsate_notification_channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel channel = new NotificationChannel(channelId.toString(), name, importance);
            channel.setDescription(description);

            channel.enableVibration(true);
            long sound[] = {100, 200, 300, 400, 500, 400, 300, 200, 400};
            channel.setVibrationPattern(sound);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = application.getSystemService(NotificationManager.class);
            // When no NotificationManager is available, the channel is silently not registered.
            if (notificationManager != null) notificationManager.createNotificationChannel(channel);
        }
    }


}
