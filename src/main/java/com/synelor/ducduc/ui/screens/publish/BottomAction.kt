/*
 * Chooses the publish screen's bottom controls from PlatformConfig.IS_CI. When it is true, a
 * single full-width slider confirms publishing. That slider is replaced by a publishing label
 * while isPublishing is true or submitJob is still active. Otherwise two sliders share one row:
 * one publishes in paint, the other goes back. Slider confirmations are passed straight on to the
 * given callbacks.
 */
package com.synelor.ducduc.ui.screens.publish

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.synelor.ducduc.R
import com.synelor.ducduc.config.PlatformConfig
import com.synelor.ducduc.ui.theme.globalSmallTextSize
import com.synelor.ducduc.ui.theme.globalWhiteTextColor
import kotlinx.coroutines.Job

// 底部操作区
@Composable
fun BottomAction(
    modifier: Modifier,
    isPublishing: Boolean, submitJob: Job?, onPublishInPaintRequest: () -> Unit, onBackRequest: () -> (Unit), onConfirmRequest: () -> Unit,

    context: Context, publishViewModel: PublishViewModel
) {
    // The caller's modifier sizes and places the whole area; both branches draw inside this box.
    Box(modifier = modifier) {
        if (PlatformConfig.IS_CI) {

            // Also checks the job, so a second submit cannot be triggered while an earlier one is
            // still running.
            if (isPublishing || (submitJob != null && submitJob.isActive)) {
                Text(
                    stringResource(R.string.publishing),
                    fontSize = globalSmallTextSize,
                    color = globalWhiteTextColor,
                    modifier = Modifier.align(Alignment.Center)
                )
            } else {
                // Confirming calls onConfirmRequest directly; the check above is what hides the
                // slider while a submit is running.
                ActionSlider(
                    onConfirmed = onConfirmRequest,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    overlayText = stringResource(R.string.slide_publish)
                )
            }
        } else {
            // The weights split the row 60/40 between the publish and back sliders.
            Row {
                // This branch has no publishing check, so both sliders stay shown whatever
                // isPublishing and submitJob hold.
                ActionSlider(
                    onConfirmed = onPublishInPaintRequest,
                    modifier = Modifier
                        .weight(0.6f)
                        .padding(start = 16.dp, end = 8.dp, top = 8.dp, bottom = 8.dp)
                        .height(56.dp),
                    overlayText = stringResource(R.string.btn_publish_in_paint_in)
                )

                // With the 0.4 share this bar is narrower, so its knob travels a shorter distance
                // than the publish knob before it confirms.
                ActionSlider(
                    onConfirmed = onBackRequest, modifier = Modifier
                        .weight(0.4f)
                        .padding(start = 8.dp, end = 16.dp, top = 8.dp, bottom = 8.dp)
                        .height(56.dp), overlayText = stringResource(R.string.btn_back)
                )

            }
        }
    }
}
