/*
 * Draws a full-width generate button for the magic publish panel and decides whether a tap may
 * start generation. The template's cost is read from the nullable template and compared with
 * SharedViewModel.currency. The button dims unless there is input, the cost is affordable and it
 * is not locked. On tap, the checks run in the order lock, then affordability, then input, and
 * only the first failing check shows a toast. onClick is reached only after the affordability and
 * input checks pass. When the cost is positive, the label also shows the cost next to a coin icon.
 */
package com.synelor.ducduc.ui.screens.magicpublish.panel.bottom

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.R
import com.synelor.ducduc.network.response.Template
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.rubikSemiBold
import com.synelor.ducduc.ui.modifiers.noEffectClickable

@Composable
fun AIMagicButton(
    sharedViewModel: SharedViewModel,
    onClick: () -> Unit,
    hasInput: Boolean,
    template: Template?,
    modifier: Modifier = Modifier,
    isLock: Boolean = false,
    lockTipId: Int = 0
) {
    val context = LocalContext.current
    // A null template or null cost counts as free (cost 0), which also hides the cost part of the
    // label further down.
    val cost = template?.cost?:0L
    // For example, a cost of 30 with a currency of 20 gives false, so the button dims and a tap
    // shows a cannot-pay tip.
    val canAfford = cost <= sharedViewModel.currency;
    Log.e("AIMagicButton", "isLock: ${isLock}")

    // This string is resolved here because stringResource is composable and cannot be called
    // inside the click lambda; the tips inside the lambda use context.getString instead.
    val emptyTips = stringResource(R.string.ai_magic_input_empty_tips)
    // A failed check only lowers alpha to 0.2 and leaves the button clickable, so a tap can still
    // explain the reason through a toast.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .alpha(if (hasInput && canAfford && !isLock) 1.0f else 0.2f)
            .padding(horizontal = 10.dp, vertical = 10.dp)
            .height(50.dp)
            .clip(RoundedCornerShape(25.dp))
            .background(Color(0xFFC5FF00))
            .border(0.3.dp, Color(0xFF90C206).copy(alpha = 0.5f), RoundedCornerShape(25.dp))
            .noEffectClickable {
                // The lock tip is shown only when a nonzero string id is supplied.
                if (isLock && lockTipId != 0) {
                    val tips = context.getString(lockTipId)
                    sharedViewModel.toast(tips);
                    return@noEffectClickable;
                }
                // The affordability check comes before the input check, so a user who lacks
                // currency hears about the cost even if the input is also empty.
                if(!canAfford){
                    // A positive shareBenefit selects the tip that points to the task center, and
                    // any other value selects the plain cannot-pay tip.
                    if(sharedViewModel.shareBenefit>0) {
                        val tips =
                            context.getString(R.string.ai_magic_cannot_pay_tips_to_taskcenter)
                        sharedViewModel.toast(tips);
                    }else{
                        val tips =
                            context.getString(R.string.ai_magic_cannot_pay_tips)
                        sharedViewModel.toast(tips);
                    }
                    return@noEffectClickable;
                }
                // This is the last gate, and it is the only branch that calls onClick.
                if (hasInput) {
                    onClick()
                } else {
                    sharedViewModel.toast(emptyTips);
                    return@noEffectClickable;
                }
            }, contentAlignment = Alignment.Center

    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(id = R.drawable.ai_magic_create_btn),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                contentScale = ContentScale.Fit
            )
            Text(
                text = stringResource(id = R.string.ai_magic_btn_generate),
                color = Color(0xFF101010),
                fontSize = 16.sp,
                fontWeight = FontWeight.W500,
                fontFamily = rubikSemiBold,
                lineHeight = 16.sp
            )
            // For example, a cost of 5 renders "(", the coin icon and then "x5)"; a cost of 0
            // renders only the icon and the generate text.
            if(cost>0) {
                Text(
                    text = "(",
                    color = Color(0xFF101010),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500,
                    fontFamily = rubikSemiBold,
                    lineHeight = 16.sp
                )
                Image(
                    painter = painterResource(id = R.drawable.ic_ai_magic_btn_coin),
                    contentDescription = null,
                    modifier = Modifier
                        .size(18.dp),
                    contentScale = ContentScale.Fit

                )
                // This block runs only for a positive cost, which can only come from a non-null
                // template, so template?.cost yields the number rather than the text null.
                Text(
                    text ="x"+template?.cost+")",
                    color = Color(0xFF101010),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500,
                    fontFamily = rubikSemiBold,
                    lineHeight = 16.sp
                )
            }
        }
    }
}
