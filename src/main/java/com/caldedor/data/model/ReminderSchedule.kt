package com.caldedor.data.model

enum class ReminderSchedule {
    DAILY, ONE_TIME, ALTERNATE_DAYS, SPECIFIC_DAYS
}
