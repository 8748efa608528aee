package com.caldedor.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * activeDays lists weekdays as "1,3,5" (1 = Monday … 7 = Sunday); triggerHour is -1 when the time
 * trigger is off and specificDate is -1 when no date is set.
 */
@Entity(tableName = "reminders")
data class Reminder(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val locationId: Long,
    val title: String,
    val description: String,
    val schedule: ReminderSchedule,
    val activeDays: String,
    val locationTriggerEnabled: Boolean,
    val triggerHour: Int,
    val triggerMinute: Int,
    val specificDate: Long,
    val isActive: Boolean = true,
    val lastTriggeredAt: Long = 0,
    val createdAt: Long = System.currentTimeMillis()
)
