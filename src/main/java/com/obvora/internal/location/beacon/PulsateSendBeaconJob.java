/*
 * Retries a failed beacon event send through a scheduled job. scheduleJob stores the event in job
 * extras and requests a run between one and fifteen minutes later on a connected network. onRunJob
 * reads the extras back, notes the run in the beacon log, and re-broadcasts the event locally to
 * PulsateSendBeaconBroadcastReceiver with scheduleJob false, so a failing retry is not queued
 * again. The job reports success once the broadcast is sent and a five second pause has passed,
 * whatever the outcome of the send.
 */
package com.obvora.internal.location.beacon;

import android.content.Intent;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateDebugUtils;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.jobs.PulsateJob;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

public class PulsateSendBeaconJob extends PulsateJob
{

    /**
     * Tag under which this job's requests are scheduled.
     */
    public static final String PULSATE_SEND_BEACON_JOB = "PULSATE_SEND_BEACON_JOB";
    /**
     * Same key strings as the receiver's intent extras. There is no schedule-job key, because a
     * job run always re-sends with scheduling disabled.
     */
    private static final String BEACON_LOG_UUID = "BEACON_LOG_UUID";
    private static final String BEACON_UUID = "BEACON_UUID";
    private static final String BEACON_MAJOR = "BEACON_MAJOR";
    private static final String BEACON_MINOR = "BEACON_MINOR";
    private static final String BEACON_EVENT = "BEACON_EVENT";
    private static final String BEACON_EVENT_TIME = "BEACON_EVENT_TIME";
    private static final String BEACON_FORCE_EVENT = "BEACON_FORCE_EVENT";

    /**
     * Calls the base class's scheduleJob before building this request. beaconUuid is upper-cased,
     * so it must not be null.
     */
    public static void scheduleJob(String logUuid, String beaconUuid, String beaconMajor, String beaconMinor, String beaconEvent, long eventTime, boolean forceEvent) {
        PulsateJob.scheduleJob();
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putString(BEACON_LOG_UUID, logUuid);
        extras.putString(BEACON_UUID, beaconUuid.toUpperCase());
        extras.putString(BEACON_MAJOR, beaconMajor);
        extras.putString(BEACON_MINOR, beaconMinor);
        extras.putString(BEACON_EVENT, beaconEvent);
        extras.putLong(BEACON_EVENT_TIME, eventTime);
        extras.putBoolean(BEACON_FORCE_EVENT, forceEvent);

        JobRequest.Builder builder = new JobRequest.Builder(PULSATE_SEND_BEACON_JOB);
        // The run falls between one and fifteen minutes after scheduling, but the original event
        // time is kept. For example, an event at t that fails at t+1 min and runs at t+16 min is
        // already past the receiver's fifteen-minute limit, so it is logged as failed unless
        // forceEvent is set.
        builder.setExecutionWindow(TimeUnit.MINUTES.toMillis(1), TimeUnit.MINUTES.toMillis(15));
        builder.setRequiredNetworkType(JobRequest.NetworkType.CONNECTED);
        builder.setExtras(extras);
        builder.build().schedule();
    }

    @Override
    protected void onCancel()
    {
        super.onCancel();
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_EVENT,
                "PulsateSendBeaconJob onCancel");
    }

    @Override
    protected Job.Result onRunJob(Job.Params jobParams)
    {
        PersistableBundleCompat extras = jobParams.getExtras();
        // Missing extras fall back to empty strings, the current time and forceEvent false.
        final String beaconLogUuid = extras.getString(BEACON_LOG_UUID, "");
        final String beaconUuid = extras.getString(BEACON_UUID, "");
        String beaconMajor = extras.getString(BEACON_MAJOR, "");
        String beaconMinor = extras.getString(BEACON_MINOR, "");
        String beaconEvent = extras.getString(BEACON_EVENT, "");
        long beaconEventTime = extras.getLong(BEACON_EVENT_TIME, System.currentTimeMillis());
        boolean forceEvent = extras.getBoolean(BEACON_FORCE_EVENT, false);

        PulsateDataManager dataManager = Pulsate.mPulsateDaggerComponent.dataManager();
        // Falls back to a fresh log entry when no stored log can be loaded
        PulsateBeaconLogDBO pulsateBeaconLogDBO = dataManager.getPulsateBeaconLog(beaconLogUuid)
                .onErrorResumeNext((Throwable throwable) -> Single.just(new PulsateBeaconLogDBO(
                        beaconUuid, beaconMajor, beaconMinor, beaconEvent, beaconEventTime, "", "", ""
                ))).blockingGet();
        // Saved before the broadcast so the receiver's lookup by the same uuid can find this note.
        pulsateBeaconLogDBO.beaconEventDetails += "PULSATE_SEND_BEACON_JOB - onRunJob() - "
                + PulsateDebugUtils.getReadableTime(System.currentTimeMillis()) + "\n";
        Pulsate.mPulsateDaggerComponent.dataManager().insertPulsateBeaconLog(pulsateBeaconLogDBO);

        Intent intent = PulsateSendBeaconBroadcastReceiver.createIntent(
                beaconLogUuid, beaconUuid, beaconMajor, beaconMinor, beaconEvent, beaconEventTime, false, forceEvent);
        // LocalBroadcastManager delivers only within this process, to receivers registered with
        // it.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        // Holds the job thread for five seconds, giving the receiver's asynchronous send time to
        // run. blockingGet returns null on normal completion and the error otherwise.
        Throwable timerError = Completable.timer(5, TimeUnit.SECONDS).blockingGet();
        if (timerError != null) {
            timerError.printStackTrace();
        }

        // SUCCESS is returned however the send turned out, so this request is not rerun by the job
        // library.
        return Job.Result.SUCCESS;
    }

    @Override
    protected void onReschedule(int newJobId)
    {

    }
}
