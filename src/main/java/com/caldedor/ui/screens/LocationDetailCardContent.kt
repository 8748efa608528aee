/*
 * Builds the header section of a saved location's detail card inside a caller's Column: a large
 * category emoji beside the name, an optional address, and a row of status pills. The caller
 * passes in the gradient and the distance, and nothing here computes either. Values flow one way
 * from the SavedLocation fields into Text and StatusPill calls, and no state is held between
 * recompositions.
 */
package com.caldedor.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.caldedor.data.model.SavedLocation

/**
 * The ColumnScope receiver restricts callers to a Column body. A null distance means it is
 * unknown.
 */
@Composable
fun ColumnScope.LocationDetailCardContent(gradient: Brush, location: SavedLocation, distance: Float?){
    // Header with gradient
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(gradient)
            .padding(20.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = categoryEmoji(location.category),
                fontSize = 48.sp,
            )

            Spacer(modifier = Modifier.width(16.dp))

            Column {
                Text(
                    text = location.name,
                    style = MaterialTheme.typography.headlineSmall,
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                )

                // An empty address skips the whole Text, so no blank line is left under the name.
                if (location.address.isNotEmpty()) {
                    Text(
                        text = location.address,
                        style = MaterialTheme.typography.bodySmall,
                        color = Color.White.copy(alpha = 0.8f),
                    )
                }

                Spacer(modifier = Modifier.height(10.dp))

                // This row holds two or three pills. The radius is truncated by toInt, so 150.7
                // metres shows as "150m radius".
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Radius indicator
                    StatusPill("⭕ ${location.radiusMeters.toInt()}m radius")
                    // Distance indicator (if known)
                    if (distance != null) {
                        // This pill is drawn only when distance is non-null. Without a distance,
                        // the active pill sits right after the radius pill.
                        StatusPill("📍 ${formatDistance(distance)} away")
                    }
                    // Active status
                    StatusPill(if (location.isActive) "✅ Active" else "⏸ Paused")
                }
            }
        }
    }
}
