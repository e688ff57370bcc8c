/*
 * Shows a modal result dialog after an invite code is redeemed, built from a header image, three
 * centered text lines and a confirm button. InviteCodeExchargeSuccessDialog keeps a visibility
 * flag in composition state and wraps InviteCodeExchargedContent in a Dialog. Both the dialog's
 * dismiss request and the button's onClose clear that flag, which removes the dialog from
 * composition. The content reads the currency and the inviter's userName from the response, and it
 * can be composed alone with a null response and no close callback.
 */
package com.synelor.ducduc.feature.invitecode

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.synelor.ducduc.R
import com.synelor.ducduc.network.response.InviteCodeResultResponse
import com.synelor.ducduc.ui.fonts.rubikRegular
import com.synelor.ducduc.ui.fonts.rubikSemiBold
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.textHightLightColor
import com.synelor.ducduc.ui.theme.textMainColor

@Composable
fun InviteCodeExchargeSuccessDialog(
    invitation: InviteCodeResultResponse,
) {
    // The flag is remembered without keys, so it starts true when this composable first enters
    // composition and stays false after closing; the dialog shows again only if this composable
    // leaves composition and enters it anew.
    var isVisible by remember { mutableStateOf(true) }

    if (isVisible) {
        // A back press or a tap outside the dialog calls onDismissRequest, which hides the dialog
        // in the same way as the button.
        Dialog(onDismissRequest = { isVisible = false }) {
            InviteCodeExchargedContent(invitation, onClose = { isVisible = false })
        }
    }
}

/**
 * This composable keeps no state and only reports the button tap through onClose. A null response
 * still renders, because the string templates below insert the text null for missing values.
 */
@Composable
fun InviteCodeExchargedContent(
    response: InviteCodeResultResponse?,
    onClose: (() -> Unit)? = null,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image spans the full width and scales by width, so its height follows the image's
        // aspect ratio. It forms the dialog's top edge, which is why the white panel below rounds
        // only its bottom corners.
        Image(
            painter = painterResource(id = R.drawable.bg_dialog_top_invitecode_excharged),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
        Column(
            modifier = Modifier
                .background(
                    Color.White,
                    RoundedCornerShape(topStart = 0.dp,topEnd = 0.dp,bottomEnd = 24.dp,bottomStart = 24.dp)
                )
                .padding(horizontal = 20.dp, vertical = 10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The bottom padding separates the text block from the confirm button.
            Column(
                modifier = Modifier.padding(bottom = 10.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(id = R.string.invitation_code_excharged),
                    color = textMainColor,
                    fontSize = 16.sp,
                    fontFamily = rubikSemiBold,
                    lineHeight = 22.sp,
                    overflow = TextOverflow.Visible,
                    maxLines = 1
                )
                // The first span is dimmed to half alpha and the second is highlighted, so the
                // amount stands out.
                Text(
                    modifier = Modifier,
                    text = buildAnnotatedString {
                        withStyle(SpanStyle(color = textMainColor.copy(alpha = 0.5f), fontFamily = rubikRegular)) {
                            append("恭喜获得")
                        }
                        withStyle(SpanStyle(color = textHightLightColor, fontFamily = rubikSemiBold)) {
                            // For example, a currency of 5 ends the highlighted span with x5.
                            append("兔币 x${response?.currency}")
                        }
                    },
                    fontSize = 16.sp,
                    lineHeight = 22.sp,
                    overflow = TextOverflow.Visible,
                    maxLines = 1
                )
                Text(
                    modifier = Modifier,
                    text = buildAnnotatedString {
                        withStyle(SpanStyle(color = textMainColor.copy(alpha = 0.5f), fontFamily = rubikRegular)) {
                            append("并成功关注用户")
                        }
                        withStyle(SpanStyle(color = textHightLightColor, fontFamily = rubikSemiBold)) {
                            // Both response and inviter are nullable, so a missing inviter renders
                            // as @null.
                            append("@${response?.inviter?.userName}")
                        }
                    },
                    fontSize = 16.sp,
                    lineHeight = 22.sp,
                    overflow = TextOverflow.Visible,
                    maxLines = 1
                )
            }
            // Order matters here: clip comes before background so the fill takes the rounded
            // shape, and the click modifier comes last so the whole 48 dp pill responds to taps.
            Box(
                Modifier
                    .height(48.dp)
                    .clip(RoundedCornerShape(24.dp))
                    .background(Color(0xFFC5FF00))
                    .border(0.3.dp, Color(0xFF90C206).copy(alpha = 0.5f), RoundedCornerShape(25.dp))
                    .fillMaxWidth()
                    .noEffectClickable {
                        // When no callback is given, the tap has no effect.
                        onClose?.invoke()
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    modifier = Modifier,
                    text = stringResource(id = R.string.ok),
                    color = textMainColor,
                    fontSize = 14.sp,
                    fontFamily = sourceHanBold,
                )
            }
        }
    }
}
