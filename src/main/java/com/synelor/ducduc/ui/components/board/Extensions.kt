/*
 * Drawing helpers for the board: they map a point through a Matrix, copy an ImageBitmap into an
 * Android Bitmap, draw a path in the style of its brush type, and draw an imported image. To draw
 * an imported image, the canvas state is saved, applyCanvasTransformation moves, rotates and
 * scales the canvas about its centre, the bitmap is drawn into an aspect-fitted rectangle, and the
 * state is restored.
 */
package com.synelor.ducduc.ui.components.board

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import com.synelor.ducduc.utils.ImageUtils

/**
 * Get the actual position by applying matrix.
 */
fun Offset.toCanvasPositionWithMatrix(translationMatrix: Matrix): Offset = floatArrayOf(x, y)
    .also { array -> translationMatrix.mapPoints(array) }
    .let { array -> Offset(array[0], array[1]) }

/**
 * Reads every pixel into an IntArray of width × height ints and builds a new ARGB_8888 Bitmap from
 * it, so a 1000 × 1000 image briefly holds one million ints as well as the new bitmap.
 */
fun ImageBitmap.asAndroidBitmap(): Bitmap {
    val pixels = IntArray(width * height)
    readPixels(pixels)
    return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
}

/**
 * The last translate applies to points first, so the transform turns and scales about the canvas
 * centre and then shifts by translation. For a 200 × 100 canvas with translation (10, 0), rotation
 * 0 and scale 2, point (150, 50) becomes (50, 0), then (100, 0), then (210, 50).
 */
fun Canvas.applyCanvasTransformation(canvasWidth: Float, canvasHeight: Float, translation: Offset, rotation: Float, scale: Float) {
    translate(canvasWidth / 2f + translation.x, canvasHeight / 2f + translation.y)
    rotate(rotation)
    scale(scale, scale)
    translate(-canvasWidth / 2f, -canvasHeight / 2f)
}

/**
 * Draw the [Path] with the corresponding path properties on the DrawScope
 */
fun DrawScope.drawBrushPath(
    path: Path,
    property: PathProperties
) {
    // Normal and Marker are drawn the same way, using the property's colour, width, cap and join.
    when (property.brushType) {
        BrushType.Normal -> {
            drawPath(
                color = property.color,
                path = path,
                style = Stroke(
                    width = property.strokeWidth,
                    cap = property.strokeCap,
                    join = property.strokeJoin
                )
            )
        }

        BrushType.Marker -> {
            drawPath(
                color = property.color,
                path = path,
                style = Stroke(
                    width = property.strokeWidth,
                    cap = property.strokeCap,
                    join = property.strokeJoin
                )
            )
        }

        // BlendMode.Clear wipes the pixels already drawn under the stroke instead of painting a
        // transparent colour over them.
        BrushType.Erase -> {
            drawPath(
                color = Color.Transparent,
                path = path,
                style = Stroke(
                    width = property.strokeWidth,
                    cap = property.strokeCap,
                    join = property.strokeJoin
                ),
                blendMode = BlendMode.Clear
            )
        }

        // Neon draws on the native canvas because BlurMaskFilter needs an android.graphics.Paint.
        // Cap and join are always round here, whatever the property says. The blur radius is half
        // the width, so a 10 px stroke gets a 5 px NORMAL blur.
        BrushType.Neon -> {
            val canvas = this.drawContext.canvas.nativeCanvas
            val paint = Paint().apply {
                color = property.color.toArgb()
                strokeWidth = property.strokeWidth
                style = Paint.Style.STROKE
                strokeCap = Paint.Cap.ROUND
                strokeJoin = Paint.Join.ROUND
                maskFilter = BlurMaskFilter(
                    property.strokeWidth * 0.5f,
                    BlurMaskFilter.Blur.NORMAL
                )
            }
            // Only a Compose Path backed by AndroidPath can be drawn on the native canvas; any
            // other kind throws.
            val internalPath = (path as? AndroidPath)?.internalPath
                ?: throw UnsupportedOperationException(
                    "Unable to obtain android.graphics.Path"
                )
            canvas.drawPath(internalPath, paint)
        }

        BrushType.Spray -> {
            val canvas = this.drawContext.canvas.nativeCanvas
            val paint = Paint().apply {
                color = property.color.toArgb()
                strokeWidth = property.strokeWidth
                style = Paint.Style.STROKE
                strokeCap = Paint.Cap.ROUND
                strokeJoin = Paint.Join.ROUND
                // A SOLID blur keeps the stroke body opaque and adds a halo outside it, with a
                // radius of 0.8 × width (8 px for a 10 px stroke).
                maskFilter = BlurMaskFilter(
                    property.strokeWidth * 0.8f,
                    BlurMaskFilter.Blur.SOLID
                )
            }
            val internalPath = (path as? AndroidPath)?.internalPath
                ?: throw UnsupportedOperationException(
                    "Unable to obtain android.graphics.Path"
                )
            canvas.drawPath(internalPath, paint)
        }
    }
}

fun drawImportedImageOnCanvas(canvas: Canvas, importedImage: ImportedImage, canvasWidth: Float, canvasHeight: Float) {
    val image = importedImage.image
    // Saving first lets restoreToCount undo the transformation, so later drawing on this canvas is
    // not moved or rotated.
    val restoreCount = canvas.save()
    // The fitted rectangle is computed in untransformed canvas coordinates, and the transformation
    // applied next positions it.
    val imageSize = ImageUtils.calculateAspectRatioFit(image.width.toFloat(), image.height.toFloat(), canvasWidth, canvasHeight)
    canvas.applyCanvasTransformation(canvasWidth, canvasHeight, importedImage.translate, importedImage.rotation, importedImage.scale)
    canvas.drawBitmap(image, null, imageSize.toRect(), Paint())
    canvas.restoreToCount(restoreCount)
}
