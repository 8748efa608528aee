/*
 * Implements the saved-location data access on top of Room, reading and writing `SavedLocation`
 * rows in the `saved_locations` table. Writes go through three entity adapters and one shared
 * update statement that are built in the constructor. Each write runs inside an explicit
 * transaction on Room's coroutine executor. Reads either return a `Flow` that runs its query again
 * whenever the table changes, or run once as a suspending call. Every read turns cursor rows back
 * into `SavedLocation` objects the same way, using the shared `Converters` instance for the
 * category column.
 */
package com.caldedor.data.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.caldedor.data.model.LocationCategory;
import com.caldedor.data.model.SavedLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class LocationDao_Impl implements LocationDao {
    /**
     * Turns `LocationCategory` into the string stored in the `category` column and back again; the
     * insert, update and every read use this one instance.
     */
    private final Converters __converters = new Converters();
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter<SavedLocation> __deletionAdapterOfSavedLocation;
    private final EntityInsertionAdapter<SavedLocation> __insertionAdapterOfSavedLocation;
    /**
     * Reusable compiled statement: `acquire` hands out the statement and `release` returns it, so
     * each use must release it once it is done.
     */
    private final SharedSQLiteStatement __preparedStmtOfSetLocationActive;
    private final EntityDeletionOrUpdateAdapter<SavedLocation> __updateAdapterOfSavedLocation;

    public LocationDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        // The insert adapter binds all nine columns in the order of its column list, so positions
        // 1 to 9 in `bind` must stay in step with that list.
        this.__insertionAdapterOfSavedLocation = new EntityInsertionAdapter<SavedLocation>(__db) {
            @Override
            protected String createQuery() {
                // `nullif(?, 0)` binds NULL in place of an id of 0, so the database never receives
                // a literal 0 key for a new location. `OR REPLACE` deletes any row that conflicts
                // on a unique constraint and then writes this one. Example: inserting a location
                // with id 5 when row 5 already exists overwrites that row.
                return "INSERT OR REPLACE INTO `saved_locations` (`id`,`name`,`latitude`,`longitude`,`address`,`category`,`radiusMeters`,`isActive`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, SavedLocation value) {
                statement.bindLong(1, value.getId());
                statement.bindString(2, value.getName());
                statement.bindDouble(3, value.getLatitude());
                statement.bindDouble(4, value.getLongitude());
                statement.bindString(5, value.getAddress());
                // The category is stored as the string the converter produces, so reads must
                // convert it back with `toLocationCategory`.
                String _tmp = LocationDao_Impl.this.__converters.fromLocationCategory(value.getCategory());
                statement.bindString(6, _tmp);
                statement.bindDouble(7, value.getRadiusMeters());
                // The boolean is stored as 1 or 0; the read path treats any nonzero value as true.
                statement.bindLong(8, value.isActive() ? 1L : 0L);
                statement.bindLong(9, value.getCreatedAt());
            }
        };
        // Delete matches on `id` alone, so the other fields of the passed location are ignored. An
        // id that matches no row deletes nothing and throws no error.
        this.__deletionAdapterOfSavedLocation = new EntityDeletionOrUpdateAdapter<SavedLocation>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `saved_locations` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, SavedLocation value) {
                statement.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfSavedLocation = new EntityDeletionOrUpdateAdapter<SavedLocation>(__db) {
            @Override
            protected String createQuery() {
                // `OR ABORT` stops the statement on a constraint violation, and the exception
                // reaches the caller through `updateLocation`. The row is chosen by its current
                // id, and an id with no matching row changes nothing.
                return "UPDATE OR ABORT `saved_locations` SET `id` = ?,`name` = ?,`latitude` = ?,`longitude` = ?,`address` = ?,`category` = ?,`radiusMeters` = ?,`isActive` = ?,`createdAt` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, SavedLocation value) {
                // The id is bound twice, at position 1 for `SET` and at position 10 for `WHERE`,
                // with the same value, so an update never changes a row's key.
                statement.bindLong(1, value.getId());
                statement.bindString(2, value.getName());
                statement.bindDouble(3, value.getLatitude());
                statement.bindDouble(4, value.getLongitude());
                statement.bindString(5, value.getAddress());
                String _tmp = LocationDao_Impl.this.__converters.fromLocationCategory(value.getCategory());
                statement.bindString(6, _tmp);
                statement.bindDouble(7, value.getRadiusMeters());
                statement.bindLong(8, value.isActive() ? 1L : 0L);
                statement.bindLong(9, value.getCreatedAt());
                statement.bindLong(10, value.getId());
            }
        };
        this.__preparedStmtOfSetLocationActive = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE saved_locations SET isActive = ? WHERE id = ?";
            }
        };
    }

    @Override
    public Object insertLocation(final SavedLocation location, Continuation<? super Long> $completion) {
        // `execute` with `inTransaction` true runs the callable on Room's transaction executor and
        // suspends the caller until it finishes. The `Object` return type is how a Kotlin suspend
        // function appears to Java.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // If the insert throws, `setTransactionSuccessful` is skipped and `endTransaction`
                // in the finally block rolls the write back.
                LocationDao_Impl.this.__db.beginTransaction();
                try {
                    // Returns the row id of the written row. When the bound id was 0, this is the
                    // key SQLite assigned, so callers should read the id from here rather than
                    // from the object they passed in.
                    long _result = LocationDao_Impl.this.__insertionAdapterOfSavedLocation.insertAndReturnId(location);
                    LocationDao_Impl.this.__db.setTransactionSuccessful();
                    return Long.valueOf(_result);
                } finally {
                    LocationDao_Impl.this.__db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteLocation(final SavedLocation location, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                LocationDao_Impl.this.__db.beginTransaction();
                try {
                    // `handle` runs the delete for this one entity; the count of affected rows is
                    // not passed back to the caller.
                    LocationDao_Impl.this.__deletionAdapterOfSavedLocation.handle(location);
                    LocationDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    LocationDao_Impl.this.__db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object updateLocation(final SavedLocation location, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                LocationDao_Impl.this.__db.beginTransaction();
                try {
                    // Runs the update; the count of changed rows is discarded, so callers cannot
                    // tell from this call whether any row matched.
                    LocationDao_Impl.this.__updateAdapterOfSavedLocation.handle(location);
                    LocationDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    LocationDao_Impl.this.__db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object setLocationActive(final long id, final boolean isActive, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired and bound before the transaction begins, and the outer
                // finally block returns it to the pool even when the update or the transaction
                // throws. Without that release the shared statement would stay checked out.
                SupportSQLiteStatement _stmt = LocationDao_Impl.this.__preparedStmtOfSetLocationActive.acquire();
                // Parameter 1 is the flag and parameter 2 is the id, matching the `SET isActive =
                // ? WHERE id = ?` order.
                _stmt.bindLong(1, isActive ? 1L : 0L);
                _stmt.bindLong(2, id);
                try {
                    LocationDao_Impl.this.__db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        LocationDao_Impl.this.__db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        LocationDao_Impl.this.__db.endTransaction();
                    }
                } finally {
                    LocationDao_Impl.this.__preparedStmtOfSetLocationActive.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Flow<List<SavedLocation>> getAllLocations() {
        // A single query object serves every emission of the flow, so it cannot be released inside
        // `call`; it is released in `finalize` instead.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM saved_locations ORDER BY createdAt DESC", 0);
        // The flow watches the `saved_locations` table and runs `call` again each time that table
        // is invalidated, emitting a fresh list. `inTransaction` is false because reads need no
        // write transaction.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"saved_locations"}, new Callable<List<SavedLocation>>() {
            @Override
            public List<SavedLocation> call() throws Exception {
                // Executes the query with no cancellation signal; this flow relies on the flow's
                // own cancellation rather than a per-query signal.
                Cursor _cursor = DBUtil.query(LocationDao_Impl.this.__db, _statement, false, null);
                try {
                    // Column positions are looked up by name once per query, so the mapping does
                    // not depend on the column order that `SELECT *` returns. A missing column
                    // throws instead of reading the wrong data.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
                    int _cursorIndexOfRadiusMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "radiusMeters");
                    int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
                    int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    // The list is sized to the row count up front; an empty table yields an empty
                    // list, not null.
                    List<SavedLocation> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        String _tmpName = _cursor.getString(_cursorIndexOfName);
                        double _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                        double _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                        String _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                        String _tmp = _cursor.getString(_cursorIndexOfCategory);
                        // Category strings are mapped back through the same converter the writes
                        // used.
                        LocationCategory _tmpCategory = LocationDao_Impl.this.__converters.toLocationCategory(_tmp);
                        float _tmpRadiusMeters = _cursor.getFloat(_cursorIndexOfRadiusMeters);
                        int _tmp2 = _cursor.getInt(_cursorIndexOfIsActive);
                        // Any nonzero stored value counts as active, so a 2 in the column would
                        // still read as true.
                        boolean _tmpIsActive = _tmp2 != 0;
                        long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        SavedLocation _item = new SavedLocation(_tmpId, _tmpName, _tmpLatitude, _tmpLongitude, _tmpAddress, _tmpCategory, _tmpRadiusMeters, _tmpIsActive, _tmpCreatedAt);
                        _result.add(_item);
                    }
                    // Rows come out newest first because the query sorts by `createdAt` in
                    // descending order.
                    return _result;
                } finally {
                    // The cursor is closed on every path, including when a column lookup throws;
                    // the query object is not released here because the next emission needs it.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Flow<List<SavedLocation>> getActiveLocations() {
        // Same table watch and row mapping as `getAllLocations`, but only rows whose flag is
        // exactly 1 match. The query has no `ORDER BY`, so SQL leaves the row order unspecified.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM saved_locations WHERE isActive = 1", 0);
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"saved_locations"}, new Callable<List<SavedLocation>>() {
            @Override
            public List<SavedLocation> call() throws Exception {
                Cursor _cursor = DBUtil.query(LocationDao_Impl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
                    int _cursorIndexOfRadiusMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "radiusMeters");
                    int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
                    int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    // An empty list is emitted when no location is active.
                    List<SavedLocation> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        String _tmpName = _cursor.getString(_cursorIndexOfName);
                        double _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                        double _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                        String _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                        String _tmp = _cursor.getString(_cursorIndexOfCategory);
                        LocationCategory _tmpCategory = LocationDao_Impl.this.__converters.toLocationCategory(_tmp);
                        float _tmpRadiusMeters = _cursor.getFloat(_cursorIndexOfRadiusMeters);
                        int _tmp2 = _cursor.getInt(_cursorIndexOfIsActive);
                        boolean _tmpIsActive = _tmp2 != 0;
                        long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        SavedLocation _item = new SavedLocation(_tmpId, _tmpName, _tmpLatitude, _tmpLongitude, _tmpAddress, _tmpCategory, _tmpRadiusMeters, _tmpIsActive, _tmpCreatedAt);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here; the shared query object is released in
                    // `finalize`.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Object getLocationById(final long id, Continuation<? super SavedLocation> $completion) {
        // This is a one-shot query, so it is released in the finally block below once it has run.
        // The id is bound here, before the callable runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM saved_locations WHERE id = ?", 1);
        _statement.bindLong(1, id);
        // The signal lets cancelling the calling coroutine also cancel the query that is running.
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<SavedLocation>() {
            @Override
            public SavedLocation call() throws Exception {
                RoomSQLiteQuery roomSQLiteQuery = _statement;
                // The signal is not handed to `query` here (null is passed), so this call itself
                // is not tied to it.
                Cursor _cursor = DBUtil.query(LocationDao_Impl.this.__db, roomSQLiteQuery, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
                    int _cursorIndexOfRadiusMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "radiusMeters");
                    int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
                    int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    // Only the first matching row is read; since the query filters on `id`, at
                    // most one row is expected.
                    if (_cursor.moveToFirst()) {
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        String _tmpName = _cursor.getString(_cursorIndexOfName);
                        double _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                        double _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                        String _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                        String _tmp = _cursor.getString(_cursorIndexOfCategory);
                        LocationCategory _tmpCategory = LocationDao_Impl.this.__converters.toLocationCategory(_tmp);
                        float _tmpRadiusMeters = _cursor.getFloat(_cursorIndexOfRadiusMeters);
                        int _tmp2 = _cursor.getInt(_cursorIndexOfIsActive);
                        boolean _tmpIsActive = _tmp2 != 0;
                        long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        SavedLocation _result = new SavedLocation(_tmpId, _tmpName, _tmpLatitude, _tmpLongitude, _tmpAddress, _tmpCategory, _tmpRadiusMeters, _tmpIsActive, _tmpCreatedAt);
                        return _result;
                    }
                    // No matching row gives null, which reaches a Kotlin caller as a null
                    // `SavedLocation`.
                    return null;
                } finally {
                    // The cursor and the one-shot query are both freed on every path, including
                    // when column lookup or row mapping throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object getActiveLocationsList(Continuation<? super List<SavedLocation>> $completion) {
        // A suspending, single-shot version of `getActiveLocations`: it returns one list at call
        // time and does not follow later changes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM saved_locations WHERE isActive = 1", 0);
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<List<SavedLocation>>() {
            @Override
            public List<SavedLocation> call() throws Exception {
                RoomSQLiteQuery roomSQLiteQuery = _statement;
                Cursor _cursor = DBUtil.query(LocationDao_Impl.this.__db, roomSQLiteQuery, false, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
                    int _cursorIndexOfRadiusMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "radiusMeters");
                    int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
                    int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                    // Builds the list the same way as the flow version, including its unspecified
                    // row order and its empty list when nothing is active.
                    List<SavedLocation> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        String _tmpName = _cursor.getString(_cursorIndexOfName);
                        double _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                        double _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                        String _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                        String _tmp = _cursor.getString(_cursorIndexOfCategory);
                        LocationCategory _tmpCategory = LocationDao_Impl.this.__converters.toLocationCategory(_tmp);
                        float _tmpRadiusMeters = _cursor.getFloat(_cursorIndexOfRadiusMeters);
                        int _tmp2 = _cursor.getInt(_cursorIndexOfIsActive);
                        boolean _tmpIsActive = _tmp2 != 0;
                        long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                        SavedLocation _item = new SavedLocation(_tmpId, _tmpName, _tmpLatitude, _tmpLongitude, _tmpAddress, _tmpCategory, _tmpRadiusMeters, _tmpIsActive, _tmpCreatedAt);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Unlike the flow readers, this one-shot query is released right after use
                    // because nothing runs it again.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Returns an empty list. The `Converters` this class needs is created in its own field rather
     * than supplied from outside.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
