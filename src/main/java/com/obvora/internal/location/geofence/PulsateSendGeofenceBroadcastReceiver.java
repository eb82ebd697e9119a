/*
 * Sends one geofence transition to the server from a broadcast and keeps a persisted log record of
 * every step. createIntent packs the event into extras. onReceive unpacks them, loads the stored
 * log and geofence or builds fallbacks, and rejects events older than 15 minutes. It then chains
 * the active-geofence check, the user's location setting and the network send. Results go back
 * into the log; a success also records the geofence as active, and a retryable failure schedules
 * PulsateSendGeofenceJob, which later rebroadcasts the same data with scheduleJob false.
 */
package com.obvora.internal.location.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO;
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO;
import com.obvora.internal.debug.PulsateDebugUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

public class PulsateSendGeofenceBroadcastReceiver extends BroadcastReceiver {
    /**
     * Action string set by createIntent; PulsateSendGeofenceJob sends intents with this action
     * through LocalBroadcastManager.
     */
    public static final String PULSATE_SEND_GEOFENCE_BROADCAST = "com.obvora.internal.broadcast.GEOFENCE_EVENT";

    private static final String GEOFENCE_LOG_UUID = "GEOFENCE_LOG_UUID";
    private static final String GEOFENCE_GUID = "GEOFENCE_GUID";
    private static final String GEOFENCE_NAME = "GEOFENCE_NAME";
    private static final String GEOFENCE_EVENT = "GEOFENCE_EVENT";
    private static final String GEOFENCE_EVENT_TIME = "GEOFENCE_EVENT_TIME";
    private static final String GEOFENCE_TRIGGERING_LAT = "GEOFENCE_TRIGGERING_LAT";
    private static final String GEOFENCE_TRIGGERING_LNG = "GEOFENCE_TRIGGERING_LNG";
    private static final String GEOFENCE_SCHEDULE_JOB = "GEOFENCE_SCHEDULE_JOB"; // Should schedule job on failure
    private static final String GEOFENCE_FORCE_EVENT = "GEOFENCE_FORCE_EVENT"; // Should force send event

