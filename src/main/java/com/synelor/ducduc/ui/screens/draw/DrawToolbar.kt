/*
 * Builds the drawing screen's bottom toolbar: pen, marker and eraser buttons, each with its own
 * size menu, plus a colour button that opens a colour sheet. Each tool's width and colour live in
 * remembered state inside DrawToolbar. Tapping a tool copies that tool's values into
 * drawViewModel.brushState, and any change to brushState.color is copied back into the active
 * tool. Icon centres and the toolbar width are measured during layout and passed to
 * getSafeTriangleOffsetX to keep each menu on screen, so the offsets are only right after the
 * first layout pass. ToolTip draws a size row and an optional opacity slider, and
 * BrushSettingsTooltip shows it in an animated popup with a clamped sideways offset.
 */
package com.synelor.ducduc.ui.screens.draw

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.ui.localNavigationBarHeight
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.ColorPickerSheet
import com.synelor.ducduc.ui.components.atoms.ColorWheel
import com.synelor.ducduc.ui.components.atoms.CustomIconButton
import com.synelor.ducduc.ui.components.atoms.OpacitySlider
import com.synelor.ducduc.ui.components.board.BgImageEditorViewModel
import com.synelor.ducduc.ui.components.board.BrushType

/**
 * Inner padding shared by the size row and the opacity slider in ToolTip.
 */
val padding = 8.dp
/**
 * Fixed width of the ToolTip box. DrawToolbar and BrushSettingsTooltip also convert it to pixels,
 * so their position maths uses the same width as the drawn box.
 */
val tooltipWidth = 240.dp


/**
 * Shared toolbar base: white, full width, raised above the navigation bar by its current height,
 * then given the fixed toolbar height. composed is needed because reading
 * localNavigationBarHeight.current requires a composition, which a top-level value does not have;
 * the read happens when the modifier is applied.
 */
val BaseToolBarModifier = Modifier
    .background(Color.White)
    .fillMaxWidth()
    // Builds a fresh modifier padded above the navigation bar; the receiver is not chained.
    .composed { Modifier.padding(bottom = localNavigationBarHeight.current) }
    .height(BrushToolsHeight)

/**
 * The active tool stays at its normal place and every other tool is pushed 8dp down, so the chosen
 * icon looks raised. animateFloatAsState tweens between 0 and 8 over 300 ms whenever showInput
 * flips.
 */
@Composable
fun Modifier.toolAnimation(showInput: Boolean): Modifier {
    val brushToolOffsetY by animateFloatAsState(
        if (showInput) 0f else 8f,
        animationSpec = tween(durationMillis = 300)
    )
    // Using then keeps any modifiers already on the receiver ahead of the offset.
    return this.then(Modifier.offset(y = brushToolOffsetY.dp))
}

/**
 * Inversion matrix: each of red, green and blue becomes 255 minus its value while alpha is kept,
 * so red 200 becomes 55. .values hands back the raw float array, not the ColorMatrix.
 */
val invertColors = ColorMatrix(
    floatArrayOf(
        -1f, 0f, 0f, 0f, 255f,
        0f, -1f, 0f, 0f, 255f,
        0f, 0f, -1f, 0f, 255f,
        0f, 0f, 0f, 1f, 0f
    )
).values

// Convierte el alfa en blanco/negro: lo opaco queda negro y lo transparente blanco
val alphaToBlackWhiteMatrix = ColorMatrix(
    floatArrayOf(
        0f, 0f, 0f, -255f, 255f,
        0f, 0f, 0f, -255f, 255f,
        0f, 0f, 0f, -255f, 255f,
        0f, 0f, 0f, 0f, 255f
    )
).values


// Configuración para los pinceles: (tamaño, icono)
val PenBrushConfig = arrayOf(
    2 to R.drawable.pen1_svg,
    4 to R.drawable.pen2_svg,
    8 to R.drawable.pen3_svg,
    12 to R.drawable.pen4_svg,
    20 to R.drawable.pen5_svg
)

