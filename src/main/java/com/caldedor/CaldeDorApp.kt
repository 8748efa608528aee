/*
 * Sets up process-wide state when the app process starts: it records a static reference to itself,
 * points the osmdroid map library at its own preferences, builds the Room database and wraps its
 * two DAOs in one repository. It also registers the two notification channels whose ids other code
 * reads from the companion. All of this runs once in onCreate, before any activity or service is
 * created. Other code must therefore reach database, repository and instance only after that
 * point.
 */
package com.caldedor

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.room.Room
import com.caldedor.data.db.CaldeDorDatabase
import com.caldedor.data.repository.CaldeDorRepository
import org.osmdroid.config.Configuration

class CaldeDorApp : Application() {

    /**
     * Both properties stay unset until onCreate assigns them, so reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var database: CaldeDorDatabase
        private set
    lateinit var repository: CaldeDorRepository
        private set

    companion object {
        const val CHANNEL_GEOFENCE = "geo_reminders"
        const val CHANNEL_SERVICE = "location_service"
        /**
         * Set first in onCreate so code without a Context can reach the application and its
         * repository.
         */
        lateinit var instance: CaldeDorApp
            private set
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        // Configure OSMDroid
        Configuration.getInstance().apply {
            userAgentValue = packageName
            // Restores osmdroid's settings from the private "osm_prefs" preferences file for this
            // context.
            load(this@CaldeDorApp, getSharedPreferences("osm_prefs", MODE_PRIVATE))
        }

        // Initialize database
        database = Room.databaseBuilder(
            applicationContext,
            CaldeDorDatabase::class.java,
            "geo_reminder_db"
        ).fallbackToDestructiveMigration().build()

        // The repository gets its DAOs from the single database built above, so every caller
        // shares one connection pool.
        repository = CaldeDorRepository(database.locationDao(), database.reminderDao())

        createNotificationChannels()
    }

    /**
     * Calling createNotificationChannel again with an existing id on each launch does not reset
     * importance the user has changed.
     */
    private fun createNotificationChannels() {
        val manager = getSystemService(NotificationManager::class.java)

        val geofenceChannel = NotificationChannel(
            CHANNEL_GEOFENCE,
            "Location Reminders",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "Notifications when you arrive near saved locations"
            enableVibration(true)
        }

        val serviceChannel = NotificationChannel(
            CHANNEL_SERVICE,
            "Location Tracking",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "Background location tracking service"
        }

        manager.createNotificationChannel(geofenceChannel)
        manager.createNotificationChannel(serviceChannel)
    }
}
