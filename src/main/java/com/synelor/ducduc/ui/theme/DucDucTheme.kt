package com.synelor.ducduc.ui.theme

import androidx.compose.runtime.Composable

object DucDucTheme{
// A ducduc-equivalent of MaterialTheme.colorScheme, reachable from any composable via DucDucTheme.colors:
    val colors: DucDucColors
/**
 * The getter is composable because it reads a CompositionLocal at call time.
 */
@Composable get() = LocalDucDucColors.current
}
