/*
 * Concrete Room database for saved locations and reminders. createOpenHelper builds a
 * RoomOpenHelper delegate that creates both tables and the master table on first open, validates
 * their layout on later opens, drops them on a destructive migration, and passes each lifecycle
 * event on to the registered callbacks. The invalidation tracker watches both tables, so DAO Flow
 * queries re-run after writes. Each DAO is built lazily, once per database instance, and
 * clearAllTables empties both tables in one transaction before reclaiming file space.
 */
package com.caldedor.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CaldeDorDatabase_Impl extends CaldeDorDatabase {
    // Created lazily by locationDao(); volatile so a thread that skips the lock still sees a fully
    // built instance.
    private volatile LocationDao _locationDao;

    private volatile ReminderDao _reminderDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // Delegate version 1 matches @Database(version = 1); the helper compares it with the
        // file's stored version to choose between create, migrate and plain open.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                // Must match onValidateSchema column for column; every column is NOT NULL, and
                // AUTOINCREMENT means ids of deleted rows are not handed out again.
                db.execSQL("CREATE TABLE IF NOT EXISTS `saved_locations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `address` TEXT NOT NULL, `category` TEXT NOT NULL, `radiusMeters` REAL NOT NULL, `isActive` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)");
                // Booleans are stored as INTEGER 0/1 and the schedule enum as TEXT; there is no
                // foreign key, so nothing ties locationId to a saved_locations row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `reminders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `locationId` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `schedule` TEXT NOT NULL, `activeDays` TEXT NOT NULL, `locationTriggerEnabled` INTEGER NOT NULL, `triggerHour` INTEGER NOT NULL, `triggerMinute` INTEGER NOT NULL, `specificDate` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `lastTriggeredAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)");
                // The master table keeps one fixed row whose identity_hash records which schema
                // created the file; INSERT OR REPLACE keeps it a single row.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7b62a5b779384a418bbe95d6c168cd83')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                // Called when the helper falls back to a destructive migration; both user tables
                // and all their rows are gone before the callbacks are told.
                db.execSQL("DROP TABLE IF EXISTS `saved_locations`");
                db.execSQL("DROP TABLE IF EXISTS `reminders`");
                // mCallbacks is read once into a local and may be null, in which case nothing is
                // notified.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                // Stores the opened connection on the base class before the tracker is set up and
                // before user callbacks see it.
                mDatabase = db;
                // Installs the tracker's bookkeeping on this connection; without it, Flow queries
                // would not re-emit after writes.
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
                // Removes any FTS sync triggers before migrations run; this schema declares no FTS
                // tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
            }

            // Checks the live layout table by table and returns at the first mismatch, so a broken
            // saved_locations table hides any problem in reminders.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                // The fourth Column argument is the primary-key position: 1 for id, 0 for every
                // other column.
                final HashMap<String, TableInfo.Column> _columnsSavedLocations = new HashMap<String, TableInfo.Column>(9);
                _columnsSavedLocations.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSavedLocations.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSavedLocations.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSavedLocations.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSavedLocations.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSavedLocations.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSavedLocations.put("radiusMeters", new TableInfo.Column("radiusMeters", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSavedLocations.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSavedLocations.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _infoSavedLocations = new TableInfo("saved_locations", _columnsSavedLocations, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                // TableInfo.read inspects the real table, and equals also compares foreign keys
                // and indices, so a missing, extra or retyped column fails.
                final TableInfo _existingSavedLocations = TableInfo.read(db, "saved_locations");
                if (!_infoSavedLocations.equals(_existingSavedLocations)) {
                    return new RoomOpenHelper.ValidationResult(false, "saved_locations(com.caldedor.data.model.SavedLocation).\n"
                            + " Expected:\n" + _infoSavedLocations + "\n"
                            + " Found:\n" + _existingSavedLocations);
                }
                final HashMap<String, TableInfo.Column> _columnsReminders = new HashMap<String, TableInfo.Column>(13);
                _columnsReminders.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReminders.put("locationId", new TableInfo.Column("locationId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReminders.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReminders.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReminders.put("schedule", new TableInfo.Column("schedule", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReminders.put("activeDays", new TableInfo.Column("activeDays", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReminders.put("locationTriggerEnabled", new TableInfo.Column("locationTriggerEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReminders.put("triggerHour", new TableInfo.Column("triggerHour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReminders.put("triggerMinute", new TableInfo.Column("triggerMinute", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReminders.put("specificDate", new TableInfo.Column("specificDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReminders.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReminders.put("lastTriggeredAt", new TableInfo.Column("lastTriggeredAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsReminders.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _infoReminders = new TableInfo("reminders", _columnsReminders, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingReminders = TableInfo.read(db, "reminders");
                if (!_infoReminders.equals(_existingReminders)) {
                    return new RoomOpenHelper.ValidationResult(false, "reminders(com.caldedor.data.model.Reminder).\n"
                            + " Expected:\n" + _infoReminders + "\n"
                            + " Found:\n" + _existingReminders);
                }
                // Reached only when both tables match; a false result above makes the open fail
                // with that message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "7b62a5b779384a418bbe95d6c168cd83", "7b62a5b779384a418bbe95d6c168cd83");
        // The name comes from the builder's configuration and may be null, which gives an
        // in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Tracking both names means a write to either table re-runs the Flow queries that read it;
        // there are no shadow or view tables to map.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "saved_locations", "reminders");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread, since the deletes and VACUUM block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so on failure neither table is emptied.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `saved_locations`");
            _db.execSQL("DELETE FROM `reminders`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when a caller already holds
            // one around this call.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Lists, per DAO, converter instances the builder must supply; ReminderDao_Impl needs
        // none.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(LocationDao.class, LocationDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ReminderDao.class, ReminderDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migrations are declared, so a version bump needs a Migration or a destructive
        // fallback set on the builder.
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList<Migration>();
    }

    @Override
    public LocationDao locationDao() {
        // Lock-free fast path once the DAO exists; the null check inside synchronized stops two
        // threads from each building one.
        if (_locationDao != null) {
            return _locationDao;
        } else {
            synchronized (this) {
                if (_locationDao == null) {
                    _locationDao = new LocationDao_Impl(this);
                }
                return _locationDao;
            }
        }
    }

    @Override
    public ReminderDao reminderDao() {
        if (_reminderDao != null) {
            return _reminderDao;
        } else {
            synchronized (this) {
                if (_reminderDao == null) {
                    _reminderDao = new ReminderDao_Impl(this);
                }
                return _reminderDao;
            }
        }
    }
}
