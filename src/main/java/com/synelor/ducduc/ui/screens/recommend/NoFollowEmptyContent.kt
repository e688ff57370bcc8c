/*
 * An empty-state block for a feed with no followed users. It fills the available space, centres a
 * column holding a faded hint line and a pill button, and shifts that column up or down by the
 * height parameter. The button is the only interactive part; its click runs onInvite and nothing
 * else, so the copying and any feedback are up to the caller.
 */
package com.synelor.ducduc.ui.screens.recommend

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.commonButtonColor
import com.synelor.ducduc.ui.theme.textDefaultColor

/**
 * Empty state of the follow tab when the user follows nobody: a hint and a button that copies the
 * user's invite code. height moves the block up (negative) or down from the centre.
 */
@Composable
fun NoFollowEmptyContent(
    onInvite: () -> Unit,
    height: Dp = 0.dp,
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // offset moves where the column is drawn without changing its layout. For example, height
        // = -40.dp draws it 40dp above centre, and a large value can push it past the box edges
        // instead of shrinking it.
        Column(
            modifier = Modifier.offset(y = height),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The hint is drawn at 40% alpha of textDefaultColor, so it reads as secondary to the
            // button.
            Text(
                text = "还没有关注的人，邀请好友一起来玩吧",
                color = textDefaultColor.copy(alpha = 0.4f),
                fontSize = 13.sp,
                fontFamily = sourceHanRegular,
            )
            Spacer(modifier = Modifier.height(16.dp))
            // The background comes before the padding, so the rounded background and the click
            // area both cover the text plus its 16dp by 8dp padding.
            Box(
                modifier = Modifier
                    .background(commonButtonColor, RoundedCornerShape(18.dp))
                    .noEffectClickable { onInvite() }
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                // The text colour is a fixed value rather than a theme colour, so it stays the
                // same whatever the theme.
                Text(
                    text = "复制邀请码",
                    color = Color(0xFF202020),
                    fontSize = 14.sp,
                    fontFamily = sourceHanMedium,
                )
            }
        }
    }
}
