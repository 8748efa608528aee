/*
 * Stores edited name text and clears the error flag, so a validation error goes away once the user
 * types.
 */
package com.caldedor.ui.screens

import androidx.compose.runtime.MutableState

private class AddLocationScreenNameChangeHandler(
    private val nameState: MutableState<String>,
    private val nameErrorState: MutableState<Boolean>
) {
    operator fun invoke(text: String) {
        nameState.value = text
        nameErrorState.value = false
    }
}
