/*
 * Shows a tappable prompt row that stands in for a comment text field: a small round avatar, then
 * a rounded grey box holding either the current draft text or a hint. The box takes no keyboard
 * input itself. A tap only calls onClickPrompt, so the caller must open the real input. The
 * message and avatarUrl are passed in each time, so the caller owns the draft state.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.synelor.ducduc.R
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.theme.radiusAllShape
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.ui.theme.textFieldDefaultContainerColor

@Composable
fun CommentInputPrompt(
    onClickPrompt: () -> Unit,
    avatarUrl: String?,
    message: String,
    modifier: Modifier = Modifier,
) {
    // The two padding calls add up to 16dp on each side, 4dp on top and 12dp (4 + 8) at the
    // bottom.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .padding(bottom = 8.dp)
    ) {
        // The image address is urlPrefix followed directly by avatarUrl, with no separator added.
        DucDucImage(
            url = "${urlPrefix}${avatarUrl}",
            contentDescription = stringResource(id = R.string.usr_avatar),
            modifier = Modifier
                .size(24.dp)
                .clip(CircleShape)
        )
        // An 8dp gap sits between the 24dp avatar and the prompt box.
        Spacer(modifier = Modifier.width(8.dp))
        // The interaction source is remembered so the same instance is kept across recompositions.
        // With indication = null, a tap shows no ripple.
        val promptInteractionSource = remember { MutableInteractionSource() }
        // clip comes before background, so the grey fill takes the rounded radiusAllShape outline.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .fillMaxWidth()
                .height(30.dp)
                .clip(radiusAllShape)
                .background(color = textFieldDefaultContainerColor)
                .padding(horizontal = 8.dp)
                .clickable(
                    interactionSource = promptInteractionSource,
                    indication = null,
                    onClick = { onClickPrompt() }
                )
        ) {
            // A blank message shows the say_something hint at 60% alpha. For example, "" or "   "
            // falls back to the hint. Any other text is shown at full alpha.
            Text(
                text = message.ifBlank { stringResource(R.string.say_something) },
                color = textDefaultColor.copy(alpha = if (message.isBlank()) 0.6f else 1f),
                fontSize = 12.sp,
                modifier = Modifier
                    .align(Alignment.CenterStart)
            )
        }
    }
}
