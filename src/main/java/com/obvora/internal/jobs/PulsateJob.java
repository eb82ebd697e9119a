package com.obvora.internal.jobs;

import com.evernote.android.job.Job;
import com.obvora.internal.util.PulsateUtils;

/**
 * This is the base Pulsate internal job. It implements scheduleJob() which runs checkPulsateJobs().
 *
 * It is an extension of Job from the android-job library used to schedule jobs.
 */
public abstract class PulsateJob extends Job {

    /**
     * Static, so subclasses cannot override it; calling it through any subclass runs this same
     * body.
     */
    public static void scheduleJob(){
        PulsateUtils.checkPulsateJobs();
    }
}
