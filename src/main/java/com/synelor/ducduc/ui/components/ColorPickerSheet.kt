/*
 * A bottom-sheet colour picker: the sheet keeps its own selected colour, seeded from color, and
 * hands that same state object to ColorSelector, so the spectrum, the RGB sliders, the opacity
 * slider and the screen picker all edit one value and each change is reported to onSelected. The
 * screen picker sets a flag that overlays ScreenColorPicker, which writes the picked colour back
 * and clears the flag. SpectrumView turns touches into colours through updateColorFromOffset,
 * which maps a point to hue, saturation and value.
 */
package com.synelor.ducduc.ui.components

import android.app.Activity
import android.os.Build
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.components.atoms.ColorSlider
import com.synelor.ducduc.ui.components.atoms.OpacitySlider
import com.synelor.ducduc.ui.components.atoms.ScreenColorPicker
import com.synelor.ducduc.ui.fonts.sourceHanBold

/**
 * Colour picker in a bottom sheet: a spectrum, red/green/blue and opacity sliders, and (unless
 * hideAiDraw) a button that picks a colour from the screen. Every change goes to onSelected;
 * the confirm button and dismissing the sheet call onConfirm.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ColorPickerSheet(
    color: Color,
    hideAiDraw: Boolean = false,
    onConfirm: () -> Unit,
    onSelected: (Color) -> Unit,
    skipPartiallyExpanded: Boolean = false,
) {
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = skipPartiallyExpanded)
    // Null when the context is not an Activity; the screen picker then never opens.
    val window = (LocalContext.current as? Activity)?.window
    val pickingFromScreen = remember { mutableStateOf(false) }
    // Remembered without a key, so the colour is read from the color parameter only once; later
    // changes to color do not reach the sheet while it stays composed.
    val selectedColor = remember { mutableStateOf(color) }

    // Needs Android O (API 26) and a window; without them pressing the button sets the flag but no
    // picker appears.
    if (pickingFromScreen.value && window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        ScreenColorPicker(
            window = window,
            onColorPicked = {
                selectedColor.value = it.color
                onSelected(it.color)
                pickingFromScreen.value = false
            },
            onDismiss = { pickingFromScreen.value = false }
        )
    }

    // Dismissing the sheet calls the same onConfirm, so every colour already sent to onSelected
    // stays in place.
    ModalBottomSheet(
        onDismissRequest = onConfirm,
        sheetState = sheetState,
        containerColor = Color.White,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .navigationBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.color_picker),
                color = Color(0xFF3F3C44),
                fontSize = 18.sp,
                fontFamily = sourceHanBold
            )
            Spacer(Modifier.height(16.dp))
            // Receives the sheet's state object itself, so a colour picked from the screen also
            // shows in the spectrum, swatch and sliders.
            ColorSelector(
                selectedColor = selectedColor,
                onColorChanged = onSelected
            )
            Spacer(Modifier.height(16.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally)
            ) {
                // With hideAiDraw only the confirm button remains in the row.
                if (!hideAiDraw) {
                    OutlinedButton(onClick = { pickingFromScreen.value = true }) {
                        Text(text = stringResource(R.string.canvas_picker_color), color = Color(0xFF3F3C44))
                    }
                }
                Button(
                    onClick = onConfirm,
                    shape = RoundedCornerShape(20.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF56D36D))
                ) {
                    Text(text = stringResource(R.string.confirm), color = Color.White)
                }
            }
            Spacer(Modifier.height(20.dp))
        }
    }
}

/**
 * Spectrum, RGB sliders and opacity slider editing selectedColor; each change is reported through
 * onColorChanged. A colour picked on the spectrum is opaque when resetOpacity, else it keeps the
 * current opacity.
 */
