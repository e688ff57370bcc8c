/*
 * Builds a screen for adding and styling text items over an artwork. A canvas area as wide as the
 * screen stacks the board, the current temporary artwork and the canvas items. Below it, a white
 * panel holds the header, a text field, font samples, and the fill, stroke and alignment settings.
 * The panels read CanvasItemViewModel's selected item, fall back to its stored defaults, and write
 * changes back through updateTextStyle and its flags. Focusing the text field creates a text item
 * when none is selected and opens an input overlay, which is placed over the canvas using the
 * canvas box's measured root position.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.LocalNavigationBarHeight
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.BackBoard
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.fonts.DuoGuan
import com.synelor.ducduc.ui.fonts.DZJianghuZhaoPaiHei
import com.synelor.ducduc.ui.fonts.SourceHanBold
import com.synelor.ducduc.ui.fonts.SourceHanMedium
import com.synelor.ducduc.ui.fonts.SourceHanRegular
import com.synelor.ducduc.ui.fonts.YuanMo
import com.synelor.ducduc.ui.screens.draw.DrawViewModel
import com.synelor.ducduc.ui.screens.draw.getToolProps
import com.synelor.ducduc.ui.theme.TabIndicatorDefaultColor
import com.synelor.ducduc.ui.theme.TextDefaultColor
import com.synelor.ducduc.ui.theme.TextFieldDefaultContainerColor
import com.synelor.ducduc.utils.ReportAddText
import kotlinx.coroutines.launch

/**
 * drawVm and paintBoardVm take the instances saved on SharedViewModel and fall back to
 * Hilt-provided ones only when none is saved. Here they are used only to build the props passed to
 * ReportAddText.
 */
