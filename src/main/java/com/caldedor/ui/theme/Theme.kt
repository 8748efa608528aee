/*
 * Defines a warm palette and builds light and dark Material 3 colour schemes from it, then wraps
 * content in a MaterialTheme that picks one of them. Named palette colours are shared wherever a
 * role repeats, while one-off container and on-colours are written inline. Typography is the
 * Material default, so only colours are customised here.
 */
package com.caldedor.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Palette
val Coral        = Color(0xFFFF6B52)   // primary accent
/**
 * The light scheme uses this darker variant as primary, while the dark scheme uses Coral.
 */
val CoralDark    = Color(0xFFE85A42)   // darker coral for the light theme
val Cream        = Color(0xFFE8E4D8)   // text on dark
val CreamDim     = Color(0xFFCFCBBE)   // secondary text / labels / icons
/**
 * In the dark scheme these three steps fill background, surface, and then surfaceVariant plus
 * secondaryContainer, in that order.
 */
val Charcoal        = Color(0xFF1C1B1A)   // dark bg
val CharcoalLight   = Color(0xFF262422)   // dark bg, slightly lifted
val CharcoalLighter = Color(0xFF332F2C)   // dark bg, lifted more

// Light-theme surfaces
val WarmCreamBg = Color(0xFFF7F4EC)   // background
/**
 * WarmSurface fills surface in LightColors, and WarmMuted fills both surfaceVariant and
 * secondaryContainer, so changing WarmMuted recolours both roles.
 */
val WarmSurface = Color(0xFFFFFDF8)   // cards
val WarmMuted   = Color(0xFFEDE8DA)   // muted containers
val InkBrown    = Color(0xFF2A2622)   // warm brown readable text

// ── Dark color scheme ────────────────────────────────────────────────────────
val DarkColors = darkColorScheme(
    primary               = Coral,
    onPrimary             = Color(0xFF2A0E07),
    primaryContainer      = Color(0xFF4A2218),
    onPrimaryContainer    = Color(0xFFFFD9CC),
    secondary             = CreamDim,
    onSecondary           = Charcoal,
    secondaryContainer    = CharcoalLighter,
    onSecondaryContainer  = Cream,
    tertiary              = Color(0xFFE0A86B),
    onTertiary            = Color(0xFF2A1B05),
    tertiaryContainer     = Color(0xFF44321A),
    onTertiaryContainer   = Color(0xFFFFD9A8),
    background            = Charcoal,
    onBackground          = Cream,
    surface               = CharcoalLight,
    onSurface             = Cream,
    surfaceVariant        = CharcoalLighter,
    onSurfaceVariant      = CreamDim,
    error                 = Color(0xFFFF8A75),
    onError               = Color(0xFF2A0E07),
    errorContainer        = Color(0xFF4A2218),
    onErrorContainer      = Color(0xFFFFD9CC),
    outline               = Color(0xFF4A4540),
    outlineVariant        = Color(0xFF3A3633),
)

// ── Light color scheme ───────────────────────────────────────────────────────
val LightColors = lightColorScheme(
    primary              = CoralDark,
    onPrimary            = Color.White,
    primaryContainer     = Color(0xFFFFDDD3),
    onPrimaryContainer   = Color(0xFF5A1E10),

    secondary            = Color(0xFF6B6358),
    onSecondary          = Color.White,
    secondaryContainer   = WarmMuted,
    onSecondaryContainer = InkBrown,

    tertiary             = Color(0xFFB5732E),
    onTertiary           = Color.White,
    tertiaryContainer    = Color(0xFFFFE4C2),
    onTertiaryContainer  = Color(0xFF4A2E08),

    background           = WarmCreamBg,
    onBackground         = InkBrown,

    surface              = WarmSurface,
    onSurface            = InkBrown,
    surfaceVariant       = WarmMuted,
    onSurfaceVariant     = Color(0xFF5C564A),         // warm secondary text

    error                = Color(0xFFD3402A),
    onError              = Color.White,
    errorContainer       = Color(0xFFFFDDD3),
    onErrorContainer     = Color(0xFF5A1E10),

    outline              = Color(0xFFD8D2C2),
    outlineVariant       = Color(0xFFE5E0D2),
)



/**
 * darkTheme defaults to the system dark-mode setting; passing an explicit value forces one scheme
 * regardless of the system.
 */
@Composable
fun CaldeDorTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Roles not listed in the two builders above keep the Material baseline defaults that
    // darkColorScheme or lightColorScheme supply.
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        typography  = Typography(),
        content     = content
    )
}
