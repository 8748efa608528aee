package com.caldedor.ui.screens

import androidx.compose.runtime.MutableState
import com.caldedor.data.model.ReminderSchedule

/**
 * Nested callback that makes the given schedule the selected one.
 */
internal class SelectScheduleNestedAction(
    private val schedule: ReminderSchedule,
    private val selectedSchedule: MutableState<ReminderSchedule>
) : Function0<Unit> {
    /**
     * Has the same effect as the non-nested action: the selection is replaced outright.
     */
    override fun invoke() {
        selectedSchedule.value = schedule
    }
}
