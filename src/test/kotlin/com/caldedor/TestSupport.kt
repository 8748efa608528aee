package com.caldedor

import android.Manifest
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.caldedor.data.repository.CaldeDorRepository
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

fun app(): CaldeDorApp = ApplicationProvider.getApplicationContext()

/** Runs [block] against the repository of the database that CaldeDorApp built. */
fun <T> repo(block: suspend CaldeDorRepository.() -> T): T = runBlocking { app().repository.block() }

/** Polls [condition] while idling the main looper, for work that runs on Room's or the IO threads. */
fun waitFor(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}

/** Grants (or leaves out) the gate's permissions, then launches MainActivity as the launcher would. */
fun launchMain(granted: Boolean = true): ActivityScenario<MainActivity> {
    if (granted) shadowOf(app()).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.POST_NOTIFICATIONS
    )
    return ActivityScenario.launch(MainActivity::class.java)
}