@Composable
fun TextEditorScreen(
    controller: NavController,
    paddingValues: Dp,
    vm: SharedViewModel = hiltViewModel(),
    drawVm: DrawViewModel = vm.savedDrawViewModel ?: hiltViewModel(),
    paintBoardVm: PaintBoardViewModel = vm.savedPaintBoardViewModel ?: hiltViewModel(),
    canvasItemViewModel: CanvasItemViewModel = hiltViewModel()
) {
    val context = LocalContext.current

    // vm.tempArtwork 变化，使用协程队列处理
    val coroutineScope = rememberCoroutineScope()

    // remember keeps the bitmap across recompositions, but not after the screen leaves
    // composition.
    val updatedArtwork = remember { mutableStateOf<ImageBitmap?>(null) }
    // The key is the artwork reference, so assigning a new value restarts the effect. recordState
    // is called right after the load is launched, without waiting for it. This happens once per
    // key change, including the first composition.
    LaunchedEffect(vm.tempArtwork) {
        // The update runs in this effect's scope, so a load still running is cancelled when the
        // key changes again.
        launch {
            // A null tempArtwork clears the previous bitmap instead of leaving it on screen.
            vm.tempArtwork?.let { loadStickerImage(it, context, updatedArtwork) } ?: run { updatedArtwork.value = null }
        }

        // 进入创作
        canvasItemViewModel.recordState()
    }

    // Runs whenever the screen leaves composition, whether through confirm, close or back, and
    // clears the temporary artwork.
    DisposableEffect(Unit) {
        TempArtworkDisposer(vm)
    }

    val density = LocalDensity.current
    val screenWidthDp = LocalConfiguration.current.screenWidthDp.dp
    // scale maps canvas units to screen pixels so the canvas fills the screen width. For example,
    // a 360dp screen at density 3 is 1080px. With a canvasWidth of 2160, scale is 0.5, and a
    // canvasHeight of 2880 then gives 1440px, or 480dp.
    val scale = with(density) { screenWidthDp.toPx() / vm.canvasWidth }
    val canvasHeight = with(density) { (vm.canvasHeight * scale).toDp() }
    // These pixel sizes go to the confirm action and ExitDialog. Both are truncated by toInt, so a
    // height of 1440.7 becomes 1440.
    val canvasWidthPx = with(density) { screenWidthDp.toPx() }.toInt()
    val canvasHeightPx = (vm.canvasHeight * scale).toInt()

    // Holds the canvas box's top-left corner in root coordinates, written after layout by
    // onGloballyPositioned. xDp and yDp read it during composition, so a change recomposes and
    // moves TextInputArea. It starts at zero, so the first frame places the overlay at the root
    // origin.
    val pos = remember { mutableStateOf(Offset.Zero) }
    val xDp = with(density) { pos.value.x.toDp() }
    val yDp = with(density) { pos.value.y.toDp() }

    // Children of this Box draw in declaration order, so TextInputArea and ExitDialog, declared
    // after the column, draw above both the canvas and the panel.
    Box(
        modifier = Modifier
    ) {
        // 在 Board 上添加一个深色当作背景
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
        ) {
            // weight(1f) gives the canvas area whatever height the bottom panel leaves, and the
            // canvas box is centred within it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                // The box has exactly the scaled canvas size, and its measured position is what
                // lines the input overlay up with the canvas.
                Box(
                    modifier = Modifier
                        .size(screenWidthDp, canvasHeight)
                        .onGloballyPositioned { coordinates ->
                            pos.value = coordinates.positionInRoot()
                        }
                ) {
                    // BackBoard, the artwork image and CanvasView are stacked in this order, so
                    // canvas items draw over the artwork and the artwork draws over the board.
                    BackBoard()

                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                    ) {
                        // Nothing is drawn here while updatedArtwork is null. The effect above
                        // sets it from vm.tempArtwork.
                        updatedArtwork.value?.let {
                            // FillWidth scales the bitmap to the box width and keeps its aspect
                            // ratio, so the image height comes from the bitmap, not from
                            // canvasHeight.
                            Image(
                                bitmap = it,
                                contentDescription = "artwork",
                                modifier = Modifier.fillMaxWidth(),
                                contentScale = ContentScale.FillWidth
                            )
                        }
                    }

                    // 画布
                    CanvasView()
                }
            }

            // 选择文字样式区域
            val shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp, bottomEnd = 0.dp, bottomStart = 0.dp)
            // The bottom padding comes before height, so the controls keep the full 285dp. The
            // white background, applied first, also extends under the navigation bar inset.
            Column(
                modifier = Modifier
                    .background(Color.White, shape)
                    .fillMaxWidth()
                    .padding(bottom = LocalNavigationBarHeight.current)
                    .height(285.dp)
            ) {
                Spacer(modifier = Modifier.height(6.dp))

                // Closing only raises showDropConfirmModel; this callback does not navigate.
                TextEditorHeader(
                    onClose = {
                        canvasItemViewModel.showDropConfirmModel = true
                    },
                    // The screen and its canvas stay in place until the composite is built; it leaves
                    // only when that succeeds.
                    onConfirm = FinishTextCompositionAction(
                        coroutineScope, canvasItemViewModel, context, canvasWidthPx, canvasHeightPx,
                        controller, vm
                    )
                )

                // Shows the selected text item's content. With no selection, or a selection that
                // is not a text item, it is empty and the placeholder appears.
                val text = (canvasItemViewModel.selectedItem as? CanvasItem.TextItem)?.text ?: ""

                // onValueChange ignores all input, so the field never edits text itself. It works
                // only as a trigger through its focus handler, and edits go through the overlay
                // opened by showInputArea.
                OutlinedTextField(
                    value = text,
                    onValueChange = {},
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .padding(bottom = 16.dp)
                        .heightIn(min = 40.dp)
                        .wrapContentHeight()
                        .onFocusChanged {
                            // onFocusChanged fires when the focus state changes, so this block
                            // runs on gaining focus, not on every tap.
                            if (it.isFocused) {
                                // A new item is created only when nothing is selected, and its
                                // text is the localized placeholder title. The addition is
                                // reported with props gathered from all four view models. When an
                                // item is already selected, focusing only opens the overlay for
                                // it.
                                if (canvasItemViewModel.selectedItem == null) {
                                    val text = context.getString(R.string.add_text_title)
                                    canvasItemViewModel.addText(text, screenWidthDp)
                                    ReportAddText(getToolProps(drawVm, paintBoardVm, canvasItemViewModel, vm))
                                }

                                canvasItemViewModel.showInputArea = true
                            }
                        },
                    placeholder = {
                        Text(text = stringResource(R.string.add_text_title))
                    },
                    singleLine = true,
                    maxLines = 1,
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = TextFieldDefaultContainerColor,
                        unfocusedContainerColor = TextFieldDefaultContainerColor,
                        focusedIndicatorColor = TabIndicatorDefaultColor,
                        unfocusedIndicatorColor = Color.Transparent
                    ),
                    shape = RoundedCornerShape(20.dp)
                )

                Divider(thickness = 1.dp, color = Color.Black.copy(alpha = 0.2f))

                // 字体选择
                TextEditorFontStyleSetting(canvasItemViewModel)

                Divider(thickness = 1.dp, color = Color.Black.copy(alpha = 0.2f))

                // 其他样式
                TextEditorOtherStyleSetting(canvasItemViewModel)
            }
        }

        // 文字编辑区域
        TextInputArea(
            onCancel = {
                canvasItemViewModel.updateTextContent()
                canvasItemViewModel.showInputArea = false
            },
            onConfirm = {
                canvasItemViewModel.updateTextContent()
                canvasItemViewModel.showInputArea = false
            },
            width = screenWidthDp,
            height = canvasHeight,
            offsetX = xDp,
            offsetY = yDp
        )

        // 提醒确认界面
        ExitDialog(controller, width = canvasWidthPx, height = canvasHeightPx)
    }
}

