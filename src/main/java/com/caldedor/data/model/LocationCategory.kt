package com.caldedor.data.model

enum class LocationCategory {
    GROCERY, PETROL_PUMP, PHARMACY, BANK, WORK, HOME, RESTAURANT, OTHER
}
