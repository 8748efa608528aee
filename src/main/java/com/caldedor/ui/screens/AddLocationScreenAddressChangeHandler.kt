/*
 * Replaces the held address state with each new text value it receives.
 */
package com.caldedor.ui.screens

import androidx.compose.runtime.MutableState

private class AddLocationScreenAddressChangeHandler(
    private val addressState: MutableState<String>
) {
    operator fun invoke(text: String) {
        addressState.value = text
    }
}
