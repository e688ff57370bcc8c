/*
 * Wraps any content in a centered clickable box that fades to 60% opacity and ignores clicks when
 * disabled, with an optional unbounded ripple on press.
 */
package com.synelor.ducduc.ui.components.atoms

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha

@Composable
fun CustomIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    showRipple: Boolean = true,
    content: @Composable () -> Unit
) {
    // Remembered so the same interaction source survives recomposition; the ripple reads its press
    // events from it.
    val interactionSource = remember { MutableInteractionSource() }

    // Alpha comes before clickable, so the dimming covers both the content and the ripple.
    Box(
        modifier = modifier
            .alpha(if (enabled) 1f else 0.6f) // opaca se true
            .clickable(
                interactionSource = interactionSource,
                indication = if (showRipple) ripple(bounded = false) else null, // Ripple solo se showRipple è true
                enabled = enabled,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}
