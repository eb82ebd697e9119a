/*
 * Ends the current server session when a broadcast with the end-session action arrives, and hands
 * failures to PulsateEndSessionJob for a later attempt. onReceive keeps the broadcast alive with
 * goAsync, runs handleEndSessionIntent on the io scheduler, and finishes the pending result
 * whether the work completes or fails. The two boolean extras written by createIntent decide which
 * job, if any, a failed request schedules. On success the stored user actions, user updates and
 * screen records are deleted.
 */
package com.obvora.internal.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

public class PulsateEndSessionBroadcastReceiver extends BroadcastReceiver {
    public static final String PULSATE_END_SESSION_BROADCAST = "com.obvora.internal.broadcast.END_SESSION";
    private static final String END_SESSION_CREATE_INSTANT_JOB = "END_SESSION_CREATE_INSTANT_JOB";
    private static final String END_SESSION_CREATE_RETRY_JOB = "END_SESSION_CREATE_RETRY_JOB";

    private void handleEndSessionIntent(Intent intent, final CompletableEmitter emitter) throws Exception {
        // An intent without extras completes at once, so no request is made and nothing is
        // deleted.
        if (intent != null && intent.getExtras() != null) {
            final Bundle bundle = intent.getExtras();
            // Both flags default to false, so a broadcast sent without these keys never schedules
            // a follow-up job.
            final boolean createInstantEndSessionJob = bundle.getBoolean(END_SESSION_CREATE_INSTANT_JOB, false);
            final boolean createRetryJob = bundle.getBoolean(END_SESSION_CREATE_RETRY_JOB, false);
            Pulsate.mPulsateDaggerComponent.dataManager().endSessionUpdateData().subscribe(new PulsateRequestObserver<Object>() {
                public void onError(Throwable e) {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "PULSATE_END_SESSION_BROADCAST - onReceive - endSessionUpdateData onError: " + e.getMessage());
                    // Follow-up chain: the session manager sends (true, true); a failure schedules
                    // the immediate job, which rebroadcasts (false, true); a 503 from that
                    // schedules the retry job, which rebroadcasts (false, false); a failure then
                    // schedules nothing, so one end request leads to at most two jobs.
                    if (createInstantEndSessionJob) {
                        PulsateEndSessionJob.scheduleJob();
                    } else if (createRetryJob && e instanceof HttpException) {
                        e.printStackTrace();
                        // Only status 503 schedules the windowed retry; other HTTP codes and
                        // non-HTTP errors schedule nothing.
                        if (((HttpException) e).code() == 503) {
                            PulsateEndSessionJob.scheduleRetryJob();
                        }
                    }
                    // The error still reaches the observer in onReceive, which finishes the
                    // pending result.
                    emitter.onError(e);
                }

                public void onComplete() {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "PULSATE_END_SESSION_BROADCAST - onReceive - endSessionUpdateData onComplete");
                    PulsateDataManager dataManager = Pulsate.mPulsateDaggerComponent.dataManager();
                    // Local records are deleted only after the end request succeeds, so after a
                    // failure they stay stored for the next attempt.
                    dataManager.deleteAllUserActions();
                    dataManager.deleteAllUserUpdates();
                    dataManager.deleteAllScreenRecords();
                    emitter.onComplete();
                }
            });
        } else {
            emitter.onComplete();
        }
    }

    public static Intent createIntent(boolean instantJob, boolean retryJob) {
        Intent intent = new Intent(PULSATE_END_SESSION_BROADCAST);
        Bundle bundle = new Bundle();
        bundle.putBoolean(END_SESSION_CREATE_INSTANT_JOB, instantJob);
        bundle.putBoolean(END_SESSION_CREATE_RETRY_JOB, retryJob);
        intent.putExtras(bundle);
        return intent;
    }

    public void onReceive(Context context, final Intent intent) {
        // goAsync lets onReceive return while the request runs; finish is called on both
        // completion and error so the broadcast does not stay pending.
        final PendingResult pendingResult = goAsync();
        Completable.create(e -> handleEndSessionIntent(intent, e)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new CompletableObserver() {
            public void onSubscribe(Disposable d) {
            }

            public void onComplete() {
                if (pendingResult != null) {
                    pendingResult.finish();
                }
            }

            public void onError(Throwable e) {
                e.printStackTrace();
                if (pendingResult != null) {
                    pendingResult.finish();
                }
            }
        });
    }
}
