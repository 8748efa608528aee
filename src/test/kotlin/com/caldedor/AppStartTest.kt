/*
 * Robolectric start-up check. Launching MainActivity with permissions granted must reach the home
 * screen, start LocationForegroundService, create both notification channels and find no active
 * places in the fresh database.
 */
package com.caldedor

import android.app.NotificationManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import com.caldedor.service.LocationForegroundService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp")
class AppStartTest {
    /**
     * An empty rule, because launchMain starts the activity through ActivityScenario. The rule is
     * only used to find its Compose nodes.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun startPassesTheGateToHomeAndStartsTheLocationService() {
        launchMain()
        compose.onNodeWithContentDescription("Add location").assertExists()
        // nextStartedService removes and returns the next recorded service start.
        assertEquals(LocationForegroundService::class.java.name, shadowOf(app()).nextStartedService.component?.className)

        val manager = app().getSystemService(NotificationManager::class.java)
        assertNotNull(manager.getNotificationChannel(CaldeDorApp.CHANNEL_GEOFENCE))
        assertNotNull(manager.getNotificationChannel(CaldeDorApp.CHANNEL_SERVICE))
        assertEquals(0, repo { getActiveLocationsList() }.size)
    }
}
