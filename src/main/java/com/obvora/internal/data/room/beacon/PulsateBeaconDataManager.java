/*
 * Keeps two beacon tables in the Room database behind PulsateAppDatabase and wraps each DAO call
 * in RxJava, so the work runs on the io scheduler and results arrive on the Android main thread.
 * insertBeacons replaces the known-beacon records as a whole, and isValidBeacon tells whether a
 * beacon's ids match one of those records. insertActiveBeacon and deleteActiveBeacon keep a second
 * table keyed by the three ids plus the region event type. isActiveBeacon compares that entry's
 * stored time with the current time and writes a trace into the caller's log object.
 */
package com.obvora.internal.data.room.beacon;

import com.obvora.internal.data.entities.location.PulsateBeacon;
import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.beacon.models.PulsateActiveBeaconDBO;
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO;
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.Beacon;

import static com.obvora.internal.debug.PulsateDebugLogs.LOG_BEACON_MANAGER;
import static com.obvora.internal.debug.PulsateLogTag.PULSATE_BEACON_EVENT;
import static com.obvora.internal.debug.PulsateLogTag.PULSATE_BEACON_MANAGER;

/**
 * Helper class used to check if a beacon is valid before sending to the server. Its responsibility
 * is to handle database operations and provide data for entities related to beacon management.
 */
public class PulsateBeaconDataManager {

    /**
     * Every DAO call goes through this database; the class keeps no other state.
     */
    private final PulsateAppDatabase mPulsateAppDatabase;

    public PulsateBeaconDataManager(PulsateAppDatabase appDatabase) {
        mPulsateAppDatabase = appDatabase;
    }

    /**
     * Deletes the active beacon with the given region event type from Db synchronously.
     */
    private void deleteActiveBeaconFromDb(Beacon beacon, String region_event_type){
        // The DBO is built only to get its unique identifier, so the delete key comes from the
        // same constructor as the key written by insertActiveBeacon. Concatenating with "" turns
        // each Identifier into its string form, and a null id becomes the text "null".
        PulsateActiveBeaconDBO activeBeacon = new PulsateActiveBeaconDBO(beacon.getId1()+"",beacon.getId2()+"",beacon.getId3()+"",region_event_type);
        // Runs on the calling thread; deleteActiveBeacon calls it only inside
        // Completable.fromAction on the io scheduler.
        mPulsateAppDatabase.pulsateBeaconDao().deleteActiveBeacon(activeBeacon.getUniqueIdentifier());
    }

    /**
     * Insert active beacon synchronously.
     */
    private void insertActiveBeaconToDb(PulsateActiveBeaconDBO activeBeacon){
        // Synchronous; insertActiveBeacon calls it from a Completable subscribed on the io
        // scheduler.
        mPulsateAppDatabase.pulsateBeaconDao().insertActiveBeacon(activeBeacon);
    }

