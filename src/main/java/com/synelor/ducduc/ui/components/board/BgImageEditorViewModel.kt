/*
 * Decodes a picked image into a downsampled background bitmap and tracks its scale, offset and
 * rotation with undo and redo. transforms is a history stack whose last entry is the applied
 * state, and this class never lets it drop below one entry; undoTransforms holds the entries
 * popped by undo. Callers edit the current fields and then commit them with saveCurrentTransform.
 * Undo and redo move entries between the two stacks and copy the new top back into the current
 * fields.
 */
package com.synelor.ducduc.ui.components.board

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class BgImageEditorViewModel @Inject constructor(
    @ApplicationContext private val context: Context, // Hilt自动注入应用上下文
    ): ViewModel() {



    var backgroundImageToolbarVisibleState by mutableStateOf(false)

    // 是否选择背景图片
    var selectedImageUri by mutableStateOf<ImageBitmap?>(null)

    // 背景图片缩放
    var currentScale by mutableStateOf(1f)

    // 背景图片移动
    var currentOffset by mutableStateOf(Offset.Zero)

    // 背景图片旋转角度
    var currentRotation by mutableStateOf(0f)

    // 背景变换列表
    var transforms = mutableStateListOf<TransformRecord>()

    // 撤回变换列表
    var undoTransforms = mutableStateListOf<TransformRecord>()

    /**
     * Seeds the identity record so that transform's last() has an entry to read before anything is
     * committed.
     */
    init {
        // 初始状态加入一个背景变换记录
        transforms.add(TransformRecord(1f, Offset.Zero, 0f))
    }

    // 是否可以撤回变换
    val canUndo: Boolean get() = transforms.size > 1

    // 是否可以重做变换
    val canRedo: Boolean get() = undoTransforms.isNotEmpty()

    // 当前变换
    val transform get() = transforms.last()

    // 当前背景图片
    val imageBitmap get() = selectedImageUri

    // 重做变换
    fun redoBackgroundImages() {
        if (undoTransforms.isNotEmpty()) {
            // Takes the most recently undone record, so repeated redo replays the undos in reverse
            // order.
            val transform = undoTransforms.removeAt(undoTransforms.lastIndex)
            transforms.add(transform)
            applyTransform(transform)
        }
    }

    // 撤回变换
    fun undoBackgroundImages() {
        if (transforms.size > 1) {
            val lastTransform = transforms.removeAt(transforms.lastIndex)
            undoTransforms.add(lastTransform)

            // Applies the record now on top, which is the state before the one just removed.
            applyTransform(transforms.last())
        }
    }

    // 应用外部传入的变换记录
    private fun applyTransform(transform: TransformRecord) {
        currentScale = transform.scale
        currentOffset = transform.translate
        currentRotation = transform.rotate
    }

    // 重置变换
    fun resetTransform() {
        currentScale = 1f
        currentOffset = Offset.Zero
        currentRotation = 0f
        // Both histories are dropped, and the identity record is added back so transforms again
        // holds exactly one entry.
        transforms.clear()
        undoTransforms.clear()
        transforms.add(TransformRecord(1f, Offset.Zero, 0f))
    }

    // 保存当前变换
    fun saveCurrentTransform() {
        val lastTransform = transforms.lastOrNull()
        // With no last record, the first test is already true; otherwise a record is added only
        // when some field differs, so an unchanged commit adds nothing.
        if (lastTransform?.scale != currentScale ||
            lastTransform.translate != currentOffset ||
            lastTransform.rotate != currentRotation
        ) {
            transforms.add(TransformRecord(currentScale, currentOffset, currentRotation))
            // A new commit discards the redo history, because the undone branch no longer follows
            // the current state.
            undoTransforms.clear()
        }
    }

    // 根据canvas大小加载背景图片
    fun handleImageSelection(uri: Uri?, canvasWidth: Int = 0, canvasHeight: Int = 0) {
        uri?.let {
            // A null uri does nothing; decoding runs on IO, and any exception is only logged,
            // leaving the current image and transforms unchanged.
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    // 使用 Application Context 获取尺寸
                    val targetWidth = if (canvasWidth > 0) canvasWidth else context.resources.displayMetrics.widthPixels
                    val targetHeight = if (canvasHeight > 0) canvasHeight else context.resources.displayMetrics.heightPixels

                    val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        ImageDecoder.decodeBitmap(
                            ImageDecoder.createSource(context.contentResolver, uri)
                        ) { decoder, info, _ ->
                            decoder.setTargetSampleSize(calculateScaleFactor(
                                info.size.width,
                                info.size.height,
                                targetWidth,
                                targetHeight
                            ))
                            // Forces a software bitmap, because hardware-backed bitmaps do not
                            // allow their pixels to be read or drawn on a software Canvas.
                            decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
                        }
                    } else {
                        val orig = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
                        val scale = calculateScaleFactor(orig.width, orig.height, targetWidth, targetHeight)
                        // Uses integer division by the factor, so for example a 4000x3000 image
                        // with factor 3 becomes 1333x1000.
                        if (scale > 1) Bitmap.createScaledBitmap(orig, orig.width / scale, orig.height / scale, true)
                        else orig
                    }

                    withContext(Dispatchers.Main) {
                        selectedImageUri = bitmap.asImageBitmap()
                        backgroundImageToolbarVisibleState = true
                        resetTransform()
                    }
                } catch (e: Exception) {
                    Log.e("DrawViewModel", "图片加载失败", e)
                }
            }
        }
    }

    private fun calculateScaleFactor(width: Int, height: Int, targetWidth: Int, targetHeight: Int): Int {
        val scale = maxOf(width.toFloat() / targetWidth, height.toFloat() / targetHeight)
        // Takes the larger ratio and truncates it, so 4000x3000 into 1080x1920 gives max(3.70,
        // 1.56), which becomes 3. Truncation means that dividing by the factor keeps the limiting
        // side no smaller than its target; an image already inside the target gets 1.
        return if (scale <= 1f) 1 else scale.toInt().coerceAtLeast(1)
    }
}
