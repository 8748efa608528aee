/*
 * Small shared pieces for the location screens: a fixed emoji for each place category, a distance
 * label in metres or kilometres, and a white pill label for gradient headers. None of them keep
 * any state.
 */
package com.caldedor.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.caldedor.data.model.LocationCategory

/**
 * The when lists every LocationCategory with no else branch, so a new category won't compile until
 * it gets an emoji here.
 */
fun categoryEmoji(category: LocationCategory): String = when (category) {
    LocationCategory.GROCERY -> "🛒"
    LocationCategory.PETROL_PUMP -> "⛽"
    LocationCategory.PHARMACY -> "💊"
    LocationCategory.BANK -> "🏦"
    LocationCategory.WORK -> "💼"
    LocationCategory.HOME -> "🏠"
    LocationCategory.RESTAURANT -> "🍽️"
    LocationCategory.OTHER -> "📌"
}

/** "850 m" below a kilometre, else "1.2 km". */
fun formatDistance(meters: Float): String =
    if (meters < 1000f) "${meters.toInt()} m" else "%.1f km".format(meters / 1000f)

/** Small translucent-white pill for text on a gradient header. */
@Composable
fun StatusPill(text: String) {
    // The background is set before the padding, so the tint also fills the padded area.
    // RoundedCornerShape(50) means 50 percent, which gives fully round ends.
    Text(
        text,
        Modifier
            .background(Color.White.copy(alpha = 0.2f), RoundedCornerShape(50))
            .padding(horizontal = 10.dp, vertical = 4.dp),
        color = Color.White,
        style = MaterialTheme.typography.labelSmall
    )
}
