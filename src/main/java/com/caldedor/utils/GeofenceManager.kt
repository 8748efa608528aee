/*
 * Turns saved places into Play services geofences and removes them by id. All geofences share one
 * broadcast PendingIntent to GeofenceBroadcastReceiver. Each request id is the place id as text,
 * and removal uses the same text id to find the geofence again.
 */
package com.caldedor.utils

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import com.caldedor.data.model.SavedLocation
import com.caldedor.receiver.GeofenceBroadcastReceiver
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices

/**
 * Registers one circular ENTER geofence per place with Play services, keyed by the place id as
 * text; failures are logged, not thrown.
 */
class GeofenceManager(private val context: Context) {

    companion object {
        const val TAG = "GeofenceManager"
    }

    private val client = LocationServices.getGeofencingClient(context)

    // Mutable, because Play services fills in the transition and geofence extras.
    private val pendingIntent: PendingIntent = PendingIntent.getBroadcast(
        context, 0, Intent(context, GeofenceBroadcastReceiver::class.java),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
    )

    /**
     * A single place goes through the same batch path.
     */
    fun addGeofence(location: SavedLocation) = addGeofences(listOf(location))

    @SuppressLint("MissingPermission")
    fun addGeofences(locations: List<SavedLocation>) {
        // An empty list returns before any request is built, so nothing is sent to Play services.
        if (locations.isEmpty()) return
        // INITIAL_TRIGGER_ENTER gives a device that is already inside a new circle an enter event
        // straight away, not only on its next crossing.
        val request = GeofencingRequest.Builder()
            .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
            .addGeofences(locations.map {
                // Adding a geofence whose request id already exists replaces the old one, so
                // re-adding an edited place updates its circle.
                Geofence.Builder()
                    .setRequestId(it.id.toString())
                    .setCircularRegion(it.latitude, it.longitude, it.radiusMeters)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .build()
            })
            .build()
        // A missing location permission can show up here as a SecurityException, or later through
        // the failure listener. Both cases only log.
        try {
            client.addGeofences(request, pendingIntent)
                .addOnFailureListener { Log.e(TAG, "Adding geofences failed", it) }
        } catch (e: SecurityException) {
            Log.e(TAG, "Missing location permission for geofencing", e)
        }
    }

    fun removeGeofence(id: Long) {
        // Removal matches the same text id that addGeofences set. Failures are logged and not
        // retried.
        client.removeGeofences(listOf(id.toString()))
            .addOnFailureListener { Log.e(TAG, "Removing geofence $id failed", it) }
    }
}
