package com.caldedor.ui.screens

import androidx.compose.runtime.MutableState

private class AddLocationScreenNameChangeHandler(
    private val nameDelegate: MutableState<String>,
    private val nameErrorDelegate: MutableState<Boolean>
) {
    operator fun invoke(text: String) {
        nameDelegate.value = text
        // Any edit clears the name error, so it stays hidden until something sets it true again.
        nameErrorDelegate.value = false
    }
}
