/*
 * Encodes bitmaps.graffitiAlpha as a Base64 string, compressed as JPEG at the encoder's default
 * quality.
 */
package com.synelor.ducduc.ui.components.board

import android.graphics.Bitmap

import com.synelor.ducduc.utils.bitmapToBase64String

internal fun PaintBoardViewModel.graffitiAlphaBase64(
    bitmaps: CanvasBitmaps
): String = bitmapToBase64String(
    bitmap = bitmaps.graffitiAlpha,
    compressType = Bitmap.CompressFormat.JPEG
)
