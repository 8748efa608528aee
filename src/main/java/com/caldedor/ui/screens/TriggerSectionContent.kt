package com.caldedor.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Content of the trigger section card.
 * Displays the trigger toggle rows and time picker details.
 */
@Composable
internal fun ColumnScope.TriggerSectionContent(
    locationTrigger: MutableState<Boolean>,
    triggerError: MutableState<Boolean>,
    timeTrigger: MutableState<Boolean>,
    triggerHour: MutableState<Int>,
    triggerMinute: MutableState<Int>
) {
    Text(
        text = "When to remind",
        style = MaterialTheme.typography.labelLarge,
        fontWeight = FontWeight.Bold,
        color = MaterialTheme.colorScheme.primary
    )
    Spacer(modifier = Modifier.height(4.dp))
    Text(
        text = "Enable one or both trigger types",
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant
    )
    // Shown only while the flag is set. Enabling either toggle clears it.
    if (triggerError.value) {
        Text(
            text = "Enable at least one trigger",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.error
        )
    }

    Spacer(modifier = Modifier.height(12.dp))

    // Location trigger toggle
    // Keyed on the state holders, so the same lambda instance is reused across recompositions and
    // is rebuilt only if a different holder is passed in.
    val onLocationToggle = remember(locationTrigger, triggerError) {
        { enabled: Boolean ->
            locationTrigger.value = enabled
            // Enabling clears a pending error. Disabling leaves the flag untouched, even when both
            // toggles end up off.
            if (enabled) triggerError.value = false
        }
    }
    TriggerToggleRow(
        icon = "\uD83D\uDCCD",
        title = "Near location",
        subtitle = "Notify when you arrive within the set radius",
        checked = locationTrigger.value,
        onLocationToggle,
        containerColor = MaterialTheme.colorScheme.primaryContainer
    )

    Spacer(modifier = Modifier.height(8.dp))

    // Time trigger toggle
    // Uses the same keying and error clearing as the location toggle callback.
    val onTimeToggle = remember(timeTrigger, triggerError) {
        { enabled: Boolean ->
            timeTrigger.value = enabled
            if (enabled) triggerError.value = false
        }
    }
    TriggerToggleRow(
        icon = "\u23F0",
        title = "At a specific time",
        subtitle = "Notify at a set time on active days",
        checked = timeTrigger.value,
        onTimeToggle,
        containerColor = MaterialTheme.colorScheme.tertiaryContainer
    )

    // Time picker section — animated visibility
    AnimatedVisibility(
        visible = timeTrigger.value,
        enter = expandVertically() +
            fadeIn(),
        exit = shrinkVertically() +
            fadeOut()
    ) {
        // Hour and minute live in caller-owned state, so the chosen time survives the picker being
        // hidden and shown again.
        TriggerTimeDetails(triggerHour, triggerMinute, modifier = Modifier)
    }
}
