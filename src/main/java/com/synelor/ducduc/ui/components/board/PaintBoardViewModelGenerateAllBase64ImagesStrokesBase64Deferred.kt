/*
 * Encodes bitmaps.strokes as a Base64 string with default encoder settings.
 */
package com.synelor.ducduc.ui.components.board

import com.synelor.ducduc.utils.bitmapToBase64String

internal fun PaintBoardViewModel.strokesBase64(
    bitmaps: CanvasBitmaps
): String = bitmapToBase64String(bitmaps.strokes)