@Composable
fun ColorSelector(
    selectedColor: androidx.compose.runtime.MutableState<Color>,
    resetOpacity: Boolean = true,
    onColorChanged: (Color) -> Unit = ColorSelectorDefaultOnColorChanged,
) {
    // Opacity is held apart from the colour, seeded once from its alpha, and handed to the
    // spectrum callback together with resetOpacity.
    val opacity = remember { mutableFloatStateOf(selectedColor.value.alpha) }
    // Keyed on resetOpacity and onColorChanged, so a new callback builds a new handler, while
    // opacity and selectedColor are state objects read on each call.
    val onSpectrumColor = remember(resetOpacity, onColorChanged) {
        ColorSelectorColorCallback(resetOpacity, onColorChanged, opacity, selectedColor)
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            SpectrumView(
                selectedColor = selectedColor.value,
                onColorSelected = onSpectrumColor,
                modifier = Modifier
                    .weight(1f)
                    .height(160.dp)
            )
            Spacer(Modifier.width(12.dp))
            Box(
                Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(selectedColor.value)
                    .border(1.dp, Color(0x333F3C44), CircleShape)
            )
        }
        // Channels are 0..1 in Color but 0..255 on the sliders: a red of 0.5 shows as 127.5, and a
        // slider value of 255 writes back 1.0.
        val current = selectedColor.value
        val channels = listOf(
            Triple(R.string.color_red, Color.Red, current.red),
            Triple(R.string.color_green, Color.Green, current.green),
            Triple(R.string.color_blue, Color.Blue, current.blue),
        )
        // The index picks the channel in the callback, so the list order must stay red, green,
        // blue to match the 0, 1 and else branches.
        channels.forEachIndexed { index, (title, tint, value) ->
            ColorSlider(
                modifier = Modifier.fillMaxWidth(),
                title = stringResource(title),
                color = tint,
                value = value * 255f,
                onColorChanged = { v ->
                    val c = selectedColor.value
                    selectedColor.value = when (index) {
                        0 -> c.copy(red = v / 255f)
                        1 -> c.copy(green = v / 255f)
                        else -> c.copy(blue = v / 255f)
                    }
                    onColorChanged(selectedColor.value)
                }
            )
        }
        Spacer(Modifier.height(8.dp))
        // Writes alpha into both the opacity state and the colour, so a later spectrum pick that
        // keeps opacity sees the new value.
        OpacitySlider(
            value = opacity.floatValue,
            onOpacityChange = {
                opacity.floatValue = it
                selectedColor.value = selectedColor.value.copy(alpha = it)
                onColorChanged(selectedColor.value)
            },
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/**
 * Hue from left to right, white at the top and black at the bottom; touching or dragging picks the
 * colour under the finger, marked by a ring.
 */
@Composable
fun SpectrumView(
    selectedColor: Color,
    onColorSelected: (Color) -> Unit = SpectrumViewDefaultOnColorSelected,
    modifier: Modifier = Modifier,
) {
    // Stays Unspecified until the first touch, so no ring is drawn for the starting colour; it is
    // not worked out from selectedColor.
    val selectedPosition = remember { mutableStateOf(Offset.Unspecified) }
    // pointerInput restarts its handler whenever selectedColor changes, because the colour is one
    // of its keys.
    Canvas(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .pointerInput(selectedColor, SpectrumPointerInputHandler(selectedColor, onColorSelected, selectedPosition))
    ) {
        drawRect(Brush.horizontalGradient(gradientColors))
        // Drawn over the hue gradient: pure white at the top, the plain hue in the middle, black
        // at the bottom.
        drawRect(Brush.verticalGradient(listOf(Color.White, Color.Transparent, Color.Black)))
        val position = selectedPosition.value
        if (position.isSpecified) {
            drawCircle(Color.White, radius = 8.dp.toPx(), center = position, style = Stroke(2.dp.toPx()))
        }
    }
}

/**
 * The colour at offset in a spectrum of the given size, keeping selectedColor's alpha: the hue runs
 * along gradientColors (red, magenta, blue, cyan, green, yellow, red), the upper half blends in
 * white and the lower half black.
 */
fun updateColorFromOffset(
    offset: Offset,
    size: Size,
    selectedColor: Color,
    onColorSelected: (Color) -> Unit,
) {
    // A zero-sized spectrum would divide by zero below, so no colour is reported.
    if (size.width <= 0f || size.height <= 0f) return
    // Hue falls from left to right: x = 0 gives 360 % 360 = 0 (red), x = width/6 gives 300
    // (magenta), x = width/3 gives 240 (blue); touches outside are clamped to the edges.
    val hue = (360f * (1f - offset.x / size.width)).coerceIn(0f, 360f) % 360f
    val y = (offset.y / size.height).coerceIn(0f, 1f)
    // Upper half: y = 0.25 gives saturation 0.5 at full value, a pale tint; from the middle down
    // saturation stays 1.
    val saturation = if (y < 0.5f) y * 2f else 1f
    // Lower half: y = 0.75 gives value 0.5, and y = 1 gives black.
    val value = if (y < 0.5f) 1f else 1f - (y - 0.5f) * 2f
    onColorSelected(Color.hsv(hue, saturation, value, alpha = selectedColor.alpha))
}
