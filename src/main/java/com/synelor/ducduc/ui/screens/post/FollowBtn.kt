/*
 * Renders a 28dp-high follow pill with an icon and a label, or nothing at all when hidden.
 * isFollowed picks the followed or follow drawable and string, and dims the icon and text to half
 * alpha. filled swaps the outline for a white rounded background. A tap calls onClick only when
 * one was passed; with null the tap does nothing.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.synelor.ducduc.R
import com.synelor.ducduc.ui.fonts.rubikRegular
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.radiusAllShape
import com.synelor.ducduc.ui.theme.textDefaultColor

@Composable
fun FollowBtn(
    isFollowed: Boolean = false,
    hidden: Boolean = false,
    onClick: (() -> Unit)? = null,
    filled: Boolean = false
) {
    // With hidden set, nothing is emitted, so the button takes no space in its parent.
    if (!hidden) {
        // Filled mode ignores isFollowed for the container: it clips to 14dp corners (half the
        // 28dp height, so the ends are fully round) on white. Otherwise a 1dp border is drawn,
        // faded to 20% alpha once followed.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .height(28.dp)
                .then(
                    if (filled) Modifier.clip(RoundedCornerShape(14.dp))
                        .background(Color.White) else Modifier.border(
                        1.dp,
                        if (isFollowed) textDefaultColor.copy(alpha = 0.2f) else textDefaultColor,
                        radiusAllShape,
                    )
                )
                .padding(
                    horizontal = 12.dp,
                )
                .noEffectClickable(
                    onClick = { onClick?.invoke() },
                )
        ) {
            // The content description is null because the text beside the icon carries the
            // meaning.
            Icon(
                painterResource(if (isFollowed) R.drawable.ic_followed else R.drawable.ic_follow),
                contentDescription = null,
                tint = if (isFollowed) textDefaultColor.copy(alpha = 0.5f) else textDefaultColor,
                modifier = Modifier.size(16.dp)
            )
            Spacer(Modifier.size(4.dp))
            Text(
                stringResource(if (isFollowed) R.string.followed else R.string.follow),
                color = if (isFollowed) textDefaultColor.copy(alpha = 0.5f) else textDefaultColor,
                fontSize = 14.sp,
                fontFamily = rubikRegular
            )
        }
    }
}
