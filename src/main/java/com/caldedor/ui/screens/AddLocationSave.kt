/*
 * Serves as a click handler: callers invoke the instance, which reads the current Compose states.
 * If the name is blank it sets the error flag; otherwise it hands the trimmed fields and the fixed
 * coordinates to the view model, then runs the saved callback.
 */
package com.caldedor.ui.screens

import androidx.compose.runtime.MutableState
import com.caldedor.data.model.LocationCategory
import com.caldedor.viewmodel.MainViewModel

/** Validate and persist the new place, then notify the caller. */
internal class AddLocationSave(
    private val viewModel: MainViewModel,
    private val latitude: Double,
    private val longitude: Double,
    private val onSaved: () -> Unit,
    private val nameState: MutableState<String>,
    private val nameErrorState: MutableState<Boolean>,
    private val addressState: MutableState<String>,
    private val selectedCategoryState: MutableState<LocationCategory>,
    private val radiusState: MutableState<Float>,
) : () -> Unit {
    override fun invoke() {
        // A whitespace-only name such as "  " counts as blank, so the error flag is set and
        // nothing is saved; this class never clears the flag.
        if (nameState.value.isBlank()) {
            nameErrorState.value = true
            return
        }
        viewModel.addLocation(
            name = nameState.value.trim(),
            latitude = latitude,
            longitude = longitude,
            address = addressState.value.trim(),
            category = selectedCategoryState.value,
            radiusMeters = radiusState.value,
        )
        onSaved()
    }

}
