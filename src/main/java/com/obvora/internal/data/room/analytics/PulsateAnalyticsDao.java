/*
 * Declares access to the screen-record table: read all rows as a Single, insert one record, or
 * delete every record.
 */
package com.obvora.internal.data.room.analytics;

import com.obvora.internal.data.room.analytics.models.PulsateScreenRecordDBO;

import io.reactivex.Single;

import java.util.List;

public interface PulsateAnalyticsDao {
    Single<List<PulsateScreenRecordDBO>> getAllScreenRecords();

    void insertScreenRecord(PulsateScreenRecordDBO screenRecordDBO);

    void deleteAllScreenRecords();
}
