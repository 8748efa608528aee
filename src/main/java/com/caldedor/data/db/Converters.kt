/*
 * Stores the two enum types as their constant names. Reading a name that no longer matches a
 * constant makes valueOf throw IllegalArgumentException, so renaming a constant breaks rows
 * already stored.
 */
package com.caldedor.data.db

import androidx.room.TypeConverter
import com.caldedor.data.model.LocationCategory
import com.caldedor.data.model.ReminderSchedule

class Converters {
    @TypeConverter
    fun fromLocationCategory(category: LocationCategory): String = category.name

    @TypeConverter
    fun toLocationCategory(value: String): LocationCategory = LocationCategory.valueOf(value)

    @TypeConverter
    fun fromReminderSchedule(schedule: ReminderSchedule): String = schedule.name

    @TypeConverter
    fun toReminderSchedule(value: String): ReminderSchedule = ReminderSchedule.valueOf(value)
}
