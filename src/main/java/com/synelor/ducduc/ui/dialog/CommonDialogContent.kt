/*
 * Draws a dialog body made of a full-width header image above a white card that holds the caller's
 * content, a confirm button and, optionally, a cancel button. Taps on either button are passed to
 * the nullable onConfirm or onCancel callbacks, and a null callback makes that tap do nothing. The
 * cancel row appears only when cancelText is not -1, so by default only the confirm button shows.
 */
package com.synelor.ducduc.ui.dialog

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.textMainColor

/**
 * cancelText defaults to -1, which means no cancel row, while confirmText falls back to
 * R.string.confirm.
 */
@Composable
fun CommonDialogContent(
    @DrawableRes iconRes: Int,
    onConfirm: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
    content: @Composable () -> Unit,
    @StringRes confirmText: Int = R.string.confirm,
    @StringRes cancelText: Int = -1,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(start = 30.dp, end = 30.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // FillWidth scales the icon to the column width, which is the screen width minus the 30dp
        // side padding, so its height follows the drawable's aspect ratio.
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth,
        )

        // The top corners are square so the card meets the header image flush, and only the bottom
        // corners are rounded.
        Column(
            modifier = Modifier
                .background(
                    Color.White,
                    RoundedCornerShape(
                        topStart = 0.dp, // 左上角
                        topEnd = 0.dp, // 右上角
                        bottomEnd = 24.dp, // 右下角
                        bottomStart = 24.dp // 左下角
                    )
                )
                .padding(horizontal = 20.dp, vertical = 10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 10dp bottom padding keeps the caller's content apart from the confirm button.
            Column(
                modifier = Modifier.padding(bottom = 10.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                content()
            }
            // The clip comes before the background so the lime fill is rounded, and the whole 48dp
            // row is the tap target.
            Box(
                modifier = Modifier.height(48.dp) // 控制内容区域的高度
                    .clip(RoundedCornerShape(24.dp)) // 设置圆角
                    .background(Color(0xFFC5FF00))
                    .border(0.3.dp, Color(0xFF90C206).copy(alpha = 0.5f), RoundedCornerShape(25.dp))
                    .fillMaxWidth().noEffectClickable { onConfirm?.invoke() }, contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(confirmText),
                    color = textMainColor,
                    fontSize = 14.sp,
                    fontFamily = sourceHanBold
                )
            }

            // The -1 check skips the cancel row entirely, so no string lookup is made for the
            // sentinel.
            if (cancelText != -1) {
                // The cancel row has no background and is the same 48dp height as the confirm row,
                // so it reads as a plain text button.
                Box(
                    modifier = Modifier.height(48.dp).fillMaxWidth()
                        .noEffectClickable { onCancel?.invoke() }, contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(cancelText),
                        color = textMainColor,
                        fontSize = 14.sp,
                        fontFamily = sourceHanBold
                    )
                }
            }
        }
    }
}
