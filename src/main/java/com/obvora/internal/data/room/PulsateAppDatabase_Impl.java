package com.obvora.internal.data.room;

import androidx.room.h_2;
import androidx.room.k;
import androidx.room.m;
import androidx.room.u.f_2;

import com.obvora.internal.data.room.analytics.PulsateAnalyticsDao;
import com.obvora.internal.data.room.analytics.PulsateAnalyticsDao_Impl;
import com.obvora.internal.data.room.beacon.PulsateBeaconDao;
import com.obvora.internal.data.room.beacon.PulsateBeaconDao_Impl;
import com.obvora.internal.data.room.geofence.PulsateGeofenceDao;
import com.obvora.internal.data.room.geofence.PulsateGeofenceDao_Impl;
import com.obvora.internal.data.room.inbox.PulsateInboxDao;
import com.obvora.internal.data.room.inbox.PulsateInboxDao_Impl;
import com.obvora.internal.data.room.logs.PulsateLogsDao;
import com.obvora.internal.data.room.logs.PulsateLogsDao_Impl;
import com.obvora.internal.data.room.settings.PulsateSettingsDao;
import com.obvora.internal.data.room.settings.PulsateSettingsDao_Impl;
import com.obvora.internal.data.room.user.PulsateUserDao;
import com.obvora.internal.data.room.user.PulsateUserDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database implementation covering eighteen tables. The table list is repeated in
 * createInvalidationTracker, clearAllTables, createAllTables, dropAllTables and onValidateSchema.
 * Adding, renaming or removing a table means changing every one of those lists, or that table goes
 * untracked, is never cleared, or fails validation.
 */
public final class PulsateAppDatabase_Impl extends PulsateAppDatabase {
  /**
   * Each DAO field starts null and is filled once, on the first call to its getter. volatile lets
   * a thread that skips the lock in the getter still see a fully constructed DAO.
   */
  private volatile PulsateBeaconDao _pulsateBeaconDao;

  private volatile PulsateGeofenceDao _pulsateGeofenceDao;

  private volatile PulsateInboxDao _pulsateInboxDao;

  private volatile PulsateLogsDao _pulsateLogsDao;

  private volatile PulsateSettingsDao _pulsateSettingsDao;

  private volatile PulsateAnalyticsDao _pulsateAnalyticsDao;

  private volatile PulsateUserDao _pulsateUserDao;

  /**
   * Hands the tracker every table name, with empty maps because no table here has a shadow table
   * and no views are declared.
   */
  @Override
  protected h_2 createInvalidationTracker() {
    // Capacity 0 because nothing is ever put into either map.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These eighteen names must match the CREATE statements in createAllTables exactly. A table
    // missing from this list gets no change notifications.
    return new h_2(this, shadowTablesMap, _viewTables, "pulsate_active_beacon","pulsate_beacon","pulsate_active_geofence","pulsate_geofence","pulsate_polygon_geofence","pulsate_last_location","pulsate_inbox","pulsate_messages","pulsate_logs","pulsate_geofence_logs","pulsate_beacon_logs","pulsate_blacklist","pulsate_settings","pulsate_current_user","pulsate_user_action","pulsate_user_data","pulsate_user_update","pulsate_screen_record");
  }