/**
 * Same (stroke width, icon) pairs as the pen set, but wider. DrawToolbar starts the marker at
 * index 2, which is width 24.
 */
val MarkerBrushConfig = arrayOf(
    8 to R.drawable.marker1_svg,
    16 to R.drawable.marker2_svg,
    24 to R.drawable.marker3_svg,
    32 to R.drawable.marker4_svg,
    48 to R.drawable.marker5_svg
)

/**
 * Eraser widths; index 2, width 32, is the starting eraser size. The eraser has no colour, because
 * choosing it never sets one.
 */
val EraserBrushConfig = arrayOf(
    8 to R.drawable.eraser1,
    16 to R.drawable.eraser2,
    32 to R.drawable.eraser3,
    48 to R.drawable.eraser4,
    64 to R.drawable.eraser5
)

// Desplazamiento X del menú para que no se salga de la pantalla
fun getSafeTriangleOffsetX(
    positionX: Float,
    screenWidth: Float,
    tooltipWidthPx: Float,
    centerOffsetX: Float
): Float {
    // This is the left edge the menu would have if centred on the icon and nudged by
    // centerOffsetX. With a 480px tooltip and a 16px nudge, an icon at 540 gives 540 - 240 + 16 =
    // 316.
    val desiredLeft = positionX - tooltipWidthPx / 2 + centerOffsetX
    // The cases are checked in order. Before the first layout pass screenWidth is still 0, so the
    // plain centred offset is returned. For the icon at 540 on a 1080px screen, 316 + 480 = 796
    // fits, so the else branch gives -240 + 16 = -224.
    val safeOffset = when {
        screenWidth <= 0 -> -tooltipWidthPx / 2 + centerOffsetX
        // Overflow on the left wins over overflow on the right. The menu is moved to start at the
        // left edge: an icon at 100 gives a desired left of -124 and a result of -100.
        desiredLeft < 0 -> -positionX
        // Overflow on the right moves the menu so its right edge lands on screenWidth. With width
        // 1080 and an icon at 1000, 776 + 480 exceeds 1080, giving 1080 - 1480 = -400.
        desiredLeft + tooltipWidthPx > screenWidth -> screenWidth - (positionX + tooltipWidthPx)
        else -> -tooltipWidthPx / 2 + centerOffsetX
    }
    return safeOffset
}


/**
 * drawViewModel defaults to the instance saved on sharedViewModel; a new one is obtained from Hilt
 * only when savedDrawViewModel is null.
 */
