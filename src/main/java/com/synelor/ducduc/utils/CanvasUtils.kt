/*
 * Renders a source bitmap, with the user's pan, zoom and rotation, into a new transparent bitmap
 * the size of the crop box, on Dispatchers.Default. The two capture functions share every step
 * except how the base draw rectangle is sized. The cover variant asks
 * ImageUtils.calculateAspectRatioCover and the other asks calculateAspectRatioFit, each given the
 * source size and the crop box size. Both then call applyCanvasTransformation with the same
 * offsets, rotation and scale, and draw the whole bitmap into that AspectRatioFitResult rectangle.
 * The output matches the screen only while these parameters match what the screen used.
 */
package com.synelor.ducduc.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.Log
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.dp
import androidx.core.graphics.createBitmap
import com.synelor.ducduc.ui.components.board.applyCanvasTransformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 圆角半径常量
val RC = 10.dp

/**
 * Appends a clip to the receiver so content is cut to rounded corners of radius RC.
 */
fun Modifier.canvasBorderRadius(): Modifier {
    return this@canvasBorderRadius.then(
        Modifier.clip(RoundedCornerShape(RC))
    )
}

/**
 * 以"尽量填满裁剪框"为目标：等比缩放 + 居中裁剪（类似 ImageView 的 centerCrop）
 */
suspend fun captureCroppedImageCover(
    sourceBitmap: Bitmap,
    scale: Float,
    offsetX: Float,
    offsetY: Float,
    rotation: Float,
    cropBoxRect: androidx.compose.ui.geometry.Rect
): Bitmap = withContext(Dispatchers.Default) {
    try {
        // 计算裁剪尺寸
        val cropWidth = cropBoxRect.width.toInt()
        // Sizes are truncated, so a 300.7 by 200.2 crop box yields a 300 by 200 output bitmap.
        val cropHeight = cropBoxRect.height.toInt()

        // 确保尺寸有效
        if (cropWidth <= 0 || cropHeight <= 0) {
            Log.e("ImageCropScreen", "裁剪尺寸无效: ${cropWidth}x$cropHeight")
            // Returns the input bitmap object itself, so the caller gets back the same instance it
            // passed in rather than a new result.
            return@withContext sourceBitmap
        }

        // 创建输出 Bitmap
        val outputBitmap = createBitmap(
            width = cropWidth,
            height = cropHeight,
            config = Bitmap.Config.ARGB_8888
        )

        // 创建 Canvas 并设置背景为透明
        val canvas = android.graphics.Canvas(outputBitmap)
        // Pixels that the transformed image does not cover stay transparent in the output.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        // 保存 Canvas 状态
        val saveCount = canvas.save()

        // Computes the base size and offset of the image inside the crop box before any user
        // transform. The dstRect below is built from this result.
        val aspectFitResult = ImageUtils.calculateAspectRatioCover(
            sourceBitmap.width.toFloat(),
            sourceBitmap.height.toFloat(),
            cropBoxRect.width,
            cropBoxRect.height
        )

        // 应用与 Canvas 相同的变换
        canvas.applyCanvasTransformation(
            canvasWidth = cropWidth.toFloat(),
            canvasHeight = cropHeight.toFloat(),
            translation = Offset(offsetX, offsetY),
            rotation = rotation,
            scale = scale,
        )

        // 绘制图片 - 使用与 Canvas 相同的绘制参数
        val paint = android.graphics.Paint().apply {
            // Filtering and anti-aliasing smooth the pixels and edges of the scaled and rotated
            // bitmap.
            isFilterBitmap = true
            isAntiAlias = true
            isDither = true
            alpha = 255
        }

        // 使用 drawBitmap 并设置正确的绘制区域
        val srcRect = null as android.graphics.Rect? // 使用整个源图
        val dstRect = aspectFitResult.toRect()

        // Drawing after applyCanvasTransformation means the transform set on the canvas applies to
        // this draw. Drawing first would ignore pan, zoom and rotation.
        canvas.drawBitmap(sourceBitmap, srcRect, dstRect, paint)

        // 恢复 Canvas 状态
        canvas.restoreToCount(saveCount)

        outputBitmap

    } catch (e: Exception) {
        // Exceptions from the steps above do not propagate. The caller instead receives a 200 by
        // 200 solid red bitmap.
        Log.e("ImageCropScreen", "裁剪过程异常: ${e.message}")
        e.printStackTrace()
        // 返回红色纯色图片用于调试
        val errorBitmap = createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        android.graphics.Canvas(errorBitmap).drawColor(android.graphics.Color.RED)
        errorBitmap
    }
}
/**
 * 捕获裁剪后的图片（以透明背景捕获原始比例图像）
 * 完全匹配 Canvas 的显示逻辑
 */
suspend fun captureCroppedImage(
    sourceBitmap: Bitmap,
    scale: Float,
    offsetX: Float,
    offsetY: Float,
    rotation: Float,
    cropBoxRect: androidx.compose.ui.geometry.Rect
): Bitmap = withContext(Dispatchers.Default) {
    try {
        // 计算裁剪尺寸
        val cropWidth = cropBoxRect.width.toInt()
        val cropHeight = cropBoxRect.height.toInt()

        // 确保尺寸有效
        if (cropWidth <= 0 || cropHeight <= 0) {
            Log.e("ImageCropScreen", "裁剪尺寸无效: ${cropWidth}x$cropHeight")
            return@withContext sourceBitmap
        }

        // 创建输出 Bitmap
        val outputBitmap = createBitmap(
            width = cropWidth,
            height = cropHeight,
            config = Bitmap.Config.ARGB_8888
        )

        // 创建 Canvas 并设置背景为透明
        val canvas = android.graphics.Canvas(outputBitmap)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        // 保存 Canvas 状态
        val saveCount = canvas.save()

        // 计算图片在容器中的显示尺寸和位置（与 Canvas 中的逻辑一致）
        val aspectFitResult = ImageUtils.calculateAspectRatioFit(
            sourceBitmap.width.toFloat(),
            sourceBitmap.height.toFloat(),
            cropBoxRect.width,
            cropBoxRect.height
        )

        // 应用与 Canvas 相同的变换
        canvas.applyCanvasTransformation(
            canvasWidth = cropWidth.toFloat(),
            canvasHeight = cropHeight.toFloat(),
            translation = Offset(offsetX, offsetY),
            rotation = rotation,
            scale = scale,
        )

        // 绘制图片 - 使用与 Canvas 相同的绘制参数
        val paint = android.graphics.Paint().apply {
            isFilterBitmap = true
            isAntiAlias = true
            isDither = true
            alpha = 255
        }

        // 使用 drawBitmap 并设置正确的绘制区域
        val srcRect = null as android.graphics.Rect? // 使用整个源图
        val dstRect = aspectFitResult.toRect()

        // Shares every step with captureCroppedImageCover except the rectangle computed above, so
        // a change to one path normally needs the same change in the other.
        canvas.drawBitmap(sourceBitmap, srcRect, dstRect, paint)

        // 恢复 Canvas 状态
        canvas.restoreToCount(saveCount)

        outputBitmap

    } catch (e: Exception) {
        Log.e("ImageCropScreen", "裁剪过程异常: ${e.message}")
        e.printStackTrace()
        // 返回红色纯色图片用于调试
        val errorBitmap = createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        android.graphics.Canvas(errorBitmap).drawColor(android.graphics.Color.RED)
        errorBitmap
    }
}
