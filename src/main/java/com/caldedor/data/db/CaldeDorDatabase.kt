/*
 * Declares the Room database for the saved_locations and reminders tables at schema version 1,
 * with enum columns mapped by Converters and one DAO per table.
 */
package com.caldedor.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.caldedor.data.model.Reminder
import com.caldedor.data.model.SavedLocation

@Database(entities = [SavedLocation::class, Reminder::class], version = 1, exportSchema = false)
@TypeConverters(Converters::class)
abstract class CaldeDorDatabase : RoomDatabase() {
    abstract fun locationDao(): LocationDao
    abstract fun reminderDao(): ReminderDao
}
