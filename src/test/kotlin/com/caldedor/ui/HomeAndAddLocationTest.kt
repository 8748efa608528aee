/*
 * Robolectric UI tests on a fixed 411×914 dp screen cover three flows of the main activity: the
 * permission gate, the Home list, and adding a place through the map picker and form. Each test
 * starts the activity with launchMain, then mixes Compose actions with direct reads and writes
 * through repo. It waits with compose.waitUntil for the UI and waitFor for stored state, because
 * writes and recomposition do not land at once. The add-place test leaves Compose for the osmdroid
 * MapView by walking the view tree and sending raw touches, then follows the picked point into the
 * saved record.
 */
package com.caldedor.ui

import android.Manifest
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import com.caldedor.app
import com.caldedor.data.model.LocationCategory
import com.caldedor.data.model.SavedLocation
import com.caldedor.launchMain
import com.caldedor.repo
import com.caldedor.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp")
class HomeAndAddLocationTest {
    /**
     * The empty rule starts no activity itself; launchMain does, and the rule then reaches its
     * Compose content.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Returns true for one or more exact matches and never throws, so it can serve as a waitUntil
     * predicate where onNodeWithText would fail on zero or several matches.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test fun gateAsksForPermissionsThenShowsHome() {
        launchMain(granted = false).onActivity { activity ->
            compose.onNodeWithText("Permissions needed").assertExists()
            compose.onNodeWithContentDescription("Add location").assertDoesNotExist()
            compose.onNodeWithText("Grant permissions").performClick()
            // Robolectric records the request made by the click, but it does not call back, so the
            // test grants every requested permission on the shadow app and then delivers the
            // result by hand; a zeroed IntArray means PERMISSION_GRANTED for each entry.
            val request = shadowOf(activity).lastRequestedPermission
            assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in request.requestedPermissions)
            shadowOf(app()).grantPermissions(*request.requestedPermissions)
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size))
        }
        compose.onNodeWithContentDescription("Add location").assertExists()
        compose.onNodeWithText("Permissions needed").assertDoesNotExist()
    }

    @Test fun homeListsPlacesNewestFirstAndSwitchPausesOne() {
        launchMain()
        // Waiting for the empty state first means the two inserts below must reach Home through
        // its observed data, not the first load.
        compose.waitUntil { shows("No places saved yet") }
        // Only name, category and createdAt differ, so list order can depend only on createdAt:
        // 2000 must sort above 1000.
        val place = { name: String, category: LocationCategory, createdAt: Long ->
            SavedLocation(name = name, latitude = 1.0, longitude = 2.0, address = "", category = category,
                radiusMeters = 100f, createdAt = createdAt)
        }
        val (old, new) = repo {
            insertLocation(place("Old Bank", LocationCategory.BANK, 1000)) to
                insertLocation(place("New Shop", LocationCategory.GROCERY, 2000))
        }
        compose.waitUntil { shows("New Shop") && shows("Old Bank") }
        // A smaller top edge in root coordinates means the node is higher on screen.
        val top = { text: String -> compose.onNodeWithText(text).getUnclippedBoundsInRoot().top }
        assertTrue(top("New Shop") < top("Old Bank"))
        compose.onNodeWithText("🛒").assertExists()
        compose.onNodeWithText("🏦").assertExists()
        // Switches are indexed in tree order, so with newest first, index 1 is Old Bank's switch;
        // only that place should become inactive.
        compose.onAllNodes(isToggleable())[1].performClick()
        waitFor { repo { getLocationById(old) }!!.isActive.not() }
        assertTrue(repo { getLocationById(new) }!!.isActive)
    }

    @Test fun addPlaceThroughMapPickerAndForm() {
        val scenario = launchMain()
        compose.onNodeWithContentDescription("Add location").performClick()
        compose.onNodeWithText("Confirm location").assertExists()
        lateinit var picked: GeoPoint
        scenario.onActivity { activity ->
            val map = find(activity.window.decorView)!!
            // On a 1000×2000 px map, for example, the tap lands at (250, 500); the projection
            // converts that pixel into the point the picker should report.
            val (x, y) = map.width / 4f to map.height / 4f
            picked = map.projection.fromPixels(x.toInt(), y.toInt()) as GeoPoint
            val t = SystemClock.uptimeMillis()
            // DOWN then UP at the same spot and time, with metaState 0, forms a tap with no
            // movement.
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                map.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
            }
        }
        // Advancing the main looper by 500 ms lets callbacks that the tap posted with a delay run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The latitude must differ from 0 by more than 1e-4, which rules out an unset point.
        assertNotEquals(0.0, picked.latitude, 1e-4)
        compose.onNodeWithText("Confirm location").performClick()
        // The form shows the point with five decimals; for example, 12.3456789 becomes "12.34568".
        compose.onNodeWithText("%.5f, %.5f".format(picked.latitude, picked.longitude)).assertExists()

        // Saving with a blank name must show the error and store nothing.
        compose.onNodeWithText("Save Location").performClick()
        compose.onNodeWithText("Please enter a location name").assertExists()
        assertTrue(repo { getActiveLocationsList() }.isEmpty())

        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Gym")
        compose.onNodeWithText("Pharmacy", substring = true).performClick()
        // The slider is set through its SetProgress semantics to exactly 400, which the label must
        // echo as "400m".
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(400f) }
        compose.onNodeWithText("400m").assertExists()
        compose.onNodeWithText("Save Location").performClick()

        compose.waitUntil { shows("Gym") && !shows("Save Location") }
        compose.onNodeWithContentDescription("Add location").assertExists()
        val saved = repo { getActiveLocationsList() }.single()
        // Comparing lists reports every field in one failure; the coordinates must equal the
        // projected pixel exactly.
        assertEquals(listOf("Gym", LocationCategory.PHARMACY, 400f, picked.latitude, picked.longitude),
            listOf(saved.name, saved.category, saved.radiusMeters, saved.latitude, saved.longitude))
    }

    /**
     * Searches depth-first and returns the first MapView, or null when none is found.
     */
    private fun find(view: View): MapView? = view as? MapView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
}
