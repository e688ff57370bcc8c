/*
 * Starts loading the editor image into shared state, or clears that state when no image is given.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TextEditorScreenInitialLoad(
    private val image: String?,
    private val scope: CoroutineScope,
    private val context: Context,
    private val bitmap: MutableState<ImageBitmap?>,
) {
  operator fun invoke() {
      if (image != null) {
          scope.launch {
              TextEditorScreenLoadBitmap(image, context, bitmap)()
          }
      } else {
          // This clears the state at once rather than in a launched coroutine, so any earlier
          // bitmap disappears immediately.
          bitmap.value = null
      }
  }
}