@Composable
fun DrawToolbar(
    sharedViewModel: SharedViewModel = hiltViewModel(),
    viewModel: BgImageEditorViewModel = hiltViewModel(),
    drawViewModel: DrawViewModel = sharedViewModel.savedDrawViewModel ?: hiltViewModel()
) {

    // The toolbar hides only when both hold: the background image toolbar is visible and an image
    // has been picked.
    val showToolsInput =
        viewModel.backgroundImageToolbarVisibleState &&
                viewModel.selectedImageUri != null

    // When hidden, the whole toolbar slides 200dp down over 300 ms, while the alpha further below
    // drops it to 0 at once.
    val brushToolDrawerOffsetY by animateFloatAsState(
        if (showToolsInput) 200f else 0f,
        animationSpec = tween(durationMillis = 300)
    )

    // Whether the colour sheet is shown. The colour button toggles it, and the sheet's confirm
    // clears it.
    val showColorPicker = remember { mutableStateOf(false) }

    // Local record of the active tool; it starts as the pen. In this composable the click handlers
    // set both it and brushState.brushType. It drives the raised icon and decides which menu may
    // open.
    val selectedTool = remember { mutableStateOf(BrushType.Normal) }
    // One flag for all three menus. Each menu also checks selectedTool, so at most one can be open
    // at a time.
    val showBrushSettings = remember { mutableStateOf(false) }

    // Estados para controlar tamaño y color de cada pincel
    val penBrushSize = remember { mutableIntStateOf(PenBrushConfig[2].first) } // Tamaño medio para pincel
    // Pen and marker each keep their own colour, both seeded from the current brush colour, so
    // switching between them restores the colour last used with each. remember has no key, so a
    // different drawViewModel passed later does not reseed these values.
    val penBrushColor = remember { mutableStateOf(drawViewModel.brushState.color) }
    // Index 2 resolves to 24 here and to 32 for the eraser below, so each config array must keep
    // at least three entries.
    val markerBrushSize = remember { mutableIntStateOf(MarkerBrushConfig[2].first) } // Tamaño medio para plumón
    val markerBrushColor = remember { mutableStateOf(drawViewModel.brushState.color) }
    val eraserSize = remember { mutableIntStateOf(EraserBrushConfig[2].first) } // Tamaño medio para borrador

    // Estados para la posición de los iconos
    val inputIconPenPosition = remember { mutableFloatStateOf(0f) }
    // Each value holds the horizontal centre of its icon in root coordinates; it stays 0 until the
    // first layout and then feeds getSafeTriangleOffsetX.
    val inputIconMarkerPosition = remember { mutableFloatStateOf(0f) }
    val inputIconEraserPosition = remember { mutableFloatStateOf(0f) }

    // Medidas de pantalla
    val screenWidthPx = remember { mutableFloatStateOf(0f) }
    val boxWidthPx = remember { mutableStateOf(0f) }


    // Calcular padding para triángulo
    val triangleWidth = 8.dp
    // The 8dp nudge and the tooltip width are converted with the current density because
    // getSafeTriangleOffsetX works in pixels; at density 2 they become 16 and 480.
    val trianglePaddingPx = with(LocalDensity.current) {
        (triangleWidth).toPx()
    }
    // Ancho del tooltip en píxeles
    val tooltipWidthPx = with(LocalDensity.current) {
        tooltipWidth.toPx()
    }

    // Sincronizar el color cuando cambia el color en brushState
    LaunchedEffect(drawViewModel.brushState.color) {
        // The effect is keyed on the colour, so it reruns whenever brushState.color takes a new
        // value, for example after the colour sheet writes it. It then stores that value as the
        // active tool's saved colour; the eraser branch saves nothing.
        when (selectedTool.value) {
            BrushType.Normal -> penBrushColor.value = drawViewModel.brushState.color
            BrushType.Marker -> markerBrushColor.value = drawViewModel.brushState.color
            else -> {}
        }
    }

    // Runs once when the toolbar enters composition and pushes the starting tool's saved width and
    // colour into brushState. With the default pen this sets width 8 and rewrites the colour
    // brushState already had. It does not set brushType.
    LaunchedEffect(Unit) {
        when (selectedTool.value) {
            BrushType.Normal -> {
                drawViewModel.brushState.color = penBrushColor.value
                drawViewModel.brushState.strokeWidth = penBrushSize.intValue
            }

            BrushType.Marker -> {
                drawViewModel.brushState.color = markerBrushColor.value
                drawViewModel.brushState.strokeWidth = markerBrushSize.intValue
            }

            BrushType.Erase -> {
                drawViewModel.brushState.strokeWidth = eraserSize.intValue
            }

            else -> {}
        }
    }

    // Tapping the active tool toggles its menu. Tapping another tool switches to it, loads its
    // saved width and colour into the shared brush state and closes any open menu, so a menu never
    // opens on the first tap.
    val handlePenClick = {
        if (selectedTool.value == BrushType.Normal) {
            // Si ya está seleccionado, mostrar/ocultar el tooltip
            showBrushSettings.value = !showBrushSettings.value
        } else {
            // Si no está seleccionado, seleccionar y ocultar tooltip
            selectedTool.value = BrushType.Normal
            drawViewModel.brushState.brushType = BrushType.Normal
            drawViewModel.brushState.strokeWidth = penBrushSize.intValue
            drawViewModel.brushState.color = penBrushColor.value
            showBrushSettings.value = false
        }
    }

    // Same pattern as handlePenClick, using the marker's saved width and colour.
    val handleMarkerClick = {
        if (selectedTool.value == BrushType.Marker) {
            // Si ya está seleccionado, mostrar/ocultar el tooltip
            showBrushSettings.value = !showBrushSettings.value
        } else {
            // Si no está seleccionado, seleccionar y ocultar tooltip
            selectedTool.value = BrushType.Marker
            drawViewModel.brushState.brushType = BrushType.Marker
            drawViewModel.brushState.color = markerBrushColor.value
            drawViewModel.brushState.strokeWidth = markerBrushSize.intValue
            showBrushSettings.value = false
        }
    }

    // Only brushType and width are set here, so brushState.color keeps whatever colour the
    // previous tool used.
    val handleEraserClick = {
        if (selectedTool.value == BrushType.Erase) {
            // Si ya está seleccionado, mostrar/ocultar el tooltip
            showBrushSettings.value = !showBrushSettings.value
        } else {
            // Si no está seleccionado, seleccionar y ocultar tooltip
            selectedTool.value = BrushType.Erase
            drawViewModel.brushState.brushType = BrushType.Erase
            drawViewModel.brushState.strokeWidth = eraserSize.intValue
            showBrushSettings.value = false
        }
    }

    // The outer box measures the full width available to the toolbar into screenWidthPx, which
    // bounds the menu offsets. Its offset and alpha hide the whole toolbar while showToolsInput is
    // true.
    Box(
        Modifier
            .fillMaxSize()
            .onGloballyPositioned { coordinates ->
                screenWidthPx.floatValue = coordinates.size.width.toFloat()
            }
            .offset(y = brushToolDrawerOffsetY.dp)
            .alpha(
                if (showToolsInput) 0f else 1f
            )
    ) {
        // Container centrado para los botones de herramientas y el botón de color
        Box(
            modifier = Modifier.align(Alignment.Center) // Centrado
        ) {
            // Contenedor de herramientas centrado
            Row(
                modifier = Modifier.align(Alignment.Center), // Centrado horizontal y vertical
                horizontalArrangement = Arrangement.spacedBy(24.dp),
                verticalAlignment = Alignment.Bottom
            ) {

                // Pen button. It is raised while the pen is active and records its centre for
                // placing its size menu.
                CustomIconButton(
                    onClick = { handlePenClick() },
                    modifier = Modifier
                        .toolAnimation(selectedTool.value == BrushType.Normal)
                        .onGloballyPositioned { coordinates ->
                            // Captura el centro horizontal del icono del pincel
                            val posX = coordinates.positionInRoot().x
                            val width = coordinates.size.width
                            // The centre is the left edge plus half the width: an icon at x 300
                            // that is 64px wide stores 332.
                            inputIconPenPosition.floatValue = posX + width / 2f
                        }
                ) {
                    Image(
                        painter = painterResource(R.drawable.pencil),
                        contentDescription = "pencil",
                        modifier = Modifier.size(16.dp, 72.dp),
                        contentScale = ContentScale.FillBounds
                    )

                    // Usar la función getSafeTriangleOffsetX para posicionar el tooltip
                    val triangleOffsetX = getSafeTriangleOffsetX(
                        positionX = inputIconPenPosition.floatValue,
                        screenWidth = screenWidthPx.floatValue,
                        tooltipWidthPx = tooltipWidthPx,
                        centerOffsetX = trianglePaddingPx
                    )
                    // getSafeTriangleOffsetX returns pixels while DpOffset needs dp, hence the
                    // density conversion.
                    val triangleOffsetDp =
                        with(LocalDensity.current) { triangleOffsetX.toDp() }

                    // The menu is open only while the shared flag is set and the pen is the active
                    // tool. Dismissing clears the shared flag, which closes whichever menu is
                    // showing.
                    DropdownMenu(
                        expanded = showBrushSettings.value && selectedTool.value == BrushType.Normal,
                        onDismissRequest = { showBrushSettings.value = false },
                        modifier = Modifier
                            .padding(0.dp)
                            .background(Color.White)
                            .wrapContentSize(),
                        offset = DpOffset(x = triangleOffsetDp, y = 0.dp)
                    ) {
                        // The pen menu is given the pen's own state holders and the shared flag,
                        // not copies of their values.
                        DrawToolbarPenBrushMenu(
                            drawViewModel,
                            penBrushSize,
                            penBrushColor,
                            showBrushSettings
                        )
                    }
                }

                // Same layout as the pen button, reading the marker's position and state.
                CustomIconButton(
                    onClick = { handleMarkerClick() },
                    modifier = Modifier
                        .toolAnimation(selectedTool.value == BrushType.Marker)
                        .onGloballyPositioned { coordinates ->
                            // Captura el centro horizontal del icono del plumón
                            val posX = coordinates.positionInRoot().x
                            val width = coordinates.size.width
                            inputIconMarkerPosition.floatValue = posX + width / 2f
                        }
                ) {

                    Image(
                        painter = painterResource(R.drawable.marker),
                        contentDescription = "marker",
                        modifier = Modifier.size(16.dp, 72.dp),
                        contentScale = ContentScale.FillBounds
                    )

                    // Usar la función getSafeTriangleOffsetX para posicionar el tooltip
                    val triangleOffsetX = getSafeTriangleOffsetX(
                        positionX = inputIconMarkerPosition.floatValue,
                        screenWidth = screenWidthPx.floatValue,
                        tooltipWidthPx = tooltipWidthPx,
                        centerOffsetX = trianglePaddingPx
                    )
                    val triangleOffsetDp =
                        with(LocalDensity.current) { triangleOffsetX.toDp() }

                    DropdownMenu(
                        expanded = showBrushSettings.value && selectedTool.value == BrushType.Marker,
                        onDismissRequest = { showBrushSettings.value = false },
                        modifier = Modifier
                            .padding(0.dp)
                            .background(Color.White)
                            .wrapContentSize(),
                        offset = DpOffset(x = triangleOffsetDp, y = 0.dp)
                    ) {
                        DrawToolbarMarkerBrushMenu(
                            drawViewModel,
                            markerBrushSize,
                            markerBrushColor,
                            showBrushSettings
                        )
                    }
                }

                // Eraser button. Its menu gets only the size holder, since the eraser keeps no
                // colour.
                CustomIconButton(
                    onClick = { handleEraserClick() },
                    modifier = Modifier
                        .toolAnimation(selectedTool.value == BrushType.Erase)
                        .onGloballyPositioned { coordinates ->
                            // Captura el centro horizontal del icono del borrador
                            val posX = coordinates.positionInRoot().x
                            val width = coordinates.size.width
                            inputIconEraserPosition.floatValue = posX + width / 2f
                        }
                ) {

                    Image(
                        painter = painterResource(R.drawable.eraser),
                        contentDescription = "eraser",
                        modifier = Modifier.size(16.dp, 72.dp),
                        contentScale = ContentScale.FillBounds
                    )

                    // Usar la función getSafeTriangleOffsetX para posicionar el tooltip
                    val triangleOffsetX = getSafeTriangleOffsetX(
                        positionX = inputIconEraserPosition.floatValue,
                        screenWidth = screenWidthPx.floatValue,
                        tooltipWidthPx = tooltipWidthPx,
                        centerOffsetX = trianglePaddingPx
                    )
                    val triangleOffsetDp =
                        with(LocalDensity.current) { triangleOffsetX.toDp() }

                    DropdownMenu(
                        expanded = showBrushSettings.value && selectedTool.value == BrushType.Erase,
                        onDismissRequest = { showBrushSettings.value = false },
                        modifier = Modifier
                            .padding(0.dp)
                            .background(Color.White)
                            .wrapContentSize(),
                        offset = DpOffset(x = triangleOffsetDp, y = 0.dp)
                    ) {
                        DrawToolbarEraserBrushMenu(
                            drawViewModel,
                            eraserSize,
                            showBrushSettings
                        )
                    }
                }
            }




            // Botón de color separado y centrado, pero en la esquina derecha en pantalla
            IconButton(
                onClick = {
                    showColorPicker.value = !showColorPicker.value
                    showBrushSettings.value = false
                },
                modifier = Modifier
                    .align(Alignment.CenterEnd) // Alinear a la derecha, pero verticalmente centrado
                    .offset(x = 30.dp + 36.dp), // Desplazamiento hacia la derecha
                enabled = selectedTool.value != BrushType.Erase
            ) {
                // The wheel shows the live brushState.color, not the active tool's saved colour.
                // The button is disabled while the eraser is active, and pressing it also closes
                // any open brush menu.
                ColorWheel(
                    drawViewModel.brushState.color,
                    modifier = Modifier.size(36.dp)
                )
            }
        }

        // Medir el ancho real del Box para calcular su centro (mitad)
        Box(
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { coordinates ->
                    boxWidthPx.value = coordinates.size.width / 2f
                }
        )
    }

    // The colour sheet is left out of composition while the image toolbar is showing, and exists
    // only while showColorPicker is true. showColorPicker itself is not reset here.
    if (!showToolsInput && showColorPicker.value){
        // Each pick is written straight into brushState.color; the colour LaunchedEffect above
        // then copies it into the active tool's saved colour. Confirming only hides the sheet.
        ColorPickerSheet(
            color = drawViewModel.brushState.color,
            onConfirm = { showColorPicker.value = false },
            onSelected = {
                drawViewModel.brushState.color = it
            }
        )
    }
}

