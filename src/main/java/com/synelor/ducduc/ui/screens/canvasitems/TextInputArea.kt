/*
 * Shows a full-screen overlay for editing the text of the canvas item selected in the view model.
 * The overlay has a dimmed backdrop that cancels, a dashed preview of the item at a given
 * position, and a bottom bar with a text field and a confirm button. Each keystroke copies the new
 * text into `selectedItem` at once, so the preview redraws live and confirming needs no extra
 * write. External changes to the item's text are pulled back into the field by an effect keyed on
 * that text.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.LocalNavigationBarHeight
import kotlinx.coroutines.launch

/**
 * The preview box takes its size and position from `width`, `height`, `offsetX` and `offsetY`.
 * With the 0 dp defaults it has zero size, so callers must pass real bounds to see the preview.
 */
@Composable
fun TextInputArea(
    canvasItemViewModel: CanvasItemViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel(),
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
    width: Dp = 0.dp,
    height: Dp = 0.dp,
    offsetX: Dp = 0.dp,
    offsetY: Dp = 0.dp,
) {
    // The early return sits ahead of every `remember`, so hiding the area drops the remembered
    // field state. Showing it again rebuilds that state from the item's current text.
    if (!canvasItemViewModel.showInputArea) return

    var currentText by remember {
        mutableStateOf((canvasItemViewModel.selectedItem as? CanvasItem.TextItem)?.text ?: "")
    }

    val coroutineScope = rememberCoroutineScope()
    val density = LocalDensity.current
    val context = LocalContext.current
    // This is read fresh on each recomposition from the IME insets. It is 0 dp while the keyboard
    // is hidden.
    val imeHeight = with(density) { WindowInsets.ime.getBottom(density).toDp() }
    // This is true only while `imeHeight` is above zero. The effect below updates it.
    val isKeyboardVisible = remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }

    // Holds the text plus selection that the `TextField` shows. It starts from the selected item's
    // text, or an empty string when the selection is not a `TextItem`.
    val textFieldValueStateWithHistory = remember {
        val initialText = (canvasItemViewModel.selectedItem as? CanvasItem.TextItem)?.text ?: ""
        mutableStateOf(
            TextFieldValue(text = initialText)
        )
    }

    // Keyed on `imeHeight`, so it reruns each time the inset height changes, including when the
    // keyboard opens or closes.
    LaunchedEffect(imeHeight) {
        isKeyboardVisible.value = imeHeight > 0.dp
    }

    // Focus is requested whenever the area becomes visible, so the keyboard can open without a
    // tap.
    LaunchedEffect(canvasItemViewModel.showInputArea) {
        if (canvasItemViewModel.showInputArea) {
            coroutineScope.launch {
                try {
                    // Any exception from `requestFocus`, for example when the requester is not yet
                    // attached, is swallowed. The field then simply stays unfocused.
                    focusRequester.requestFocus()
                } catch (_: Exception) {
                }
            }
        }
    }

    // Pulls text changes made outside the field into it. The old selection is clamped to the new
    // text. For example, if the field's selection ends at 8 and the item's text becomes "hi"
    // (length 2), the cursor is placed at 2.
    LaunchedEffect((canvasItemViewModel.selectedItem as? CanvasItem.TextItem)?.text) {
        (canvasItemViewModel.selectedItem as? CanvasItem.TextItem)?.text
            ?.takeIf { it != textFieldValueStateWithHistory.value.text }?.let { currentValue ->
            val selection = textFieldValueStateWithHistory.value.selection
            // A fresh TextFieldValue carries no composition range, so the value is replaced only
            // when the item's text differs from the field's.
            textFieldValueStateWithHistory.value = TextFieldValue(
                text = currentValue,
                selection = if (selection.end > currentValue.length)
                    TextRange(currentValue.length) else selection
            )
        }
    }

    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // Dimmed background - tapping it cancels editing
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.5f))
                .clickable {
                    (canvasItemViewModel.selectedItem as? CanvasItem.TextItem)?.let {
                        // Only an item still marked `isDefault`, meaning never typed into, is
                        // removed on cancel. An edited item keeps its edits, because
                        // `onValueChange` has already written them to `selectedItem`.
                        if (it.isDefault) {
                            // The `!!` holds because `selectedItem` was just cast to a non-null
                            // `TextItem` in the enclosing `let`.
                            canvasItemViewModel.removeItem(canvasItemViewModel.selectedItem!!)
                            canvasItemViewModel.selectedItem = null
                        }
                    }
                    onCancel()
                }
        )

        // Positions the live preview over the item's place on the canvas, centring the content
        // inside the given bounds.
        Box(
            modifier = Modifier
                .size(width, height)
                .offset(offsetX, offsetY),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .drawWithCache {
                        val strokeWidth = 1.5.dp.toPx() // Change this to adjust stroke width
                        // The dash and gap lengths are raw pixels, not dp, so dashes look shorter
                        // on denser screens. The stroke width, by contrast, is converted from dp.
                        val pathEffect =
                            PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f) // Dashed effect
                        // Drawn behind the content, so the dashed rectangle outlines the padded
                        // area around the text.
                        onDrawBehind {
                            drawRect(
                                color = Color.White,
                                style = Stroke(width = strokeWidth, pathEffect = pathEffect)
                            )
                        }
                    }
                    .padding(12.dp)
            ) {
                // Reads every style value straight from the view model. Because `onValueChange`
                // replaces `selectedItem` on each keystroke, this preview recomposes as the user
                // types.
                StrokeText(
                    text = (canvasItemViewModel.selectedItem as? CanvasItem.TextItem)?.text ?: "",
                    textColor = (canvasItemViewModel.selectedItem as? CanvasItem.TextItem)?.color,
                    strokeColor = (canvasItemViewModel.selectedItem as? CanvasItem.TextItem)?.strokeColor,
                    textAlign = (canvasItemViewModel.selectedItem as? CanvasItem.TextItem)?.alignment,
                    fontFamily = (canvasItemViewModel.selectedItem as? CanvasItem.TextItem)?.fontFamily,
                    maxWidth = width
                )
            }
        }

        // Input Area - appears above keyboard
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                .background(Color(0xFFF0F0F0))
                .padding(vertical = LocalNavigationBarHeight.current)
        ) {
            // Uses the caller's `modifier`, and `imePadding` lifts the row above the keyboard. The
            // indication-free click handler stops taps on the bar from reaching the dimmed
            // backdrop behind it, which would otherwise cancel editing.
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .imePadding()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { /* Consume click - don't pass through */ },
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Text Field
                TextField(
                    value = textFieldValueStateWithHistory.value,
                    onValueChange = { newTextFieldValue ->
                        var resultTextFieldValue = newTextFieldValue
                        textFieldValueStateWithHistory.value = resultTextFieldValue
                        canvasItemViewModel.selectedItem = (canvasItemViewModel.selectedItem as? CanvasItem.TextItem)?.copy(
                            text = resultTextFieldValue.text,
                            isDefault = false
                        )
                    },
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(focusRequester)
                        .onFocusChanged {
                            // On gaining focus, the value is replaced so the cursor sits at the
                            // end. For example, "Hello" gets `TextRange(5)`, and any earlier
                            // selection is dropped.
                            if (it.isFocused) {
                                val text = textFieldValueStateWithHistory.value.text
                                textFieldValueStateWithHistory.value = TextFieldValue(
                                    text = text,
                                    selection = TextRange(text.length)
                                )
                            }
                        },
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.White,
                        unfocusedContainerColor = Color.White,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent
                    ),
                    placeholder = {
                        Text(
                            text = "Nhập chữ...",
                            color = Color.Gray,
                            fontSize = 14.sp
                        )
                    },
                    keyboardOptions = KeyboardOptions(
                        imeAction = ImeAction.None
                    ),
                    keyboardActions = KeyboardActions(
                        onAny = {
                            // Empty action - user must click confirm button
                        }
                    ),
                    maxLines = 4,
                    shape = RoundedCornerShape(20.dp)
                )

                // Confirm button with icon
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(Color(0xFF56D36D))
                        .clickable {
                            // `onConfirm` receives no text. The selected item already holds the
                            // typed text, with `isDefault` set to false after the first edit.
                            onConfirm()
                        }
                ) {
                    // The content description comes from a string resource, while the placeholder
                    // above uses a literal string.
                    Icon(
                        painter = painterResource(R.drawable.correct_svg),
                        contentDescription = stringResource(R.string.confirm),
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(20.dp),
                        tint = Color.White
                    )
                }
            }
        }
    }
}
