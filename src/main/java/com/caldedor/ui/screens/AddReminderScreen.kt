package com.caldedor.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.caldedor.data.model.ReminderSchedule
import com.caldedor.viewmodel.MainViewModel
import java.text.DateFormat
import java.util.Date
import java.util.TimeZone

private val DayNames = listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")

/** Adds a reminder to [locationId] when [editId] is -1, else edits that reminder. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddReminderScreen(locationId: Long, editId: Long, viewModel: MainViewModel, onBack: () -> Unit) {
    val reminders by remember(locationId) { viewModel.getRemindersForLocation(locationId) }.collectAsState()
    val existing = reminders.find { it.id == editId }
    val title = remember { mutableStateOf("") }
    val titleError = remember { mutableStateOf(false) }
    val description = remember { mutableStateOf("") }
    val schedule = remember { mutableStateOf(ReminderSchedule.DAILY) }
    val days = remember { mutableStateOf(setOf<Int>()) }
    val date = remember { mutableStateOf(-1L) }
    val showDatePicker = remember { mutableStateOf(false) }
    val locationTrigger = remember { mutableStateOf(true) }
    val timeTrigger = remember { mutableStateOf(false) }
    val triggerError = remember { mutableStateOf(false) }
    val hour = remember { mutableStateOf(9) }
    val minute = remember { mutableStateOf(0) }

    // Fills the form once, when the edited reminder has loaded.
    LaunchedEffect(existing != null) {
        val r = existing ?: return@LaunchedEffect
        title.value = r.title
        description.value = r.description
        schedule.value = r.schedule
        days.value = r.activeDays.split(",").mapNotNull { it.trim().toIntOrNull() }.toSet()
        date.value = r.specificDate
        locationTrigger.value = r.locationTriggerEnabled
        timeTrigger.value = r.triggerHour >= 0
        if (r.triggerHour >= 0) {
            hour.value = r.triggerHour
            minute.value = r.triggerMinute
        }
    }

    fun save() {
        titleError.value = title.value.isBlank()
        triggerError.value = !locationTrigger.value && !timeTrigger.value
        if (titleError.value || triggerError.value) return
        val activeDays = if (schedule.value == ReminderSchedule.SPECIFIC_DAYS) days.value.sorted().joinToString(",") else ""
        val specificDate = if (schedule.value == ReminderSchedule.ONE_TIME) date.value else -1L
        val triggerHour = if (timeTrigger.value) hour.value else -1
        if (editId == -1L) {
            viewModel.addReminder(
                locationId, title.value.trim(), description.value.trim(), schedule.value, activeDays,
                locationTrigger.value, triggerHour, minute.value, specificDate
            )
        } else {
            viewModel.updateReminder(
                (existing ?: return).copy(
                    title = title.value.trim(), description = description.value.trim(),
                    schedule = schedule.value, activeDays = activeDays,
                    locationTriggerEnabled = locationTrigger.value, triggerHour = triggerHour,
                    triggerMinute = minute.value, specificDate = specificDate
                )
            )
        }
        onBack()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (editId == -1L) "New reminder" else "Edit reminder") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, "Back") } },
                actions = { TextButton(onClick = ::save) { Text("Save") } }
            )
        }
    ) { padding ->
        Column(
            Modifier.padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            OutlinedTextField(
                value = title.value,
                onValueChange = { title.value = it; if (it.isNotBlank()) titleError.value = false },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Title *") },
                supportingText = if (titleError.value) {
                    { Text("Please enter a title") }
                } else null,
                isError = titleError.value,
                singleLine = true
            )
            OutlinedTextField(
                value = description.value,
                onValueChange = { description.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Description") }
            )
            ReminderSchedule.entries.forEach { s ->
                Card(onClick = SelectScheduleAction(s, schedule), Modifier.fillMaxWidth()) {
                    Row(Modifier.fillMaxWidth().clickable(onClick = SelectScheduleNestedAction(s, schedule))) {
                        ScheduleOptionRow(schedule.value == s, schedule, s)
                    }
                }
            }
            if (schedule.value == ReminderSchedule.SPECIFIC_DAYS) {
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    DayNames.forEachIndexed { i, name ->
                        val sel = i + 1 in days.value
                        Surface(
                            onClick = DayToggleAction(sel, i + 1, days),
                            modifier = Modifier.weight(1f),
                            shape = RoundedCornerShape(8.dp),
                            color = if (sel) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant
                        ) { DayChipText(sel, name) }
                    }
                }
            }
            if (schedule.value == ReminderSchedule.ONE_TIME) {
                OutlinedButton(onClick = { showDatePicker.value = true }) {
                    Text(if (date.value < 0) "Pick a date" else DateFormat.getDateInstance().format(Date(date.value)))
                }
            }
            Spacer(Modifier.height(8.dp))
            TriggerSectionContent(locationTrigger, triggerError, timeTrigger, hour, minute)
        }
    }

    if (showDatePicker.value) {
        val state = rememberDatePickerState()
        DatePickerDialog(
            onDismissRequest = { showDatePicker.value = false },
            confirmButton = {
                TextButton(onClick = {
                    // The picker gives UTC midnight of the day; local noon of that day is stored.
                    state.selectedDateMillis?.let { date.value = it + 43_200_000 - TimeZone.getDefault().getOffset(it) }
                    showDatePicker.value = false
                }) { Text("OK") }
            }
        ) { DatePicker(state) }
    }
}

@Composable
fun TriggerToggleRow(
    icon: String,
    title: String,
    subtitle: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    containerColor: Color
) {
    Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = containerColor)) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(icon, fontSize = 24.sp)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(title, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Bold)
                Text(subtitle, style = MaterialTheme.typography.bodySmall)
            }
            Switch(checked = checked, onCheckedChange = onCheckedChange)
        }
    }
}

/** The trigger time as HH:mm, stepped by an hour or five minutes. */
@Composable
fun TriggerTimeDetails(triggerHour: MutableState<Int>, triggerMinute: MutableState<Int>, modifier: Modifier) {
    Row(modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        TextButton(onClick = { triggerHour.value = (triggerHour.value + 23) % 24 }) { Text("−1 h") }
        TextButton(onClick = { triggerHour.value = (triggerHour.value + 1) % 24 }) { Text("+1 h") }
        Text(
            "%02d:%02d".format(triggerHour.value, triggerMinute.value),
            Modifier.weight(1f),
            style = MaterialTheme.typography.headlineSmall
        )
        TextButton(onClick = { triggerMinute.value = (triggerMinute.value + 55) % 60 }) { Text("−5 min") }
        TextButton(onClick = { triggerMinute.value = (triggerMinute.value + 5) % 60 }) { Text("+5 min") }
    }
}

fun scheduleDisplayName(schedule: ReminderSchedule): String = when (schedule) {
    ReminderSchedule.DAILY -> "Daily"
    ReminderSchedule.ONE_TIME -> "One time"
    ReminderSchedule.ALTERNATE_DAYS -> "Alternate days"
    ReminderSchedule.SPECIFIC_DAYS -> "Specific days"
}

fun scheduleDescription(schedule: ReminderSchedule): String = when (schedule) {
    ReminderSchedule.DAILY -> "Every day"
    ReminderSchedule.ONE_TIME -> "Once, on a chosen date"
    ReminderSchedule.ALTERNATE_DAYS -> "Every other day"
    ReminderSchedule.SPECIFIC_DAYS -> "On the weekdays you choose"
}