  /**
   * Deletes every row from every table but keeps the schema, then compacts the file. It blocks on
   * disk work, so it must not be called from the main thread.
   */
  @Override
  public void clearAllTables() {
    // Checked before any work so that a main-thread call fails without touching the database.
    super.assertNotMainThread();
    final a.r.a.b_2 _db = super.getOpenHelper().b();
    try {
      // All eighteen DELETEs run in one transaction, so either every table is emptied or, on any
      // failure, none is. No table declares a foreign key, so the delete order does not matter.
      super.beginTransaction();
      _db.d("DELETE FROM `pulsate_active_beacon`");
      _db.d("DELETE FROM `pulsate_beacon`");
      _db.d("DELETE FROM `pulsate_active_geofence`");
      _db.d("DELETE FROM `pulsate_geofence`");
      _db.d("DELETE FROM `pulsate_polygon_geofence`");
      _db.d("DELETE FROM `pulsate_last_location`");
      _db.d("DELETE FROM `pulsate_inbox`");
      _db.d("DELETE FROM `pulsate_messages`");
      _db.d("DELETE FROM `pulsate_logs`");
      _db.d("DELETE FROM `pulsate_geofence_logs`");
      _db.d("DELETE FROM `pulsate_beacon_logs`");
      _db.d("DELETE FROM `pulsate_blacklist`");
      _db.d("DELETE FROM `pulsate_settings`");
      _db.d("DELETE FROM `pulsate_current_user`");
      _db.d("DELETE FROM `pulsate_user_action`");
      _db.d("DELETE FROM `pulsate_user_data`");
      _db.d("DELETE FROM `pulsate_user_update`");
      _db.d("DELETE FROM `pulsate_screen_record`");
      // Reached only when every DELETE above succeeded. If any statement throws, the transaction
      // ends without being marked successful and all deletes roll back.
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction comes first: the checkpoint and VACUUM below need to run with no
      // transaction open.
      super.endTransaction();
      _db.l("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM runs only when _db.o() returns false. SQLite rejects VACUUM inside a transaction,
      // which is why this step must stay after endTransaction. It rebuilds the file so pages freed
      // by the deletes are released.
      if (!_db.o()) {
        _db.d("VACUUM");
      }
    }
  }

  /**
   * Builds the open helper. Every time the file is opened, it goes through the create, validate
   * and open callbacks defined in this anonymous class.
   */
  @Override
  protected a.r.a.c_2 createOpenHelper(androidx.room.a_2 configuration) {
    // The first string after this class body must equal the identity string written into
    // room_master_table in createAllTables. Changing one without the other makes the stored and
    // expected identities disagree.
    final m _openCallback = new m(configuration, new m.a_2(4) {
      // Runs on a fresh database file. Each statement uses IF NOT EXISTS, so running it against a
      // file that already has some of these tables does not fail on those tables.
      @Override
      public void createAllTables(a.r.a.b_2 _db) {
        // Every column type, NOT NULL flag and PRIMARY KEY here is re-checked in onValidateSchema.
        // An edit to any CREATE statement must be mirrored there, or opening the database fails
        // validation.
        _db.d("CREATE TABLE IF NOT EXISTS `pulsate_active_beacon` (`uid` TEXT NOT NULL, `id1` TEXT NOT NULL, `id2` TEXT NOT NULL, `id3` TEXT NOT NULL, `time_millis` INTEGER NOT NULL, `event` TEXT NOT NULL, PRIMARY KEY(`uid`))");
        _db.d("CREATE TABLE IF NOT EXISTS `pulsate_beacon` (`uid` TEXT NOT NULL, `uuid` TEXT NOT NULL, `major` TEXT NOT NULL, `minor` TEXT NOT NULL, PRIMARY KEY(`uid`))");
        _db.d("CREATE TABLE IF NOT EXISTS `pulsate_active_geofence` (`uid` TEXT NOT NULL, `guid` TEXT NOT NULL, `transition` INTEGER NOT NULL, `time_millis` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
        _db.d("CREATE TABLE IF NOT EXISTS `pulsate_geofence` (`guid` TEXT NOT NULL, `lat` TEXT NOT NULL, `lng` TEXT NOT NULL, `name` TEXT NOT NULL, `radius` INTEGER NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`guid`))");
        // This uid has no NOT NULL, so its validation entry uses false. Compare pulsate_logs,
        // whose uid is declared NOT NULL and validated with true.
        _db.d("CREATE TABLE IF NOT EXISTS `pulsate_polygon_geofence` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `polygonJSON` TEXT NOT NULL)");
        _db.d("CREATE TABLE IF NOT EXISTS `pulsate_last_location` (`uid` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, PRIMARY KEY(`uid`))");
        _db.d("CREATE TABLE IF NOT EXISTS `pulsate_inbox` (`alias` TEXT NOT NULL, `inboxJSON` TEXT NOT NULL, PRIMARY KEY(`alias`))");
        _db.d("CREATE TABLE IF NOT EXISTS `pulsate_messages` (`guid` TEXT NOT NULL, `alias` TEXT NOT NULL, `messagesJSON` TEXT NOT NULL, PRIMARY KEY(`guid`))");
        // The uid here is AUTOINCREMENT and NOT NULL, while tag, message and time accept NULL.
        // Validation for this table must keep exactly that split.
        _db.d("CREATE TABLE IF NOT EXISTS `pulsate_logs` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tag` TEXT, `message` TEXT, `time` INTEGER)");
        _db.d("CREATE TABLE IF NOT EXISTS `pulsate_geofence_logs` (`logUuid` TEXT NOT NULL, `geofenceGuid` TEXT NOT NULL, `geofenceName` TEXT NOT NULL, `geofenceEvent` INTEGER NOT NULL, `geofenceEventTime` INTEGER NOT NULL, `geofenceTriggeringLat` REAL NOT NULL, `geofenceTriggeringLng` REAL NOT NULL, `geofenceEventStatus` TEXT NOT NULL, `geofenceEventStatusMessage` TEXT NOT NULL, `geofenceEventDetails` TEXT NOT NULL, PRIMARY KEY(`logUuid`))");
        _db.d("CREATE TABLE IF NOT EXISTS `pulsate_beacon_logs` (`logUuid` TEXT NOT NULL, `beaconUuid` TEXT NOT NULL, `beaconMajor` TEXT NOT NULL, `beaconMinor` TEXT NOT NULL, `beaconEvent` TEXT NOT NULL, `beaconEventTime` INTEGER NOT NULL, `beaconEventStatus` TEXT NOT NULL, `beaconEventStatusMessage` TEXT NOT NULL, `beaconEventDetails` TEXT NOT NULL, PRIMARY KEY(`logUuid`))");
        _db.d("CREATE TABLE IF NOT EXISTS `pulsate_blacklist` (`apiAccessToken` TEXT NOT NULL, PRIMARY KEY(`apiAccessToken`))");
        // The NOT NULL columns here must match the true flags in the settings validation. Seven of
        // the fourteen columns carry NOT NULL: sessionStart, inAppDuration, isNewThreadBtnEnabled,
        // useInitialsForUserAvatar, isInboxRightBtnEnabled, isMicrofencingEnabled and
        // isFirstLocationPermissionAsk.
        _db.d("CREATE TABLE IF NOT EXISTS `pulsate_settings` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `guid` TEXT, `fcmToken` TEXT, `appId` TEXT, `apiKey` TEXT, `sessionStart` INTEGER NOT NULL, `lastSessionStartMillis` INTEGER, `inAppDuration` INTEGER NOT NULL, `isNewThreadBtnEnabled` INTEGER NOT NULL, `useInitialsForUserAvatar` INTEGER NOT NULL, `isInboxRightBtnEnabled` INTEGER NOT NULL, `isMicrofencingEnabled` INTEGER NOT NULL, `serverUrl` TEXT, `isFirstLocationPermissionAsk` INTEGER NOT NULL)");
        _db.d("CREATE TABLE IF NOT EXISTS `pulsate_current_user` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `alias` TEXT)");
        _db.d("CREATE TABLE IF NOT EXISTS `pulsate_user_action` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `guid` TEXT, `action` TEXT, `occurredAtList` TEXT)");
        _db.d("CREATE TABLE IF NOT EXISTS `pulsate_user_data` (`alias` TEXT NOT NULL, `firstName` TEXT, `lastName` TEXT, `email` TEXT, `phoneNumber` TEXT, `avatar` TEXT, `gender` TEXT, `age` TEXT, `privacy` INTEGER NOT NULL, `isAuthorized` INTEGER NOT NULL, `isLocationEnabled` INTEGER NOT NULL, `isGeofenceEnabled` INTEGER NOT NULL, `isBeaconEnabled` INTEGER NOT NULL, `sendLocationWithBeacons` INTEGER NOT NULL, `isInAppEnabled` INTEGER NOT NULL, `isPushEnabled` INTEGER NOT NULL, PRIMARY KEY(`alias`))");
        _db.d("CREATE TABLE IF NOT EXISTS `pulsate_user_update` (`key` TEXT NOT NULL, `type` TEXT, `value` TEXT, `valueType` TEXT, `occuredAt` INTEGER, PRIMARY KEY(`key`))");
        _db.d("CREATE TABLE IF NOT EXISTS `pulsate_screen_record` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `startAt` INTEGER, `endAt` INTEGER, `timeSpent` REAL)");
        // Bookkeeping table kept beside the data tables. It is not in the tracker, clear or drop
        // lists.
        _db.d("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE against a fixed id keeps a single row, so running this again
        // overwrites the stored identity instead of adding a second row.
        _db.d("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a562cde63bc1c64565d51ca1f38e2eed')");
      }

      // Drops all eighteen data tables and then notifies callbacks. IF EXISTS keeps a partly
      // created schema from making the drop fail. room_master_table is not dropped here.
      @Override
      public void dropAllTables(a.r.a.b_2 _db) {
        _db.d("DROP TABLE IF EXISTS `pulsate_active_beacon`");
        _db.d("DROP TABLE IF EXISTS `pulsate_beacon`");
        _db.d("DROP TABLE IF EXISTS `pulsate_active_geofence`");
        _db.d("DROP TABLE IF EXISTS `pulsate_geofence`");
        _db.d("DROP TABLE IF EXISTS `pulsate_polygon_geofence`");
        _db.d("DROP TABLE IF EXISTS `pulsate_last_location`");
        _db.d("DROP TABLE IF EXISTS `pulsate_inbox`");
        _db.d("DROP TABLE IF EXISTS `pulsate_messages`");
        _db.d("DROP TABLE IF EXISTS `pulsate_logs`");
        _db.d("DROP TABLE IF EXISTS `pulsate_geofence_logs`");
        _db.d("DROP TABLE IF EXISTS `pulsate_beacon_logs`");
        _db.d("DROP TABLE IF EXISTS `pulsate_blacklist`");
        _db.d("DROP TABLE IF EXISTS `pulsate_settings`");
        _db.d("DROP TABLE IF EXISTS `pulsate_current_user`");
        _db.d("DROP TABLE IF EXISTS `pulsate_user_action`");
        _db.d("DROP TABLE IF EXISTS `pulsate_user_data`");
        _db.d("DROP TABLE IF EXISTS `pulsate_user_update`");
        _db.d("DROP TABLE IF EXISTS `pulsate_screen_record`");
        // Callbacks are optional, so a null list just skips notification. The size is read once
        // before the loop, so callbacks added during iteration are not visited.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((k.b_2) mCallbacks.get(_i)).b(_db);
          }
        }
      }

      // Runs each callback's creation hook, and nothing else.
      @Override
      protected void onCreate(a.r.a.b_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((k.b_2) mCallbacks.get(_i)).a(_db);
          }
        }
      }

      // The order here matters. mDatabase is set first and the tracker is initialised next, so
      // both are ready before any callback sees the opened database.
      @Override
      public void onOpen(a.r.a.b_2 _db) {
        // Stored so the rest of the database class works against the same connection that was just
        // opened.
        mDatabase = _db;
        // Must stay after the assignment above, since it initialises tracking for this same
        // connection.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((k.b_2) mCallbacks.get(_i)).c(_db);
          }
        }
      }