    /**
     * Keys match those read in onReceive. Passing scheduleJob false stops the failure path from
     * queuing another retry job, and PulsateSendGeofenceJob uses it that way.
     */
    public static Intent createIntent(String logUuid, String guid, String name, int event, long eventTime, double triggeringLat, double triggeringLng, boolean scheduleJob, boolean forceEvent) {
        Intent intent = new Intent(PULSATE_SEND_GEOFENCE_BROADCAST);
        Bundle bundle = new Bundle();
        bundle.putString(GEOFENCE_LOG_UUID, logUuid);
        bundle.putString(GEOFENCE_GUID, guid);
        bundle.putString(GEOFENCE_NAME, name);
        bundle.putInt(GEOFENCE_EVENT, event);
        bundle.putLong(GEOFENCE_EVENT_TIME, eventTime);
        bundle.putDouble(GEOFENCE_TRIGGERING_LAT, triggeringLat);
        bundle.putDouble(GEOFENCE_TRIGGERING_LNG, triggeringLng);
        bundle.putBoolean(GEOFENCE_SCHEDULE_JOB, scheduleJob);
        bundle.putBoolean(GEOFENCE_FORCE_EVENT, forceEvent);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // goAsync keeps the broadcast alive after onReceive returns, so the blocking lookups and
        // the network call can run on the io thread; the outer observer finishes the pending
        // result once the Completable terminates.
        final PendingResult pendingResult = goAsync();
        Completable.create(emitter -> {
                    final String logUuid;
                    final String guid;
                    final String name;
                    final int event;
                    final long eventTime;
                    final double triggeringLat;
                    final double triggeringLng;
                    final boolean scheduleJob;
                    final boolean forceEvent;
                    // An intent without extras completes at once, and no log record is written.
                    if (intent == null || intent.getExtras() == null) {
                        emitter.onComplete();
                        return;
                    }
                    Bundle bundle = intent.getExtras();
                    logUuid = bundle.getString(GEOFENCE_LOG_UUID, "");
                    guid = bundle.getString(GEOFENCE_GUID, "");
                    name = bundle.getString(GEOFENCE_NAME, "");
                    event = bundle.getInt(GEOFENCE_EVENT, 0);
                    // A missing time defaults to now, so such an event always passes the 15-minute
                    // check below.
                    eventTime = bundle.getLong(GEOFENCE_EVENT_TIME, System.currentTimeMillis());
                    triggeringLat = bundle.getDouble(GEOFENCE_TRIGGERING_LAT, 0);
                    triggeringLng = bundle.getDouble(GEOFENCE_TRIGGERING_LNG, 0);
                    // A missing flag defaults to true, which allows a retry job on failure.
                    scheduleJob = bundle.getBoolean(GEOFENCE_SCHEDULE_JOB, true);
                    forceEvent = bundle.getBoolean(GEOFENCE_FORCE_EVENT, false);

                    long currentTime = System.currentTimeMillis();
                    PulsateDataManager dataManager = Pulsate.mPulsateDaggerComponent.dataManager();
                    // blockingGet is acceptable here because subscribeOn puts this lambda on
                    // Schedulers.io. A failed lookup yields a new log built from the extras with
                    // empty text fields, so its details start out empty.
                    PulsateGeofenceLogDBO pulsateGeofenceLogDBO = dataManager.getPulsateGeofenceLog(logUuid)
                            .onErrorResumeNext(throwable -> {
                                return Single.just(new PulsateGeofenceLogDBO(guid, name, event, eventTime, "", "", ""));
                            })
                            .blockingGet();
                    // A failed lookup yields a placeholder geofence with "0" string fields. This
                    // object is read only in onNext, for the distance and radius notes.
                    PulsateGeofenceDBO pulsateGeofenceDBO = Pulsate.mPulsateDaggerComponent.dataManager().getGeofenceWithGuid(pulsateGeofenceLogDBO.geofenceGuid)
                            .onErrorResumeNext(throwable -> {
                                return Single.just(new PulsateGeofenceDBO(guid, "0", "0", name, 0, "0"));
                            })
                            .blockingGet();
                    pulsateGeofenceLogDBO.geofenceTriggeringLat = triggeringLat;
                    pulsateGeofenceLogDBO.geofenceTriggeringLng = triggeringLng;
                    pulsateGeofenceLogDBO.geofenceEventDetails += "PULSATE_SEND_GEOFENCE_BROADCAST - onReceive - " + PulsateDebugUtils.getReadableTime(currentTime) + "\n";
                    pulsateGeofenceLogDBO.geofenceEventDetails += "Geofence Event Data - "
                            + "LogUuid: " + logUuid
                            + "\nGuid: " + guid
                            + " Name: " + name
                            + " Event: " + event
                            + "\nEventTime: " + PulsateDebugUtils.getReadableTime(eventTime)
                            + "\nScheduleJob: " + scheduleJob
                            + " ForceEvent: " + forceEvent + "\n\n";

                    // Staleness cutoff example: if the current time is 12:20, localTime is 12:05,
                    // so an event from 12:04 is rejected and one from 12:06 goes on. forceEvent
                    // skips this check.
                    long localTime = currentTime - TimeUnit.MINUTES.toMillis(15);
                    if (!forceEvent && eventTime < localTime) {
                        String eventTimeDate = " - EventDate: " + PulsateDebugUtils.getReadableTime(eventTime);
                        String currentDate = " - CurrentDate: " + PulsateDebugUtils.getReadableTime(currentTime);
                        pulsateGeofenceLogDBO.geofenceEventDetails += "Event happened more than 15 mins ago" + currentDate + eventTimeDate + "\n";
                        pulsateGeofenceLogDBO.geofenceEventDetails += "GEOFENCE EVENT FAIL";
                        pulsateGeofenceLogDBO.geofenceEventStatus = "GEOFENCE EVENT FAIL";
                        pulsateGeofenceLogDBO.geofenceEventStatusMessage = "Event happened more than 15 mins ago";
                        // Stale events are saved as failures and complete without any network call
                        // or retry job.
                        Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateGeofenceLog(pulsateGeofenceLogDBO);
                        emitter.onComplete();
                        return;
                    }
                    // A rejection here carries a message with "Pulsate Error", which onError
                    // treats as not retryable. forceEvent skips both this rule and the location
                    // rule below.
                    dataManager.isActiveGeofence(pulsateGeofenceLogDBO, guid, event)
                            .flatMapSingle(isActive -> {
                                if (!forceEvent && isActive) {
                                    return Single.error(new Throwable("Pulsate Error - Geofence is active."));
                                }
                                return dataManager.getPulsateCurrentUserData();
                            })
                            .flatMap(pulsateUserDataDBO -> {
                                boolean isLocationEnabled = pulsateUserDataDBO.isLocationEnabled;
                                // Uses the location flag from the stored user data.
                                if (!forceEvent && !isLocationEnabled) {
                                    return Observable.error(new Throwable("Pulsate Error - Location Updates are disabled."));
                                }
                                return Pulsate.mPulsateDaggerComponent.dataManager().sendGeofenceEvent(pulsateGeofenceLogDBO, guid, event, triggeringLat, triggeringLng);
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(new PulsateRequestObserver<Object>() {
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    pulsateGeofenceLogDBO.geofenceEventDetails += e.getMessage() + "\n";
                                    pulsateGeofenceLogDBO.geofenceEventDetails += "GEOFENCE EVENT FAIL - " + PulsateDebugUtils.getReadableTime(System.currentTimeMillis()) + "\n\n";
                                    pulsateGeofenceLogDBO.geofenceEventDetails += "Connectivity Data - " + PulsateDebugUtils.getConnectivityData().toString() + "\n\n";
                                    pulsateGeofenceLogDBO.geofenceEventDetails += "Has access to the Internet - " + PulsateDebugUtils.getInternetConnection() + "\n";
                                    pulsateGeofenceLogDBO.geofenceEventStatus = "GEOFENCE EVENT FAIL";
                                    // Appending an empty string turns a null message into the text
                                    // "null".
                                    pulsateGeofenceLogDBO.geofenceEventStatusMessage = e.getMessage() + "";

                                    // Retry rule: an HttpException with code 404 is not retried,
                                    // while one with any other code, such as 500, is retried. A
                                    // non-HTTP error is not retried when its message contains
                                    // "Pulsate Error", as the local rejections above do. Any other
                                    // error, such as a timeout, is retried.
                                    boolean scheduleSendGeofenceJob = true;
                                    if (e instanceof HttpException) {
                                        if (((HttpException) e).code() == 404) {
                                            scheduleSendGeofenceJob = false;
                                        }
                                    } else if (e.getMessage() != null && e.getMessage().contains("Pulsate Error")) {
                                        scheduleSendGeofenceJob = false;
                                    }

                                    // Job-triggered broadcasts arrive with scheduleJob false, so a
                                    // retry that fails again never schedules another job.
                                    if (scheduleJob && scheduleSendGeofenceJob) {
                                        pulsateGeofenceLogDBO.geofenceEventDetails += "Sending Geofence Event immediately failed. Scheduling Job.\n";
                                        pulsateGeofenceLogDBO.geofenceEventDetails += "GEOFENCE EVENT JOB SCHEDULED" + "\n\n";
                                        pulsateGeofenceLogDBO.geofenceEventStatus = "GEOFENCE EVENT JOB SCHEDULED";
                                        pulsateGeofenceLogDBO.geofenceEventStatusMessage = "Sending Geofence Event immediately failed. Scheduling Job.";
                                        // Passes the log's own uuid so that the job reloads and
                                        // extends this same record.
                                        PulsateSendGeofenceJob.scheduleJob(pulsateGeofenceLogDBO.getLogUuid(), guid, name, event, eventTime, triggeringLat, triggeringLng, forceEvent);
                                    }

                                    // Every failure is persisted, whether or not a job was
                                    // scheduled.
                                    Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateGeofenceLog(pulsateGeofenceLogDBO);
                                    emitter.onComplete();
                                }

                                @Override
                                public void onComplete() {
                                    super.onComplete();
                                    // On success, both onNext and onComplete signal the emitter;
                                    // the Completable emitter ignores every terminal call after
                                    // the first.
                                    emitter.onComplete();
                                }

                                @Override
                                public void onNext(Object o) {
                                    super.onNext(o);
                                    pulsateGeofenceLogDBO.geofenceEventDetails += "PULSATE_SEND_GEOFENCE_BROADCAST - sendGeofenceEvent onComplete\n";
                                    pulsateGeofenceLogDBO.geofenceEventDetails += "GEOFENCE EVENT SUCCESS - " + PulsateDebugUtils.getReadableTime(System.currentTimeMillis()) + "\n\n";
                                    pulsateGeofenceLogDBO.geofenceEventStatus = "GEOFENCE EVENT SUCCESS";
                                    pulsateGeofenceLogDBO.geofenceEventStatusMessage = "GEOFENCE EVENT SUCCESS";
                                    try {
                                        // Location.distanceTo gives meters. If parsing the
                                        // geofence coordinates throws, the catch leaves the status
                                        // message as "GEOFENCE EVENT SUCCESS" without the distance
                                        // and radius.
                                        Location pulsateLocation = new Location("");
                                        pulsateLocation.setLatitude(Double.parseDouble(pulsateGeofenceDBO.lat));
                                        pulsateLocation.setLongitude(Double.parseDouble(pulsateGeofenceDBO.lng));

                                        Location realLocation = new Location("");
                                        realLocation.setLatitude(triggeringLat);
                                        realLocation.setLongitude(triggeringLng);

                                        float distance = pulsateLocation.distanceTo(realLocation);
                                        pulsateGeofenceLogDBO.geofenceEventDetails += "GEOFENCE EVENT SUCCESS - Distance between location and geofence "+ distance +"\n";
                                        pulsateGeofenceLogDBO.geofenceEventDetails += "GEOFENCE EVENT SUCCESS - Geofence Radius " + pulsateGeofenceDBO.radius +"\n";
                                        pulsateGeofenceLogDBO.geofenceEventStatusMessage = "SUCCESS - Distance: " + distance + " Radius: " + pulsateGeofenceDBO.radius;

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateGeofenceLog(pulsateGeofenceLogDBO);
                                    // Records the same guid and event pair that isActiveGeofence
                                    // is asked about at the start of the chain.
                                    Pulsate.mPulsateDaggerComponent.locationManager().insertActiveGeofence(guid, event);
                                    emitter.onComplete();
                                }
                            });
                }
        ).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        // Finishing the pending result releases the broadcast that goAsync held
                        // open.
                        if (pendingResult != null) {
                            pendingResult.finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception thrown inside the create lambda, for example by
                        // blockingGet, arrives here, and the broadcast is still finished.
                        e.printStackTrace();
                        if (pendingResult != null) {
                            pendingResult.finish();
                        }
                    }
                });

    }
}
