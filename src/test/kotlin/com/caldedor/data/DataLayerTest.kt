/*
 * Exercises the repository against the app's Room database under Robolectric: inserts, reads,
 * updates, active switches, deletes, and flows that emit again after writes. Each test body runs
 * inside repo, so it calls repository methods directly and blocks until they finish. The tests pin
 * down newest-first ordering by createdAt, which reminders count as active for arrival, and that
 * deleting a place also removes its reminders.
 */
package com.caldedor.data

import com.caldedor.data.model.LocationCategory
import com.caldedor.data.model.Reminder
import com.caldedor.data.model.ReminderSchedule
import com.caldedor.data.model.SavedLocation
import com.caldedor.repo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    /**
     * Every place shares one position and address; only the name, creation time and category vary.
     */
    private fun place(name: String, createdAt: Long = 1, category: LocationCategory = LocationCategory.OTHER) =
        SavedLocation(name = name, latitude = 51.5, longitude = -0.12, address = "1 High St",
            category = category, radiusMeters = 150f, createdAt = createdAt)

    /**
     * Apart from place, title, creation time, arrival flag and schedule, every field is fixed,
     * including an 08:30 time trigger.
     */
    private fun reminder(
        locationId: Long, title: String, createdAt: Long = 1, locationTrigger: Boolean = true,
        schedule: ReminderSchedule = ReminderSchedule.DAILY
    ) = Reminder(locationId = locationId, title = title, description = "d", schedule = schedule,
        activeDays = "1,3,5", locationTriggerEnabled = locationTrigger, triggerHour = 8, triggerMinute = 30,
        specificDate = -1, createdAt = createdAt)

    /** Sizes of the flow's list before and after [write], collected from before the write. */
    private suspend fun <T> Flow<List<T>>.sizesAround(write: suspend () -> Unit): List<Int> = coroutineScope {
        // Unlimited, so the collector never suspends on send and no emission is lost.
        val sizes = Channel<Int>(Channel.UNLIMITED)
        // Collects on IO, off the runBlocking thread that the test body runs on.
        val job = launch(Dispatchers.IO) { collect { sizes.send(it.size) } }
        // The 5 s timeout fails the test if an emission never arrives. The job is cancelled
        // afterwards because the collector never ends on its own and coroutineScope would wait for
        // it.
        withTimeout(5000) {
            // Waiting for the first emission makes sure the collector is subscribed before the
            // write. Writing earlier could merge both states into one emission.
            val before = sizes.receive()
            write()
            // The second receive is the new emission caused by the write.
            listOf(before, sizes.receive())
        }.also { job.cancel() }
    }

    @Test
    fun locationsAreSavedListedUpdatedSwitchedAndRead() = repo {
        val old = place("Old", createdAt = 1000)
        val oldId = insertLocation(old)
        val newId = insertLocation(place("New", createdAt = 2000))
        assertTrue(oldId > 0 && newId > 0 && oldId != newId)
        // Lists come newest createdAt first: New (2000) before Old (1000).
        assertEquals(listOf("New", "Old"), getAllLocations().first().map { it.name })
        // The row reads back equal to the inserted object, with only its id filled in.
        assertEquals(old.copy(id = oldId), getLocationById(oldId))
        // An id that doesn't exist gives null.
        assertNull(getLocationById(9999))

        // The update replaces the row by id; the list still holds two places afterwards.
        updateLocation(old.copy(id = oldId, name = "Renamed", radiusMeters = 300f))
        assertEquals(old.copy(id = oldId, name = "Renamed", radiusMeters = 300f), getLocationById(oldId))
        assertEquals(2, getAllLocations().first().size)

        setLocationActive(oldId, false)
        assertEquals(false, getLocationById(oldId)!!.isActive)
        // A deactivated place drops out of both the list form and the flow form of the active
        // query.
        assertEquals(listOf(newId), getActiveLocationsList().map { it.id })
        assertEquals(listOf(newId), getActiveLocations().first().map { it.id })
        setLocationActive(oldId, true)
        assertEquals(setOf(oldId, newId), getActiveLocationsList().map { it.id }.toSet())
    }

    @Test
    fun remindersAreSavedListedFilteredUpdatedStampedSwitchedAndDeletedWithTheirPlace() = repo {
        val home = insertLocation(place("Home"))
        val work = insertLocation(place("Work"))
        val daily = reminder(home, "Daily", createdAt = 1)
        val dailyId = insertReminder(daily)
        val noGeoId = insertReminder(reminder(home, "No geo", createdAt = 2, locationTrigger = false))
        val workId = insertReminder(reminder(work, "At work"))
        assertEquals(daily.copy(id = dailyId), getReminderById(dailyId))
        // Home's reminders come newest first: No geo (createdAt 2) before Daily (1). Work's
        // reminder is not included.
        assertEquals(listOf("No geo", "Daily"), getRemindersForLocation(home).first().map { it.title })
        // Only Daily is listed: the arrival list leaves out reminders whose location trigger is
        // off and reminders of other places.
        assertEquals(listOf(dailyId), getActiveRemindersForLocation(home).map { it.id })

        setReminderActive(dailyId, false)
        assertEquals(false, getReminderById(dailyId)!!.isActive)
        assertEquals(emptyList<Reminder>(), getActiveRemindersForLocation(home))
        // The overall active list keeps No geo even though its location trigger is off; here only
        // isActive counts.
        assertEquals(setOf(noGeoId, workId), getActiveRemindersList().map { it.id }.toSet())
        assertEquals(setOf(noGeoId, workId), getActiveReminders().first().map { it.id }.toSet())
        setReminderActive(dailyId, true)
        assertEquals(3, getActiveRemindersList().size)

        // triggerHour -1 turns the time trigger off.
        val edited = daily.copy(id = dailyId, title = "Edited", schedule = ReminderSchedule.SPECIFIC_DAYS, triggerHour = -1)
        updateReminder(edited)
        assertEquals(edited, getReminderById(dailyId))
        // Stamping sets only lastTriggeredAt; every other field stays as edited.
        updateLastTriggered(dailyId, 123456789L)
        assertEquals(edited.copy(lastTriggeredAt = 123456789L), getReminderById(dailyId))

        deleteReminder(edited)
        assertNull(getReminderById(dailyId))
        assertEquals(listOf(noGeoId), getRemindersForLocation(home).first().map { it.id })

        // Deleting Home also deletes its remaining reminder, No geo. Work and its reminder stay.
        deleteLocation(getLocationById(home)!!)
        assertNull(getLocationById(home))
        assertNull(getReminderById(noGeoId))
        assertEquals(listOf(workId), getActiveRemindersList().map { it.id })
        assertEquals(listOf(work), getAllLocations().first().map { it.id })
    }

    @Test
    fun everyCategoryAndScheduleSurvivesTheRoundTrip() = repo {
        val id = insertLocation(place("P"))
        // Every enum entry is stored and read back, so added or renamed entries are covered
        // without changing the test.
        LocationCategory.entries.forEach {
            assertEquals(it, getLocationById(insertLocation(place(it.name, category = it)))!!.category)
        }
        ReminderSchedule.entries.forEach {
            assertEquals(it, getReminderById(insertReminder(reminder(id, it.name, schedule = it)))!!.schedule)
        }
    }

    @Test
    fun flowsEmitAgainAfterAWrite() = repo {
        // Each pair is the list size before and after the write; for example, 0 then 1 for the
        // first insert.
        assertEquals(listOf(0, 1), getAllLocations().sizesAround { insertLocation(place("A")) })
        val id = getAllLocations().first().single().id
        // Deactivating the place makes the active flow emit again without it: 1, then 0.
        assertEquals(listOf(1, 0), getActiveLocations().sizesAround { setLocationActive(id, false) })
        assertEquals(listOf(0, 1), getRemindersForLocation(id).sizesAround { insertReminder(reminder(id, "R")) })
        val rid = getRemindersForLocation(id).first().single().id
        assertEquals(listOf(1, 0), getActiveReminders().sizesAround { setReminderActive(rid, false) })
    }
}
