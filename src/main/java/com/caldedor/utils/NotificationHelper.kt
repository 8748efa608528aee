/*
 * Builds and posts the app's notifications: an arrival list of due reminders for a place, a single
 * reminder from a time trigger, and the ongoing service notification. All three start from one
 * builder that opens MainActivity on tap. The first two go through post, which checks the
 * notification permission and adds high priority and auto-cancel. The service notification is
 * returned to the caller instead.
 */
package com.caldedor.utils

import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.caldedor.CaldeDorApp
import com.caldedor.MainActivity
import com.caldedor.R
import com.caldedor.data.model.Reminder
import com.caldedor.data.model.SavedLocation

/**
 * Place and reminder notifications are posted under their own tags with the place or reminder id,
 * so neither replaces the other nor the untagged service notification.
 */
object NotificationHelper {

    private const val TAG_PLACE = "place"
    private const val TAG_REMINDER = "reminder"

    fun showGeofenceNotification(context: Context, location: SavedLocation, dueReminders: List<Reminder>) {
        // Makes one bullet line per reminder; for example, titles Milk and Bread give two lines.
        // BigTextStyle shows the whole list when the notification is expanded.
        val text = dueReminders.joinToString("\n") { "• ${it.title}" }
        // Keyed by place id under TAG_PLACE, so a later arrival at the same place replaces that
        // place's earlier notification.
        post(context, TAG_PLACE, location.id, builder(context, CaldeDorApp.CHANNEL_GEOFENCE)
            .setContentTitle("You're near ${location.name}")
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text)))
    }

    fun showTimeBasedNotification(context: Context, location: SavedLocation, reminder: Reminder) {
        // Also uses the geofence channel, keyed by reminder id. The text joins the place name and
        // the description and skips blanks: Shop with an empty description gives just "Shop",
        // otherwise "Shop · description".
        post(context, TAG_REMINDER, reminder.id, builder(context, CaldeDorApp.CHANNEL_GEOFENCE)
            .setContentTitle(reminder.title)
            .setContentText(listOf(location.name, reminder.description).filter { it.isNotBlank() }.joinToString(" · ")))
    }

    /**
     * Not posted here and not permission-checked. It is ongoing and low priority.
     */
    fun buildServiceNotification(context: Context): Notification =
        builder(context, CaldeDorApp.CHANNEL_SERVICE)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText("Watching your saved places")
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOngoing(true)
            .build()

    /**
     * Every notification gets the same content PendingIntent (request code 0), which opens
     * MainActivity with no extras.
     */
    private fun builder(context: Context, channel: String) = NotificationCompat.Builder(context, channel)
        .setSmallIcon(R.drawable.ic_notification)
        .setContentIntent(PendingIntent.getActivity(context, 0,
            Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE))

    private fun post(context: Context, tag: String, id: Long, builder: NotificationCompat.Builder) {
        // From API 33 posting needs the runtime permission; without it nothing is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(
                context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) return
        // The Long id is narrowed with toInt to fit the platform's Int notification id.
        NotificationManagerCompat.from(context).notify(tag, id.toInt(),
            builder.setPriority(NotificationCompat.PRIORITY_HIGH).setAutoCancel(true).build())
    }
}
