/*
 * Wraps the analytics DAO from PulsateAppDatabase so that all database work runs on the io
 * scheduler. Insert and delete are fire-and-forget: each wraps the blocking DAO call in a
 * Completable and subscribes at once with an observer whose three callbacks are empty, so callers
 * get no completion or error notice. Reads return a Single that the caller must subscribe to, and
 * its results arrive on the Android main thread.
 */
package com.obvora.internal.data.room.analytics;

import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.analytics.models.PulsateScreenRecordDBO;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PulsateAnalyticsDataManager {
    private final PulsateAppDatabase mPulsateAppDatabase;

    public PulsateAnalyticsDataManager(PulsateAppDatabase appDatabase) {
        this.mPulsateAppDatabase = appDatabase;
    }

    /**
     * Returns before the row is written, so a read started right after this call may not see the
     * new row yet.
     */
    public void insertScreenRecord(PulsateScreenRecordDBO screenRecordDBO) {
        Completable.fromAction(() -> {
            insertScreenRecordSync(screenRecordDBO);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void insertScreenRecordSync(PulsateScreenRecordDBO screenRecordDBO) throws Exception {
        mPulsateAppDatabase.pulsateAnalyticsDao().insertScreenRecord(screenRecordDBO);
    }

    /**
     * Like insert, this returns at once; the rows are removed later on the io scheduler.
     */
    public void deleteAllScreenRecords() {
        Completable.fromAction(() -> {
            deleteAllScreenRecordsSync();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void deleteAllScreenRecordsSync() throws Exception {
        mPulsateAppDatabase.pulsateAnalyticsDao().deleteAllScreenRecords();
    }

    public Single<List<PulsateScreenRecordDBO>> getAllScreenRecords() {
        // Any query failure becomes an empty list, so an empty result does not prove the table is
        // empty. subscribeOn moves the query to io no matter which thread subscribes.
        return mPulsateAppDatabase.pulsateAnalyticsDao().getAllScreenRecords()
                .onErrorReturn((error) -> new ArrayList<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
