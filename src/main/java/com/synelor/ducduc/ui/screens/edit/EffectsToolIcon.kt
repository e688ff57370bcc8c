/*
 * Draws a tool icon with a fixed tint and uses the tool name as its content description, packaged
 * as a composable no-argument function object.
 */
package com.synelor.ducduc.ui.screens.edit

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

private class EffectsToolIcon(
    private val icon: ImageVector,
    private val name: String,
) :
    @Composable
    () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            imageVector = icon,
            contentDescription = name,
            tint = Color(0xFF333333),
        )
    }
}
