/*
 * Renders a white rounded card with a bold title above a regular-weight description, inside an
 * OverlayDialog anchored at the top centre of the screen. Visibility is driven entirely by the
 * show flag, and the overlay's own dismiss callback is a no-op.
 */
package com.synelor.ducduc.ui.dialog

import android.view.Gravity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.ui.components.atoms.OverlayDialog
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.theme.textDefaultColor

@Composable
fun PermissionExplanationDialog(
    title: String,
    description: String,
    show: Boolean,
    onDismiss: (() -> Unit)? = null
) {
    // Hiding works by dropping the dialog from composition, so OverlayDialog is only ever composed
    // with visible = true.
    if(!show) return

    val padding = 32.dp
    // Read from the current configuration, so the card width follows rotation or resizing on
    // recomposition.
    val screenWidth = LocalConfiguration.current.screenWidthDp

    // The overlay cannot be dismissed by the user; it is hidden only via [show].
    OverlayDialog(
        visible = true,
        gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL,
        onDismiss = {},
    ) {
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .background(Color.White)
                .width(screenWidth.dp - padding),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = title,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 16.dp),
                color = textDefaultColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = sourceHanMedium,
                textAlign = TextAlign.Start,
            )

            Text(
                text = description,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 16.dp),
                color = textDefaultColor,
                fontSize = 12.sp,
                fontFamily = sourceHanRegular,
            )
        }

    }
}