/**
 * Wraps ToolTip in a popup anchored at the bottom centre, moved sideways by triangleOffsetX in
 * pixels and 260px up, and plays a fade and scale entry when it appears.
 */
@Composable
fun BrushSettingsTooltip(
    brushSize: Int,
    config: Array<Pair<Int, Int>>,
    color: Color,
    showOpacity: Boolean = true,
    onBrushSizeChange: ((Int) -> Unit)? = null,
    onOpacityChange: (Float) -> Unit = {},
    onDismiss: (() -> Unit)? = null,
    triangleOffsetX: Float = 0f,
    boxWidthPx: Float = 0f,
    background: Color? = Color.White,
    modifier: Modifier = Modifier
) {
    val density = LocalDensity.current
    // Necesitamos el ancho del tooltip en pixeles para el cálculo
    val tooltipWidthPx = with(density) { tooltipWidth.toPx() }

    // Si recibimos información del ancho del Box, limitamos el rango del drag
    val constrainedOffsetX =
        if (boxWidthPx > 0) {
            // Limitamos el drag mantenlo dentro de los límites permitidos
            // La mitad del ancho del Box menos la mitad del tooltip es el máximo offset
            // permitido en cualquier dirección desde la posición inicial (que es el centro)
            val maxOffset = (boxWidthPx / 2) - (tooltipWidthPx / 2)
            // For example, boxWidthPx 1080 and a 480px tooltip give maxOffset 300: an offset of
            // 400 becomes 300, -350 becomes -300 and 120 stays as it is. With the default
            // boxWidthPx of 0, no clamping happens.
            when {
                // Si el drag es menor que -maxOffset, limitamos al máximo offset negativo
                triangleOffsetX < -maxOffset -> -maxOffset
                // Si el drag es mayor que maxOffset, limitamos al máximo offset positivo
                triangleOffsetX > maxOffset -> maxOffset
                // De lo contrario, mantenemos el drag
                else -> triangleOffsetX
            }
        } else triangleOffsetX

    // This starts false and is set true after the first composition, so AnimatedVisibility sees a
    // change and plays the enter animation. Starting it true would show the popup with no entry
    // animation.
    val isVisible = remember { mutableStateOf(false) }

    // Activa la animación de entrada al mostrarse
    LaunchedEffect(Unit) {
        isVisible.value = true
    }

    // IntOffset is in pixels, so the 260 lift does not scale with density.
    Popup(
        alignment = Alignment.BottomCenter,
        offset = IntOffset(constrainedOffsetX.toInt(), -260),
        onDismissRequest = onDismiss
    ) {
        AnimatedVisibility(
            visible = isVisible.value,
            enter = fadeIn(tween(300)) + scaleIn(tween(300)),
            exit = fadeOut(tween(150)) + scaleOut(tween(150))
        ) {
            // The size callback is forwarded only when one was given; a null onBrushSizeChange
            // makes the size buttons do nothing.
            ToolTip(
                brushSize = brushSize,
                config = config,
                selectedColor = color,
                showOpacitySelector = showOpacity,
                onBrushSizeChange = { size ->
                    onBrushSizeChange?.invoke(size)
                },
                onOpacityChange = { opacityValue ->
                    onOpacityChange(opacityValue)
                },
                backgroundColor = background,
                modifier = modifier
            )
        }
    }
}