      // Runs before any migration step, against the connection being migrated.
      @Override
      public void onPreMigrate(a.r.a.b_2 _db) {
        androidx.room.u.c_2.a(_db);
      }

      // Checks every table against the schema declared in createAllTables. It returns at the first
      // table that differs, so a report names only one mismatching table even when several are
      // wrong. The table is named, followed by its entity class, the expected description and the
      // found description.
      @Override
      protected m.b_2 onValidateSchema(a.r.a.b_2 _db) {
        // The initial capacity equals the table's column count, here 6, matching the six columns
        // of pulsate_active_beacon.
        final HashMap<String, f_2.a_2> _columnsPulsateActiveBeacon = new HashMap<String, f_2.a_2>(6);
        // In each entry the boolean is true exactly where the CREATE statement says NOT NULL, and
        // the integer is 1 only on the primary key column. Names and type strings are compared as
        // written, so they must match the CREATE statement character for character.
        _columnsPulsateActiveBeacon.put("uid", new f_2.a_2("uid", "TEXT", true, 1, null, 1));
        _columnsPulsateActiveBeacon.put("id1", new f_2.a_2("id1", "TEXT", true, 0, null, 1));
        _columnsPulsateActiveBeacon.put("id2", new f_2.a_2("id2", "TEXT", true, 0, null, 1));
        _columnsPulsateActiveBeacon.put("id3", new f_2.a_2("id3", "TEXT", true, 0, null, 1));
        _columnsPulsateActiveBeacon.put("time_millis", new f_2.a_2("time_millis", "INTEGER", true, 0, null, 1));
        _columnsPulsateActiveBeacon.put("event", new f_2.a_2("event", "TEXT", true, 0, null, 1));
        // No table declares foreign keys or indices. Every one of these sets stays empty and must
        // stay empty to match the CREATE statements.
        final HashSet<f_2.b_2> _foreignKeysPulsateActiveBeacon = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesPulsateActiveBeacon = new HashSet<f_2.d_2>(0);
        final f_2 _infoPulsateActiveBeacon = new f_2("pulsate_active_beacon", _columnsPulsateActiveBeacon, _foreignKeysPulsateActiveBeacon, _indicesPulsateActiveBeacon);
        final f_2 _existingPulsateActiveBeacon = f_2.a(_db, "pulsate_active_beacon");
        // A mismatch stops validation immediately with a false result. The tables after this one
        // are not checked.
        if (!_infoPulsateActiveBeacon.equals(_existingPulsateActiveBeacon)) {
          return new m.b_2(false, "pulsate_active_beacon(com.obvora.internal.data.room.beacon.models.PulsateActiveBeaconDBO).\n"
                  + " Expected:\n" + _infoPulsateActiveBeacon + "\n"
                  + " Found:\n" + _existingPulsateActiveBeacon);
        }
        final HashMap<String, f_2.a_2> _columnsPulsateBeacon = new HashMap<String, f_2.a_2>(4);
        _columnsPulsateBeacon.put("uid", new f_2.a_2("uid", "TEXT", true, 1, null, 1));
        _columnsPulsateBeacon.put("uuid", new f_2.a_2("uuid", "TEXT", true, 0, null, 1));
        _columnsPulsateBeacon.put("major", new f_2.a_2("major", "TEXT", true, 0, null, 1));
        _columnsPulsateBeacon.put("minor", new f_2.a_2("minor", "TEXT", true, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysPulsateBeacon = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesPulsateBeacon = new HashSet<f_2.d_2>(0);
        final f_2 _infoPulsateBeacon = new f_2("pulsate_beacon", _columnsPulsateBeacon, _foreignKeysPulsateBeacon, _indicesPulsateBeacon);
        final f_2 _existingPulsateBeacon = f_2.a(_db, "pulsate_beacon");
        if (!_infoPulsateBeacon.equals(_existingPulsateBeacon)) {
          return new m.b_2(false, "pulsate_beacon(com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO).\n"
                  + " Expected:\n" + _infoPulsateBeacon + "\n"
                  + " Found:\n" + _existingPulsateBeacon);
        }
        final HashMap<String, f_2.a_2> _columnsPulsateActiveGeofence = new HashMap<String, f_2.a_2>(4);
        _columnsPulsateActiveGeofence.put("uid", new f_2.a_2("uid", "TEXT", true, 1, null, 1));
        _columnsPulsateActiveGeofence.put("guid", new f_2.a_2("guid", "TEXT", true, 0, null, 1));
        _columnsPulsateActiveGeofence.put("transition", new f_2.a_2("transition", "INTEGER", true, 0, null, 1));
        _columnsPulsateActiveGeofence.put("time_millis", new f_2.a_2("time_millis", "INTEGER", true, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysPulsateActiveGeofence = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesPulsateActiveGeofence = new HashSet<f_2.d_2>(0);
        final f_2 _infoPulsateActiveGeofence = new f_2("pulsate_active_geofence", _columnsPulsateActiveGeofence, _foreignKeysPulsateActiveGeofence, _indicesPulsateActiveGeofence);
        final f_2 _existingPulsateActiveGeofence = f_2.a(_db, "pulsate_active_geofence");
        if (!_infoPulsateActiveGeofence.equals(_existingPulsateActiveGeofence)) {
          return new m.b_2(false, "pulsate_active_geofence(com.obvora.internal.data.room.geofence.models.PulsateActiveGeofenceDBO).\n"
                  + " Expected:\n" + _infoPulsateActiveGeofence + "\n"
                  + " Found:\n" + _existingPulsateActiveGeofence);
        }
        final HashMap<String, f_2.a_2> _columnsPulsateGeofence = new HashMap<String, f_2.a_2>(6);
        _columnsPulsateGeofence.put("guid", new f_2.a_2("guid", "TEXT", true, 1, null, 1));
        _columnsPulsateGeofence.put("lat", new f_2.a_2("lat", "TEXT", true, 0, null, 1));
        _columnsPulsateGeofence.put("lng", new f_2.a_2("lng", "TEXT", true, 0, null, 1));
        _columnsPulsateGeofence.put("name", new f_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsPulsateGeofence.put("radius", new f_2.a_2("radius", "INTEGER", true, 0, null, 1));
        _columnsPulsateGeofence.put("type", new f_2.a_2("type", "TEXT", true, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysPulsateGeofence = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesPulsateGeofence = new HashSet<f_2.d_2>(0);
        final f_2 _infoPulsateGeofence = new f_2("pulsate_geofence", _columnsPulsateGeofence, _foreignKeysPulsateGeofence, _indicesPulsateGeofence);
        final f_2 _existingPulsateGeofence = f_2.a(_db, "pulsate_geofence");
        if (!_infoPulsateGeofence.equals(_existingPulsateGeofence)) {
          return new m.b_2(false, "pulsate_geofence(com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO).\n"
                  + " Expected:\n" + _infoPulsateGeofence + "\n"
                  + " Found:\n" + _existingPulsateGeofence);
        }
        final HashMap<String, f_2.a_2> _columnsPulsatePolygonGeofence = new HashMap<String, f_2.a_2>(2);
        // false because this uid is declared without NOT NULL, even though it is the AUTOINCREMENT
        // primary key.
        _columnsPulsatePolygonGeofence.put("uid", new f_2.a_2("uid", "INTEGER", false, 1, null, 1));
        _columnsPulsatePolygonGeofence.put("polygonJSON", new f_2.a_2("polygonJSON", "TEXT", true, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysPulsatePolygonGeofence = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesPulsatePolygonGeofence = new HashSet<f_2.d_2>(0);
        final f_2 _infoPulsatePolygonGeofence = new f_2("pulsate_polygon_geofence", _columnsPulsatePolygonGeofence, _foreignKeysPulsatePolygonGeofence, _indicesPulsatePolygonGeofence);
        final f_2 _existingPulsatePolygonGeofence = f_2.a(_db, "pulsate_polygon_geofence");
        if (!_infoPulsatePolygonGeofence.equals(_existingPulsatePolygonGeofence)) {
          return new m.b_2(false, "pulsate_polygon_geofence(com.obvora.internal.data.room.geofence.models.PulsatePolygonGeofenceDBO).\n"
                  + " Expected:\n" + _infoPulsatePolygonGeofence + "\n"
                  + " Found:\n" + _existingPulsatePolygonGeofence);
        }
        final HashMap<String, f_2.a_2> _columnsPulsateLastLocation = new HashMap<String, f_2.a_2>(3);
        _columnsPulsateLastLocation.put("uid", new f_2.a_2("uid", "TEXT", true, 1, null, 1));
        _columnsPulsateLastLocation.put("latitude", new f_2.a_2("latitude", "REAL", true, 0, null, 1));
        _columnsPulsateLastLocation.put("longitude", new f_2.a_2("longitude", "REAL", true, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysPulsateLastLocation = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesPulsateLastLocation = new HashSet<f_2.d_2>(0);
        final f_2 _infoPulsateLastLocation = new f_2("pulsate_last_location", _columnsPulsateLastLocation, _foreignKeysPulsateLastLocation, _indicesPulsateLastLocation);
        final f_2 _existingPulsateLastLocation = f_2.a(_db, "pulsate_last_location");
        if (!_infoPulsateLastLocation.equals(_existingPulsateLastLocation)) {
          return new m.b_2(false, "pulsate_last_location(com.obvora.internal.data.room.geofence.models.PulsateLastLocationDBO).\n"
                  + " Expected:\n" + _infoPulsateLastLocation + "\n"
                  + " Found:\n" + _existingPulsateLastLocation);
        }
        final HashMap<String, f_2.a_2> _columnsPulsateInbox = new HashMap<String, f_2.a_2>(2);
        _columnsPulsateInbox.put("alias", new f_2.a_2("alias", "TEXT", true, 1, null, 1));
        _columnsPulsateInbox.put("inboxJSON", new f_2.a_2("inboxJSON", "TEXT", true, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysPulsateInbox = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesPulsateInbox = new HashSet<f_2.d_2>(0);
        final f_2 _infoPulsateInbox = new f_2("pulsate_inbox", _columnsPulsateInbox, _foreignKeysPulsateInbox, _indicesPulsateInbox);
        final f_2 _existingPulsateInbox = f_2.a(_db, "pulsate_inbox");
        if (!_infoPulsateInbox.equals(_existingPulsateInbox)) {
          return new m.b_2(false, "pulsate_inbox(com.obvora.internal.data.room.inbox.models.PulsateInboxDBO).\n"
                  + " Expected:\n" + _infoPulsateInbox + "\n"
                  + " Found:\n" + _existingPulsateInbox);
        }
        final HashMap<String, f_2.a_2> _columnsPulsateMessages = new HashMap<String, f_2.a_2>(3);
        _columnsPulsateMessages.put("guid", new f_2.a_2("guid", "TEXT", true, 1, null, 1));
        _columnsPulsateMessages.put("alias", new f_2.a_2("alias", "TEXT", true, 0, null, 1));
        _columnsPulsateMessages.put("messagesJSON", new f_2.a_2("messagesJSON", "TEXT", true, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysPulsateMessages = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesPulsateMessages = new HashSet<f_2.d_2>(0);
        final f_2 _infoPulsateMessages = new f_2("pulsate_messages", _columnsPulsateMessages, _foreignKeysPulsateMessages, _indicesPulsateMessages);
        final f_2 _existingPulsateMessages = f_2.a(_db, "pulsate_messages");
        if (!_infoPulsateMessages.equals(_existingPulsateMessages)) {
          return new m.b_2(false, "pulsate_messages(com.obvora.internal.data.room.inbox.models.PulsateMessagesDBO).\n"
                  + " Expected:\n" + _infoPulsateMessages + "\n"
                  + " Found:\n" + _existingPulsateMessages);
        }
        final HashMap<String, f_2.a_2> _columnsPulsateLogs = new HashMap<String, f_2.a_2>(4);
        _columnsPulsateLogs.put("uid", new f_2.a_2("uid", "INTEGER", true, 1, null, 1));
        _columnsPulsateLogs.put("tag", new f_2.a_2("tag", "TEXT", false, 0, null, 1));
        _columnsPulsateLogs.put("message", new f_2.a_2("message", "TEXT", false, 0, null, 1));
        _columnsPulsateLogs.put("time", new f_2.a_2("time", "INTEGER", false, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysPulsateLogs = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesPulsateLogs = new HashSet<f_2.d_2>(0);
        final f_2 _infoPulsateLogs = new f_2("pulsate_logs", _columnsPulsateLogs, _foreignKeysPulsateLogs, _indicesPulsateLogs);
        final f_2 _existingPulsateLogs = f_2.a(_db, "pulsate_logs");
        if (!_infoPulsateLogs.equals(_existingPulsateLogs)) {
          return new m.b_2(false, "pulsate_logs(com.obvora.internal.data.room.logs.models.PulsateLogDBO).\n"
                  + " Expected:\n" + _infoPulsateLogs + "\n"
                  + " Found:\n" + _existingPulsateLogs);
        }
        final HashMap<String, f_2.a_2> _columnsPulsateGeofenceLogs = new HashMap<String, f_2.a_2>(10);
        _columnsPulsateGeofenceLogs.put("logUuid", new f_2.a_2("logUuid", "TEXT", true, 1, null, 1));
        _columnsPulsateGeofenceLogs.put("geofenceGuid", new f_2.a_2("geofenceGuid", "TEXT", true, 0, null, 1));
        _columnsPulsateGeofenceLogs.put("geofenceName", new f_2.a_2("geofenceName", "TEXT", true, 0, null, 1));
        _columnsPulsateGeofenceLogs.put("geofenceEvent", new f_2.a_2("geofenceEvent", "INTEGER", true, 0, null, 1));
        _columnsPulsateGeofenceLogs.put("geofenceEventTime", new f_2.a_2("geofenceEventTime", "INTEGER", true, 0, null, 1));
        _columnsPulsateGeofenceLogs.put("geofenceTriggeringLat", new f_2.a_2("geofenceTriggeringLat", "REAL", true, 0, null, 1));
        _columnsPulsateGeofenceLogs.put("geofenceTriggeringLng", new f_2.a_2("geofenceTriggeringLng", "REAL", true, 0, null, 1));
        _columnsPulsateGeofenceLogs.put("geofenceEventStatus", new f_2.a_2("geofenceEventStatus", "TEXT", true, 0, null, 1));
        _columnsPulsateGeofenceLogs.put("geofenceEventStatusMessage", new f_2.a_2("geofenceEventStatusMessage", "TEXT", true, 0, null, 1));
        _columnsPulsateGeofenceLogs.put("geofenceEventDetails", new f_2.a_2("geofenceEventDetails", "TEXT", true, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysPulsateGeofenceLogs = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesPulsateGeofenceLogs = new HashSet<f_2.d_2>(0);
        final f_2 _infoPulsateGeofenceLogs = new f_2("pulsate_geofence_logs", _columnsPulsateGeofenceLogs, _foreignKeysPulsateGeofenceLogs, _indicesPulsateGeofenceLogs);
        final f_2 _existingPulsateGeofenceLogs = f_2.a(_db, "pulsate_geofence_logs");
        if (!_infoPulsateGeofenceLogs.equals(_existingPulsateGeofenceLogs)) {
          return new m.b_2(false, "pulsate_geofence_logs(com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO).\n"
                  + " Expected:\n" + _infoPulsateGeofenceLogs + "\n"
                  + " Found:\n" + _existingPulsateGeofenceLogs);
        }
        final HashMap<String, f_2.a_2> _columnsPulsateBeaconLogs = new HashMap<String, f_2.a_2>(9);
        _columnsPulsateBeaconLogs.put("logUuid", new f_2.a_2("logUuid", "TEXT", true, 1, null, 1));
        _columnsPulsateBeaconLogs.put("beaconUuid", new f_2.a_2("beaconUuid", "TEXT", true, 0, null, 1));
        _columnsPulsateBeaconLogs.put("beaconMajor", new f_2.a_2("beaconMajor", "TEXT", true, 0, null, 1));
        _columnsPulsateBeaconLogs.put("beaconMinor", new f_2.a_2("beaconMinor", "TEXT", true, 0, null, 1));
        _columnsPulsateBeaconLogs.put("beaconEvent", new f_2.a_2("beaconEvent", "TEXT", true, 0, null, 1));
        _columnsPulsateBeaconLogs.put("beaconEventTime", new f_2.a_2("beaconEventTime", "INTEGER", true, 0, null, 1));
        _columnsPulsateBeaconLogs.put("beaconEventStatus", new f_2.a_2("beaconEventStatus", "TEXT", true, 0, null, 1));
        _columnsPulsateBeaconLogs.put("beaconEventStatusMessage", new f_2.a_2("beaconEventStatusMessage", "TEXT", true, 0, null, 1));
        _columnsPulsateBeaconLogs.put("beaconEventDetails", new f_2.a_2("beaconEventDetails", "TEXT", true, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysPulsateBeaconLogs = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesPulsateBeaconLogs = new HashSet<f_2.d_2>(0);
        final f_2 _infoPulsateBeaconLogs = new f_2("pulsate_beacon_logs", _columnsPulsateBeaconLogs, _foreignKeysPulsateBeaconLogs, _indicesPulsateBeaconLogs);
        final f_2 _existingPulsateBeaconLogs = f_2.a(_db, "pulsate_beacon_logs");
        if (!_infoPulsateBeaconLogs.equals(_existingPulsateBeaconLogs)) {
          return new m.b_2(false, "pulsate_beacon_logs(com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO).\n"
                  + " Expected:\n" + _infoPulsateBeaconLogs + "\n"
                  + " Found:\n" + _existingPulsateBeaconLogs);
        }
        final HashMap<String, f_2.a_2> _columnsPulsateBlacklist = new HashMap<String, f_2.a_2>(1);
        _columnsPulsateBlacklist.put("apiAccessToken", new f_2.a_2("apiAccessToken", "TEXT", true, 1, null, 1));
        final HashSet<f_2.b_2> _foreignKeysPulsateBlacklist = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesPulsateBlacklist = new HashSet<f_2.d_2>(0);
        final f_2 _infoPulsateBlacklist = new f_2("pulsate_blacklist", _columnsPulsateBlacklist, _foreignKeysPulsateBlacklist, _indicesPulsateBlacklist);
        final f_2 _existingPulsateBlacklist = f_2.a(_db, "pulsate_blacklist");
        if (!_infoPulsateBlacklist.equals(_existingPulsateBlacklist)) {
          return new m.b_2(false, "pulsate_blacklist(com.obvora.internal.data.room.settings.models.PulsateBlacklistDBO).\n"
                  + " Expected:\n" + _infoPulsateBlacklist + "\n"
                  + " Found:\n" + _existingPulsateBlacklist);
        }
        final HashMap<String, f_2.a_2> _columnsPulsateSettings = new HashMap<String, f_2.a_2>(14);
        // Nullable primary key, matching the settings CREATE statement, which has no NOT NULL on
        // uid.
        _columnsPulsateSettings.put("uid", new f_2.a_2("uid", "INTEGER", false, 1, null, 1));
        _columnsPulsateSettings.put("guid", new f_2.a_2("guid", "TEXT", false, 0, null, 1));
        _columnsPulsateSettings.put("fcmToken", new f_2.a_2("fcmToken", "TEXT", false, 0, null, 1));
        _columnsPulsateSettings.put("appId", new f_2.a_2("appId", "TEXT", false, 0, null, 1));
        _columnsPulsateSettings.put("apiKey", new f_2.a_2("apiKey", "TEXT", false, 0, null, 1));
        _columnsPulsateSettings.put("sessionStart", new f_2.a_2("sessionStart", "INTEGER", true, 0, null, 1));
        _columnsPulsateSettings.put("lastSessionStartMillis", new f_2.a_2("lastSessionStartMillis", "INTEGER", false, 0, null, 1));
        _columnsPulsateSettings.put("inAppDuration", new f_2.a_2("inAppDuration", "INTEGER", true, 0, null, 1));
        _columnsPulsateSettings.put("isNewThreadBtnEnabled", new f_2.a_2("isNewThreadBtnEnabled", "INTEGER", true, 0, null, 1));
        _columnsPulsateSettings.put("useInitialsForUserAvatar", new f_2.a_2("useInitialsForUserAvatar", "INTEGER", true, 0, null, 1));
        _columnsPulsateSettings.put("isInboxRightBtnEnabled", new f_2.a_2("isInboxRightBtnEnabled", "INTEGER", true, 0, null, 1));
        _columnsPulsateSettings.put("isMicrofencingEnabled", new f_2.a_2("isMicrofencingEnabled", "INTEGER", true, 0, null, 1));
        _columnsPulsateSettings.put("serverUrl", new f_2.a_2("serverUrl", "TEXT", false, 0, null, 1));
        _columnsPulsateSettings.put("isFirstLocationPermissionAsk", new f_2.a_2("isFirstLocationPermissionAsk", "INTEGER", true, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysPulsateSettings = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesPulsateSettings = new HashSet<f_2.d_2>(0);
        final f_2 _infoPulsateSettings = new f_2("pulsate_settings", _columnsPulsateSettings, _foreignKeysPulsateSettings, _indicesPulsateSettings);
        final f_2 _existingPulsateSettings = f_2.a(_db, "pulsate_settings");
        if (!_infoPulsateSettings.equals(_existingPulsateSettings)) {
          return new m.b_2(false, "pulsate_settings(com.obvora.internal.data.room.settings.models.PulsateSettingsDBO).\n"
                  + " Expected:\n" + _infoPulsateSettings + "\n"
                  + " Found:\n" + _existingPulsateSettings);
        }
        final HashMap<String, f_2.a_2> _columnsPulsateCurrentUser = new HashMap<String, f_2.a_2>(2);
        _columnsPulsateCurrentUser.put("uid", new f_2.a_2("uid", "INTEGER", false, 1, null, 1));
        _columnsPulsateCurrentUser.put("alias", new f_2.a_2("alias", "TEXT", false, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysPulsateCurrentUser = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesPulsateCurrentUser = new HashSet<f_2.d_2>(0);
        final f_2 _infoPulsateCurrentUser = new f_2("pulsate_current_user", _columnsPulsateCurrentUser, _foreignKeysPulsateCurrentUser, _indicesPulsateCurrentUser);
        final f_2 _existingPulsateCurrentUser = f_2.a(_db, "pulsate_current_user");
        if (!_infoPulsateCurrentUser.equals(_existingPulsateCurrentUser)) {
          return new m.b_2(false, "pulsate_current_user(com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO).\n"
                  + " Expected:\n" + _infoPulsateCurrentUser + "\n"
                  + " Found:\n" + _existingPulsateCurrentUser);
        }
        final HashMap<String, f_2.a_2> _columnsPulsateUserAction = new HashMap<String, f_2.a_2>(4);
        _columnsPulsateUserAction.put("uid", new f_2.a_2("uid", "INTEGER", false, 1, null, 1));
        _columnsPulsateUserAction.put("guid", new f_2.a_2("guid", "TEXT", false, 0, null, 1));
        _columnsPulsateUserAction.put("action", new f_2.a_2("action", "TEXT", false, 0, null, 1));
        _columnsPulsateUserAction.put("occurredAtList", new f_2.a_2("occurredAtList", "TEXT", false, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysPulsateUserAction = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesPulsateUserAction = new HashSet<f_2.d_2>(0);
        final f_2 _infoPulsateUserAction = new f_2("pulsate_user_action", _columnsPulsateUserAction, _foreignKeysPulsateUserAction, _indicesPulsateUserAction);
        final f_2 _existingPulsateUserAction = f_2.a(_db, "pulsate_user_action");
        if (!_infoPulsateUserAction.equals(_existingPulsateUserAction)) {
          return new m.b_2(false, "pulsate_user_action(com.obvora.internal.data.room.user.models.PulsateUserActionDBO).\n"
                  + " Expected:\n" + _infoPulsateUserAction + "\n"
                  + " Found:\n" + _existingPulsateUserAction);
        }
        // Sixteen columns. Only alias, which is the key, and the eight INTEGER flags from privacy
        // onward are NOT NULL. The seven profile text columns accept NULL.
        final HashMap<String, f_2.a_2> _columnsPulsateUserData = new HashMap<String, f_2.a_2>(16);
        _columnsPulsateUserData.put("alias", new f_2.a_2("alias", "TEXT", true, 1, null, 1));
        _columnsPulsateUserData.put("firstName", new f_2.a_2("firstName", "TEXT", false, 0, null, 1));
        _columnsPulsateUserData.put("lastName", new f_2.a_2("lastName", "TEXT", false, 0, null, 1));
        _columnsPulsateUserData.put("email", new f_2.a_2("email", "TEXT", false, 0, null, 1));
        _columnsPulsateUserData.put("phoneNumber", new f_2.a_2("phoneNumber", "TEXT", false, 0, null, 1));
        _columnsPulsateUserData.put("avatar", new f_2.a_2("avatar", "TEXT", false, 0, null, 1));
        _columnsPulsateUserData.put("gender", new f_2.a_2("gender", "TEXT", false, 0, null, 1));
        _columnsPulsateUserData.put("age", new f_2.a_2("age", "TEXT", false, 0, null, 1));
        _columnsPulsateUserData.put("privacy", new f_2.a_2("privacy", "INTEGER", true, 0, null, 1));
        _columnsPulsateUserData.put("isAuthorized", new f_2.a_2("isAuthorized", "INTEGER", true, 0, null, 1));
        _columnsPulsateUserData.put("isLocationEnabled", new f_2.a_2("isLocationEnabled", "INTEGER", true, 0, null, 1));
        _columnsPulsateUserData.put("isGeofenceEnabled", new f_2.a_2("isGeofenceEnabled", "INTEGER", true, 0, null, 1));
        _columnsPulsateUserData.put("isBeaconEnabled", new f_2.a_2("isBeaconEnabled", "INTEGER", true, 0, null, 1));
        _columnsPulsateUserData.put("sendLocationWithBeacons", new f_2.a_2("sendLocationWithBeacons", "INTEGER", true, 0, null, 1));
        _columnsPulsateUserData.put("isInAppEnabled", new f_2.a_2("isInAppEnabled", "INTEGER", true, 0, null, 1));
        _columnsPulsateUserData.put("isPushEnabled", new f_2.a_2("isPushEnabled", "INTEGER", true, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysPulsateUserData = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesPulsateUserData = new HashSet<f_2.d_2>(0);
        final f_2 _infoPulsateUserData = new f_2("pulsate_user_data", _columnsPulsateUserData, _foreignKeysPulsateUserData, _indicesPulsateUserData);
        final f_2 _existingPulsateUserData = f_2.a(_db, "pulsate_user_data");
        if (!_infoPulsateUserData.equals(_existingPulsateUserData)) {
          return new m.b_2(false, "pulsate_user_data(com.obvora.internal.data.room.user.models.PulsateUserDataDBO).\n"
                  + " Expected:\n" + _infoPulsateUserData + "\n"
                  + " Found:\n" + _existingPulsateUserData);
        }
        final HashMap<String, f_2.a_2> _columnsPulsateUserUpdate = new HashMap<String, f_2.a_2>(5);
        _columnsPulsateUserUpdate.put("key", new f_2.a_2("key", "TEXT", true, 1, null, 1));
        _columnsPulsateUserUpdate.put("type", new f_2.a_2("type", "TEXT", false, 0, null, 1));
        _columnsPulsateUserUpdate.put("value", new f_2.a_2("value", "TEXT", false, 0, null, 1));
        _columnsPulsateUserUpdate.put("valueType", new f_2.a_2("valueType", "TEXT", false, 0, null, 1));
        _columnsPulsateUserUpdate.put("occuredAt", new f_2.a_2("occuredAt", "INTEGER", false, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysPulsateUserUpdate = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesPulsateUserUpdate = new HashSet<f_2.d_2>(0);
        final f_2 _infoPulsateUserUpdate = new f_2("pulsate_user_update", _columnsPulsateUserUpdate, _foreignKeysPulsateUserUpdate, _indicesPulsateUserUpdate);
        final f_2 _existingPulsateUserUpdate = f_2.a(_db, "pulsate_user_update");
        if (!_infoPulsateUserUpdate.equals(_existingPulsateUserUpdate)) {
          return new m.b_2(false, "pulsate_user_update(com.obvora.internal.data.room.user.models.PulsateUserUpdateDBO).\n"
                  + " Expected:\n" + _infoPulsateUserUpdate + "\n"
                  + " Found:\n" + _existingPulsateUserUpdate);
        }
        final HashMap<String, f_2.a_2> _columnsPulsateScreenRecord = new HashMap<String, f_2.a_2>(5);
        _columnsPulsateScreenRecord.put("uid", new f_2.a_2("uid", "INTEGER", false, 1, null, 1));
        _columnsPulsateScreenRecord.put("name", new f_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsPulsateScreenRecord.put("startAt", new f_2.a_2("startAt", "INTEGER", false, 0, null, 1));
        _columnsPulsateScreenRecord.put("endAt", new f_2.a_2("endAt", "INTEGER", false, 0, null, 1));
        _columnsPulsateScreenRecord.put("timeSpent", new f_2.a_2("timeSpent", "REAL", false, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysPulsateScreenRecord = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesPulsateScreenRecord = new HashSet<f_2.d_2>(0);
        final f_2 _infoPulsateScreenRecord = new f_2("pulsate_screen_record", _columnsPulsateScreenRecord, _foreignKeysPulsateScreenRecord, _indicesPulsateScreenRecord);
        final f_2 _existingPulsateScreenRecord = f_2.a(_db, "pulsate_screen_record");
        if (!_infoPulsateScreenRecord.equals(_existingPulsateScreenRecord)) {
          return new m.b_2(false, "pulsate_screen_record(com.obvora.internal.data.room.analytics.models.PulsateScreenRecordDBO).\n"
                  + " Expected:\n" + _infoPulsateScreenRecord + "\n"
                  + " Found:\n" + _existingPulsateScreenRecord);
        }
        // Reached only when all eighteen tables matched, so a true result means the whole schema
        // agreed.
        return new m.b_2(true, null);
      }

      // Nothing needs to run after a migration step.
      @Override
      public void onPostMigrate(a.r.a.b_2 _db) {
      }
    }, "a562cde63bc1c64565d51ca1f38e2eed", "b931be98d7a85337d6320b22849f81ea");
    final a.r.a.c_2.b_2.a_2 _sqliteConfigBuilder = a.r.a.c_2.b_2.a(configuration.b);
    _sqliteConfigBuilder.c(configuration.c);
    _sqliteConfigBuilder.b(_openCallback);
    final a.r.a.c_2 _helper = configuration.a.a(_sqliteConfigBuilder.a());
    return _helper;
  }

  /**
   * Double-checked lazy creation. The unlocked read returns an existing DAO without synchronising.
   * Only the first callers contend for the lock, and only one DAO instance is ever stored per
   * database object.
   */
  @Override
  public PulsateBeaconDao pulsateBeaconDao() {
    if (_pulsateBeaconDao != null) {
      return _pulsateBeaconDao;
    } else {
      // The lock is the database object itself, so all seven DAO getters share one lock.
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO between the
        // unlocked read and entering this block.
        if(_pulsateBeaconDao == null) {
          _pulsateBeaconDao = new PulsateBeaconDao_Impl(this);
        }
        return _pulsateBeaconDao;
      }
    }
  }

  /**
   * Same lazy, created-once pattern as pulsateBeaconDao, sharing the same lock.
   */
  @Override
  public PulsateGeofenceDao pulsateGeofenceDao() {
    if (_pulsateGeofenceDao != null) {
      return _pulsateGeofenceDao;
    } else {
      synchronized(this) {
        if(_pulsateGeofenceDao == null) {
          _pulsateGeofenceDao = new PulsateGeofenceDao_Impl(this);
        }
        return _pulsateGeofenceDao;
      }
    }
  }

  /**
   * Same lazy, created-once pattern as pulsateBeaconDao, sharing the same lock.
   */
  @Override
  public PulsateInboxDao pulsateInboxDao() {
    if (_pulsateInboxDao != null) {
      return _pulsateInboxDao;
    } else {
      synchronized(this) {
        if(_pulsateInboxDao == null) {
          _pulsateInboxDao = new PulsateInboxDao_Impl(this);
        }
        return _pulsateInboxDao;
      }
    }
  }

  /**
   * Same lazy, created-once pattern as pulsateBeaconDao, sharing the same lock.
   */
  @Override
  public PulsateLogsDao pulsateLogsDao() {
    if (_pulsateLogsDao != null) {
      return _pulsateLogsDao;
    } else {
      synchronized(this) {
        if(_pulsateLogsDao == null) {
          _pulsateLogsDao = new PulsateLogsDao_Impl(this);
        }
        return _pulsateLogsDao;
      }
    }
  }

  /**
   * Same lazy, created-once pattern as pulsateBeaconDao, sharing the same lock.
   */
  @Override
  public PulsateSettingsDao pulsateSettingsDao() {
    if (_pulsateSettingsDao != null) {
      return _pulsateSettingsDao;
    } else {
      synchronized(this) {
        if(_pulsateSettingsDao == null) {
          _pulsateSettingsDao = new PulsateSettingsDao_Impl(this);
        }
        return _pulsateSettingsDao;
      }
    }
  }

  /**
   * Same lazy, created-once pattern as pulsateBeaconDao, sharing the same lock.
   */
  @Override
  public PulsateAnalyticsDao pulsateAnalyticsDao() {
    if (_pulsateAnalyticsDao != null) {
      return _pulsateAnalyticsDao;
    } else {
      synchronized(this) {
        if(_pulsateAnalyticsDao == null) {
          _pulsateAnalyticsDao = new PulsateAnalyticsDao_Impl(this);
        }
        return _pulsateAnalyticsDao;
      }
    }
  }

  /**
   * Same lazy, created-once pattern as pulsateBeaconDao, sharing the same lock.
   */
  @Override
  public PulsateUserDao pulsateUserDao() {
    if (_pulsateUserDao != null) {
      return _pulsateUserDao;
    } else {
      synchronized(this) {
        if(_pulsateUserDao == null) {
          _pulsateUserDao = new PulsateUserDao_Impl(this);
        }
        return _pulsateUserDao;
      }
    }
  }
}
