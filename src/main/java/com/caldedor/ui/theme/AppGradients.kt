/*
 * Holds fixed two-colour linear gradient brushes, built once when the object is first accessed,
 * and maps each location category to one of them so every category's background comes from a
 * single lookup.
 */
package com.caldedor.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.caldedor.data.model.LocationCategory

/**
 * Gradient backgrounds for each location category.
 */
object AppGradients {

    // ── Base gradients ───────────────────────────────────────────────────────
    val coralAmber = Brush.linearGradient(
        colors = listOf(Color(0xFFFF6B52), Color(0xFFE0A86B)) // Coral to amber
    )

    /**
     * With no start or end offsets, each brush runs from the top-left to the bottom-right of
     * whatever area it fills.
     */
    val coralRose = Brush.linearGradient(
        colors = listOf(Color(0xFFFF6B52), Color(0xFFE85A8A)) // Coral to rose
    )

    val amberOlive = Brush.linearGradient(
        colors = listOf(Color(0xFFE0A86B), Color(0xFF8A9A5B)) // Amber to olive
    )

    val sageTeal = Brush.linearGradient(
        colors = listOf(Color(0xFF7A9E8E), Color(0xFF5C8A8A)) // Sage to teal
    )

    val mauvePlum = Brush.linearGradient(
        colors = listOf(Color(0xFFB07A99), Color(0xFF8A5C7A)) // Mauve to plum
    )

    val duskBlue = Brush.linearGradient(
        colors = listOf(Color(0xFF6B7A99), Color(0xFF4A5C7A)) // Dusk blue duo
    )

    val clayBrown = Brush.linearGradient(
        colors = listOf(Color(0xFFB8825C), Color(0xFF8A5A3A)) // Clay to brown
    )

    // ── Category → gradient mapping ──────────────────────────────────────────
    fun forCategory(category: LocationCategory): Brush = when (category) {
        // The when has no else branch, so adding a category without a case here stops compilation
        // instead of silently falling back.
        LocationCategory.GROCERY     -> sageTeal
        LocationCategory.PETROL_PUMP -> coralAmber
        LocationCategory.PHARMACY    -> mauvePlum
        LocationCategory.BANK        -> duskBlue
        LocationCategory.WORK        -> clayBrown
        LocationCategory.HOME        -> amberOlive
        LocationCategory.RESTAURANT  -> coralRose
        // OTHER reuses the BANK brush, so those two categories draw identical backgrounds.
        LocationCategory.OTHER       -> duskBlue
    }
}
