/*
 * Renders a pill-shaped button showing the user's coin balance as an icon next to a formatted
 * amount read from the shared view model. Tapping anywhere on the row navigates to the task route
 * through navigateSafely, then calls the caller's onClick. The amount is formatted by
 * formatNumberWithUnit using the localIsOversea composition local, so the same balance can render
 * differently by region.
 */
package com.synelor.ducduc.ui.components.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.NavigationItem
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.localIsOversea
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.radiusAllShape
import com.synelor.ducduc.ui.theme.textMainColor
import com.synelor.ducduc.utils.formatNumberWithUnit
import com.synelor.ducduc.utils.navigateSafely

/**
 * 我的金币按钮，点击会跳转到任务页
 */
@Composable
fun CoinsButton(
    navController: NavController,
    model: SharedViewModel = hiltViewModel(),
    backgroundColor: Color = Color.White,
    onClick: () -> Unit = {}
) {
    // The click modifier comes first so the whole padded background area takes taps, and with only
    // horizontal padding the pill is exactly 30dp tall.
    Row(
        modifier = Modifier
            .noEffectClickable {
                // Navigation to the task route is requested before the caller's onClick runs.
                navController.navigateSafely(NavigationItem.Task.route)
                onClick()
            }
            .background(backgroundColor, radiusAllShape)
            .padding(start = 5.dp, end = 10.dp)
            .height(30.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,

        ) {
        // The height follows from the fixed width and the ratio: 20dp / 0.9357798 gives about
        // 21.4dp, which fits inside the 30dp row.
        Image(
            painter = painterResource(R.drawable.coin),
            contentDescription = null,
            modifier = Modifier
                .width(20.dp)
                .aspectRatio(0.9357798f),
            contentScale = ContentScale.Fit
        )
        // model defaults to hiltViewModel(), so callers pass an instance explicitly when the
        // balance must come from a specific view model.
        Text(
            formatNumberWithUnit(model.currency, localIsOversea.current),
            color = textMainColor,
            fontSize = 14.sp,
            fontFamily = sourceHanBold,
            lineHeight = 20.sp
        )
    }
}
