/*
 * Draws the snackbar body for the case where the shared view model's current snackbar content is
 * NoCurrencySnackBarContent. It is a white rounded card with a two-line message on the left and a
 * dark pill label on the right. Tapping anywhere on the card dismisses the host's snackbar and
 * then navigates to the "TASK" route.
 */
package com.synelor.ducduc.ui.components.snackbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.LocalNavController
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.radiusAllShape
import com.synelor.ducduc.utils.navigateSafely

@Composable
fun NoCurrencyToast(
    data: SnackbarData,
    model: SharedViewModel = hiltViewModel()
) {
    // The check reads the view model's current content, not the SnackbarData passed in. If any
    // other content is current, nothing is drawn, and this data is not dismissed here.
    if(model.curSnackBar is NoCurrencySnackBarContent) {
        // The controller is read during composition because a CompositionLocal cannot be read
        // inside the click lambda.
        val controller = LocalNavController.current
        // Clickable comes before background and padding, so the whole card, including its 16 dp
        // inset, is the tap target. Background before padding keeps that inset inside the white
        // shape.
        Box(
            modifier = Modifier
                .noEffectClickable {
                    // The snackbar is dismissed first, then the app navigates. Both steps run on
                    // every tap.
                    data.dismiss()
                    controller.navigateSafely("TASK")
                }
                .background(Color.White, RoundedCornerShape(24.dp))
                .padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) makes the Row measure the pill first and give this column the
                // remaining width. Long messages then wrap instead of pushing the pill out.
                Column(
                    modifier = Modifier
                        .weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(R.string.no_currency),
                        color = Color.Black.copy(alpha = 0.6f),
                        fontSize = 13.sp,
                        fontFamily = sourceHanMedium,
                        lineHeight = 20.sp
                    )
                    Text(
                        text = stringResource(R.string.do_tasks_get_credits_tip),
                        color = Color.Black,
                        fontSize = 16.sp,
                        fontFamily = sourceHanBold,
                        lineHeight = 20.sp
                    )
                }
                // The pill has no click handler of its own, so a tap on it goes to the card's
                // handler.
                Box(
                    modifier = Modifier
                        .background(Color(0xFF262626), radiusAllShape)
                        .padding(horizontal = 12.dp, vertical = 4.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.go_task_center),
                        color = Color(0xFFE0FF93),
                        fontSize = 12.sp,
                        fontFamily = sourceHanBold,
                        lineHeight = 20.sp
                    )
                }
            }
        }
    }
}
