/*
 * Renders a read-only row showing fixed latitude and longitude values next to a gradient stripe
 * and a label. The values are set once at construction, and nothing here reads or changes shared
 * state. Because invoke is an extension on ColumnScope, it can only be called from inside a
 * Column's content lambda.
 */
package com.caldedor.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.caldedor.ui.theme.AppGradients

internal class AddLocationCoordinatesContent(
    private val latitude: Double,
    private val longitude: Double
) {
    /**
     * Calling this as a ColumnScope extension gives it the parent Column's scope, though the row
     * itself uses no scope-only modifiers.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
            // The stripe's height is fixed at 60 dp, so it does not grow with the text beside it.
            Box(modifier = Modifier.width(8.dp).height(60.dp).background(AppGradients.sageTeal))
            Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(text = "\uD83D\uDCCD", fontSize = 24.sp)
                Spacer(Modifier.width(10.dp))
                Column {
                    Text(
                        "Pinned Location",
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.Bold
                    )
                    // Rounds to five decimals, and the decimal separator follows the default
                    // locale; for example, 37.4219983 becomes "37.42200" and -122.084 becomes
                    // "-122.08400".
                    val latStr = "%.5f".format(latitude)
                    val lngStr = "%.5f".format(longitude)
                    // A comma and a space separate the two values, giving text such as "37.42200,
                    // -122.08400".
                    val coordText = "$latStr, $lngStr"
                    Text(
                        text = coordText,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        }
    }
}
