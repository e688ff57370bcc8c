/*
 * Saves the held bitmap to the device gallery under the post's title and reports the result with a
 * toast launched on the main dispatcher in the receiver scope. A null bitmap does nothing, and the
 * save itself runs on the calling thread.
 */
package com.synelor.ducduc.ui.screens.publish

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap

import com.synelor.ducduc.R
import com.synelor.ducduc.ui.PublisingInfo
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.asAndroidBitmap
import com.synelor.ducduc.utils.saveBitmapToGallery

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun CoroutineScope.savePublishedImageToGallery(
    bitmap: MutableState<ImageBitmap?>,
    currentPost: PublisingInfo?,
    context: Context,
    sharedViewModel: SharedViewModel
) {
    try {
        // Within this block a null currentPost throws from !! and lands in the catch as a failure
        // toast, while a null title instead gets a name stamped with the current epoch
        // milliseconds.
        bitmap.value?.let { bm ->
            // 获取当前标题
            val currentTitle = currentPost!!.title ?: "DucDuc创作_${System.currentTimeMillis()}"

            // 尝试保存图片
            val result = saveBitmapToGallery(context, bm.asAndroidBitmap(), currentTitle)

            // Save failure comes back as null or as this text prefix, not as an exception.
            if (result == null || result.startsWith("保存失败")) {
                launch(Dispatchers.Main) {
                    sharedViewModel.toast(R.string.save_picture_failure)
                }
            } else {
                // 显示成功提示
                launch(Dispatchers.Main) {
                    sharedViewModel.toast(R.string.save_picture_success)
                }
            }
        }
    } catch (e: Exception) {
        launch(Dispatchers.Main) {
            sharedViewModel.toast(R.string.save_picture_failure)
        }
    }
}
