/*
 * Defines the navigation routes as patterns with placeholders, each paired with a createRoute that
 * fills the placeholders with real values.
 */
package com.caldedor.ui.navigation

sealed class Screen(val route: String) {
    object Home : Screen("home")
    object AddLocation : Screen("add_location?lat={lat}&lng={lng}") {
        fun createRoute(lat: Double, lng: Double): String =
            "add_location?lat=$lat&lng=$lng"
    }
    object MapPicker : Screen("map_picker?lat={lat}&lng={lng}") {
        fun createRoute(lat: Double = 0.0, lng: Double = 0.0): String =
            "map_picker?lat=$lat&lng=$lng"
    }
    object AddReminder : Screen("add_reminder/{locationId}?editId={editId}") {
        /**
         * A null editId becomes -1, so createRoute(5) gives "add_reminder/5?editId=-1" and the
         * query argument is always present.
         */
        fun createRoute(locationId: Long, editId: Long? = null): String =
            "add_reminder/$locationId?editId=${editId ?: -1L}"
    }
    object LocationDetail : Screen("location_detail/{locationId}") {
        fun createRoute(locationId: Long): String = "location_detail/$locationId"
    }
}
