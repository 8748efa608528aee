/*
 * Shows the shared radius as whole metres followed by "m". The state is read inside Content, so
 * the label recomposes whenever the radius changes.
 */
package com.caldedor.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class RadiusLabel(
    private val radius: MutableState<Float>,
) {

    @Composable
    fun Content() {
        // toInt truncates toward zero, so a radius of 149.9 shows as "149m", not "150m".
        Text(
            "${radius.value.toInt()}m", modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
            color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}
