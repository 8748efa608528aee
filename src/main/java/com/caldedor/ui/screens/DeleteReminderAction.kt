package com.caldedor.ui.screens

import androidx.compose.runtime.MutableState
import com.caldedor.data.model.Reminder
import com.caldedor.viewmodel.MainViewModel

// Confirms the delete dialog: removes the reminder and closes the dialog.
internal class DeleteReminderAction(
    private val viewModel: MainViewModel,
    private val reminder: Reminder,
    private val deleteDialog: MutableState<Reminder?>,
) : Function0<Unit> {
    override fun invoke() {
        // The reminder comes from this action, not the dialog state, so clearing the state
        // afterwards cannot change what is deleted.
        viewModel.deleteReminder(reminder)
        deleteDialog.value = null
    }
}
