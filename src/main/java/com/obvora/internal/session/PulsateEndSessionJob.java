/*
 * Schedules and runs the background job that re-sends the end-session broadcast after a failed
 * attempt. Both schedule methods cancel every job with this tag before building a new request, so
 * these calls leave at most one such job pending. The END_SESSION_RETRY extra they set becomes the
 * retry flag of the broadcast sent in onRunJob. That flag lets the receiver schedule one windowed
 * retry on a 503.
 */
package com.obvora.internal.session;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Intent;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.jobs.PulsateJob;

import io.reactivex.Completable;

import java.util.concurrent.TimeUnit;

public class PulsateEndSessionJob extends PulsateJob {
    public static final String PULSATE_END_SESSION_JOB = "PULSATE_END_SESSION_JOB";
    private static final String END_SESSION_RETRY = "END_SESSION_RETRY";

    public static void scheduleJob() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "PulsateEndSessionJob scheduleJob");
        PulsateJob.scheduleJob();
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putBoolean(END_SESSION_RETRY, true);
        // Cancelling first replaces any queued immediate or retry job instead of stacking a second
        // one.
        JobManager.instance().cancelAllForTag(PULSATE_END_SESSION_JOB);
        new JobRequest.Builder(PULSATE_END_SESSION_JOB).setExtras(extras).startNow().build().schedule();
    }

    public static void scheduleRetryJob() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "PulsateEndSessionJob scheduleJob");
        PulsateJob.scheduleJob();
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putBoolean(END_SESSION_RETRY, false);
        JobManager.instance().cancelAllForTag(PULSATE_END_SESSION_JOB);
        // Runs between 10 and 120 seconds from now (10000 to 120000 ms) and only on a connected
        // network; its retry flag is false, so this run cannot schedule another job.
        new JobRequest.Builder(PULSATE_END_SESSION_JOB).setExecutionWindow(TimeUnit.SECONDS.toMillis(10), TimeUnit.SECONDS.toMillis(120)).setRequiredNetworkType(JobRequest.NetworkType.CONNECTED).setUpdateCurrent(true).setExtras(extras).build().schedule();
    }

    protected void onReschedule(int newJobId) {
    }

    protected Job.Result onRunJob(Job.Params params) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "PulsateEndSessionJob onRunJob");
        // The instant flag is always false here, so a failure during a job run never schedules an
        // immediate job again.
        Intent intent = PulsateEndSessionBroadcastReceiver.createIntent(false, params.getExtras().getBoolean(END_SESSION_RETRY, false));
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        // Wait five seconds after sending the broadcast before reporting success
        Throwable error = Completable.timer(5, TimeUnit.SECONDS).blockingGet();
        if (error != null) {
            error.printStackTrace();
        }
        // Success is reported whatever the broadcast's outcome; any follow-up job is scheduled by
        // the receiver, not by this job's result.
        return Job.Result.SUCCESS;
    }
}
