/*
 * Handles a fired alarm for one reminder: it reads the reminder id, loads the reminder and its
 * location through the repository on an IO coroutine, shows the time-based notification and then
 * records the firing time.
 */
package com.caldedor.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.caldedor.CaldeDorApp
import com.caldedor.utils.NotificationHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AlarmReceiver : BroadcastReceiver() {

    companion object {
        const val EXTRA_REMINDER_ID = "extra_reminder_id"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val reminderId = intent.getLongExtra(EXTRA_REMINDER_ID, -1L)
        // -1 is the default when the extra is absent, so an intent without a reminder id is
        // ignored.
        if (reminderId == -1L) return

        android.util.Log.d("AlarmReceiver", "Alarm fired for reminder: $reminderId")

        CoroutineScope(Dispatchers.IO).launch {
            val repository = CaldeDorApp.instance.repository
            // If the reminder or its location no longer exists, the coroutine ends here with no
            // notification and no last-triggered update.
            val reminder = repository.getReminderById(reminderId) ?: return@launch
            val location = repository.getLocationById(reminder.locationId) ?: return@launch

            // Show the notification
            NotificationHelper.showTimeBasedNotification(context, location, reminder)

            // Update last triggered time
            repository.updateLastTriggered(reminderId, System.currentTimeMillis())
        }
    }
}
