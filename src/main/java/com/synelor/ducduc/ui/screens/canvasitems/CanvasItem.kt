/*
 * Models the two kinds of items placed on an editing canvas, text and stickers, which share
 * position, scale, rotation and stacking order through the sealed base. Each item builds an
 * ImageBitmap for drawing on first request and reuses it until its isDirty flag is set. Code that
 * changes how an item looks must set isDirty to true to get a rebuilt image on the next request.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

import com.synelor.ducduc.ui.fonts.SourceHanMedium
import com.synelor.ducduc.utils.getUUID

/**
 * Being sealed, a when over CanvasItem can cover TextItem and StickerItem without an else branch.
 */
sealed class CanvasItem {
    abstract val id: String
    abstract var translate: Offset
    abstract var scale: Float
    abstract var rotation: Float
    abstract var zIndex: Int

    /**
     * Text element
     */
    data class TextItem(
        var text: String,
        override val id: String = getUUID(),
        override var translate: Offset = Offset.Zero,
        override var scale: Float = 1f,
        override var rotation: Float = 0f,
        override var zIndex: Int = 0,
        var textSize: Float = defaultTextSize,
        var color: Color = Color.White,
        var fontFamily: FontFamily = SourceHanMedium,
        var strokeWidth: Float = 0f,
        var strokeColor: Color = Color.Black,
        var alignment: TextAlign = TextAlign.Center,
        var shadowRadius: Float = 0f,
        var shadowColor: Color = Color.Transparent,
        var maxWidth: Dp? = null,
        var isDefault: Boolean = true,
        var isDirty: Boolean = false,
    ): CanvasItem() {
        /**
         * Declared in the body rather than the constructor, so it is left out of equals, hashCode
         * and copy, and a copied TextItem starts with no cached image.
         */
        private var _cachedImageBitmap: ImageBitmap? = null

        // Use Stroke text
        fun getTextBitmap(context: Context): ImageBitmap {
            if (_cachedImageBitmap != null && !isDirty) {
                return _cachedImageBitmap!!
            }

            // The !! means a null result from the converter throws instead of being cached.
            val imageBitmap = StrokeTextConverter(
                text = text,
                strokeColor = strokeColor,
                textColor = color,
                fontSize = textSize.sp,
                fontFamily = fontFamily,
                textAlign = alignment,
                maxWidth = maxWidth,
                true,
                context = context,
            )!!

            _cachedImageBitmap = imageBitmap
            // Clearing the flag lets later calls return the cached bitmap until an edit sets it
            // again.
            isDirty = false
            return imageBitmap
        }
    }

    /**
     * Sticker element
     */
    data class StickerItem(
        val sticker: Bitmap,
        override val id: String = getUUID(),
        override var translate: Offset = Offset.Zero,
        override var scale: Float = 1f,
        override var rotation: Float = 0f,
        override var zIndex: Int = 0,
        var width: Float = StickerDefaultSize,
        var height: Float = StickerDefaultSize,
        var isFlipped: Boolean = false,
        var isDirty: Boolean = false,
        @Transient private var _cachedImageBitmap: ImageBitmap? = null,
    ): CanvasItem() {

        /**
         * Here the cache is a constructor parameter, so copy() carries the cached bitmap over to
         * the new StickerItem.
         */
        val imageBitmap: ImageBitmap
            get() {
                if (_cachedImageBitmap != null && !isDirty) {
                    return _cachedImageBitmap!!
                }
                val imageBitmap = sticker.asImageBitmap()
                _cachedImageBitmap = imageBitmap
                isDirty = false
                return imageBitmap
            }
    }
}
