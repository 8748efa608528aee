/*
 * Draws one selectable schedule choice as a radio button followed by a column with the schedule's
 * display name and its description. Clicking the button writes this row's schedule into the shared
 * selectedSchedule state. The caller supplies isSelected, which drives both the button's checked
 * state and the bold name, so the row never compares itself against selectedSchedule.
 */
package com.caldedor.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.caldedor.data.model.ReminderSchedule

/**
 * Row with radio button + schedule label + description text.
 */
@Composable
fun ScheduleOptionRow(
    isSelected: Boolean,
    selectedSchedule: MutableState<ReminderSchedule>,
    schedule: ReminderSchedule
) {
    Row(
        modifier = Modifier.padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The lambda is remembered with both the state holder and the schedule as keys, so one
        // instance is reused across recompositions and rebuilt only when either changes.
        val onClick = remember(selectedSchedule, schedule) { { selectedSchedule.value = schedule } }
        // Only the radio button handles clicks, so tapping the name or description text does not
        // change the selection.
        RadioButton(selected = isSelected, onClick = onClick)
        Spacer(modifier = Modifier.width(8.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = scheduleDisplayName(schedule),
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                style = MaterialTheme.typography.bodyMedium
            )
            Text(
                text = scheduleDescription(schedule),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
