package com.caldedor.ui.screens

// The new checked state is ignored; the toggle callback flips the reminder itself.
internal class ReminderToggleListener(
    private val onToggle: () -> Unit,
) : Function1<Boolean, Unit> {
    /**
     * Each call toggles once, whatever value the switch reports.
     */
    override fun invoke(checked: Boolean) {
        onToggle()
    }
}
