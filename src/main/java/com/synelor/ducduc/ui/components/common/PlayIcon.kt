/*
 * Draws a white play arrow over a translucent black overlay that fills whatever area the caller's
 * modifier gives it. The arrow sits in a darker circle. Its size is either the given iconSize or
 * the parent's measured width divided by ratioForParent, and is then capped by a screen-based
 * maximum.
 */
package com.synelor.ducduc.ui.components.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun PlayIcon(modifier: Modifier, iconSize:Dp = 0.dp, ratioForParent:Int = 3) {

    // BoxWithConstraints is needed so that maxWidth from the incoming constraints can be read
    // below.
    BoxWithConstraints(
        modifier = modifier.background(Color.Black.copy(alpha = 0.3f)),
        contentAlignment = Alignment.Center
    ) {
        // The icon never grows beyond a fraction of the screen width; a zero size means "fit to parent"
        val maxIconSize = (LocalConfiguration.current.screenWidthDp / 5.5).dp
        // For example, with iconSize left at 0 and a 300dp-wide parent at ratio 3, this gives
        // 100dp.
        val _iconSize = if (iconSize == 0.dp) maxWidth / ratioForParent else iconSize
        // On a 360dp-wide screen the cap is about 65.5dp, so the 100dp above shrinks to the cap.
        val newIconSize = if (_iconSize <= maxIconSize) _iconSize else maxIconSize

        // The padding is a quarter of the size on each side, so the arrow fills the middle half of
        // the circle.
        Icon(
            imageVector = Icons.Default.PlayArrow,
            contentDescription = "Play Video",
            modifier = Modifier
                .size(newIconSize)
                .background(Color.Black.copy(alpha = 0.6f), CircleShape)
                .padding(newIconSize * 0.25f),
            tint = Color.White
        )
    }
}
