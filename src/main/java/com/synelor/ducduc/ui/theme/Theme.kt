/*
 * Picks a Material 3 color scheme and wraps content in MaterialTheme with the shared Typography.
 * When dynamicColor is set on Android 12 (API S) or newer, wallpaper-based schemes win. Otherwise
 * darkTheme chooses one of the two fixed schemes.
 */
package com.synelor.ducduc.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

/**
 * Readers that have no provider get the DucDucColors() defaults. A static local recomposes the
 * whole provided subtree when its value changes.
 */
val LocalDucDucColors = staticCompositionLocalOf { DucDucColors() }

/**
 * This keeps Material's default dark background.
 */
private val DarkColorScheme = darkColorScheme(
    primary = Purple80,
    secondary = PurpleGrey80,
    tertiary = Pink80,
    background = darkColorScheme().background
)

private val LightColorScheme = lightColorScheme(
    primary = Purple40,
    secondary = PurpleGrey40,
    tertiary = Pink40,
    background = Color(0xFFF6F6F6)
)

@Composable
fun DucDucTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // On API 30 with dynamicColor true, this branch is skipped and darkTheme decides.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
