/*
 * Runs as a sticky foreground service that, on each start command, posts a persistent notification
 * and then loads the active locations from the app repository on an IO coroutine and hands them to
 * GeofenceManager. The manager is built in onCreate, so it exists before any start command
 * arrives. The coroutine scope lives as long as the service and is cancelled in onDestroy, which
 * abandons any registration still in progress.
 */
package com.caldedor.service

import android.Manifest
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.os.IBinder
import android.util.Log
import androidx.core.app.ActivityCompat
import com.caldedor.CaldeDorApp
import com.caldedor.utils.GeofenceManager
import com.caldedor.utils.NotificationHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Foreground service that re-registers active geofences and shows
 * a persistent notification while running.
 */
class LocationForegroundService : Service() {

    private lateinit var geofenceManager: GeofenceManager
    /**
     * SupervisorJob keeps one failed registration from cancelling the whole scope, so later start
     * commands can still launch work.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    companion object {
        const val TAG = "LocationService"
        const val NOTIFICATION_ID = 1001
    }

    override fun onCreate() {
        super.onCreate()
        geofenceManager = GeofenceManager(this)
        Log.d(TAG, "LocationForegroundService created")
    }

    /**
     * Runs for every start request, including a restart after the system kills the service, so
     * geofences are registered again each time.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Start as foreground service with persistent notification
        startForeground(NOTIFICATION_ID, NotificationHelper.buildServiceNotification(this))

        // Re-register all active geofences
        registerGeofences()

        // Restart if killed
        return START_STICKY
    }

    private fun registerGeofences() {
        // Without fine location permission this returns before any work is launched, but the
        // foreground notification posted earlier stays up.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Log.w(TAG, "Missing location permission for geofencing")
            return
        }

        serviceScope.launch {
            val repo = CaldeDorApp.instance.repository
            val locations = repo.getActiveLocationsList()
            // An empty list skips both the manager call and the log.
            if (locations.isNotEmpty()) {
                geofenceManager.addGeofences(locations)
                Log.d(TAG, "Registered ${locations.size} geofences")
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
        serviceScope.cancel()
        Log.d(TAG, "LocationForegroundService destroyed")
    }
}
