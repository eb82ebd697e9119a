/*
 * Retries a failed geofence send as a background job. scheduleJob stores the event fields as
 * persistable extras and queues a job that needs a network connection and runs within a window of
 * 1 to 15 minutes. onRunJob reads the extras back, appends a run note to the stored log and
 * rebroadcasts the data locally with scheduleJob false. PulsateSendGeofenceBroadcastReceiver then
 * does the actual send, and a second failure queues no further job.
 */
package com.obvora.internal.location.geofence;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Intent;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO;
import com.obvora.internal.debug.PulsateDebugUtils;
import com.obvora.internal.jobs.PulsateJob;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.concurrent.TimeUnit;

public class PulsateSendGeofenceJob extends PulsateJob {

    /**
     * Tag given to JobRequest.Builder for every request this class creates.
     */
    public static final String PULSATE_SEND_GEOFENCE_JOB = "PULSATE_SEND_GEOFENCE_JOB";

    /**
     * These keys mirror the receiver's extras but leave out the schedule flag, because the
     * rebroadcast always sets it to false.
     */
    private static final String GEOFENCE_LOG_UUID = "GEOFENCE_LOG_UUID";
    private static final String GEOFENCE_GUID = "GEOFENCE_GUID";
    private static final String GEOFENCE_NAME = "GEOFENCE_NAME";
    private static final String GEOFENCE_EVENT = "GEOFENCE_EVENT";
    private static final String GEOFENCE_EVENT_TIME = "GEOFENCE_EVENT_TIME";
    private static final String GEOFENCE_TRIGGERING_LAT = "GEOFENCE_TRIGGERING_LAT";
    private static final String GEOFENCE_TRIGGERING_LNG = "GEOFENCE_TRIGGERING_LNG";
    private static final String GEOFENCE_FORCE_EVENT = "GEOFENCE_FORCE_EVENT";


    public static void scheduleJob(String logUuid, String guid, String name, int event, long eventTime, double triggeringLat, double triggeringLng, boolean forceEvent) {
        PulsateJob.scheduleJob();
        com.evernote.android.job.util.support.PersistableBundleCompat extras = new com.evernote.android.job.util.support.PersistableBundleCompat();
        extras.putString(GEOFENCE_LOG_UUID, logUuid);
        extras.putString(GEOFENCE_GUID, guid);
        extras.putString(GEOFENCE_NAME, name);
        extras.putInt(GEOFENCE_EVENT, event);
        extras.putLong(GEOFENCE_EVENT_TIME, eventTime);
        extras.putDouble(GEOFENCE_TRIGGERING_LAT, triggeringLat);
        extras.putDouble(GEOFENCE_TRIGGERING_LNG, triggeringLng);
        extras.putBoolean(GEOFENCE_FORCE_EVENT, forceEvent);
        // Window example: an event at 12:00 that fails at 12:01 gets a run between 12:02 and
        // 12:16. The receiver's cutoff is then 15 minutes before the run, so a run at 12:16 puts
        // the cutoff at 12:01. The event at 12:00 is then logged as older than 15 minutes unless
        // forceEvent is set.
        new JobRequest.Builder(PULSATE_SEND_GEOFENCE_JOB)
                .setExecutionWindow(TimeUnit.MINUTES.toMillis(1), TimeUnit.MINUTES.toMillis(15)) // timer
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED) // network
                .setExtras(extras).build().schedule();
    }

    @Override
    protected void onReschedule(int newJobId) {
    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }

    @Override
    protected Job.Result onRunJob(Job.Params params) {
        com.evernote.android.job.util.support.PersistableBundleCompat extras = params.getExtras();
        String logUuid = extras.getString(GEOFENCE_LOG_UUID, "");
        String guid = extras.getString(GEOFENCE_GUID, "");
        String name = extras.getString(GEOFENCE_NAME, "");
        int event = extras.getInt(GEOFENCE_EVENT, 0);
        long eventTime = extras.getLong(GEOFENCE_EVENT_TIME, System.currentTimeMillis());
        double triggeringLat = extras.getDouble(GEOFENCE_TRIGGERING_LAT, 0);
        double triggeringLng = extras.getDouble(GEOFENCE_TRIGGERING_LNG, 0);
        boolean forceEvent = extras.getBoolean(GEOFENCE_FORCE_EVENT, false);

        // If the stored log cannot be loaded, a fresh one is built from the extras with empty text
        // fields, just as the receiver does.
        PulsateGeofenceLogDBO pulsateGeofenceLogDBO = Pulsate.mPulsateDaggerComponent.dataManager().getPulsateGeofenceLog(logUuid)
                .onErrorResumeNext(throwable -> fallbackGeofenceLog(guid, name, event, eventTime, throwable))
                .blockingGet();

        pulsateGeofenceLogDBO.geofenceEventDetails += "PULSATE_SEND_GEOFENCE_JOB - onRunJob() - " + PulsateDebugUtils.getReadableTime(System.currentTimeMillis()) + "\n";
        // The log is saved before broadcasting, so the receiver, which reloads the log by logUuid,
        // can pick up this run note.
        Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateGeofenceLog(pulsateGeofenceLogDBO);

        Intent broadcastIntent = PulsateSendGeofenceBroadcastReceiver.createIntent(logUuid, guid, name, event, eventTime, triggeringLat, triggeringLng, false, forceEvent);
        // LocalBroadcastManager delivers this intent only to receivers registered with it in this
        // process.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcastIntent);

        // short delay after sending the broadcast before the job finishes
        Throwable t = Completable.timer(5, TimeUnit.SECONDS).blockingGet();
        // blockingGet returns null when the timer completes normally and a Throwable only on
        // error.
        if (t != null) {
            t.printStackTrace();
        }
        // Always reports success, so the job library never reruns this job; the outcome of the
        // send is recorded in the log by the receiver.
        return Job.Result.SUCCESS;
    }

    /**
     * Same fallback as the receiver's inline one: a new log built from the job extras with empty
     * text fields.
     */
    static SingleSource<PulsateGeofenceLogDBO> fallbackGeofenceLog(String guid, String name, int event, long eventTime, Throwable throwable) throws Exception {
        return Single.just(new PulsateGeofenceLogDBO(guid, name, event, eventTime, "", "", ""));
    }
}
