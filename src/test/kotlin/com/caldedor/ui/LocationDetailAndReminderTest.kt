/*
 * Robolectric tests cover the place detail screen and the reminder editor: pausing, resuming and
 * deleting a place, adding and editing a reminder, and pausing or deleting one. openPlace seeds a
 * place, and optionally a reminder, through repo before launchMain, so the data is present when
 * the screen first loads. Each UI action is followed by waitFor on the repository and
 * compose.waitUntil on the screen, since stored changes and recomposition arrive asynchronously.
 * Reminder lists are read as the first emission of the location's flow, which is a snapshot at
 * that moment.
 */
package com.caldedor.ui

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.caldedor.data.model.LocationCategory
import com.caldedor.data.model.Reminder
import com.caldedor.data.model.ReminderSchedule
import com.caldedor.data.model.SavedLocation
import com.caldedor.launchMain
import com.caldedor.repo
import com.caldedor.waitFor
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp")
class LocationDetailAndReminderTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    /**
     * Scrolls the node into view before clicking, for controls lower in a scrolling screen.
     */
    private fun scrollClick(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()
    private fun reminders(id: Long) = repo { getRemindersForLocation(id).first() }

    /** Saves a place (with a reminder if asked), launches the app and opens the place from Home. */
    private fun openPlace(withReminder: Boolean = false): Pair<Long, Long> {
        val id = repo {
            insertLocation(SavedLocation(name = "Corner Shop", latitude = 1.0, longitude = 2.0, address = "",
                category = LocationCategory.GROCERY, radiusMeters = 150f))
        }
        // A rid of 0L marks that no reminder was inserted.
        val rid = if (withReminder) repo { insertReminder(reminder(id)) } else 0L
        launchMain()
        compose.waitUntil { shows("Corner Shop") }
        click("Corner Shop")
        // The reminder title, or else the Pause button, shows that the detail screen has loaded.
        compose.waitUntil { shows(if (withReminder) "Water plants" else "Pause") }
        return id to rid
    }

    @Test fun detailShowsHeaderPausesResumesAndDeletesPlaceWithReminders() {
        val id = openPlace().first
        listOf("Corner Shop", "⭕ 150m radius", "✅ Active", "No reminders yet").forEach {
            compose.onNodeWithText(it).assertExists()
        }
        click("Pause")
        waitFor { !repo { getLocationById(id) }!!.isActive }
        compose.waitUntil { shows("⏸ Paused") }
        click("Resume")
        waitFor { repo { getLocationById(id) }!!.isActive }

        // A reminder inserted while the screen is open must appear through the observed data.
        val rid = repo { insertReminder(reminder(id)) }
        compose.waitUntil { shows("Water plants") }
        compose.onNodeWithContentDescription("Delete place").performClick()
        // Deleting the place must also remove its reminder row, which the next line checks.
        waitFor { repo { getLocationById(id) } == null }
        assertNull(repo { getReminderById(rid) })
        compose.waitUntil { shows("No places saved yet") }
    }

    @Test fun addThenEditReminder() {
        val id = openPlace().first
        compose.onNodeWithContentDescription("Add reminder").performClick()
        click("Save")
        compose.onNodeWithText("Please enter a title").assertExists()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Buy milk")
        // After the title is typed, the first switch is the location trigger; the saved
        // locationTriggerEnabled of false confirms this. Turning it off leaves no trigger, so Save
        // must fail.
        compose.onAllNodes(isToggleable())[0].performScrollTo().performClick()
        click("Save")
        compose.onNodeWithText("Enable at least one trigger").assertExists()
        assertTrue(reminders(id).isEmpty())

        scrollClick("Specific days")
        scrollClick("Mon")
        scrollClick("Wed")
        // After Specific days is chosen, the second switch enables the time trigger. +1 h and +5
        // min leading to 10:05 implies a starting time of 09:00.
        compose.onAllNodes(isToggleable())[1].performScrollTo().performClick()
        scrollClick("+1 h")
        scrollClick("+5 min")
        compose.onNodeWithText("10:05").assertExists()
        click("Save")
        waitFor { reminders(id).isNotEmpty() }
        val saved = reminders(id).single()
        // Mon and Wed are stored as "1,3", and the time is stored as hour 10 and minute 5.
        assertEquals(listOf("Buy milk", ReminderSchedule.SPECIFIC_DAYS, "1,3", false, 10, 5, -1L),
            with(saved) { listOf(title, schedule, activeDays, locationTriggerEnabled, triggerHour, triggerMinute, specificDate) })
        compose.waitUntil { shows("Buy milk") }
        compose.onNodeWithText("⏰ 10:05").assertExists()

        compose.onNodeWithContentDescription("Edit reminder").performClick()
        compose.waitUntil { shows("Buy milk") && shows("10:05") }
        // Only the title is replaced, so the saved days must stay "1,3".
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("Buy bread")
        click("Save")
        waitFor { repo { getReminderById(saved.id) }!!.title == "Buy bread" }
        assertEquals("1,3", reminders(id).single().activeDays)
        compose.waitUntil { shows("Buy bread") }
    }

    @Test fun reminderSwitchPausesResumesAndDeleteAsksFirst() {
        val rid = openPlace(withReminder = true).second
        // onNode needs exactly one toggleable, here the only reminder's switch.
        compose.onNode(isToggleable()).performClick()
        waitFor { !repo { getReminderById(rid) }!!.isActive }
        // runCatching turns the assertion failure into false, so waitUntil keeps polling until the
        // switch is drawn off.
        compose.waitUntil { runCatching { compose.onNode(isToggleable()).assertIsOff() }.isSuccess }
        compose.onNode(isToggleable()).performClick()
        waitFor { repo { getReminderById(rid) }!!.isActive }

        compose.onNodeWithContentDescription("Delete reminder").performClick()
        compose.onNodeWithText("Delete reminder?").assertExists()
        compose.onNodeWithText("Cancel").performClick()
        compose.onNodeWithText("Delete reminder?").assertDoesNotExist()
        // After Cancel the reminder must still exist; a null result would fail this equality.
        assertEquals(rid, repo { getReminderById(rid) }?.id)
        compose.onNodeWithContentDescription("Delete reminder").performClick()
        compose.onNodeWithText("Delete").performClick()
        waitFor { repo { getReminderById(rid) } == null }
        compose.waitUntil { shows("No reminders yet") }
    }

    /**
     * The fixture is a DAILY reminder with the location trigger on, titled "Water plants", which
     * openPlace waits for.
     */
    private fun reminder(locationId: Long) = Reminder(locationId = locationId, title = "Water plants", description = "",
        schedule = ReminderSchedule.DAILY, activeDays = "", locationTriggerEnabled = true, triggerHour = -1,
        triggerMinute = 0, specificDate = -1)
}
