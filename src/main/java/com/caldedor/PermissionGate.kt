/*
 * Gates its content behind runtime permissions. It checks fine location, plus notification posting
 * on API 33 and up, and either composes the wrapped content or shows an explanation with a request
 * button. The grant flag lives in remembered Compose state, set from a fresh check at first
 * composition and again in the launcher's result callback, so the screen switches to the content
 * once everything is granted.
 */
package com.caldedor

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat

/** Shows [onPermissionsGranted] once fine location (and, from Android 13, notifications) is granted. */
@Composable
fun PermissionGate(onPermissionsGranted: @Composable () -> Unit) {
    val context = LocalContext.current
    val required = if (Build.VERSION.SDK_INT >= 33) {
        listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
    } else listOf(Manifest.permission.ACCESS_FINE_LOCATION)
    // True only when every entry of required is granted; coarse location is not in the list, so a
    // user who allows only approximate location keeps the explanation screen.
    fun allGranted() = required.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }
    // Remembered across recompositions, so a grant or revoke made outside this screen is seen only
    // after the next launcher result or when the composable re-enters composition.
    var granted by remember { mutableStateOf(allGranted()) }
    // The callback ignores the per-permission result map and re-checks through allGranted instead.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        granted = allGranted()
    }
    if (granted) onPermissionsGranted() else Column(
        Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Permissions needed", style = MaterialTheme.typography.headlineSmall)
        Text(
            "Location access lets the app remind you when you arrive at a saved place, " +
                "and notifications are how those reminders reach you.",
            textAlign = TextAlign.Center
        )
        Button(onClick = {
            // Coarse is asked with fine, as Android 12+ requires.
            launcher.launch((required + Manifest.permission.ACCESS_COARSE_LOCATION).toTypedArray())
        }) { Text("Grant permissions") }
    }
}
