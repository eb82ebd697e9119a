/*
 * Builds and holds one Room database for the app, opened through SafeRoom's SafeHelperFactory with
 * a passphrase, and exposes one DAO accessor for each data area. getInstance creates the database
 * on its first call. It uses an in-memory database that allows main-thread queries when the debug
 * test flag is set, and a file-backed one otherwise. Both paths register the same three migrations
 * and the same helper factory. The migrations chain schema version 1 to 2, 2 to 3 and 3 to 4, so a
 * file at any of those older versions is upgraded by running the steps in order.
 */
package com.obvora.internal.data.room;

import android.app.Application;
import android.text.SpannableStringBuilder;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.commonsware.cwac.saferoom.SafeHelperFactory;

import com.obvora.internal.data.room.analytics.PulsateAnalyticsDao;
import com.obvora.internal.data.room.beacon.PulsateBeaconDao;
import com.obvora.internal.data.room.geofence.PulsateGeofenceDao;
import com.obvora.internal.data.room.inbox.PulsateInboxDao;
import com.obvora.internal.data.room.logs.PulsateLogsDao;
import com.obvora.internal.data.room.settings.PulsateSettingsDao;
import com.obvora.internal.data.room.user.PulsateUserDao;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.util.PulsateUtils;

import java.io.UnsupportedEncodingException;

public abstract class PulsateAppDatabase extends RoomDatabase
{
    public abstract PulsateAnalyticsDao pulsateAnalyticsDao();
    public abstract PulsateBeaconDao pulsateBeaconDao();
    public abstract PulsateGeofenceDao pulsateGeofenceDao();
    public abstract PulsateInboxDao pulsateInboxDao();
    public abstract PulsateLogsDao pulsateLogsDao();
    public abstract PulsateSettingsDao pulsateSettingsDao();
    public abstract PulsateUserDao pulsateUserDao();
    /**
     * Cached instance shared by every caller; it is only read or written inside the synchronized
     * getInstance, which keeps two threads from building two databases.
     */
    private static PulsateAppDatabase mPulsateAppDatabase;

    /**
     * Only the first call's application is used to build the database; later calls return the
     * cached instance and ignore their argument.
     */
    public static synchronized PulsateAppDatabase getInstance(Application application) {
        if (mPulsateAppDatabase == null) {
            // If the encoding exception below is caught, helperFactory is still null when it is
            // passed to openHelperFactory.
            SafeHelperFactory helperFactory = null;
            try {
                helperFactory = SafeHelperFactory.fromUser(new SpannableStringBuilder(PulsateUtils.getDatabaseSecret()));
            } catch (UnsupportedEncodingException error) {
                error.printStackTrace();
            }
            // The test branch builds a database that lives only in memory, so its data is gone
            // when the process ends, and the migrations registered on it are never run against an
            // existing file.
            if (PulsateDebugLogs.TEST_MODE) {
                RoomDatabase.Builder<PulsateAppDatabase> builder = Room.inMemoryDatabaseBuilder(application, PulsateAppDatabase.class);
                // Room normally throws when a query runs on the main thread; this lifts that check
                // for the in-memory test database only.
                builder.allowMainThreadQueries();
                // Each migration is registered separately; Room strings them together to find a
                // path from the stored version to the current one.
                builder.addMigrations(MIGRATION_1_2);
                builder.addMigrations(MIGRATION_2_3);
                builder.addMigrations(MIGRATION_3_4);
                builder.openHelperFactory(helperFactory);
                mPulsateAppDatabase = builder.build();
            } else {
                // The database file name; a file already on the device under this name is opened
                // and migrated rather than recreated.
                RoomDatabase.Builder<PulsateAppDatabase> builder = Room.databaseBuilder(application, PulsateAppDatabase.class, "pulsate-db");
                builder.addMigrations(MIGRATION_1_2);
                builder.addMigrations(MIGRATION_2_3);
                builder.addMigrations(MIGRATION_3_4);
                builder.openHelperFactory(helperFactory);
                mPulsateAppDatabase = builder.build();
            }
        }
        // Returns the same object on every call once the first build has succeeded.
        return mPulsateAppDatabase;
    }

