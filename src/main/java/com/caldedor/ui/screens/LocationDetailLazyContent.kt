/*
 * Receives a LazyListScope and registers items in a fixed order, so the header and section title
 * always come first and the clearance item always comes last. The header, the title and the
 * reminder cards are built by helper content objects wrapped in composable lambdas with fixed
 * integer keys. The placeholder and clearance items reuse shared items from LocationDetailItems.
 */
package com.caldedor.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Brush
import com.caldedor.data.model.Reminder
import com.caldedor.data.model.SavedLocation
import com.caldedor.ui.unsafeCast
import com.caldedor.viewmodel.MainViewModel

// Builds the LazyColumn of the location detail screen: header, reminder section title,
// either the empty placeholder or one card per reminder, and the trailing item.
internal class LocationDetailLazyContent(
    private val gradient: Brush,
    private val location: SavedLocation,
    private val distance: Float?,
    private val reminders: State<List<Reminder>>,
    private val viewModel: MainViewModel,
    private val onEditReminder: (Long) -> Unit,
    private val deleteDialog: MutableState<Reminder?>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        scope.item(content = composableLambdaInstance(-397508392, true, LocationHeaderContent(gradient, location, distance)).unsafeCast<@Composable LazyItemScope.() -> Unit>())
        scope.item(content = composableLambdaInstance(841904015, true, RemindersHeaderContent(reminders)).unsafeCast<@Composable LazyItemScope.() -> Unit>())
        // One snapshot feeds the count, keys, content types and cards, so they stay consistent
        // within a pass.
        val reminderList = reminders.value
        if (reminderList.isEmpty()) {
            scope.item(content = LocationDetailItems.noRemindersPlaceholder)
        } else {
            // Stable per-item keys let Compose keep each card's state when reminders are removed
            // or reordered.
            scope.items(
                reminderList.size,
                ItemKeyLambda(ReminderIdKey, reminderList),
                ItemTypeLambda(ReminderContentType, reminderList),
                itemContent = composableLambdaInstance(-632812321, true, ReminderItemContent(reminderList, viewModel, onEditReminder, deleteDialog)).unsafeCast<@Composable LazyItemScope.(Int) -> Unit>()
            )
        }
        // Outside the branch, so it follows the placeholder or the cards alike.
        scope.item(content = LocationDetailItems.fabClearance)
    }
}