/**
 * Close, title and confirm sit in a 50dp row with SpaceBetween, so the title stays centred between
 * the two 28dp icons. Both icons use indication = null, so taps show no ripple.
 */
@Composable
private fun TextEditorHeader(
    onClose: () -> Unit,
    onConfirm: () -> Unit
) {
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .height(50.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // 关闭
        Icon(
            painter = painterResource(id = R.drawable.close_svg),
            contentDescription = stringResource(R.string.close),
            modifier = Modifier
                .size(28.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { onClose() },
            tint = TextDefaultColor
        )

        // 标题
        Text(
            text = stringResource(R.string.add_text_title),
            color = TextDefaultColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = SourceHanBold
        )

        // 确定
        Icon(
            painter = painterResource(id = R.drawable.correct_svg),
            contentDescription = stringResource(R.string.confirm),
            modifier = Modifier
                .size(28.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { onConfirm() },
            tint = TextDefaultColor
        )
    }
}

/**
 * Renders a font sample as outlined glyphs: the Stroke draw style, with 1dp converted to pixels,
 * draws only the black outline. The explicit fontSize argument of Text is applied over the style,
 * so the sample renders at 20sp. The border is always 1.5dp wide and only its colour changes, so
 * selecting an item does not shift the layout.
 */
@Composable
private fun FontStyleItem(
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    onClick: (() -> Unit)? = null,
    text: String = stringResource(R.string.style),
    family: FontFamily = SourceHanMedium,
) {
    val normalStrokeWidth = with(LocalDensity.current) { 1.dp.toPx() }
    Box(
        modifier = modifier
            .border(
                1.5.dp,
                if (selected)
                    TextDefaultColor
                else
                    Color.Transparent,
                RoundedCornerShape(8.dp)
            )
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) { onClick?.invoke() }
            .padding(horizontal = 10.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            fontSize = 20.sp,
            fontFamily = family,
            style = LocalTextStyle.current.merge(
                TextStyle(
                    color = Color.Black,
                    fontSize = 14.sp,
                    drawStyle = Stroke(
                        width = normalStrokeWidth,
                        join = StrokeJoin.Round
                    )
                )
            )
        )
    }
}

/**
 * Preview with the default arguments: unselected, the localized style label, and SourceHanMedium.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewFontStyleItem() {
    FontStyleItem()
}

/**
 * Shows one sample per family. Each paired float is a vertical shift in pixels, applied through
 * graphicsLayer, which moves the drawing without changing layout. The row spacing therefore stays
 * the same for every sample.
 */
@Composable
private fun TextEditorFontStyleSetting(
    model: CanvasItemViewModel
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .height(50.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        val fontStyles = listOf<Pair<FontFamily, Float>>(
            SourceHanMedium to 0f,
            YuanMo to 4f,
            DuoGuan to -3f,
            DZJianghuZhaoPaiHei to 0f
        )

        fontStyles.forEach { (family, offsetY) ->
            val modifier = if (offsetY != 0f)
                // A zero offset skips the layer and uses the plain Modifier.
                Modifier.graphicsLayer(translationY = offsetY)
            else
                Modifier

            // The selected text item's family takes precedence. With no text item selected, the
            // stored selectedFontStyle decides the highlight.
            val selectedFamily = (model.selectedItem as? CanvasItem.TextItem)?.fontFamily ?: model.selectedFontStyle
            val isSelected = selectedFamily == family

            // A click applies the family to the selected item and also stores it in
            // selectedFontStyle, so the highlight still moves when no item is selected.
            FontStyleItem(
                modifier = modifier,
                selected = isSelected,
                onClick = {
                    model.updateTextStyle(fontFamily = family)
                    model.selectedFontStyle = family
                },
                family = family
            )
        }
    }
}

/**
 * The selected tab is drawn at full opacity in bold; the others at 60% opacity in the regular
 * face. Taps show no ripple.
 */
@Composable
private fun StyleTypeButton(
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    Text(
        modifier = Modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) { onClick() },
        text = text,
        color = TextDefaultColor.copy(alpha = if (selected) 1f else 0.6f),
        fontSize = 12.sp,
        fontFamily = if (selected) SourceHanBold else SourceHanRegular,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
    )
}