    /**
     * Version 1 to 2 adds the log table; uid is the integer primary key, and tag, message and time
     * may be null.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Column names, types, nullability and primary key must match the entity Room expects,
            // since Room compares the migrated table with its schema when the database opens.
            database.execSQL("CREATE TABLE 'pulsate_logs' "
                    +"('uid' INTEGER NOT NULL, "
                    +"'tag' TEXT, "
                    +"'message' TEXT, "
                    +"'time' INTEGER, "
                    + "PRIMARY KEY('uid'))");
        }
    };

    /**
     * Version 2 to 3 extends the settings table and rebuilds the location tables for beacons,
     * geofences and the last known location.
     */
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Rows that already exist in settings receive the declared default text for this new
            // column.
            database.execSQL("ALTER TABLE 'pulsate_settings'"
                    + " ADD COLUMN 'serverUrl' TEXT DEFAULT 'https://app.mobile-sdk.example'");
            // No default is given, so existing settings rows hold NULL here until written.
            database.execSQL("ALTER TABLE 'pulsate_settings'"
                    +" ADD COLUMN 'lastSessionStartMillis' INTEGER");
            // Dropping first lets the CREATE that follows succeed even if a table of this name is
            // already present, at the cost of any rows it held; the same drop-then-create pair
            // repeats for each table below.
            database.execSQL("DROP TABLE IF EXISTS 'pulsate_geofence_logs'");
            database.execSQL("CREATE TABLE 'pulsate_geofence_logs' ("
                    +"'logUuid' TEXT PRIMARY KEY NOT NULL,"
                    +"'geofenceGuid' TEXT NOT NULL,"
                    +"'geofenceName' TEXT NOT NULL,"
                    +"'geofenceEvent' INTEGER NOT NULL,"
                    +"'geofenceEventTime' INTEGER NOT NULL,"
                    +"'geofenceTriggeringLat' REAL NOT NULL,"
                    +"'geofenceTriggeringLng' REAL NOT NULL,"
                    +"'geofenceEventStatus' TEXT NOT NULL,"
                    +"'geofenceEventStatusMessage' TEXT NOT NULL,"
                    +"'geofenceEventDetails' TEXT NOT NULL)");
            database.execSQL("DROP TABLE IF EXISTS 'pulsate_beacon_logs'");
            database.execSQL("CREATE TABLE 'pulsate_beacon_logs' ("
                    +"'logUuid' TEXT PRIMARY KEY NOT NULL,"
                    +"'beaconUuid' TEXT NOT NULL,"
                    +"'beaconMajor' TEXT NOT NULL,"
                    +"'beaconMinor' TEXT NOT NULL,"
                    +"'beaconEvent' TEXT NOT NULL,"
                    +"'beaconEventTime' INTEGER NOT NULL,"
                    +"'beaconEventStatus' TEXT NOT NULL,"
                    +"'beaconEventStatusMessage' TEXT NOT NULL,"
                    +"'beaconEventDetails' TEXT NOT NULL)");
            database.execSQL("DROP TABLE IF EXISTS 'pulsate_active_beacon'");
            database.execSQL("CREATE TABLE 'pulsate_active_beacon' ("
                    +"'uid' TEXT PRIMARY KEY NOT NULL,"
                    +"'id1' TEXT NOT NULL,"
                    +"'id2' TEXT NOT NULL,"
                    +"'id3' TEXT NOT NULL,"
                    +"'time_millis' INTEGER NOT NULL,"
                    +"'event' TEXT NOT NULL)");
            database.execSQL("DROP TABLE IF EXISTS 'pulsate_beacon'");
            database.execSQL("CREATE TABLE 'pulsate_beacon' ("
                    +"'uid' TEXT PRIMARY KEY NOT NULL,"
                    +"'uuid' TEXT NOT NULL,"
                    +"'major' TEXT NOT NULL,"
                    +"'minor' TEXT NOT NULL)");
            database.execSQL("DROP TABLE IF EXISTS 'pulsate_active_geofence'");
            database.execSQL("CREATE TABLE 'pulsate_active_geofence' ("
                    +"'uid' TEXT PRIMARY KEY NOT NULL,"
                    +"'guid' TEXT NOT NULL,"
                    +"'transition' INTEGER NOT NULL,"
                    +"'time_millis' INTEGER NOT NULL)");
            database.execSQL("DROP TABLE IF EXISTS 'pulsate_last_location'");
            database.execSQL("CREATE TABLE 'pulsate_last_location' ("
                    +"'uid' TEXT PRIMARY KEY NOT NULL,"
                    +"'latitude' REAL NOT NULL,"
                    +"'longitude' REAL NOT NULL)");
        }
    };

    /**
     * Version 3 to 4 adds screen-time records and two new columns to existing tables.
     */
    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // AUTOINCREMENT makes SQLite hand out a new uid for each row and never reuse one from
            // a deleted row.
            database.execSQL("CREATE TABLE 'pulsate_screen_record' ("
                    +"'uid' INTEGER PRIMARY KEY AUTOINCREMENT, "
                    +"'name' TEXT, 'startAt' INTEGER, "
                    +"'endAt' INTEGER, "
                    +"'timeSpent' REAL)");

            // SQLite only accepts a new NOT NULL column when a default is given; existing settings
            // rows start with 1.
            database.execSQL("ALTER TABLE 'pulsate_settings'"
                    +" ADD COLUMN 'isFirstLocationPermissionAsk'"
                    +" INTEGER DEFAULT 1 NOT NULL");

            // Existing user rows get the declared default for phoneNumber, and the column stays
            // nullable.
            database.execSQL("ALTER TABLE 'pulsate_user_data'"
                    +" ADD COLUMN 'phoneNumber' TEXT DEFAULT ''");
        }
    };
}
