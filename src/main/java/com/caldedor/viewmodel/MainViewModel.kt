/*
 * Holds the screen state for saved places and their reminders, and applies each edit both to the
 * repository and to the system: location edits add or remove geofences, and reminder edits arm or
 * cancel alarms. The saved-location and active-reminder lists are repository flows turned into
 * StateFlows that start empty and stop collecting five seconds after the last subscriber leaves.
 * The device's last known position is cached in its own flow, filled at construction and on each
 * refresh, and distanceTo reads from it. Every write runs in a coroutine on viewModelScope, so it
 * is cancelled if the ViewModel is cleared.
 */
package com.caldedor.viewmodel

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.app.ActivityCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.caldedor.CaldeDorApp
import com.caldedor.data.model.LocationCategory
import com.caldedor.data.model.Reminder
import com.caldedor.data.model.ReminderSchedule
import com.caldedor.data.model.SavedLocation
import com.caldedor.data.repository.CaldeDorRepository
import com.caldedor.utils.GeofenceManager
import com.caldedor.utils.ReminderAlarms
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: CaldeDorRepository = CaldeDorApp.instance.repository
    private val geofenceManager = GeofenceManager(application)
    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(application)

    val allLocations: StateFlow<List<SavedLocation>> = repository.getAllLocations()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val activeReminders: StateFlow<List<Reminder>> = repository.getActiveReminders()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    private val _currentLocation = MutableStateFlow<Location?>(null)
    val currentLocation: StateFlow<Location?> = _currentLocation

    init {
        refreshCurrentLocation()
    }

    /**
     * The lint warning is suppressed because a missing permission is handled by catching
     * SecurityException rather than checking first. If the call fails, or the provider reports a
     * null last location, the cached position keeps its previous value.
     */
    @SuppressLint("MissingPermission")
    fun refreshCurrentLocation() {
        try {
            fusedLocationClient.lastLocation.addOnSuccessListener { loc ->
                if (loc != null) _currentLocation.value = loc
            }
        } catch (e: SecurityException) {
            // Permission not granted yet
        }
    }

    /**
     * Returns the straight-line distance in metres from the cached position, or null until a
     * position has arrived. distanceBetween writes the distance into results[0], so a one-element
     * array is enough.
     */
    fun distanceTo(location: SavedLocation): Float? {
        val cur = _currentLocation.value ?: return null
        val results = FloatArray(1)
        Location.distanceBetween(
            cur.latitude, cur.longitude,
            location.latitude, location.longitude,
            results
        )
        return results[0]
    }

    /**
     * Only fine location is checked, and geofences are registered only when this returns true.
     * With coarse permission alone, locations are still saved but get no geofence.
     */
    private fun hasLocationPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(
            getApplication(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    // ─── Location operations ───────────────────────────────────────────────────

    fun addLocation(
        name: String,
        latitude: Double,
        longitude: Double,
        address: String,
        category: LocationCategory,
        radiusMeters: Float
    ) {
        viewModelScope.launch {
            val location = SavedLocation(
                name = name,
                latitude = latitude,
                longitude = longitude,
                address = address,
                category = category,
                radiusMeters = radiusMeters
            )
            // The geofence gets the row id returned by the insert, because the freshly built
            // location still carries its default id. Later removal looks it up by that same id.
            val id = repository.insertLocation(location)
            if (hasLocationPermission()) geofenceManager.addGeofence(location.copy(id = id))
        }
    }

    fun updateLocation(location: SavedLocation) {
        viewModelScope.launch {
            repository.updateLocation(location)
            // Re-register geofence if active
            geofenceManager.removeGeofence(location.id)
            if (location.isActive && hasLocationPermission()) geofenceManager.addGeofence(location)
        }
    }

    fun deleteLocation(location: SavedLocation) {
        viewModelScope.launch {
            // The geofence is removed before the row is deleted, using the id the caller's object
            // already holds.
            geofenceManager.removeGeofence(location.id)
            repository.deleteLocation(location)
        }
    }

    fun toggleLocationActive(location: SavedLocation) {
        viewModelScope.launch {
            // The new state is the inverse of the object passed in; it is not re-read from
            // storage.
            val newState = !location.isActive
            repository.setLocationActive(location.id, newState)
            // Turning a location on without permission falls through to the else branch, so the
            // row is marked active but its geofence is removed.
            if (newState && hasLocationPermission()) geofenceManager.addGeofence(location.copy(isActive = true))
            else geofenceManager.removeGeofence(location.id)
        }
    }

    // ─── Reminder operations ───────────────────────────────────────────────────

    fun addReminder(
        locationId: Long,
        title: String,
        description: String,
        schedule: ReminderSchedule,
        activeDays: String,
        locationTriggerEnabled: Boolean,
        triggerHour: Int,
        triggerMinute: Int,
        specificDate: Long
    ) {
        viewModelScope.launch {
            val id = repository.insertReminder(
                Reminder(
                    locationId = locationId,
                    title = title,
                    description = description,
                    schedule = schedule,
                    activeDays = activeDays,
                    locationTriggerEnabled = locationTriggerEnabled,
                    triggerHour = triggerHour,
                    triggerMinute = triggerMinute,
                    specificDate = specificDate
                )
            )
            // The reminder is read back after the insert so the alarm gets the stored row with its
            // generated id. If the lookup returns null, no alarm is armed.
            repository.getReminderById(id)?.let { ReminderAlarms.arm(getApplication(), it) }
        }
    }

    fun updateReminder(reminder: Reminder) {
        viewModelScope.launch {
            repository.updateReminder(reminder)
            ReminderAlarms.arm(getApplication(), reminder)
        }
    }

    fun deleteReminder(reminder: Reminder) {
        viewModelScope.launch {
            repository.deleteReminder(reminder)
            // The alarm is cancelled by id, after the row is deleted.
            ReminderAlarms.cancel(getApplication(), reminder.id)
        }
    }

    fun toggleReminderActive(reminder: Reminder) {
        viewModelScope.launch {
            repository.setReminderActive(reminder.id, !reminder.isActive)
            // The copy carries the flipped flag, so the alarm is armed against the same state just
            // written to storage.
            ReminderAlarms.arm(getApplication(), reminder.copy(isActive = !reminder.isActive))
        }
    }

    /**
     * Each call builds a new StateFlow, so callers should keep and reuse the result rather than
     * calling this again on every read.
     */
    fun getRemindersForLocation(locationId: Long): StateFlow<List<Reminder>> =
        repository.getRemindersForLocation(locationId)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
}
