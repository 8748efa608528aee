/*
 * Shows an osmdroid map inside Compose, where the user taps to place a pin and then confirms that
 * point. The chosen point is held twice: in the Compose state pin, which the confirm button reads,
 * and in the osmdroid Marker, which the map draws. The tap handler updates both. The AndroidView
 * factory builds the map view once, and onRelease detaches it when it leaves composition.
 */
package com.caldedor.ui.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker

/** Map centred on [lat]/[lng]; a tap moves the pin, confirm hands its position to [onConfirm]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MapPickerScreen(lat: Double, lng: Double, onBack: () -> Unit, onConfirm: (Double, Double) -> Unit) {
    // remember has no key, so new lat/lng arguments don't move the pin once the screen is shown.
    // The value survives recomposition but is lost when the screen leaves composition.
    var pin by remember { mutableStateOf(GeoPoint(lat, lng)) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Pick a location") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, contentDescription = "Back") }
                }
            )
        },
        bottomBar = {
            Button(onClick = { onConfirm(pin.latitude, pin.longitude) }, Modifier.fillMaxWidth().padding(16.dp)) {
                Text("Confirm location")
            }
        }
    ) { padding ->
        AndroidView(
            factory = { context ->
                MapView(context).apply {
                    // The factory runs once per view, so it reads pin for the start centre only
                    // then. Later pin changes reach the map only through the tap handler below.
                    setMultiTouchControls(true)
                    controller.setZoom(16.0)
                    controller.setCenter(pin)
                    // The marker is anchored at its bottom centre, so the tip of the pin, not its
                    // middle, sits on the chosen point.
                    val marker = Marker(this).apply {
                        position = pin
                        setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                    }
                    overlays.add(MapEventsOverlay(object : MapEventsReceiver {
                        override fun singleTapConfirmedHelper(p: GeoPoint): Boolean {
                            // Both updates are needed: the marker changes what is drawn, and pin
                            // is what confirm sends. invalidate then redraws the map with the
                            // moved marker.
                            marker.position = p
                            pin = p
                            invalidate()
                            // Returning true marks the tap as handled.
                            return true
                        }

                        // Long presses are not handled, so they neither move the pin nor get
                        // consumed.
                        override fun longPressHelper(p: GeoPoint) = false
                    }))
                    overlays.add(marker)
                }
            },
            modifier = Modifier.fillMaxSize().padding(padding),
            onRelease = { it.onDetach() }
        )
    }
}
