/*
 * Shows a half-transparent black overlay over the whole board area, with a centred white message,
 * while the draw model reports a mask or a refining pass. The overlay also disables events beneath
 * it. State is read from the shared model's saved DrawViewModel when there is one; otherwise Hilt
 * supplies one.
 */
package com.synelor.ducduc.ui.components.board

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.modifiers.disableEvents
import com.synelor.ducduc.ui.screens.draw.DrawViewModel

@Composable
fun MaskBoard(
    model: SharedViewModel = hiltViewModel(),
    drawModel: DrawViewModel = model.savedDrawViewModel ?: hiltViewModel()) {
    val isGenerate = drawModel.uiState.isRefining
    val isShowMask = drawModel.uiState.showMask
    val maskMessage = drawModel.uiState.maskMessage
    // Refining alone is enough to show the overlay, even when showMask is false.
    if (isShowMask || isGenerate) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.5f))
                .clipToBounds()
                .disableEvents(), // This stops the event if Mask is shown
            contentAlignment = Alignment.Center
        ) {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Refining takes priority: with both showMask and isRefining true, the enhancing
                // string replaces maskMessage.
                val text = if (isGenerate) stringResource(R.string.enhancing) else maskMessage
                Text(
                    text = text,
                    color = Color.White,
                    fontSize = 16.sp
                )
            }
        }
    }
}
