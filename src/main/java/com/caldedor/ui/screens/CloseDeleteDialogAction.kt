/*
 * Dismisses the delete confirmation by clearing the shared dialog state to null.
 */
package com.caldedor.ui.screens

import androidx.compose.runtime.MutableState
import com.caldedor.data.model.Reminder

internal class CloseDeleteDialogAction(
    private val deleteDialog: MutableState<Reminder?>,
) : Function0<Unit> {
    override fun invoke() {
        deleteDialog.value = null
    }
}
