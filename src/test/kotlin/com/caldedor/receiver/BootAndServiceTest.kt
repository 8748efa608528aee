/*
 * Checks that BootReceiver, on boot or app update, starts LocationForegroundService and re-arms
 * time-triggered reminders. It also checks that the service goes into the foreground with its
 * ongoing notification. Places and reminders come from this package's place and reminder helpers.
 */
package com.caldedor.receiver

import android.app.AlarmManager
import android.app.Notification
import android.content.Intent
import com.caldedor.CaldeDorApp
import com.caldedor.app
import com.caldedor.service.LocationForegroundService
import com.caldedor.utils.ReminderAlarms
import com.caldedor.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BootAndServiceTest {

    /**
     * A getter, so each read sees the alarm manager's current list.
     */
    private val alarms get() = shadowOf(app().getSystemService(AlarmManager::class.java)).scheduledAlarms

    @Test fun bootAndUpdateStartTheServiceAndRearmTimeTriggers() {
        val shop = place("Shop")
        // Only Milk has a time trigger; Bread keeps the helper's hour of -1, so exactly one alarm
        // is expected.
        val timed = reminder(shop, "Milk", hour = 7)
        reminder(shop, "Bread")
        for (action in listOf(Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED)) {
            assertTrue(alarms.isEmpty())
            BootReceiver().onReceive(app(), Intent(action))
            assertEquals(LocationForegroundService::class.java.name, shadowOf(app()).nextStartedService.component!!.className)
            // Re-arming finishes after onReceive returns, so the test polls until the alarm
            // appears.
            waitFor { alarms.isNotEmpty() }
            assertEquals(timed, shadowOf(alarms.single().operation).savedIntent.getLongExtra(AlarmReceiver.EXTRA_REMINDER_ID, -1))
            // Cancelling here leaves no alarms, so the next action's isEmpty check starts clean.
            ReminderAlarms.cancel(app(), timed)
        }
        // Any other action starts nothing; both earlier starts were already taken off the list by
        // nextStartedService.
        BootReceiver().onReceive(app(), Intent(Intent.ACTION_TIME_CHANGED))
        assertNull(shadowOf(app()).nextStartedService)
    }

    @Test fun startPutsServiceInForeground() {
        val service = Robolectric.buildService(LocationForegroundService::class.java).create().startCommand(0, 1).get()
        val shadow = shadowOf(service)
        assertEquals(LocationForegroundService.NOTIFICATION_ID, shadow.lastForegroundNotificationId)
        val n = shadow.lastForegroundNotification
        assertEquals(CaldeDorApp.CHANNEL_SERVICE, n.channelId)
        // Checks only the ongoing bit, ignoring any other flags.
        assertEquals(Notification.FLAG_ONGOING_EVENT, n.flags and Notification.FLAG_ONGOING_EVENT)
    }
}
