package com.caldedor.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.caldedor.CaldeDorApp
import com.caldedor.service.LocationForegroundService
import com.caldedor.utils.GeofenceManager
import com.caldedor.utils.ReminderAlarms
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Re-registers geofences and time-trigger alarms after device reboot or app update.
 */
class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Only boot and app-replace broadcasts get through; any other action returns here.
        if (intent.action != Intent.ACTION_BOOT_COMPLETED &&
            intent.action != Intent.ACTION_MY_PACKAGE_REPLACED
        ) return

        android.util.Log.d("BootReceiver", "Device booted, re-registering geofences")

        // Start foreground service
        val serviceIntent = Intent(context, LocationForegroundService::class.java)
        // From API 26 a service started this way must call startForeground soon after, or the
        // system stops it.
        context.startForegroundService(serviceIntent)

        // Re-register all active geofences from the database
        CoroutineScope(Dispatchers.IO).launch {
            val repository = CaldeDorApp.instance.repository
            // Registered geofences do not survive a reboot, so they are rebuilt from the database,
            // and only locations marked active are included.
            val activeLocations = repository.getActiveLocationsList()
            val geofenceManager = GeofenceManager(context)
            geofenceManager.addGeofences(activeLocations)
            android.util.Log.d("BootReceiver", "Re-registered ${activeLocations.size} geofences")
            // AlarmManager drops its alarms on reboot too; arm skips reminders without a time trigger.
            repository.getActiveRemindersList().forEach { ReminderAlarms.arm(context, it) }
        }
    }
}
