/*
 * Turns geofence enter events into reminder notifications. onReceive checks the event, then starts
 * a background coroutine. For each triggered fence it loads the stored location and its active
 * reminders, and keeps only those that are due today and have not fired yet today. It shows one
 * combined notification per location, records the trigger time, and deactivates one-time
 * reminders.
 */
package com.caldedor.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.caldedor.CaldeDorApp
import com.caldedor.data.model.ReminderSchedule
import com.caldedor.utils.NotificationHelper
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GeofenceBroadcastReceiver : BroadcastReceiver() {

    companion object {
        const val TAG = "GeofenceReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // fromIntent yields null when the intent carries no geofencing data, and such intents are
        // ignored.
        val geofencingEvent = GeofencingEvent.fromIntent(intent) ?: return

        if (geofencingEvent.hasError()) {
            val errorMessage = GeofenceStatusCodes.getStatusCodeString(geofencingEvent.errorCode)
            Log.e(TAG, "Geofencing error: $errorMessage")
            return
        }

        val transitionType = geofencingEvent.geofenceTransition
        // Exit and dwell transitions are dropped, so only entering a fence can fire reminders.
        if (transitionType != Geofence.GEOFENCE_TRANSITION_ENTER) return

        val triggeredGeofences = geofencingEvent.triggeringGeofences ?: return

        // Repository calls run on the IO dispatcher; onReceive returns without waiting for this
        // work.
        CoroutineScope(Dispatchers.IO).launch {
            val repository = CaldeDorApp.instance.repository
            val now = System.currentTimeMillis()
            val cal = Calendar.getInstance()
            // Day of week as 1 = Monday ... 7 = Sunday
            val todayDay = (cal.get(Calendar.DAY_OF_WEEK) - 1).let { if (it == 0) 7 else it }

            for (geofence in triggeredGeofences) {
                // Each fence's request id is read as a location id in decimal, and fences with any
                // other id are skipped.
                val locationId = geofence.requestId.toLongOrNull() ?: continue
                val location = repository.getLocationById(locationId) ?: continue
                val reminders = repository.getActiveRemindersForLocation(locationId)

                val dueReminders = reminders.filter { reminder ->
                    val lastTriggered = reminder.lastTriggeredAt
                    // This moves the shared cal to today's midnight on every pass, which gives the
                    // same value each time; todayDay was already read and now stays the real time.
                    val startOfToday = cal.apply {
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                        set(Calendar.MILLISECOND, 0)
                    }.timeInMillis

                    // A reminder that fired after midnight today waits until tomorrow.
                    if (lastTriggered > startOfToday) return@filter false

                    when (reminder.schedule) {
                        ReminderSchedule.DAILY -> true
                        // A negative specificDate means no date is set; otherwise it is due only
                        // when that date falls on today, between today's and tomorrow's midnight.
                        ReminderSchedule.ONE_TIME -> reminder.specificDate < 0L ||
                            reminder.specificDate in startOfToday until startOfToday + 24 * 60 * 60 * 1000L
                        ReminderSchedule.ALTERNATE_DAYS -> {
                            // Counts whole days by integer division: created 50 hours ago gives 2,
                            // which is even and so due, while 30 hours gives 1, which is not due.
                            val daysSinceCreation = ((now - reminder.createdAt) / (24 * 60 * 60 * 1000L)).toInt()
                            daysSinceCreation % 2 == 0
                        }
                        ReminderSchedule.SPECIFIC_DAYS -> {
                            // activeDays is a comma list such as "1, 3,5", and non-numeric entries
                            // are dropped; on a Wednesday todayDay is 3, which matches.
                            reminder.activeDays.split(",").mapNotNull { it.trim().toIntOrNull() }.contains(todayDay)
                        }
                    }
                }

                if (dueReminders.isNotEmpty()) {
                    // Show combined notification for all due reminders at this location
                    NotificationHelper.showGeofenceNotification(context, location, dueReminders)
                    // Storing now as the last trigger time blocks a second firing today.
                    dueReminders.forEach { reminder ->
                        repository.updateLastTriggered(reminder.id, now)
                        if (reminder.schedule == ReminderSchedule.ONE_TIME) {
                            repository.setReminderActive(reminder.id, false)
                        }
                    }
                }
            }
        }
    }
}
