/*
 * Hosts the Compose UI inside a splash-screen-enabled activity. The screen is themed and wrapped
 * in a full-size Surface. Navigation and the background location service are built only inside the
 * callback given to PermissionGate. The activity-scoped MainViewModel is passed down to
 * AppNavigation.
 */
package com.caldedor

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.navigation.compose.rememberNavController
import com.caldedor.service.LocationForegroundService
import com.caldedor.ui.navigation.AppNavigation
import com.caldedor.ui.theme.CaldeDorTheme
import com.caldedor.viewmodel.MainViewModel

class MainActivity : ComponentActivity() {

    /**
     * The by viewModels() delegate ties the ViewModel to this activity, so it survives
     * configuration changes such as rotation.
     */
    private val viewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        installSplashScreen() // handled BEFORE super.onCreate
        super.onCreate(savedInstanceState)
        setContent {
            CaldeDorTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // The tracking service and navigation are composed only when PermissionGate
                    // invokes this lambda.
                    PermissionGate(onPermissionsGranted = {
                        // Start background tracking service
                        LaunchedEffect(Unit) {
                            startLocationService()
                        }
                        val navController = rememberNavController()
                        AppNavigation(
                            navController = navController,
                            viewModel = viewModel
                        )
                    })
                }
            }
        }
    }

    /**
     * A service started this way must call startForeground within a few seconds, or the system
     * stops the app.
     */
    private fun startLocationService() {
        val intent = Intent(this, LocationForegroundService::class.java)
        startForegroundService(intent)
    }
}
