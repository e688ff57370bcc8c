/*
 * The view model holds the sticker and text items on an editing canvas, plus the selection and
 * text-style choices the editor UI reads, all as Compose snapshot state so any change triggers
 * recomposition. Each edit finds the selected item by id in canvasItems, puts a copy with the
 * changed fields into that slot, and points selectedItem at the same copy. Gesture transforms
 * build up in private scale, rotation and offset fields, which updateCurrentTransformState must
 * seed from an item whenever selection changes, or a new gesture would continue from another
 * item's values. recordState and restoreState take and roll back a snapshot of the list, sticker
 * bitmaps are fetched and cached by path, and createCompositeImage flattens the items in zIndex
 * order into one bitmap.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.ViewModel
import com.synelor.ducduc.getUrlPrefix
import com.synelor.ducduc.network.StickerApi
import com.synelor.ducduc.network.response.StickerCategory
import com.synelor.ducduc.ui.components.board.asAndroidBitmap
import com.synelor.ducduc.ui.fonts.SourceHanMedium
import com.synelor.ducduc.utils.getBitmapFromRemoteUri
import com.synelor.ducduc.utils.getUUID
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CanvasItemViewModel @Inject constructor(
    private val stickerApi: StickerApi,
) : ViewModel() {
    var isProcessingExit by mutableStateOf(false)

    var compositeBitmap by mutableStateOf<ImageBitmap?>(null)

    /**
     * Holds width in x and height in y; addSticker sizes new stickers from the smaller of the two.
     */
    var canvasSize by mutableStateOf(Offset.Zero)

    val canvasItems: SnapshotStateList<CanvasItem> = mutableStateListOf<CanvasItem>()

    var selectedItem by mutableStateOf<CanvasItem?>(null)

    var showDropConfirmModel by mutableStateOf(false)

    var stickerList by mutableStateOf(listOf<StickerCategory>())

    var showInputArea by mutableStateOf(false)

    var selectedFontStyle by mutableStateOf(SourceHanMedium)

    var styleType by mutableStateOf("color")

    var selectedTextColor by mutableStateOf(Color.White)

    var selectedStrokeColor by mutableStateOf<Color?>(null)

    var selectedAlignment by mutableStateOf(TextAlign.Left)

    /**
     * Working transform of the selected item: transformSelectedItem applies gesture deltas to
     * these values instead of reading them back from the item, so they are only correct after
     * updateCurrentTransformState has run for that item.
     */
    private var currentScale by mutableFloatStateOf(1f)
    private var currentRotation by mutableFloatStateOf(0f)
    private var currentOffset by mutableStateOf(Offset.Zero)

    /**
     * Filled by recordState; restoreState copies these items again, so the live list and the
     * snapshot never share item instances and the snapshot can be restored more than once.
     */
    private var storedState: List<CanvasItem> = emptyList()

    /**
     * Keyed by the relative sticker path, and a ConcurrentHashMap because getStickerBitmap reads
     * and writes it on IO dispatcher threads.
     */
    private val stickerBitmapCache = ConcurrentHashMap<String, Bitmap>()

    /**
     * Returns the cached bitmap when there is one, otherwise downloads from getUrlPrefix() plus
     * path; a null result is not cached, and any exception during the download yields null.
     */
    suspend fun getStickerBitmap(context: Context, path: String): Bitmap? {
        return withContext(Dispatchers.IO) {
            val cachedBitmap = stickerBitmapCache[path]
            // clearStickerCache recycles bitmaps, so a recycled entry is treated as a miss,
            // downloaded again and overwritten.
            if (cachedBitmap != null && !cachedBitmap.isRecycled) return@withContext cachedBitmap
            try {
                getBitmapFromRemoteUri(context, Uri.parse(getUrlPrefix().plus(path)))?.also {
                    stickerBitmapCache[path] = it
                }
            } catch (e: Exception) {
                null
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * Recycles every cached bitmap that is not already recycled and empties the map, so later
     * getStickerBitmap calls download again.
     */
    fun clearStickerCache() {
        stickerBitmapCache.values.forEach { bitmap ->
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
        stickerBitmapCache.clear()
    }

    fun recordState() {
        storedState = canvasItems.map { item ->
            when (item) {
                is CanvasItem.StickerItem -> item.copy()
                is CanvasItem.TextItem -> item.copy()
            }
        }
    }

    fun restoreState() {
        canvasItems.clear()
        canvasItems.addAll(storedState.map { item ->
            when (item) {
                is CanvasItem.StickerItem -> item.copy()
                is CanvasItem.TextItem -> item.copy()
            }
        })
    }

    /**
     * Stickers are square, with a side of a third of the canvas's smaller side, capped at
     * StickerDefaultSize; for a 900 by 1200 canvas that side is at most 300. If canvasSize is
     * still Offset.Zero the side is 0.
     */
    fun addSticker(bitmap: Bitmap) {
        val size = min(canvasSize.x, canvasSize.y) / 3
        val stickerWidth = min(StickerDefaultSize, size)
        val stickerHeight = min(StickerDefaultSize, size)
        val item = CanvasItem.StickerItem(
            sticker = bitmap,
            zIndex = canvasItems.size,
            width = stickerWidth,
            height = stickerHeight
        )
        canvasItems.add(item)
        selectedItem = item
        updateCurrentTransformState(item)
    }

    fun updateStickerBitmap(bitmap: Bitmap) {
        // Does nothing unless the selection is a sticker that is still in the list.
        val currentItem = selectedItem as? CanvasItem.StickerItem ?: return
        val index = canvasItems.indexOfFirst { it.id == currentItem.id }
        if (index >= 0) {
            // isDirty makes the copied item drop the bitmap cache it carries over.
            val newItem = currentItem.copy(
                sticker = bitmap,
                isDirty = true
            )
            canvasItems[index] = newItem
            selectedItem = newItem
        }
    }

    fun addText(text: String, maxWidth: Dp) {
        val item = CanvasItem.TextItem(
            text = text,
            zIndex = canvasItems.size,
            color = selectedTextColor,
            fontFamily = selectedFontStyle,
            strokeColor = selectedStrokeColor ?: Color.Transparent,
            alignment = selectedAlignment,
            maxWidth = maxWidth
        )
        canvasItems.add(item)
        selectedItem = item
        updateCurrentTransformState(item)
    }

    private fun updateCurrentTransformState(item: CanvasItem) {
        currentScale = item.scale
        currentRotation = item.rotation
        currentOffset = item.translate
    }

    //Item management Functions
    fun selectItem(item: CanvasItem?) {
        if (item == null) {
            selectedItem = null
            return
        }
        // Selecting the already selected id returns early, so the working transform is not
        // reseeded from a possibly older instance passed in.
        if (item.id == selectedItem?.id) return

        selectedItem = item
        updateCurrentTransformState(item)
    }

    fun removeItem(item: CanvasItem) {
        // Removal uses the list's equals match, while the selection is cleared by id.
        canvasItems.remove(item)
        if (selectedItem?.id == item.id) {
            selectedItem = null
        }
    }

    /**
     * The copy gets a fresh id, so later id lookups never confuse it with the source, and it is
     * moved by 20 on each axis so it does not cover the original; a translate of (100, 50) becomes
     * (120, 70).
     */
    fun duplicateItem(item: CanvasItem) {
        val newItem = when (item) {
            is CanvasItem.StickerItem -> {
                item.copy(
                    id = getUUID(),
                    translate = item.translate + Offset(20f, 20f),
                    zIndex = canvasItems.size
                )
            }

            is CanvasItem.TextItem -> {
                item.copy(
                    id = getUUID(),
                    translate = item.translate + Offset(20f, 20f),
                    zIndex = canvasItems.size
                )
            }
        }
        canvasItems.add(newItem)
        selectedItem = newItem
        updateCurrentTransformState(newItem)
    }

    /**
     * Toggles isFlipped on the selected sticker; createCompositeImage applies it as a horizontal
     * mirror about the sticker's center.
     */
    fun flipSelectedSticker() {
        val currentItem = selectedItem as? CanvasItem.StickerItem ?: return
        val index = canvasItems.indexOfFirst { it.id == currentItem.id }
        if (index >= 0) {
            val newItem = currentItem.copy(
                isFlipped = !currentItem.isFlipped,
            )
            canvasItems[index] = newItem
            selectedItem = newItem
        }
    }

    fun updateTextContent() {
        val currentItem = selectedItem as? CanvasItem.TextItem ?: return
        val index = canvasItems.indexOfFirst { it.id == currentItem.id }
        if (index >= 0) {
            // Copies the item with its own text, so only a new instance with the same fields goes
            // into the slot and into selectedItem.
            val newItem = currentItem.copy(
                text = currentItem.text
            )
            canvasItems[index] = newItem
            selectedItem = newItem
        }
    }

    /**
     * Each null argument keeps the item's current value, so updateTextStyle(color = Color.Red)
     * changes only the color and no field can be cleared through this method.
     */
    fun updateTextStyle(
        fontFamily: FontFamily? = null,
        color: Color? = null,
        textSize: Float? = null,
        strokeWidth: Float? = null,
        strokeColor: Color? = null,
        alignment: TextAlign? = null
    ) {
        val currentItem = selectedItem as? CanvasItem.TextItem ?: return
        val index = canvasItems.indexOfFirst { it.id == currentItem.id }
        if (index >= 0) {
            val newItem = currentItem.copy(
                textSize = textSize ?: currentItem.textSize,
                color = color ?: currentItem.color,
                fontFamily = fontFamily ?: currentItem.fontFamily,
                strokeWidth = strokeWidth ?: currentItem.strokeWidth,
                strokeColor = strokeColor ?: currentItem.strokeColor,
                alignment = alignment ?: currentItem.alignment
            )
            canvasItems[index] = newItem
            selectedItem = newItem
        }
    }

    /**
     * Real-time transformation during drag gestures.
     * Applies the gesture to the current transform state and to the selected item immediately.
     */
    fun transformSelectedItem(
        pan: Offset,
        zoom: Float,
        rotation: Float
    ) {
        val currentItemId = selectedItem?.id ?: return
        val index = canvasItems.indexOfFirst { it.id == currentItemId }
        if (index < 0) return

        // Update current transform state
        currentScale = (currentScale * zoom).coerceIn(0.1f, 5f)
        currentOffset += pan
        currentRotation += rotation

        // Apply immediate visual changes to the item
        val currentItem = canvasItems[index]
        val updatedItem = when (currentItem) {
            is CanvasItem.StickerItem -> {
                currentItem.copy(
                    translate = currentOffset,
                    scale = currentScale,
                    rotation = currentRotation
                )
            }

            is CanvasItem.TextItem -> {
                currentItem.copy(
                    translate = currentOffset,
                    scale = currentScale,
                    rotation = currentRotation
                )
            }
        }

        // Update UI immediately
        canvasItems[index] = updatedItem
        // Both the list slot and selectedItem get the new copy, so later id lookups and the
        // selection UI see the same values.
        selectedItem = updatedItem
    }

    /**
     * Called when transforming ends - save the current state to model
     */
    fun finishTransforming() {
        saveCurrentTransform()
    }

    /**
     * Save the current transform state to the actual item in the collection
     */
    fun saveCurrentTransform() {
        val currentSelected = selectedItem ?: return
        val index = canvasItems.indexOfFirst { it.id == currentSelected.id }
        if (index < 0) return

        val item = canvasItems[index]
        val updatedItem = when (item) {
            is CanvasItem.StickerItem -> {
                item.copy(
                    translate = currentOffset,
                    scale = currentScale,
                    rotation = currentRotation
                )
            }

            is CanvasItem.TextItem -> {
                item.copy(
                    translate = currentOffset,
                    scale = currentScale,
                    rotation = currentRotation
                )
            }
        }
        canvasItems[index] = updatedItem
    }

    /**
     * storedState is left untouched, so restoreState can still bring back the items cleared here.
     */
    fun clearItems() {
        canvasItems.clear()
        compositeBitmap = null
        selectedItem = null
    }

    /**
     * Fetches only while stickerList is empty; a null response or an exception leaves it empty, so
     * the next call tries again.
     */
    suspend fun getStickers() {
        if (stickerList.isNotEmpty()) {
            return
        }

        withContext(Dispatchers.IO) {
            try {
                val response = stickerApi.getStickers()
                if (response != null) {
                    stickerList = response
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun createCompositeImage(
        bitmap: ImageBitmap?,
        context: Context,
        displayWidthPx: Int,
        displayHeightPx: Int
    ): android.graphics.Bitmap? {
        // With no items the result is null and no bitmap is allocated.
        if (canvasItems.isEmpty()) return null

        // Sorting by zIndex draws higher zIndex values later, on top of lower ones.
        val mutableSortedItems = canvasItems.sortedBy { it.zIndex }
        val compositeBitmap = Bitmap.createBitmap(displayWidthPx, displayHeightPx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(compositeBitmap)

        // Density to convert sticker sizes from dp to pixels
        val density = context.resources.displayMetrics.density

        // Item translations are offsets from the canvas center; integer division means a width of
        // 1081 gives centerX 540.
        val centerX = displayWidthPx / 2
        val centerY = displayHeightPx / 2

        // Order per item is translate, rotate, scale: for a 1080 by 1920 output and translate
        // (100, -50) the origin moves to (640, 910), and rotation and scale then act about that
        // point.
        mutableSortedItems.forEach { item ->
            canvas.save()
            // Move to the item's position relative to the canvas center
            canvas.translate(
                centerX + item.translate.x,
                centerY + item.translate.y
            )

            // Apply rotation in degrees
            canvas.rotate(item.rotation)

            // Apply scale before drawing content
            canvas.scale(item.scale, item.scale)

            when (item) {
                is CanvasItem.StickerItem -> {
                    // Sticker width and height are in dp, so with density 3 a 100 dp sticker spans
                    // 300 px, drawn from -150 to 150 around the origin.
                    val stickerBitmap = item.imageBitmap.asAndroidBitmap()

                    // Convert sticker dimensions from dp to pixels
                    val scaledWidth = item.width * density
                    val scaledHeight = item.height * density

                    // Mirroring before the centering translate flips the sticker about its own
                    // center rather than about its left edge.
                    if (item.isFlipped) canvas.scale(-1f, 1f)

                    canvas.translate(
                        -scaledWidth / 2,
                        -scaledHeight / 2
                    )

                    canvas.drawBitmap(
                        stickerBitmap,
                        null,
                        RectF(0f, 0f, scaledWidth, scaledHeight),
                        Paint()
                    )
                }

                is CanvasItem.TextItem -> {
                    // The text bitmap is drawn at its own pixel size without the density factor,
                    // centered on the origin; a null bitmap draws nothing for that item.
                    val textBitmap = item.getTextBitmap(context)?.asAndroidBitmap()
                    textBitmap?.let {
                        val x = -(it.width) / 2f
                        val y = -(it.height) / 2f
                        canvas.drawBitmap(
                            it,
                            null,
                            RectF(x, y, x + it.width, y + it.height),
                            null
                        )
                    }
                }
            }
            // Restoring undoes this item's transforms so the next item starts from the
            // untransformed canvas.
            canvas.restore()
        }
        return compositeBitmap
    }

}
