/*
 * Room implementation of ReminderDao. Each write runs through CoroutinesRoom.execute inside its
 * own transaction: whole-entity insert, update and delete go through adapters that bind a Reminder
 * field by field, and the three single-column updates reuse shared prepared statements acquired
 * and released around each call. Reads build a RoomSQLiteQuery, bind its arguments and map each
 * cursor row with __readReminder; the Flow variants re-run on every change to the reminders table,
 * and the suspend variants run once and then release their statement. One Converters instance maps
 * the schedule enum to TEXT and back.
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

import com.caldedor.data.model.Reminder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class ReminderDao_Impl implements ReminderDao {
    private final Converters __converters = new Converters();
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter<Reminder> __deletionAdapterOfReminder;
    private final EntityInsertionAdapter<Reminder> __insertionAdapterOfReminder;
    /**
     * Each SharedSQLiteStatement caches one compiled statement for reuse; acquire and release
     * around every use keep two concurrent calls from binding into the same one.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteRemindersForLocation;
    private final SharedSQLiteStatement __preparedStmtOfSetReminderActive;
    private final SharedSQLiteStatement __preparedStmtOfUpdateLastTriggered;
    private final EntityDeletionOrUpdateAdapter<Reminder> __updateAdapterOfReminder;

    public ReminderDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfReminder = new EntityInsertionAdapter<Reminder>(__db) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) turns id 0 into NULL so SQLite assigns a new AUTOINCREMENT id, and
                // OR REPLACE overwrites an existing row with the same id. For example, if the
                // largest id ever issued is 7, a Reminder with id 0 is stored as 8.
                return "INSERT OR REPLACE INTO `reminders` (`id`,`locationId`,`title`,`description`,`schedule`,`activeDays`,`locationTriggerEnabled`,`triggerHour`,`triggerMinute`,`specificDate`,`isActive`,`lastTriggeredAt`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Reminder value) {
                __bind(statement, value);
            }
        };
        this.__deletionAdapterOfReminder = new EntityDeletionOrUpdateAdapter<Reminder>(__db) {
            @Override
            protected String createQuery() {
                // Matches on id only; the other fields of the passed Reminder are ignored, and an
                // unknown id deletes nothing.
                return "DELETE FROM `reminders` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Reminder value) {
                statement.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfReminder = new EntityDeletionOrUpdateAdapter<Reminder>(__db) {
            @Override
            protected String createQuery() {
                // Every column, id included, is rewritten for the row found by the 14th
                // placeholder; OR ABORT rolls back this statement on a constraint failure and
                // raises an exception.
                return "UPDATE OR ABORT `reminders` SET `id` = ?,`locationId` = ?,`title` = ?,`description` = ?,`schedule` = ?,`activeDays` = ?,`locationTriggerEnabled` = ?,`triggerHour` = ?,`triggerMinute` = ?,`specificDate` = ?,`isActive` = ?,`lastTriggeredAt` = ?,`createdAt` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Reminder value) {
                __bind(statement, value);
                // Placeholders 1 to 13 come from __bind and the 14th is the WHERE id, so an id not
                // in the table updates no row and raises nothing.
                statement.bindLong(14, value.getId());
            }
        };
        this.__preparedStmtOfDeleteRemindersForLocation = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM reminders WHERE locationId = ?";
            }
        };
        this.__preparedStmtOfUpdateLastTriggered = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE reminders SET lastTriggeredAt = ? WHERE id = ?";
            }
        };
        this.__preparedStmtOfSetReminderActive = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE reminders SET isActive = ? WHERE id = ?";
            }
        };
    }

    /** Binds the 13 columns in the order of the INSERT and UPDATE texts. */
    private void __bind(SupportSQLiteStatement statement, Reminder value) {
        // Placeholder 1 is the id: the INSERT passes it through nullif, and the UPDATE sets id to
        // the same value.
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getLocationId());
        statement.bindString(3, value.getTitle());
        statement.bindString(4, value.getDescription());
        statement.bindString(5, __converters.fromReminderSchedule(value.getSchedule()));
        statement.bindString(6, value.getActiveDays());
        // Booleans become 1 or 0, matching the isActive = 1 and locationTriggerEnabled = 1 filters
        // in the queries.
        statement.bindLong(7, value.getLocationTriggerEnabled() ? 1L : 0L);
        statement.bindLong(8, value.getTriggerHour());
        statement.bindLong(9, value.getTriggerMinute());
        statement.bindLong(10, value.getSpecificDate());
        statement.bindLong(11, value.isActive() ? 1L : 0L);
        statement.bindLong(12, value.getLastTriggeredAt());
        statement.bindLong(13, value.getCreatedAt());
    }

    /** Reads the Reminder at the cursor's current row. */
    private Reminder __readReminder(Cursor _cursor) {
        // Columns are found by name, so the SELECT * column order does not matter, and a missing
        // column throws IllegalArgumentException; a stored schedule name with no matching constant
        // throws through valueOf here.
        return new Reminder(
                _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
                _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "locationId")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "title")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "description")),
                __converters.toReminderSchedule(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "schedule"))),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "activeDays")),
                _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "locationTriggerEnabled")) != 0,
                _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "triggerHour")),
                _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "triggerMinute")),
                _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "specificDate")),
                _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isActive")) != 0,
                _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "lastTriggeredAt")),
                _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt")));
    }

    @Override
    public Object insertReminder(final Reminder reminder, Continuation<? super Long> $completion) {
        // true sends the work to Room's transaction dispatcher; the callable still opens and
        // commits its own transaction.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // setTransactionSuccessful is reached only if the insert returns, so a thrown
                // error lets endTransaction roll back.
                __db.beginTransaction();
                try {
                    // Returns the SQLite row id; because id is INTEGER PRIMARY KEY, this equals
                    // the reminder's stored id, whether new or replaced.
                    long _result = __insertionAdapterOfReminder.insertAndReturnId(reminder);
                    __db.setTransactionSuccessful();
                    return Long.valueOf(_result);
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteReminder(final Reminder reminder, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // handle runs the DELETE once with this reminder's id; the count of removed
                    // rows is dropped.
                    __deletionAdapterOfReminder.handle(reminder);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object updateReminder(final Reminder reminder, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __updateAdapterOfReminder.handle(reminder);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteRemindersForLocation(final long locationId, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // acquire hands out the cached compiled statement, or a fresh one if another call
                // holds it; the release in the outer finally runs even when the transaction
                // throws.
                SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRemindersForLocation.acquire();
                _stmt.bindLong(1, locationId);
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfDeleteRemindersForLocation.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object updateLastTriggered(final long id, final long time, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastTriggered.acquire();
                // Placeholder 1 is the time and 2 the id, in the order of the UPDATE text;
                // swapping them would write the id into lastTriggeredAt.
                _stmt.bindLong(1, time);
                _stmt.bindLong(2, id);
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfUpdateLastTriggered.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object setReminderActive(final long id, final boolean isActive, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement _stmt = __preparedStmtOfSetReminderActive.acquire();
                // Stored as 1 or 0, so getActiveReminders and the other isActive = 1 filters see
                // the change.
                _stmt.bindLong(1, isActive ? 1L : 0L);
                _stmt.bindLong(2, id);
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfSetReminderActive.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Flow<List<Reminder>> getRemindersForLocation(final long locationId) {
        // Acquired and bound once when the Flow is built, then reused for every re-query; it goes
        // back to the pool only in finalize, when the callable is collected.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM reminders WHERE locationId = ? ORDER BY createdAt DESC", 1);
        _statement.bindLong(1, locationId);
        // The table list tells the invalidation tracker to re-run call after any change to
        // reminders, even one in another location, and to emit the new list.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"reminders"}, new Callable<List<Reminder>>() {
            @Override
            public List<Reminder> call() throws Exception {
                // Each run opens a fresh cursor over the same bound statement; the cursor is
                // closed in finally, while the statement stays for the next emission.
                Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // getCount sizes the list; no matching rows give an empty list, not null.
                    List<Reminder> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) _result.add(__readReminder(_cursor));
                    return _result;
                } finally {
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
    public Flow<List<Reminder>> getActiveReminders() {
        // With no ORDER BY, rows come back in no guaranteed order.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM reminders WHERE isActive = 1", 0);
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"reminders"}, new Callable<List<Reminder>>() {
            @Override
            public List<Reminder> call() throws Exception {
                Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    List<Reminder> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) _result.add(__readReminder(_cursor));
                    return _result;
                } finally {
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
    public Object getActiveRemindersList(Continuation<? super List<Reminder>> $completion) {
        // Same SQL as getActiveReminders but read once; __queryList releases the statement after
        // the cursor closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM reminders WHERE isActive = 1", 0);
        return __queryList(_statement, $completion);
    }

    @Override
    public Object getActiveRemindersForLocation(final long locationId, Continuation<? super List<Reminder>> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM reminders WHERE locationId = ? AND isActive = 1 AND locationTriggerEnabled = 1", 1);
        _statement.bindLong(1, locationId);
        return __queryList(_statement, $completion);
    }

    /** Runs a one-shot list query once and releases its statement. */
    private Object __queryList(final RoomSQLiteQuery _statement, Continuation<? super List<Reminder>> $completion) {
        // Lets a cancelled coroutine interrupt the running query.
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false keeps this a plain read, not wrapped in a transaction.
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<List<Reminder>>() {
            @Override
            public List<Reminder> call() throws Exception {
                Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    List<Reminder> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) _result.add(__readReminder(_cursor));
                    return _result;
                } finally {
                    _cursor.close();
                    // Released here, after the single read, since this statement is not reused;
                    // each call acquires its own.
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object getReminderById(final long id, Continuation<? super Reminder> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM reminders WHERE id = ?", 1);
        _statement.bindLong(1, id);
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<Reminder>() {
            @Override
            public Reminder call() throws Exception {
                Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // moveToFirst is false when nothing matches, so an unknown id gives null; id
                    // is the primary key, so at most one row exists.
                    return _cursor.moveToFirst() ? __readReminder(_cursor) : null;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Empty because this class creates its Converters itself, so the database has no converter
     * instances to supply.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
