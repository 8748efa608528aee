/*
 * Gives the rest of the app one place to read and change saved locations and their reminders,
 * passing each call straight through to the location or reminder DAO. Reads come in two shapes:
 * Flow-returning functions for callers that collect results over time, and suspend functions that
 * return a plain list or a single item for one-shot use. Only deleteLocation works with both DAOs.
 */
package com.caldedor.data.repository

import com.caldedor.data.db.LocationDao
import com.caldedor.data.db.ReminderDao
import com.caldedor.data.model.Reminder
import com.caldedor.data.model.SavedLocation
import kotlinx.coroutines.flow.Flow

class CaldeDorRepository(
    private val locationDao: LocationDao,
    private val reminderDao: ReminderDao
) {

    // Locations
    fun getAllLocations(): Flow<List<SavedLocation>> = locationDao.getAllLocations()

    fun getActiveLocations(): Flow<List<SavedLocation>> = locationDao.getActiveLocations()

    suspend fun getLocationById(id: Long): SavedLocation? = locationDao.getLocationById(id)

    /**
     * List counterpart of getActiveLocations for one-shot reads inside a coroutine, such as
     * re-registering geofences after boot.
     */
    suspend fun getActiveLocationsList(): List<SavedLocation> = locationDao.getActiveLocationsList()

    suspend fun insertLocation(location: SavedLocation): Long = locationDao.insertLocation(location)

    suspend fun updateLocation(location: SavedLocation) = locationDao.updateLocation(location)

    suspend fun deleteLocation(location: SavedLocation) {
        // Reminders are removed by the location's id before the location itself, so none are left
        // pointing at a deleted location.
        reminderDao.deleteRemindersForLocation(location.id)
        locationDao.deleteLocation(location)
    }

    suspend fun setLocationActive(id: Long, isActive: Boolean) =
        locationDao.setLocationActive(id, isActive)

    // Reminders
    fun getRemindersForLocation(locationId: Long): Flow<List<Reminder>> =
        reminderDao.getRemindersForLocation(locationId)

    fun getActiveReminders(): Flow<List<Reminder>> = reminderDao.getActiveReminders()

    suspend fun getActiveRemindersList(): List<Reminder> = reminderDao.getActiveRemindersList()

    suspend fun getReminderById(id: Long): Reminder? = reminderDao.getReminderById(id)

    suspend fun getActiveRemindersForLocation(locationId: Long): List<Reminder> =
        reminderDao.getActiveRemindersForLocation(locationId)

    suspend fun insertReminder(reminder: Reminder): Long = reminderDao.insertReminder(reminder)

    suspend fun updateReminder(reminder: Reminder) = reminderDao.updateReminder(reminder)

    suspend fun deleteReminder(reminder: Reminder) = reminderDao.deleteReminder(reminder)

    /**
     * The time is stored as given; the alarm receiver passes System.currentTimeMillis(), so there
     * it is epoch milliseconds.
     */
    suspend fun updateLastTriggered(id: Long, time: Long) =
        reminderDao.updateLastTriggered(id, time)

    suspend fun setReminderActive(id: Long, isActive: Boolean) =
        reminderDao.setReminderActive(id, isActive)
}
