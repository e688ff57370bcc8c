/*
 * Encodes bitmaps.background as a Base64 string, using the encoder's default settings.
 */
package com.synelor.ducduc.ui.components.board

import com.synelor.ducduc.utils.bitmapToBase64String

internal fun PaintBoardViewModel.backgroundBase64(
    bitmaps: CanvasBitmaps
): String = bitmapToBase64String(bitmaps.background)
