/*
 * Converts rows rowStart until rowEnd of source into the same rows of the two output bitmaps,
 * reading and writing each band in one bulk call.
 */
package com.synelor.ducduc.ui.components.board

import android.graphics.Bitmap

internal fun splitBitmapRows(
    rowStart: Int,
    rowEnd: Int,
    width: Int,
    source: Bitmap,
    alphaBitmap: Bitmap,
    onlyPaintedBitmap: Bitmap
) {
    val rows = rowEnd - rowStart
    val rowPixels = IntArray(width * rows)
    // A stride of width packs the rows back to back, so pixel (x, r) sits at index (r - rowStart)
    // * width + x.
    source.getPixels(rowPixels, 0, width, 0, rowStart, width, rows)

    val alphaPixels = IntArray(width * rows)
    val paintedPixels = IntArray(width * rows)

    for ((index, px) in rowPixels.withIndex()) {
        // Unpacks the ARGB channels, so 0x80FF0000 gives alpha 128, red 255, and green and blue 0.
        val alpha = (px shr 24) and 0xFF
        val red = (px shr 16) and 0xFF
        val green = (px shr 8) and 0xFF
        val blue = px and 0xFF

        // Opaque grey level equal to the source alpha
        alphaPixels[index] = (0xFF shl 24) or
                (alpha shl 16) or (alpha shl 8) or alpha

        // Fully transparent pixels become opaque white, others keep their colour opaque
        paintedPixels[index] = if (alpha == 0) {
            0xFFFFFFFF.toInt()
        } else {
            (0xFF shl 24) or (red shl 16) or (green shl 8) or blue
        }
    }

    alphaBitmap.setPixels(alphaPixels, 0, width, 0, rowStart, width, rows)
    onlyPaintedBitmap.setPixels(paintedPixels, 0, width, 0, rowStart, width, rows)
}
