/*
 * Returns a click handler that toggles day num in the shared set, removing it when sel is true and
 * adding it otherwise, then assigns a new set so readers of the state recompose.
 */
package com.caldedor.ui.screens

import androidx.compose.runtime.MutableState

fun DayToggleAction(
    sel: Boolean,
    num: Int,
    selectedDays: MutableState<Set<Int>>,
): () -> Unit = {
    selectedDays.value = if (sel) {
        selectedDays.value - num
    } else {
        selectedDays.value + num
    }
}
