/*
 * Tears down the image preview's state when its disposable effect is disposed: it runs the reset
 * callback, clears the view model's general image bitmap, recycles and clears the held bitmap, and
 * releases every non-null ExoPlayer.
 */
package com.synelor.ducduc.ui.screens.preview

import android.graphics.Bitmap
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import com.synelor.ducduc.ui.SharedViewModel

class ImagePreviewDisposable(
    private val reset: () -> Any,
    private val shareViewModel: SharedViewModel,
    private val exoPlayers: List<ExoPlayer?>,
    private val bitmap: MutableState<Bitmap?>
): DisposableEffectResult {
    override fun dispose() {
        reset()
        shareViewModel.currentGeneralImageBitmap = null
        // The isRecycled check stops a second recycle, and the state is set to null afterwards so
        // readers stop getting the recycled bitmap.
        if(bitmap.value != null && !bitmap.value!!.isRecycled) {
            bitmap.value!!.recycle()
        }
        bitmap.value = null
        val releaseActions = exoPlayers
        for (player in releaseActions) {
            player?.release()
        }
    }
}