/**
 * styleType works as a tab key with the values "color", "stroke" and "align". Each button sets it,
 * and at most one of the panels below is shown. Any other value highlights no tab and shows no
 * panel.
 */
@Composable
private fun TextEditorOtherStyleSetting(
    model: CanvasItemViewModel
) {
    val styleType = model.styleType

    Row(
        modifier = Modifier
            .padding(24.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        // 填充
        StyleTypeButton(
            text = stringResource(R.string.fill_color),
            selected = styleType == "color",
            onClick = {
                model.styleType = "color"
            }
        )

        // 描边
        StyleTypeButton(
            text = stringResource(R.string.stroke),
            selected = styleType == "stroke",
            onClick = {
                model.styleType = "stroke"
            }
        )

        // 对齐
        StyleTypeButton(
            text = stringResource(R.string.align),
            selected = styleType == "align",
            onClick = {
                model.styleType = "align"
            }
        )
    }

    // 填充颜色
    if (styleType == "color") {
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, end = 0.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Colors is read once for the count and again per item, so each index must stay
            // valid between the calls.
            items(Colors.size) { index ->
                val color = Colors[index]
                // selectedColor is null when no text item is selected, so no swatch shows the ring
                // then. The handler from TextEditorOtherStyleSettingTextColorChanged(model) is
                // built again for each item on every composition.
                ColorItem(
                    selectedColor = (model.selectedItem as? CanvasItem.TextItem)?.color,
                    swatchColor = color,
                    onClick = TextEditorOtherStyleSettingTextColorChanged(model)
                )
            }
        }
    }

    // 描边颜色
    if (styleType == "stroke") {
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, end = 0.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A leading transparent swatch lets the stroke be set to Color.Transparent through
            // updateTextStyle directly. The coloured swatches use the handler from
            // TextEditorOtherStyleSettingStrokeColorChanged. This swatch is ringed when the item's
            // strokeColor has the same ARGB value as Color.Transparent.
            item {
                ColorItem(
                    selectedColor = (model.selectedItem as? CanvasItem.TextItem)?.strokeColor,
                    swatchColor = Color.Transparent,
                    onClick = { model.updateTextStyle(strokeColor = it) }
                )
            }

            // Uses the same Colors list as the fill row, so fill and stroke choose from one
            // palette, after the transparent entry.
            items(Colors.size) { index ->
                val color = Colors[index]
                ColorItem(
                    selectedColor = (model.selectedItem as? CanvasItem.TextItem)?.strokeColor,
                    swatchColor = color,
                    onClick = TextEditorOtherStyleSettingStrokeColorChanged(model)
                )
            }
        }
    }

    // 对齐
    if (styleType == "align") {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, end = 0.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 左对齐
            val leftAlign = stringResource(R.string.left_align)
            // 居中
            val centerAlign = stringResource(R.string.center_align)
            // 右对齐
            val rightAlign = stringResource(R.string.right_align)

            // 左对齐、居中、右对齐
            val aligns = listOf(
                Triple(TextAlign.Left, R.drawable.left_align_svg, leftAlign),
                Triple(TextAlign.Center, R.drawable.middle_align_svg, centerAlign),
                Triple(TextAlign.Right, R.drawable.right_align_svg, rightAlign)
            )

            // Each triple holds the alignment, its icon resource and its label. The selected
            // item's alignment takes precedence over the stored selectedAlignment, the same rule
            // the font row uses.
            aligns.forEach { (align, icon, text) ->
                val selectedAlignment = (model.selectedItem as? CanvasItem.TextItem)?.alignment ?: model.selectedAlignment
                AlignmentItem(
                    align = selectedAlignment,
                    icon = icon,
                    alignValue = align,
                    label = text,
                    onClick = {
                        model.updateTextStyle(alignment = align)
                        model.selectedAlignment = align  // 点击后更新选中的对齐方式
                    }
                )
            }
        }
    }
}

