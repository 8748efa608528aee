package com.caldedor.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "saved_locations")
data class SavedLocation(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val address: String,
    val category: LocationCategory,
    val radiusMeters: Float,
    val isActive: Boolean = true,
    val createdAt: Long = System.currentTimeMillis()
)