/**
 * Draws the tooltip body: a row of size buttons built from config and, when asked, a divider and
 * an opacity slider. The modifier argument is applied after the width, clipping and background,
 * and a null backgroundColor falls back to white.
 */
@Composable
fun ToolTip(
    brushSize: Int,
    config: Array<Pair<Int, Int>>,
    selectedColor: Color,
    showOpacitySelector: Boolean = true,
    onBrushSizeChange: ((Int) -> Unit)? = null,
    onOpacityChange: ((Float) -> Unit)? = {},
    onDismiss: (() -> Unit)? = null,
    backgroundColor: Color? = Color.White,
    modifier: Modifier = Modifier
) {
    // El contenido del tooltip
    Box(
        modifier = Modifier
            .width(tooltipWidth)
            .clip(RoundedCornerShape(8.dp))
            .background(backgroundColor ?: Color.White)
            .then(modifier)
    ) {
        // Contenido del tooltip
        Column(
            modifier = Modifier.clip(RoundedCornerShape(8.dp))
        ) {
            Row(
                Modifier
                    .wrapContentSize()
                    .fillMaxWidth()
                    .padding(padding),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each pair is (stroke width, icon drawable). The click lambda is remembered per
                // brush and callback, so the clickable modifier does not get a new lambda on each
                // recomposition.
                config.forEach { brush ->
                    val clickable: () -> Unit = remember(onBrushSizeChange, brush) {
                        {
                            onBrushSizeChange?.invoke(brush.first)
                        }
                    }

                    // A size is highlighted only when it equals brushSize exactly. If brushSize is
                    // not in config, no button is highlighted; duplicate widths would highlight
                    // every matching button.
                    val isSelected = brushSize == brush.first
                    // Padding comes before clickable, so the 4dp ring around the icon is painted
                    // but does not take taps.
                    Box(
                        modifier = Modifier
                            .size(32.dp)
                            .background(
                                if (isSelected) Color.Black
                                else Color.White,
                                shape = RoundedCornerShape(4.dp)
                            )
                            .padding(4.dp)
                            .clickable(onClick = clickable),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            painter = painterResource(id = brush.second),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                            tint = if (isSelected) Color.White
                            else Color.Black
                        )
                    }
                }
            }

            // The opacity slider starts from the alpha of selectedColor, a value from 0 to 1.
            if (showOpacitySelector) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(.5.dp)
                        .background(Color.Gray)
                )

                // onOpacityChange is force-unwrapped here, so a caller that leaves
                // showOpacitySelector true must not pass null for it.
                OpacitySlider(
                    selectedColor.alpha,
                    30.dp,
                    onOpacityChange!!,
                    Modifier.padding(padding)
                )
            }
        }
    }
}
