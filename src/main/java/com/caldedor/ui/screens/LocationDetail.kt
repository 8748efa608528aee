package com.caldedor.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.caldedor.data.model.Reminder
import com.caldedor.data.model.SavedLocation
import com.caldedor.ui.theme.AppGradients
import com.caldedor.ui.unsafeCast
import com.caldedor.viewmodel.MainViewModel

/** A place's header, its reminders, and actions to add, pause/resume or delete. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LocationDetailScreen(
    locationId: Long,
    viewModel: MainViewModel,
    onBack: () -> Unit,
    onAddReminder: () -> Unit,
    onEditReminder: (Long) -> Unit
) {
    val locations by viewModel.allLocations.collectAsState()
    val reminders = remember(locationId) { viewModel.getRemindersForLocation(locationId) }.collectAsState()
    val deleteDialog = remember { mutableStateOf<Reminder?>(null) }
    val location = locations.find { it.id == locationId } ?: return
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, "Back") } },
                actions = {
                    TextButton(onClick = { viewModel.toggleLocationActive(location) }) {
                        Text(if (location.isActive) "Pause" else "Resume")
                    }
                    IconButton(onClick = { viewModel.deleteLocation(location); onBack() }) {
                        Icon(Icons.Filled.Delete, "Delete place")
                    }
                }
            )
        },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                onClick = onAddReminder,
                icon = { Icon(Icons.Filled.Add, "Add reminder") },
                text = { Text("Add reminder") }
            )
        }
    ) { padding ->
        LazyColumn(
            Modifier.padding(padding),
            content = LocationDetailLazyContent(
                AppGradients.forCategory(location.category), location, viewModel.distanceTo(location),
                reminders, viewModel, onEditReminder, deleteDialog
            )
        )
    }
    deleteDialog.value?.let { reminder ->
        AlertDialog(
            onDismissRequest = CloseDeleteDialogAction(deleteDialog),
            confirmButton = { TextButton(onClick = DeleteReminderAction(viewModel, reminder, deleteDialog)) { Text("Delete") } },
            dismissButton = { TextButton(onClick = CloseDeleteDialogAction(deleteDialog)) { Text("Cancel") } },
            title = { Text("Delete reminder?") },
            text = { Text(reminder.title) }
        )
    }
}

internal class LocationHeaderContent(
    private val gradient: Brush,
    private val location: SavedLocation,
    private val distance: Float?,
) : (LazyItemScope, Composer, Int) -> Unit {
    private val content: @Composable LazyItemScope.() -> Unit = {
        Column { LocationDetailCardContent(gradient, location, distance) }
    }

    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        content.unsafeCast<(LazyItemScope, Composer, Int) -> Unit>().invoke(scope, composer, changed)
    }
}

internal class RemindersHeaderContent(
    private val reminders: State<List<Reminder>>,
) : (LazyItemScope, Composer, Int) -> Unit {
    private val content: @Composable LazyItemScope.() -> Unit = {
        Text(
            "Reminders (${reminders.value.size})",
            Modifier.padding(16.dp),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold
        )
    }

    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        content.unsafeCast<(LazyItemScope, Composer, Int) -> Unit>().invoke(scope, composer, changed)
    }
}

/** One card a reminder, by index into [items]. */
internal class ReminderItemContent(
    private val items: List<Reminder>,
    private val viewModel: MainViewModel,
    private val onEditReminder: (Long) -> Unit,
    private val deleteDialog: MutableState<Reminder?>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    private val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        ReminderCard(items[index], viewModel, onEditReminder, deleteDialog)
    }

    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        content.unsafeCast<(LazyItemScope, Int, Composer, Int) -> Unit>().invoke(scope, index, composer, changed)
    }
}

internal val ReminderIdKey: (Reminder) -> Any = { it.id }

internal val ReminderContentType: (Reminder) -> Any = { "reminder" }

internal class ItemKeyLambda(
    private val itemKey: (Reminder) -> Any,
    private val items: List<Reminder>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = itemKey(items[index])
}

internal class ItemTypeLambda(
    private val contentType: (Reminder) -> Any,
    private val items: List<Reminder>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

internal object LocationDetailItems {
    val noRemindersPlaceholder: @Composable LazyItemScope.() -> Unit = {
        Text(
            "No reminders yet",
            Modifier.padding(16.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    // Room below the last card for the floating button.
    val fabClearance: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(88.dp)) }
}

@Composable
private fun ReminderCard(
    reminder: Reminder,
    viewModel: MainViewModel,
    onEditReminder: (Long) -> Unit,
    deleteDialog: MutableState<Reminder?>
) {
    Card(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(reminder.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                if (reminder.description.isNotEmpty()) {
                    Text(reminder.description, style = MaterialTheme.typography.bodySmall)
                }
                Text(
                    scheduleDisplayName(reminder.schedule),
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.primary
                )
                val triggers = listOfNotNull(
                    "📍 On arrival".takeIf { reminder.locationTriggerEnabled },
                    "⏰ %02d:%02d".format(reminder.triggerHour, reminder.triggerMinute).takeIf { reminder.triggerHour >= 0 }
                )
                Text(triggers.joinToString("  "), style = MaterialTheme.typography.bodySmall)
            }
            Switch(
                checked = reminder.isActive,
                onCheckedChange = ReminderToggleListener { viewModel.toggleReminderActive(reminder) }
            )
            IconButton(onClick = { onEditReminder(reminder.id) }) { Icon(Icons.Filled.Edit, "Edit reminder") }
            IconButton(onClick = { deleteDialog.value = reminder }) { Icon(Icons.Filled.Delete, "Delete reminder") }
        }
    }
}
