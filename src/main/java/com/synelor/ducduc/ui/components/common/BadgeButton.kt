/*
 * Draws a clickable icon that can show a small badge icon in its top-right corner, and the badge
 * has its own click handler.
 */
package com.synelor.ducduc.ui.components.common

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.synelor.ducduc.R

/**
 * Both handlers default to no-ops and the badge starts hidden, so passing only iconRes gives a
 * plain clickable icon.
 */
@Composable
fun BadgeButton(
    onClick: () -> Unit = {},
    onBadgeClick: () -> Unit = {},
    @DrawableRes iconRes: Int,
    @DrawableRes badgeIconRes: Int = R.drawable.ic_ai_materialtree_close,
    showBadge: Boolean = false,
    modifier: Modifier = Modifier
) {
    // The Box wraps its images, and a tap anywhere inside it fires onClick unless the badge takes
    // the tap.
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier.clickable (
            onClick = onClick
        ))
    {
        // ICON CHÍNH
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = "Button Icon",
            modifier = Modifier
        )

        // ICON BADGE
        if (showBadge) {
            // The badge's clickable is nested inside the Box's, so taps on the 16dp badge go to
            // onBadgeClick instead of onClick. The -5dp offset moves the badge up without changing
            // the Box's measured size.
            Image(
                painter = painterResource(id = badgeIconRes),
                contentDescription = "Icon",
                modifier = Modifier
                    .size(16.dp)
                    .align(Alignment.TopEnd)
                    .offset(y = (-5).dp)
                    .clickable(
                        onClick = onBadgeClick
                    )
            )
        }
    }
}
