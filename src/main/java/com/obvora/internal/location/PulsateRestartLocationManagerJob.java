/*
 * Runs once a day to restart location scanning. scheduleDailyJob() replaces any pending
 * PULSATE_GPS_JOB request, and each run calls start() on the location manager taken from the
 * shared component.
 */
package com.obvora.internal.location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evernote.android.job.DailyJob;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.obvora.internal.Pulsate;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.util.PulsateUtils;

import java.util.concurrent.TimeUnit;

public class PulsateRestartLocationManagerJob extends DailyJob {
    public static final String PULSATE_GPS_JOB = "PULSATE_GPS_JOB";

    @Nullable
    @Override
    protected DailyJobResult onRunDailyJob(@NonNull Job.Params params) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "onStartJob");
        // start() itself calls scheduleDailyJob(), so each run cancels and reschedules this job;
        // SUCCESS is returned without waiting for scanning to begin.
        Pulsate.mPulsateDaggerComponent.locationManager().start();

        return DailyJobResult.SUCCESS;
    }

    public static void scheduleDailyJob() {
        PulsateUtils.checkPulsateJobs();
        // Cancelling by tag first keeps a single daily request, however often start() runs.
        JobManager.instance().cancelAllForTag(PULSATE_GPS_JOB);

        // The times are offsets from midnight: 39,600,000 ms and 72,000,000 ms, so each run falls
        // between 11:00 and 20:00.
        DailyJob.schedule(new JobRequest.Builder(PULSATE_GPS_JOB), TimeUnit.HOURS.toMillis(11), TimeUnit.HOURS.toMillis(20));

    }
}
