/*
 * Resolves one image string into the shared bitmap state and writes the result there as soon as it
 * is decoded.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.getBitmapFromBase64
import com.synelor.ducduc.utils.getBitmapFromRemoteUri
import com.synelor.ducduc.utils.isBase64

// Loads the image either from inline base64 data or from the remote path
internal class TextEditorScreenLoadBitmap(
    private val image: String,
    private val context: Context,
    private val bitmap: MutableState<ImageBitmap?>,
) {
  suspend operator fun invoke() {
      if (isBase64(image)) {
          bitmap.value = getBitmapFromBase64(image)
      } else {
          // Other strings are appended to urlPrefix and fetched; when the fetch returns null, the
          // state is set to null too.
          bitmap.value = getBitmapFromRemoteUri(context, Uri.parse(urlPrefix + image))?.asImageBitmap()
      }
  }
}
