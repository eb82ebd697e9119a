/*
 * Declares the storage operations for three kinds of log records: beacon logs, geofence logs and
 * general logs. Reads return RxJava Singles holding either a list or a single record looked up by
 * uid, while deletes and inserts return nothing. Only general logs can be read or deleted per tag,
 * and only geofence logs can be filtered by a uid together with a user uid.
 */
package com.obvora.internal.data.room.logs;

import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO;
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO;
import com.obvora.internal.data.room.logs.models.PulsateLogDBO;

import io.reactivex.Single;

import java.util.List;

public interface PulsateLogsDao {

    // Beacon Logs
    Single<List<PulsateBeaconLogDBO>> getAllPulsateBeaconLogs();

    Single<List<PulsateBeaconLogDBO>> getPulsateBeaconLogWithStatus(String tag);

    Single<List<PulsateBeaconLogDBO>> getPulsateBeaconLogsWithSearch(String search);

    Single<PulsateBeaconLogDBO> getPulsateBeaconLog(final String uid);

    void deletePulsateBeaconLogs();

    void insertPulsateBeaconLog(PulsateBeaconLogDBO log);

    // Geofence Logs
    Single<List<PulsateGeofenceLogDBO>> getAllPulsateGeofenceLogs();

    Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogWithStatus(String tag);

    Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogsWithSearch(String search);

    Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogsWithUuid(final String uid, final String userUid);

    Single<PulsateGeofenceLogDBO> getPulsateGeofenceLog(final String uid);

    void deletePulsateGeofenceLogs();

    void insertPulsateGeofenceLog(PulsateGeofenceLogDBO log);

    // Logs
    Single<List<PulsateLogDBO>> getAllPulsateLogs();

    Single<List<PulsateLogDBO>> getAllPulsateLogsForTag(String tag);

    void deletePulsateLogs();

    void deletePulsateLogsForTag(String tag);

    void insertPulsateLog(PulsateLogDBO log);

}
