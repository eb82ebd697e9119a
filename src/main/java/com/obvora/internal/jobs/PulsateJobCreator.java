package com.obvora.internal.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.obvora.internal.location.PulsateRestartLocationManagerJob;
import com.obvora.internal.location.beacon.PulsateSendBeaconJob;
import com.obvora.internal.location.geofence.PulsateSendGeofenceJob;
import com.obvora.internal.session.PulsateEndSessionJob;
import com.obvora.internal.util.PulsateUtils;

/**
 * Creates the Pulsate jobs by their tag.
 *
 * PULSATE_END_SESSION_JOB - See PulsateEndSessionJob
 *
 * PULSATE_GPS_JOB - Restarts the location manager. See PulsateRestartLocationManagerJob
 *
 * PULSATE_SEND_BEACON_JOB - See PulsateSendBeaconJob
 *
 * PULSATE_SEND_GEOFENCE_JOB - See PulsateSendGeofenceJob
 *
 * It is an implementation of JobCreator from the android-job library used to schedule jobs.
 */
public class PulsateJobCreator implements JobCreator {


    /**
     * Every lookup runs checkPulsateJobs first, whether or not the tag is one of ours.
     */
    @Override
    public Job create(String tag) {
        PulsateUtils.checkPulsateJobs();
        // Switching on a String is case-sensitive and throws NullPointerException on a null tag;
        // the literal tags must match exactly those the jobs were scheduled with.
        switch (tag) {
            case "PULSATE_END_SESSION_JOB":
                return new PulsateEndSessionJob();
            case "PULSATE_SEND_BEACON_JOB":
                return new PulsateSendBeaconJob();
            case "PULSATE_SEND_GEOFENCE_JOB":
                return new PulsateSendGeofenceJob();
            case PulsateRestartLocationManagerJob.PULSATE_GPS_JOB:
                return new PulsateRestartLocationManagerJob();
            // Returning null tells android-job this creator does not handle the tag.
            default:
                return null;
        }
    }
}
