/*
 * Renders the location-info part of a form inside a column: a heading, then a required name field
 * and an optional address field, both single-line and full width. The field texts and the name
 * error flag live in MutableState objects the caller passes in, so the caller reads the values
 * back and decides when to raise the error. This class only ever clears that flag.
 */
package com.caldedor.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class AddLocationSectionContent(
    private val nameState: MutableState<String>,
    private val nameErrorState: MutableState<Boolean>,
    private val addressState: MutableState<String>,
) {

    @Composable
    fun Content(scope: ColumnScope) {


        /* ── Location Info ───────────────────────────────── */
        Text(
            "Location Info", color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelLarge
        )
        Spacer(Modifier.height(12.dp))

        OutlinedTextField(
            value = nameState.value,
            onValueChange = {
                nameState.value = it; if (it.isNotBlank()) nameErrorState.value = false },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Location Name *") },
            placeholder = { Text("e.g. Home, Work, Gym") },
            supportingText = if (nameErrorState.value) {
                { Text("Please enter a location name") }
            } else null,
            isError = nameErrorState.value,
            singleLine = true,
            shape = RoundedCornerShape(12.dp)
        )

        Spacer(Modifier.height(8.dp))

        // The address has no validation or error state, so any text, including an empty one, is
        // stored exactly as typed.
        OutlinedTextField(
            value = addressState.value,
            onValueChange = {
                addressState.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Address") },
            placeholder = { Text("Street, City — or tap search icon") },
            singleLine = true,
            shape = RoundedCornerShape(12.dp)
        )

    }
}
