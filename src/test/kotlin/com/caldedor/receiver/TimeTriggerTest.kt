/*
 * Checks the time side of reminders. MainViewModel arms, re-arms and cancels alarms as reminders
 * are added, paused, edited and deleted. Each schedule gets the right alarm times and repeat
 * intervals. AlarmReceiver posts and stamps only the reminder named in its intent.
 */
package com.caldedor.receiver

import android.Manifest
import android.app.AlarmManager
import android.content.Intent
import com.caldedor.app
import com.caldedor.data.model.ReminderSchedule.*
import com.caldedor.repo
import com.caldedor.viewmodel.MainViewModel
import com.caldedor.waitFor
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TimeTriggerTest {

    private val alarms get() = shadowOf(app().getSystemService(AlarmManager::class.java)).scheduledAlarms

    /**
     * Reads an alarm time in the device zone, the zone ReminderAlarms uses.
     */
    private fun at(ms: Long) = Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDateTime()

    @Test fun savingArmsAndDeletingOrPausingCancels() {
        val vm = MainViewModel(app())
        // A daily 08:30 reminder with the arrival trigger off.
        vm.addReminder(place("Shop"), "Milk", "", DAILY, "", false, 8, 30, -1)
        waitFor { alarms.isNotEmpty() }
        val a = alarms.single()
        assertEquals(LocalTime.of(8, 30), at(a.triggerAtTime).toLocalTime())
        // The first alarm is the next 08:30, no more than a day from now.
        assertTrue(a.triggerAtTime - System.currentTimeMillis() in 1..DAY)
        assertEquals(DAY, a.interval)
        // The reminder is read back through the id that the alarm's intent carries.
        val r = repo { getReminderById(shadowOf(a.operation).savedIntent.getLongExtra(AlarmReceiver.EXTRA_REMINDER_ID, -1))!! }

        // r is active, so toggling it pauses it and its alarm is cancelled.
        vm.toggleReminderActive(r)
        waitFor { alarms.isEmpty() }
        // Toggling the paused copy reactivates it and arms one alarm again.
        vm.toggleReminderActive(r.copy(isActive = false))
        waitFor { alarms.size == 1 }
        // Clearing the hour removes the time trigger and its alarm; restoring the hour re-arms it.
        vm.updateReminder(r.copy(triggerHour = -1))
        waitFor { alarms.isEmpty() }
        vm.updateReminder(r)
        waitFor { alarms.size == 1 }
        // Deleting the reminder cancels its alarm.
        vm.deleteReminder(r)
        waitFor { alarms.isEmpty() }
    }

    @Test fun scheduleSetsDaysAndSpacing() {
        val vm = MainViewModel(app())
        val shop = place("Shop")
        vm.addReminder(shop, "gym", "", SPECIFIC_DAYS, "1,3,5", false, 7, 0, -1)
        vm.addReminder(shop, "even", "", ALTERNATE_DAYS, "", false, 9, 0, -1)
        vm.addReminder(shop, "once", "", ONE_TIME, "", false, 10, 0, System.currentTimeMillis() + DAY)
        // Three weekday alarms, one alternate-day alarm and one one-time alarm: five in all.
        waitFor { alarms.size == 5 }
        // Each reminder has its own hour, so grouping by hour separates them.
        val byHour = alarms.groupBy { at(it.triggerAtTime).hour }
        assertEquals(listOf(1, 3, 5), byHour[7]!!.map { at(it.triggerAtTime).dayOfWeek.value }.sorted())
        assertTrue(byHour[7]!!.all { it.interval == 7 * DAY })
        val even = byHour[9]!!.single()
        // The reminder was created now, so alternate days fall an even number of days from today.
        assertEquals(0L, ChronoUnit.DAYS.between(LocalDate.now(), at(even.triggerAtTime).toLocalDate()) % 2)
        assertEquals(2 * DAY, even.interval)
        val once = byHour[10]!!.single()
        assertEquals(LocalDate.now().plusDays(1), at(once.triggerAtTime).toLocalDate())
        // A one-time alarm doesn't repeat, so its interval is 0.
        assertEquals(0L, once.interval)
    }

    @Test fun alarmPostsItsReminderAndStampsIt() {
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val shop = place("Shop")
        val milk = reminder(shop, "Milk", hour = 8)
        val gone = reminder(shop, "Gone", hour = 8)
        repo { deleteReminder(getReminderById(gone)!!) }
        // An intent with no id, and one carrying a deleted reminder's id, post nothing.
        AlarmReceiver().onReceive(app(), Intent())
        AlarmReceiver().onReceive(app(), Intent().putExtra(AlarmReceiver.EXTRA_REMINDER_ID, gone))
        AlarmReceiver().onReceive(app(), Intent().putExtra(AlarmReceiver.EXTRA_REMINDER_ID, milk))
        waitFor { repo { getReminderById(milk)!!.lastTriggeredAt } > 0 }
        // Only Milk posts. Its text is just the place name because the description is empty.
        assertEquals(mapOf("Milk" to "Shop"), posted())
    }
}
