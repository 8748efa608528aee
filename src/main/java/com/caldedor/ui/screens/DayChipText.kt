/*
 * Renders a single day-chip label, centred across the full width with vertical padding; selected
 * chips get bold white text, others normal weight in the theme's onSurfaceVariant colour.
 */
package com.caldedor.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun DayChipText(sel: Boolean, name: String) {
    Text(
        text = name,
        modifier = Modifier
            .padding(vertical = 8.dp)
            .fillMaxWidth(),
        style = MaterialTheme.typography.labelSmall,
        color = if (sel) {
            // This white is fixed rather than taken from the colour scheme, so it does not change
            // between light and dark themes.
            Color.White
        } else {
            MaterialTheme.colorScheme.onSurfaceVariant
        },
        fontWeight = if (sel) FontWeight.Bold else FontWeight.Normal,
        textAlign = TextAlign.Center
    )
}
