/*
 * Drives GeofenceBroadcastReceiver with hand-built Play services intents. It checks which
 * reminders the arrival notification lists and which get stamped. Due reminders are stamped with
 * lastTriggeredAt, a fired one-time reminder is switched off, and reminders stamped earlier the
 * same day are not listed again. The top-level place, reminder and posted helpers are also used by
 * the other receiver tests.
 */
package com.caldedor.receiver

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import com.caldedor.app
import com.caldedor.data.model.LocationCategory
import com.caldedor.data.model.Reminder
import com.caldedor.data.model.ReminderSchedule
import com.caldedor.data.model.ReminderSchedule.*
import com.caldedor.data.model.SavedLocation
import com.caldedor.repo
import com.caldedor.waitFor
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * One day in milliseconds.
 */
const val DAY = 86_400_000L

/**
 * Inserts a place and returns its id; every place shares one position and radius.
 */
fun place(name: String) = repo {
    insertLocation(SavedLocation(name = name, latitude = 1.0, longitude = 2.0, address = "",
        category = LocationCategory.OTHER, radiusMeters = 100f))
}

/**
 * Returns the new reminder's id. age moves createdAt that many ms into the past, hour -1 means no
 * time trigger, and date -1 means no specific date.
 */
fun reminder(loc: Long, title: String, schedule: ReminderSchedule = DAILY, days: String = "", date: Long = -1,
             age: Long = 0, onArrival: Boolean = true, hour: Int = -1) = repo {
    insertReminder(Reminder(locationId = loc, title = title, description = "", schedule = schedule,
        activeDays = days, locationTriggerEnabled = onArrival, triggerHour = hour, triggerMinute = 30,
        specificDate = date, createdAt = System.currentTimeMillis() - age))
}

/** Titles and texts of the posted notifications. */
fun posted(): Map<String, String> = shadowOf(app().getSystemService(NotificationManager::class.java))
    .allNotifications.associate {
        // Maps title to text, so two notifications with the same title leave only one entry.
        it.extras.getString(Notification.EXTRA_TITLE)!! to it.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
    }

@RunWith(RobolectricTestRunner::class)
class GeofenceReceiverTest {

    @Before fun grant() = shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

    /** The intent Play services sends for a transition at the places [ids], or for an error. */
    private fun send(transition: Int, vararg ids: Long, error: Int? = null) {
        // The extras use the keys that GeofencingEvent.fromIntent reads; each geofence goes in as
        // its marshalled Parcel bytes.
        val intent = Intent(app(), GeofenceBroadcastReceiver::class.java)
            .putExtra("com.google.android.location.intent.extra.transition", transition)
            .putExtra("com.google.android.location.intent.extra.geofence_list", ArrayList(ids.map { id ->
                val g = Geofence.Builder().setRequestId("$id").setCircularRegion(1.0, 2.0, 100f)
                    .setTransitionTypes(transition).setExpirationDuration(Geofence.NEVER_EXPIRE).build()
                Parcel.obtain().run { (g as Parcelable).writeToParcel(this, 0); marshall() }
            }))
        // An error code turns the intent into an error event.
        error?.let { intent.putExtra("gms_error_code", it) }
        val event = GeofencingEvent.fromIntent(intent)!!
        // Checks that the intent parses the way the receiver will see it before it is delivered.
        assertEquals(error != null, event.hasError())
        if (error == null) assertEquals(ids.map { "$it" }, event.triggeringGeofences!!.map { it.requestId })
        // The receiver is called directly. Its work may finish later, which is why the tests use
        // waitFor.
        GeofenceBroadcastReceiver().onReceive(app(), intent)
    }

    private fun stamp(id: Long) = repo { getReminderById(id)!!.lastTriggeredAt }

    @Test fun entryListsDueRemindersOnceADay() {
        val shop = place("Shop")
        // Today's ISO weekday, 1 Monday to 7 Sunday.
        val today = LocalDate.now().dayOfWeek.value
        // Due today: daily, a weekday list that includes today, "even" created two days ago, and a
        // one-time reminder dated now.
        val due = listOf(
            reminder(shop, "daily"),
            reminder(shop, "weekday", SPECIFIC_DAYS, "$today"),
            reminder(shop, "even", ALTERNATE_DAYS, age = 2 * DAY + 3_600_000),
            reminder(shop, "once", ONE_TIME, date = System.currentTimeMillis()))
        // today % 7 + 1 is tomorrow's weekday (Sunday 7 gives Monday 1), so this reminder is never
        // due today.
        reminder(shop, "other day", SPECIFIC_DAYS, "${today % 7 + 1}")
        // Created one day ago, an odd count, so it is not due today.
        reminder(shop, "odd", ALTERNATE_DAYS, age = DAY + 3_600_000)
        // Also not due: a date two days back, a date two days ahead, and a reminder with no
        // arrival trigger.
        reminder(shop, "passed", ONE_TIME, date = System.currentTimeMillis() - 2 * DAY)
        val later = reminder(shop, "later", ONE_TIME, date = System.currentTimeMillis() + 2 * DAY)
        reminder(shop, "timer only", onArrival = false)

        send(Geofence.GEOFENCE_TRANSITION_ENTER, shop)
        // Stamping shows that the receiver has finished with these reminders.
        waitFor { due.all { stamp(it) > 0 } }
        // Only the four due titles appear, one bullet each.
        assertEquals(mapOf("You're near Shop" to "• daily\n• weekday\n• even\n• once"), posted())
        // The fired one-time reminder is switched off; the later one stays active.
        assertFalse(repo { getReminderById(due[3])!!.isActive })
        assertTrue(repo { getReminderById(later)!!.isActive })

        // Again the same day: only the newly added place posts (it comes last, so Shop is done).
        app().getSystemService(NotificationManager::class.java).cancelAll()
        // Bank is new, so its reminder is unstamped, while Shop's due reminders were all stamped
        // above.
        val bank = place("Bank")
        reminder(bank, "cash")
        send(Geofence.GEOFENCE_TRANSITION_ENTER, shop, bank)
        waitFor { posted().isNotEmpty() }
        assertEquals(setOf("You're near Bank"), posted().keys)
    }

    @Test fun errorExitAndUnknownPlacePostNothing() {
        val shop = place("Shop")
        val daily = reminder(shop, "daily")
        // An error event and then an exit event post nothing and stamp nothing.
        send(Geofence.GEOFENCE_TRANSITION_ENTER, shop, error = 1000)
        send(Geofence.GEOFENCE_TRANSITION_EXIT, shop)
        val bank = place("Bank")
        reminder(bank, "cash")
        // The unknown id 999 is skipped, while Bank in the same event is still handled.
        send(Geofence.GEOFENCE_TRANSITION_ENTER, 999, bank)
        waitFor { posted().isNotEmpty() }
        assertEquals(setOf("You're near Bank"), posted().keys)
        // Shop's daily reminder was never stamped by the error or exit events.
        assertEquals(0L, stamp(daily))
    }
}
