package com.caldedor.ui.screens

import androidx.compose.runtime.MutableState
import com.caldedor.data.model.ReminderSchedule

/**
 * Callback that makes the given schedule the selected one.
 */
internal class SelectScheduleAction(
    private val schedule: ReminderSchedule,
    private val selectedSchedule: MutableState<ReminderSchedule>
) : Function0<Unit> {
    /**
     * Overwrites the selection unconditionally, even when this schedule is already selected.
     */
    override fun invoke() {
        selectedSchedule.value = schedule
    }
}
