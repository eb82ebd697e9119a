/*
 * Declares the storage operations for beacons and active beacons. Lookups return RxJava Single or
 * Observable streams. Inserts and deletes return nothing and complete before returning.
 * PulsateBeaconDao_Impl is the Room-backed implementation, and each method there maps to one SQL
 * statement.
 */
package com.obvora.internal.data.room.beacon;

import com.obvora.internal.data.room.beacon.models.PulsateActiveBeaconDBO;
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public interface PulsateBeaconDao {

    Single<PulsateBeaconDBO> getBeacon(String uid);

    Observable<List<PulsateBeaconDBO>> getAllBeacons();

    Single<List<PulsateActiveBeaconDBO>> getAllActiveBeacons();

    Single<PulsateActiveBeaconDBO> getActiveBeacon(String uid);

    void insertBeacons(List<PulsateBeaconDBO> beacons);

    void insertActiveBeacon(PulsateActiveBeaconDBO activeBeacon);

    void deleteActiveBeacon(String uid);

    void deleteAllBeacons();
}
