/*
 * Stores each radius it receives in the shared state unchanged, with no clamping or rounding.
 */
package com.caldedor.ui.screens

import androidx.compose.runtime.MutableState

internal class RadiusChange(
    private val radius: MutableState<Float>,
) : (Float) -> Unit {

    override fun invoke(it: Float) {
        radius.value = it
    }
}
