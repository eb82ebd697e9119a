/*
 * Receives a beacon event broadcast, loads or creates its log entry, and decides whether to report
 * the event to the server. The intent built by createIntent carries the beacon ids, event name,
 * event time and two flags, and onReceive reads them back under the same keys. The work runs
 * inside a Completable on the io scheduler while goAsync keeps the broadcast open, and each branch
 * ends by completing the emitter so the pending result gets finished. A send is stopped by an
 * event older than fifteen minutes, an already active beacon, an invalid beacon or disabled
 * location, unless forceEvent is set. A failed send may be handed to PulsateSendBeaconJob for a
 * retry.
 */
package com.obvora.internal.location.beacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.Beacon;

import retrofit2.HttpException;

public class PulsateSendBeaconBroadcastReceiver extends BroadcastReceiver
{

    /**
     * Intent action set by createIntent; PulsateSendBeaconJob sends intents with this action
     * through LocalBroadcastManager.
     */
    public static final String PULSATE_SEND_BEACON_BROADCAST = "com.obvora.internal.broadcast.BEACON_EVENT";
    /**
     * Extra keys written by createIntent and read back by onReceive, so both sides must use
     * exactly these strings; PulsateSendBeaconJob keeps the same strings in its own bundle.
     */
    private static final String BEACON_LOG_UUID = "BEACON_LOG_UUID";
    private static final String BEACON_UUID = "BEACON_UUID";
    private static final String BEACON_MAJOR = "BEACON_MAJOR";
    private static final String BEACON_MINOR = "BEACON_MINOR";
    private static final String BEACON_EVENT = "BEACON_EVENT";
    private static final String BEACON_EVENT_TIME = "BEACON_EVENT_TIME";
    private static final String BEACON_SCHEDULE_JOB = "BEACON_SCHEDULE_JOB";

    /**
     * Packs one beacon event into an intent. The UUID is upper-cased here, so uuid must not be
     * null. scheduleJob decides whether a failed send is retried by a job, and forceEvent bypasses
     * every gate in onReceive.
     */
    public static Intent createIntent(String beaconLogUuid, String uuid, String major, String minor, String event, long beaconEventTime, boolean scheduleJob, boolean forceEvent) {
        Intent intent = new Intent(PULSATE_SEND_BEACON_BROADCAST);
        Bundle extras = new Bundle();
        extras.putString(BEACON_LOG_UUID, beaconLogUuid);
        extras.putString(BEACON_UUID, uuid.toUpperCase());
        extras.putString(BEACON_MAJOR, major);
        extras.putString(BEACON_MINOR, minor);
        extras.putString(BEACON_EVENT, event);
        extras.putLong(BEACON_EVENT_TIME, beaconEventTime);
        extras.putBoolean(BEACON_SCHEDULE_JOB, scheduleJob);
        extras.putBoolean(BEACON_FORCE_EVENT, forceEvent);
        intent.putExtras(extras);
        return intent;
    }

    /**
     * Declared after createIntent but usable there, because a static final String constant is
     * resolved at compile time.
     */
    private static final String BEACON_FORCE_EVENT = "BEACON_FORCE_EVENT";

