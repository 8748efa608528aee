/*
 * Room access interface for reminders, each tied to a saved location by locationId. It offers
 * observable Flow lists, one-shot suspend lists, and writes that replace, update, delete or set
 * single columns by id.
 */
package com.caldedor.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.caldedor.data.model.Reminder
import kotlinx.coroutines.flow.Flow

@Dao
interface ReminderDao {
    @Query("SELECT * FROM reminders WHERE locationId = :locationId ORDER BY createdAt DESC")
    fun getRemindersForLocation(locationId: Long): Flow<List<Reminder>>

    @Query("SELECT * FROM reminders WHERE isActive = 1")
    fun getActiveReminders(): Flow<List<Reminder>>

    @Query("SELECT * FROM reminders WHERE isActive = 1")
    suspend fun getActiveRemindersList(): List<Reminder>

    @Query("SELECT * FROM reminders WHERE id = :id")
    suspend fun getReminderById(id: Long): Reminder?

    @Query("SELECT * FROM reminders WHERE locationId = :locationId AND isActive = 1 AND locationTriggerEnabled = 1")
    suspend fun getActiveRemindersForLocation(locationId: Long): List<Reminder>

    /**
     * An id matching an existing reminder overwrites it; an id of 0 is sent as NULL, so a fresh id
     * is assigned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReminder(reminder: Reminder): Long

    @Update
    suspend fun updateReminder(reminder: Reminder)

    @Delete
    suspend fun deleteReminder(reminder: Reminder)

    /**
     * Deletes by locationId alone, inactive reminders included; nothing cascades from
     * saved_locations, so deleting a location leaves its reminders until this runs.
     */
    @Query("DELETE FROM reminders WHERE locationId = :locationId")
    suspend fun deleteRemindersForLocation(locationId: Long)

    @Query("UPDATE reminders SET lastTriggeredAt = :time WHERE id = :id")
    suspend fun updateLastTriggered(id: Long, time: Long)

    @Query("UPDATE reminders SET isActive = :isActive WHERE id = :id")
    suspend fun setReminderActive(id: Long, isActive: Boolean)
}
