/*
 * Encodes bitmaps.graffitiWithoutAlpha as a Base64 string, compressed as JPEG with an explicit
 * quality of 90.
 */
package com.synelor.ducduc.ui.components.board

import android.graphics.Bitmap

import com.synelor.ducduc.utils.bitmapToBase64String

internal fun PaintBoardViewModel.graffitiWithoutAlphaBase64(
    bitmaps: CanvasBitmaps
): String = bitmapToBase64String(
    bitmap = bitmaps.graffitiWithoutAlpha,
    compressType = Bitmap.CompressFormat.JPEG,
    quality = 90
)