    @Override
    public void onReceive(Context context, final Intent intent)
    {
        // goAsync lets the work outlive onReceive. The returned PendingResult must be finished,
        // which the outer observer does on both completion and error.
        final PendingResult result = goAsync();
        Completable.create(new CompletableOnSubscribe()
        {
            @Override
            public void subscribe(final CompletableEmitter emitter)
            {
                // A missing intent or missing extras completes at once, with nothing logged or
                // sent.
                if (intent != null && intent.getExtras() != null) {
                    Bundle extras = intent.getExtras();
                    final String beaconLogUuid = extras.getString(BEACON_LOG_UUID, "");
                    final String beaconUuid = extras.getString(BEACON_UUID, "");
                    final String beaconMajor = extras.getString(BEACON_MAJOR, "");
                    final String beaconMinor = extras.getString(BEACON_MINOR, "");
                    final String beaconEvent = extras.getString(BEACON_EVENT, "");
                    // Missing extras default to empty strings, the current time, scheduleJob true
                    // and forceEvent false, so an intent without a time is never treated as stale.
                    final long beaconEventTime = extras.getLong(BEACON_EVENT_TIME, System.currentTimeMillis());
                    final boolean scheduleJob = extras.getBoolean(BEACON_SCHEDULE_JOB, true);
                    final boolean forceEvent = extras.getBoolean(BEACON_FORCE_EVENT, false);

                    // Read once, so the staleness cutoff and the logged current date use the same
                    // instant.
                    long currentTimeMillis = System.currentTimeMillis();
                    PulsateDataManager dataManager = Pulsate.mPulsateDaggerComponent.dataManager();
                    // Blocks this io thread until the stored log loads. On any load error,
                    // BeaconLogFallbackFunction supplies a new entry built from the intent data
                    // instead.
                    PulsateBeaconLogDBO pulsateBeaconLogDBO = dataManager.getPulsateBeaconLog(beaconLogUuid)
                            .onErrorResumeNext(new BeaconLogFallbackFunction(
                                    beaconUuid, beaconMajor, beaconMinor, beaconEvent, beaconEventTime
                            )).blockingGet();
                    // Details are only appended to, so each pass (first delivery, job run) adds
                    // its own section to the same log text.
                    pulsateBeaconLogDBO.beaconEventDetails += "PULSATE_SEND_BEACON_BROADCAST - onReceive\n";
                    pulsateBeaconLogDBO.beaconEventDetails += "Beacon Event Data - "
                            + "LogUuid: " + beaconLogUuid
                            + "\nUuid: " + beaconUuid + " Major: " + beaconMajor + " Minor: " + beaconMinor + " Event: " + beaconEvent + "" +
                            "\nEventTime: " + PulsateDebugUtils.getReadableTime(beaconEventTime) +
                            "\nScheduleJob: " + scheduleJob + " ForceEvent: " + forceEvent + "\n\n";
                    // The same Beacon built from the three ids is used for the service checks, for
                    // the send and for marking the beacon active.
                    final Beacon beacon = new Beacon.Builder()
                            .setId1(beaconUuid)
                            .setId2(beaconMajor)
                            .setId3(beaconMinor)
                            .build();

                    // Example: with now at 1,000,000,000 ms the cutoff is 999,100,000, so an event
                    // at 999,000,000 is stale and one at 999,200,000 is not. A stale, unforced
                    // event is saved as failed and still recorded as an active beacon, but nothing
                    // is sent.
                    long minusFifteenMinutes = currentTimeMillis - TimeUnit.MINUTES.toMillis(15);
                    boolean eventTimeIsMoreThanFifteenMinutesAgo = beaconEventTime < minusFifteenMinutes;
                    if (!forceEvent && eventTimeIsMoreThanFifteenMinutesAgo) {
                        String eventDate = " - EventDate: " + PulsateDebugUtils.getReadableTime(beaconEventTime);
                        String currentDate = " - CurrentDate: " + PulsateDebugUtils.getReadableTime(currentTimeMillis);
                        pulsateBeaconLogDBO.beaconEventDetails += "Event happened more than 15 mins ago" +
                                currentDate + eventDate + "\n";
                        pulsateBeaconLogDBO.beaconEventDetails += "BEACON EVENT FAIL";
                        pulsateBeaconLogDBO.beaconEventStatus = "BEACON EVENT FAIL";
                        pulsateBeaconLogDBO.beaconEventStatusMessage = "Event happened more than 15 mins ago";
                        dataManager.insertPulsateBeaconLog(pulsateBeaconLogDBO);

                        Pulsate.mPulsateDaggerComponent.locationManager().insertActiveBeacon(beacon, beaconEvent);
                        emitter.onComplete();
                        return;
                    }

                    // Each step gates the next: first an already active beacon ends with an error,
                    // then an invalid beacon does, then the current user's location flag is
                    // checked, and only after all three is the event sent. forceEvent skips all
                    // three gates. The gate errors all carry the "Pulsate Error" prefix, which
                    // onError treats as not retryable.
                    dataManager.isActiveBeacon(pulsateBeaconLogDBO, beacon.getId1() + "", beacon.getId2() + "", beacon.getId3() + "", beaconEvent)
                            .flatMap(new Function<Boolean, ObservableSource<Boolean>>()
                            {
                                @Override
                                public ObservableSource<Boolean> apply(Boolean isActiveBeacon)
                                {
                                    if (!forceEvent && isActiveBeacon) {
                                        return Observable.error(new Throwable("Pulsate Error - Beacon is active."));
                                    }
                                    return dataManager.isValidBeacon(beacon.getId1() + "", beacon.getId2() + "", beacon.getId3() + "");
                                }
                            })
                            .flatMapSingle(new Function<Boolean, SingleSource<PulsateUserDataDBO>>()
                            {
                                @Override
                                public SingleSource<PulsateUserDataDBO> apply(Boolean isValidBeacon)
                                {
                                    if (!forceEvent && !isValidBeacon) {
                                        return Single.error(new Throwable("Pulsate Error - Beacon is not valid."));
                                    }
                                    return dataManager.getPulsateCurrentUserData();
                                }
                            })
                            .flatMap(new Function<PulsateUserDataDBO, ObservableSource<?>>()
                            {
                                @Override
                                public ObservableSource<?> apply(PulsateUserDataDBO currentUserData)
                                {
                                    boolean isLocationEnabled = currentUserData.isLocationEnabled;
                                    if (!forceEvent && !isLocationEnabled) {
                                        return Observable.error(new Throwable("Pulsate Error - Location Updates are disabled."));
                                    }
                                    return Pulsate.mPulsateDaggerComponent.dataManager().sendBeaconEvent(pulsateBeaconLogDBO, beacon, beaconEvent);
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(new PulsateRequestObserver<Object>()
                            {
                                @Override
                                public void onComplete()
                                {
                                    super.onComplete();
                                    // After onNext has already completed the emitter, this call
                                    // has no effect, because a Completable emitter acts only on
                                    // its first terminal call. If the stream completes without any
                                    // item, only this callback runs and the log is not saved here.
                                    emitter.onComplete();
                                }

                                @Override
                                public void onError(Throwable e)
                                {
                                    super.onError(e);
                                    // The log records the error message together with connectivity
                                    // and internet checks taken at the moment of failure.
                                    pulsateBeaconLogDBO.beaconEventDetails += e.getMessage() + "\n";
                                    pulsateBeaconLogDBO.beaconEventDetails += "BEACON EVENT FAIL - "
                                            + PulsateDebugUtils.getReadableTime(System.currentTimeMillis()) + "\n\n";
                                    pulsateBeaconLogDBO.beaconEventDetails += "Connectivity Data - " + PulsateDebugUtils.getConnectivityData().toString() + "\n\n";
                                    pulsateBeaconLogDBO.beaconEventDetails += "Has access to the Internet - " + PulsateDebugUtils.getInternetConnection() + "\n";
                                    pulsateBeaconLogDBO.beaconEventStatus = "BEACON EVENT FAIL";
                                    pulsateBeaconLogDBO.beaconEventStatusMessage = e.getMessage() + "";

                                    // HTTP 404 responses and the SDK's own "Pulsate Error" failures are not retried
                                    boolean isErrorCode404 = false;
                                    // Despite its name, isErrorCode404 is also set by the gate
                                    // errors above. For example, an HTTP 500 or a network
                                    // exception leaves it false and can be retried, while an HTTP
                                    // 404 or "Beacon is active." cannot.
                                    if (e instanceof HttpException) {
                                        if (((HttpException) e).code() == 404) {
                                            isErrorCode404 = true;
                                        }
                                    } else if (e.getMessage() != null && e.getMessage().contains("Pulsate Error")) {
                                        isErrorCode404 = true;
                                    }

                                    // A retry happens only when this delivery allows it. The job
                                    // re-sends with scheduleJob false, so a failure during a job
                                    // run is logged but not queued again.
                                    if (scheduleJob && !isErrorCode404) {
                                        pulsateBeaconLogDBO.beaconEventDetails += "Sending Beacon Event immediately failed. Scheduling Job.\n";
                                        pulsateBeaconLogDBO.beaconEventDetails += "BEACON EVENT JOB SCHEDULED\n\n";
                                        pulsateBeaconLogDBO.beaconEventStatus = "BEACON EVENT JOB SCHEDULED";
                                        pulsateBeaconLogDBO.beaconEventStatusMessage = "Sending Beacon Event immediately failed. Scheduling Job.";

                                        // The log's own uuid is passed, so the job later looks up
                                        // this same entry, including when it was created by the
                                        // fallback.
                                        PulsateSendBeaconJob.scheduleJob(
                                                pulsateBeaconLogDBO.getLogUuid(), beaconUuid, beaconMajor, beaconMinor, beaconEvent, beaconEventTime, forceEvent);
                                    }

                                    // Saved after the retry decision, so the stored status is JOB
                                    // SCHEDULED when a job was queued and BEACON EVENT FAIL
                                    // otherwise.
                                    Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateBeaconLog(pulsateBeaconLogDBO);
                                    emitter.onComplete();
                                }

                                @Override
                                public void onNext(Object response)
                                {
                                    super.onNext(response);
                                    // Any item from sendBeaconEvent counts as success. The log is
                                    // saved with the success status and the beacon is recorded as
                                    // active with this event.
                                    pulsateBeaconLogDBO.beaconEventDetails += "BEACON EVENT SUCCESS - "
                                            + PulsateDebugUtils.getReadableTime(System.currentTimeMillis());
                                    pulsateBeaconLogDBO.beaconEventStatus = "BEACON EVENT SUCCESS";
                                    pulsateBeaconLogDBO.beaconEventStatusMessage = "BEACON EVENT SUCCESS";

                                    Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateBeaconLog(pulsateBeaconLogDBO);
                                    Pulsate.mPulsateDaggerComponent.locationManager().insertActiveBeacon(beacon, beaconEvent);
                                    emitter.onComplete();
                                }
                            });
                } else {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new CompletableObserver()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                    }

                    @Override
                    public void onComplete()
                    {
                        // Finishing the pending result on both paths releases the broadcast; an
                        // error that reaches this observer is only printed.
                        if (result != null) {
                            result.finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        e.printStackTrace();
                        if (result != null) {
                            result.finish();
                        }
                    }
                });
    }
}
