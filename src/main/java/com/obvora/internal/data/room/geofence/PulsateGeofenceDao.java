package com.obvora.internal.data.room.geofence;

import com.obvora.internal.data.room.geofence.models.PulsateActiveGeofenceDBO;
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO;
import com.obvora.internal.data.room.geofence.models.PulsateLastLocationDBO;
import com.obvora.internal.data.room.geofence.models.PulsatePolygonGeofenceDBO;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

/**
 * Geofences, polygon geofences, active geofences and the last location. Single reads fail with
 * an empty-result error when no row matches; getAllGeofences emits again on every change.
 */
public interface PulsateGeofenceDao {

    Observable<List<PulsateGeofenceDBO>> getAllGeofences();

    Single<PulsateGeofenceDBO> getGeofenceWithGuid(String guid);

    Single<PulsateActiveGeofenceDBO> getActiveGeofence(String uid);

    Single<PulsateLastLocationDBO> getLastLocation(String uid);

    Single<PulsatePolygonGeofenceDBO> getAllPolygonGeofences();

    void insertGeofences(List<PulsateGeofenceDBO> geofences);

    void insertActiveGeofence(PulsateActiveGeofenceDBO activeGeofence);

    void insertLastLocation(PulsateLastLocationDBO lastLocation);

    void insertPolygonGeofences(PulsatePolygonGeofenceDBO polygonGeofence);

    void deleteActiveGeofence(PulsateActiveGeofenceDBO activeGeofence);

    void deleteAllGeofences();

    void deleteAllPolygonGeofences();
}