    /**
     * Gets the active beacon by its unique identifier.
     */
    private io.reactivex.Single<PulsateActiveBeaconDBO> getActiveBeacon(String uniqueIdentifier){
        // The lookup runs on io and is observed on the main thread, so checkBeaconActive's
        // callbacks run there. If no row matches, the Single fails, and checkBeaconActive reads
        // that failure as "not active".
        return mPulsateAppDatabase.pulsateBeaconDao().getActiveBeacon(uniqueIdentifier).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Get beacon by unique identifier
     */
    private io.reactivex.Single<PulsateBeaconDBO> getBeacon(String uniqueIdentifier){
        return mPulsateAppDatabase.pulsateBeaconDao().getBeacon(uniqueIdentifier).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Formats epoch milliseconds as day/month/year hour:minute:second.millis in the device's
     * default time zone. For example, 0 gives 01/01/1970 00:00:00.000 when that zone is UTC. A new
     * formatter is made on each call, so no SimpleDateFormat instance is shared between threads.
     */
    private String getDate(long time_in_milis){
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time_in_milis);
        return sdf.format(calendar.getTime());
    }

    /**
     * Bulk inserts beacon records synchronously.
     */
    private void insertBeaconRecords(List<PulsateBeaconDBO> beacons){
        // Synchronous bulk write; insertBeacons runs it only after deleteAllBeaconRecords has
        // finished.
        mPulsateAppDatabase.pulsateBeaconDao().insertBeacons(beacons);
    }

    /**
     * Deletes all Beacon records synchronously.
     */
    private void deleteAllBeaconRecords(){
        // Synchronous; it clears the whole table so that insertBeacons can write the new list in
        // its place.
        mPulsateAppDatabase.pulsateBeaconDao().deleteAllBeacons();
    }


    /**
     * Checks if beacon is active, i.e. its last event was registered within the set interval of time - emits True if active
     */
    private void checkBeaconActive(PulsateActiveBeaconDBO activeBeacon, PulsateBeaconLogDBO log, ObservableEmitter<Boolean> emitter){
        // The subscription is not kept. Each branch emits exactly one Boolean and then completes,
        // so a subscriber to isActiveBeacon always gets one value.
        getActiveBeacon(activeBeacon.getUniqueIdentifier()).subscribe(new SingleObserver<PulsateActiveBeaconDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateActiveBeaconDBO activeBeacon) {
                PulsateDebugLogs.showLog(LOG_BEACON_MANAGER,PULSATE_BEACON_EVENT,"Checking if beacon is active - Beacon found in Database");

                // Check to see if time interval between last event and current event is within set threshold.
                boolean is_active;
                // The default active window is one hour. When the LOG_LOCATION_MANAGER debug flag
                // is set, it shrinks to five minutes.
                long activeTimeLimitMilis = TimeUnit.HOURS.toMillis(1);

                if (PulsateDebugLogs.LOG_LOCATION_MANAGER){
                    PulsateDebugLogs.showLog(LOG_BEACON_MANAGER,PULSATE_BEACON_EVENT,"Checking if beacon is active -  timeLimit = TimeUnit.MINUTES.toMillis(5)");
                    activeTimeLimitMilis = TimeUnit.MINUTES.toMillis(5);
                }

                long current_time_in_milis = System.currentTimeMillis();

                // An event exactly at the limit still counts as active. For example, a last event
                // 30 minutes ago gives 1,800,000 ≤ 3,600,000, so the beacon is active. With the
                // five-minute window, the same gap is not. A stored time in the future gives a
                // negative gap and also counts as active.
                is_active = current_time_in_milis - activeBeacon.time_millis <= activeTimeLimitMilis;

                PulsateDebugLogs.showLog(LOG_BEACON_MANAGER,PULSATE_BEACON_EVENT,"Checking if beacon is active - Beacon found in Database - Checking when last event was registered.");

                PulsateDebugLogs.showLog(LOG_BEACON_MANAGER,PULSATE_BEACON_EVENT,"Checking if beacon is active - Beacon found in Database - last event was on - "+getDate(activeBeacon.time_millis));
                PulsateDebugLogs.showLog(LOG_BEACON_MANAGER,PULSATE_BEACON_EVENT,"Checking if beacon is active - Beacon found in Database - current date is - "+getDate(current_time_in_milis));

                // The caller's log object is changed in place. The caller sees this text only
                // after the emission below.
                log.beaconEventDetails += "Beacon found in list of active beacons - Checking when last event was registered.\n";
                log.beaconEventDetails += "Last event was on - "+getDate(activeBeacon.time_millis)+"\n";
                log.beaconEventDetails += "Current date is - "+getDate(current_time_in_milis)+"\n";

                if(is_active){
                    PulsateDebugLogs.showLog(LOG_BEACON_MANAGER,PULSATE_BEACON_EVENT,"Checking if beacon is active - Beacon found in Database -  last event was less than 1 hour ago - Beacon is active.");
                    log.beaconEventDetails += "Last event was less than 1 hour ago - Beacon is active.\n\n";

                } else{
                    PulsateDebugLogs.showLog(LOG_BEACON_MANAGER,PULSATE_BEACON_EVENT,"Checking if beacon is active - Beacon found in Database -  last event was more than 1 hour ago - Beacon is not active.");
                    log.beaconEventDetails += "Last event was more than 1 hour ago - Beacon is not active.\n\n";
                }
                // Emits after the log text is written, so a subscriber that reads the log on this
                // value sees the full trace.
                emitter.onNext(is_active);
                emitter.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                // Any error, not only a missing row, gives false. The beacon is then treated as
                // not active.
                PulsateDebugLogs.showLog(LOG_BEACON_MANAGER,PULSATE_BEACON_EVENT,"Checking if beacon is active - Beacon not found in Database - Beacon is not active.");
                log.beaconEventDetails += "Beacon not found in list of active beacons - Beacon is not active.\n\n";
                emitter.onNext(false);
                emitter.onComplete();
            }
        });
    }

    /**
     * Checks if beacon is valid based off of beacon records in Db - emits True if valid
     */
    private void checkBeaconValid(String uniqueIdentifier, ObservableEmitter<Boolean> emitter){
        // Validity depends only on whether a record with this identifier exists; the record's
        // contents are ignored.
        getBeacon(uniqueIdentifier).subscribe(new SingleObserver<PulsateBeaconDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateBeaconDBO pulsateBeaconDBO) {
                // Emits exactly one value and completes, the same as checkBeaconActive.
                PulsateDebugLogs.showLog(LOG_BEACON_MANAGER,PULSATE_BEACON_EVENT,"Beacon is valid and will be sent to server");
                emitter.onNext(true);
                emitter.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                // A lookup error of any kind gives false, so the beacon is treated as not valid.
                PulsateDebugLogs.showLog(LOG_BEACON_MANAGER,PULSATE_BEACON_EVENT,"Beacon is not valid and will not be sent to server");
                emitter.onNext(false);
                emitter.onComplete();
            }
        });
    }

    /**
     * Deletes the active beacon from Db in the background.
     */
    public void deleteActiveBeacon(Beacon beacon, String region_event_type){
        // Fire-and-forget: the delete is built and subscribed here, and the caller gets nothing
        // back. Errors are logged, and the stack trace is printed by the observer.
        Completable insertBeacons = Completable.fromAction(() -> deleteActiveBeaconFromDb(beacon,region_event_type));
        insertBeacons.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> {
                    PulsateDebugLogs.showLog(LOG_BEACON_MANAGER,PULSATE_BEACON_MANAGER,"Deleting Active Beacon failed");
                })
                .doOnComplete(() -> {
                    PulsateDebugLogs.showLog(LOG_BEACON_MANAGER,PULSATE_BEACON_MANAGER,"Deleted Active Beacon from database");
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Get list of active beacons in database - emit list of Beacon
     */
    public Single<List<Beacon>> getActiveBeaconList(){
        // Rebuilds AltBeacon Beacon objects from the stored id strings. The region event type is
        // dropped, so a beacon stored under two event types appears twice in the list. Any error,
        // including a failure while building a beacon, yields an empty list instead of an error.
        return mPulsateAppDatabase.pulsateBeaconDao().getAllActiveBeacons()
                .map(logs -> {
                    List<Beacon> beaconList = new ArrayList<>();
                    for (PulsateActiveBeaconDBO activeBeacon: logs){
                        Beacon beacon = new Beacon.Builder()
                                .setId1(activeBeacon.id1)
                                .setId2(activeBeacon.id2)
                                .setId3(activeBeacon.id3).build();
                        beaconList.add(beacon);
                    }
                    return beaconList;
                })
                .onErrorReturn(error -> new ArrayList<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits whatever the DAO's Observable emits, with the query on io and delivery on the main
     * thread.
     */
    public Observable<List<PulsateBeaconDBO>> getBeaconList(){
        return mPulsateAppDatabase.pulsateBeaconDao().getAllBeacons()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Insert active beacon into Db
     */
    public void insertActiveBeacon(Beacon beacon, String region_event_type){
        // The DBO is built at call time on the caller's thread, so the Beacon's ids are read right
        // away; only the database write is deferred to io.
        PulsateActiveBeaconDBO activeBeacon = new PulsateActiveBeaconDBO(beacon.getId1()+"",beacon.getId2()+"",beacon.getId3()+"",region_event_type);
        Completable insertActiveBeacon = Completable.fromAction(() -> insertActiveBeaconToDb(activeBeacon));
        insertActiveBeacon.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        PulsateDebugLogs.showLog(LOG_BEACON_MANAGER,PULSATE_BEACON_MANAGER,"Inserting Active Beacon - SUCCESS");
                    }

                    @Override
                    public void onError(Throwable e) {
                        PulsateDebugLogs.showLog(LOG_BEACON_MANAGER,PULSATE_BEACON_MANAGER,"Inserting Active Beacon - FAIL");
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Deletes existing beacons, and bulk insert new beacon records.
     */
    public Completable insertBeacons(List<PulsateBeacon> beacons){
        PulsateDebugLogs.showLog(LOG_BEACON_MANAGER,PULSATE_BEACON_MANAGER,"InsertBeacons");
        // The conversion to DBOs happens at once, but nothing touches the database until the
        // returned Completable is subscribed. Each uuid, major and minor maps to the DBO's first,
        // second and third id. isValidBeacon builds its lookup key the same way.
        List<PulsateBeaconDBO> pulsateBeacons = new ArrayList<>();

        for (PulsateBeacon beacon: beacons){
            pulsateBeacons.add(new PulsateBeaconDBO(beacon.getUuid(), beacon.getMajor(), beacon.getMinor()));
        }
        Completable deleteBeacons = Completable.fromAction(() -> deleteAllBeaconRecords());
        Completable insertBeacons = Completable.fromAction(() -> insertBeaconRecords(pulsateBeacons));

        // Delete first, then insert. Each step's error is logged and swallowed, so the returned
        // Completable completes even if both steps fail. A failed delete does not stop the insert.
        // An empty input list clears the table and logs "0 Beacons inserted".
        return deleteBeacons.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(err -> {
                    PulsateDebugLogs.showLog(LOG_BEACON_MANAGER,PULSATE_BEACON_MANAGER,"Deleting beacons failed");
                    return Completable.complete();
                })
                .doOnComplete(() -> {
                    PulsateDebugLogs.showLog(LOG_BEACON_MANAGER,PULSATE_BEACON_MANAGER,"All beacons deleted");
                })
                .andThen(

                        insertBeacons.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .onErrorResumeNext(err -> {
                                    PulsateDebugLogs.showLog(LOG_BEACON_MANAGER,PULSATE_BEACON_MANAGER,"Inserting Beacons failed");
                                    return Completable.complete();
                                })
                                .doOnComplete(() -> {
                                    PulsateDebugLogs.showLog(LOG_BEACON_MANAGER,PULSATE_BEACON_MANAGER,pulsateBeacons.size()+" Beacons inserted into database");
                                })
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The first log line is appended when this is called, not on subscription. The database lookup
     * runs on each subscription, and each subscription appends its own trace to the same log.
     */
    public Observable<Boolean> isActiveBeacon(PulsateBeaconLogDBO log, String id1, String id2, String id3,String region_event_type){
        PulsateDebugLogs.showLog(LOG_BEACON_MANAGER,PULSATE_BEACON_EVENT,"Checking if beacon is active");
        log.beaconEventDetails += "Checking if beacon is active\n";
        PulsateActiveBeaconDBO activeBeacon = new PulsateActiveBeaconDBO(id1,id2,id3,region_event_type);
        return Observable.create(emitter -> checkBeaconActive(activeBeacon,log,emitter));
    }

    /**
     * The key is built through PulsateBeaconDBO, just as insertBeacons builds the stored records,
     * so ids given in uuid, major, minor order match those records. Each subscription runs a new
     * lookup.
     */
    public Observable<Boolean> isValidBeacon(String id1, String id2, String id3){
        PulsateDebugLogs.showLog(LOG_BEACON_MANAGER,PULSATE_BEACON_EVENT,"Checking if beacon is valid");
        PulsateBeaconDBO beacon = new PulsateBeaconDBO(id1,id2,id3);
        String unique_identifier = beacon.getUniqueIdentifier();
        return Observable.create(emitter -> checkBeaconValid(unique_identifier,emitter));
    }

}
