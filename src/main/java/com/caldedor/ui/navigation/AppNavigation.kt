package com.caldedor.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.caldedor.ui.screens.AddLocationScreen
import com.caldedor.ui.screens.AddReminderScreen
import com.caldedor.ui.screens.HomeScreen
import com.caldedor.ui.screens.LocationDetailScreen
import com.caldedor.ui.screens.MapPickerScreen
import com.caldedor.viewmodel.MainViewModel

private fun NavBackStackEntry.double(key: String) = arguments?.getString(key)?.toDouble() ?: 0.0
private fun NavBackStackEntry.long(key: String) = arguments?.getLong(key) ?: -1L

@Composable
fun AppNavigation(navController: NavHostController, viewModel: MainViewModel) {
    val back: () -> Unit = { navController.popBackStack() }
    val latLng = listOf("lat", "lng").map {
        navArgument(it) { type = NavType.StringType; defaultValue = "0.0" }
    }
    val locationId = navArgument("locationId") { type = NavType.LongType }
    NavHost(navController, startDestination = Screen.Home.route) {
        composable(Screen.Home.route) {
            HomeScreen(viewModel) { navController.navigate(it) }
        }
        composable(Screen.MapPicker.route, latLng) { entry ->
            MapPickerScreen(entry.double("lat"), entry.double("lng"), back) { lat, lng ->
                navController.navigate(Screen.AddLocation.createRoute(lat, lng))
            }
        }
        composable(Screen.AddLocation.route, latLng) { entry ->
            AddLocationScreen(entry.double("lat"), entry.double("lng"), viewModel, back) {
                navController.popBackStack(Screen.Home.route, inclusive = false)
            }
        }
        composable(Screen.LocationDetail.route, listOf(locationId)) { entry ->
            val id = entry.long("locationId")
            LocationDetailScreen(
                locationId = id,
                viewModel = viewModel,
                onBack = back,
                onAddReminder = { navController.navigate(Screen.AddReminder.createRoute(id)) },
                onEditReminder = { navController.navigate(Screen.AddReminder.createRoute(id, it)) }
            )
        }
        composable(
            Screen.AddReminder.route,
            listOf(locationId, navArgument("editId") { type = NavType.LongType; defaultValue = -1L })
        ) { entry ->
            AddReminderScreen(entry.long("locationId"), entry.long("editId"), viewModel, back)
        }
    }
}
