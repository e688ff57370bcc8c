/*
 * Shows a DucSheet2 with a muted, looping explainer video and a confirm button. The ExoPlayer is
 * built once while the sheet is in composition and handed to a DisposableEffect. Dismissing and
 * confirming both set drawViewModel.refineSheetVisibleState to false, so the caller shows or hides
 * the sheet through that flag. The DrawViewModel comes from the SharedViewModel's saved instance
 * when there is one, and from Hilt otherwise.
 */
package com.synelor.ducduc.ui.components.sheets

import android.net.Uri
import androidx.annotation.OptIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.synelor.ducduc.R
import com.synelor.ducduc.config.EnvironmentConfig
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.screens.draw.DrawViewModel

/**
 * Explains "refine" with a looping preview clip; the button starts it through onRefine and closes
 * the sheet.
 */
@OptIn(UnstableApi::class)
@Composable
fun RefineSheet(
    onRefine: () -> Unit,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    drawViewModel: DrawViewModel = sharedViewModel.savedDrawViewModel ?: hiltViewModel(),
) {
    val context = LocalContext.current
    // remember with no keys builds the player once. Building a new player on every recomposition
    // would restart the clip and leave earlier players running.
    val player = remember {
        ExoPlayer.Builder(context).build().apply {
            // The clip depends on EnvironmentConfig.isOversea. It is addressed as an
            // android.resource URI built from the package name and the raw resource id.
            val clip = if (EnvironmentConfig.isOversea) R.raw.refine_preview_en else R.raw.refine_preview
            setMediaItem(MediaItem.fromUri(Uri.parse("android.resource://${context.packageName}/$clip")))
            // Looping, volume 0 and playWhenReady together make the clip play silently as soon as
            // prepare has finished loading it.
            repeatMode = Player.REPEAT_MODE_ALL
            volume = 0f
            playWhenReady = true
            prepare()
        }
    }
    // Keyed on the player. The result of RefineSheetPlayerRelease is disposed when the sheet
    // leaves composition.
    DisposableEffect(player) { RefineSheetPlayerRelease(player) }

    // Dismissing only clears the visibility flag; it never calls onRefine.
    DucSheet2(
        title = stringResource(R.string.refine),
        onDismiss = { drawViewModel.refineSheetVisibleState = false }
    ) {
        Spacer(Modifier.height(16.dp))
        // A square, rounded, light grey frame sits behind the video and is visible until the first
        // frame renders. The clip keeps the video inside the rounded corners.
        Box(
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .fillMaxWidth()
                .aspectRatio(1f)
                .clip(RoundedCornerShape(12.dp))
                .background(Color(0xFFF0F0F0))
        ) {
            // The factory runs once and attaches the remembered player. useController false hides
            // the playback controls.
            AndroidView(
                factory = { PlayerView(it).apply { useController = false; this.player = player } },
                modifier = Modifier.fillMaxWidth().aspectRatio(1f)
            )
        }
        Spacer(Modifier.height(24.dp))
        // onRefine runs before the flag is cleared, so the caller's action starts while the sheet
        // is still shown.
        Button(
            onClick = {
                onRefine()
                drawViewModel.refineSheetVisibleState = false
            },
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(horizontal = 24.dp)
                .fillMaxWidth()
                .height(44.dp),
            shape = RoundedCornerShape(22.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF56D36D))
        ) {
            Text(
                text = stringResource(R.string.refine_now),
                color = Color.White,
                fontSize = 16.sp,
                fontFamily = sourceHanBold
            )
        }
        Spacer(Modifier.height(20.dp))
    }
}