/**
 * align is the alignment currently in effect and alignValue is the one this button sets; a null
 * align matches no button. Unlike the other controls here, clickable keeps its default indication,
 * so taps show a ripple clipped to the rounded shape.
 */
@Composable
private fun AlignmentItem(
    align: TextAlign? = TextAlign.Center,
    icon: Int,
    alignValue: TextAlign = TextAlign.Center,
    label: String = stringResource(R.string.align),
    onClick: () -> Unit
) {
    val isSelected = align == alignValue
    // 选中项使用实色背景
    val background = if (isSelected)
        TextDefaultColor
    else
        TextDefaultColor.copy(alpha = 0.1f)

    Box(
        modifier = Modifier
            .size(28.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(background)
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(id = icon),
            contentDescription = label,
            modifier = Modifier.size(20.dp),
            tint = if (isSelected)
                Color.White.copy(alpha = 0.9f)
            else
                TextDefaultColor
        )
    }
}

/**
 * Selection compares toArgb values, while the white check uses == on Color. A selected swatch
 * shows, from the outside in: a 2dp grey ring on the 24dp edge, a 2dp white ring on the 20dp
 * circle left after the first padding, and a 0.5dp grey line on the 16dp circle inside that. An
 * unselected white swatch gets only the thin outline, which keeps it visible on the white panel.
 */
@Composable
private fun ColorItem(
    selectedColor: Color? = null,
    swatchColor: Color = Color.White,
    onClick: ((Color) -> Unit)? = null
) {
    // The background is applied before the inner padding, so the full 24dp circle stays filled
    // with swatchColor and the rings draw over it. The clip also limits taps to the circle.
    val modifier = Modifier
        .size(24.dp)
        .clip(CircleShape)
        .background(swatchColor)
        .then(
            if (selectedColor != null && selectedColor.toArgb() == swatchColor.toArgb())
                Modifier.border(2.dp, Color.Black.copy(alpha = 0.2f), CircleShape)
                    .padding(2.dp)
                    .border(2.dp, Color.White, CircleShape) // 白色外圈
                    .padding(2.dp) // 控制白边厚度
                    .border(0.5.dp, Color.Black.copy(alpha = 0.2f), CircleShape)
            else if (swatchColor == Color.White)
                Modifier.border(0.5.dp, Color.Black.copy(alpha = 0.2f), CircleShape)
            else
                Modifier
        )
        .clickable { onClick?.invoke(swatchColor) }

    // The Box has no content; the circle, its rings and the tap handling all come from the
    // modifier.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {

    }
}
