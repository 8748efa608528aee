/*
 * Draws a back-arrow icon button that hands clicks to the supplied onBack callback and does no
 * navigation itself.
 */
package com.caldedor.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class AddLocationScreenBackIconContent(
    private val onBack: () -> Unit
) {
    @Composable
    operator fun invoke() {
        IconButton(onClick = onBack) {
            // The content description gives screen readers the label Back.
            Icon(Icons.Filled.ArrowBack, contentDescription = "Back")
        }
    }
}
