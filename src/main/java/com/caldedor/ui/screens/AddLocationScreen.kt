package com.caldedor.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.caldedor.data.model.LocationCategory
import com.caldedor.viewmodel.MainViewModel

/** Form for a new place at [latitude]/[longitude]: name, address, category and radius. */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun AddLocationScreen(
    latitude: Double,
    longitude: Double,
    viewModel: MainViewModel,
    onBack: () -> Unit,
    onSaved: () -> Unit
) {
    val name = remember { mutableStateOf("") }
    val nameError = remember { mutableStateOf(false) }
    val address = remember { mutableStateOf("") }
    val category = remember { mutableStateOf(LocationCategory.OTHER) }
    val radius = remember { mutableStateOf(150f) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Add Location") },
                navigationIcon = { AddLocationScreenBackIconContent(onBack)() }
            )
        }
    ) { padding ->
        Column(
            Modifier.padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            with(AddLocationCoordinatesContent(latitude, longitude)) { invoke() }
            AddLocationSectionContent(name, nameError, address).Content(this)
            SectionTitle("Category")
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                LocationCategory.entries.forEach {
                    FilterChip(
                        selected = category.value == it,
                        onClick = LocationCategoryAction(it, category),
                        label = {
                            Text("${categoryEmoji(it)} " +
                                it.name.lowercase().replace('_', ' ').replaceFirstChar(Char::uppercase))
                        }
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                SectionTitle("Reminder radius")
                Spacer(Modifier.weight(1f))
                RadiusLabel(radius).Content()
            }
            Slider(value = radius.value, onValueChange = RadiusChange(radius), valueRange = 50f..1000f)
            Spacer(Modifier.height(4.dp))
            Button(
                onClick = AddLocationSave(viewModel, latitude, longitude, onSaved, name, nameError, address, category, radius),
                modifier = Modifier.fillMaxWidth()
            ) { Text("Save Location") }
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.labelLarge)
}
