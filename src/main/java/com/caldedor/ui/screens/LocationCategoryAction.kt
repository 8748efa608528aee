/*
 * A no-argument function object. Each call writes its fixed category into the shared selection
 * state, replacing whatever was selected before.
 */
package com.caldedor.ui.screens

import androidx.compose.runtime.MutableState
import com.caldedor.data.model.LocationCategory

internal class LocationCategoryAction(
    private val category: LocationCategory,
    private val selectedCategory: MutableState<LocationCategory>,
) : () -> Unit {

    override fun invoke() {
        selectedCategory.value = category
    }
}
