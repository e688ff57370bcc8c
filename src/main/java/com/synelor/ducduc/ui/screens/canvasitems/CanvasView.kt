/*
 * Draws the view model's canvas items on a transparent full-size layer and sends touch input to
 * whichever item is selected. A tap on empty space clears the selection, while pan, zoom and
 * rotate gestures change the selected item and are saved when the gesture ends. Each size change
 * of the layer is written to the model, and the selection is cleared when the view leaves
 * composition. While the model's text input area is shown, no items are drawn.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.zIndex
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.ui.components.board.detectTransformGesturesPro

@Composable
fun CanvasView(
    lockText: Boolean = true,
    lockSticker: Boolean = true,
    model: CanvasItemViewModel = hiltViewModel(),
) {
    val canvasSizes = remember { mutableStateOf(Offset.Zero) }

    // The effect is keyed on Unit, so its dispose block runs only when the view leaves
    // composition, and a selection does not outlive the screen.
    DisposableEffect(Unit) {
        onDispose {
            model.selectedItem = null
        }
    }

    // While an exit is in progress this handler is disabled, so back presses pass to outer
    // handlers and do not reopen the confirmation.
    BackHandler(enabled = !model.isProcessingExit) { model.showDropConfirmModel = true }

    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Transparent)
            .clipToBounds()
            .onSizeChanged {
                // Pixel size is packed into an Offset, e.g. a 1080×1920 layer gives Offset(1080f,
                // 1920f).
                canvasSizes.value = Offset(x = it.width.toFloat(), y = it.height.toFloat())
                model.canvasSize = canvasSizes.value
            }
            .zIndex(100f)
            .clickable(remember { MutableInteractionSource() }, null) {
                // With a null indication the tap shows no ripple; it only deselects.
                model.selectItem(null)
            }
            .pointerInput(Unit) {
                // Gestures are dropped when nothing is selected; otherwise each frame's pan, zoom
                // and rotation go to the selected item.
                detectTransformGesturesPro(onGestureStart = { }, onGesture = { _, pan, zoom, rotation, _, _ ->
                    if (model.selectedItem == null) return@detectTransformGesturesPro
                    model.transformSelectedItem(pan, zoom, rotation)
                }, onGestureEnd = { model.saveCurrentTransform() })
            }, contentAlignment = Alignment.Center
    ) {
        // Render all canvas items
        if (model.showInputArea) return
        // Keying by id ties each item's composition state to its id across removals and reorders.
        model.canvasItems.forEach { canvasItem ->
            key(canvasItem.id) {
                // Selection is matched by id rather than by object identity.
                val isSelected = model.selectedItem?.id == canvasItem.id

                // Each branch passes the negation of its lock flag, so the default true locks pass
                // false.
                when (canvasItem) {
                    is CanvasItem.StickerItem -> StickerItem(
                        !lockSticker,
                        canvasItem,
                        isSelected,
                        { model.selectItem(null) },
                        { model.selectItem(canvasItem) },
                        { model.removeItem(canvasItem) },
                        { model.duplicateItem(canvasItem) },
                        { model.flipSelectedSticker() },
                    )

                    is CanvasItem.TextItem -> TextItem(
                        !lockText, canvasItem, isSelected,
                        { model.selectItem(canvasItem) },
                        { model.removeItem(canvasItem) },
                        { model.duplicateItem(canvasItem) },
                        { model.selectItem(null) },
                        { model.showInputArea = true },
                    )
                }
            }
        }
    }
}
