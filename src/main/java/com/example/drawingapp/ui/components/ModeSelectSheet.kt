/*
 * Builds a mode-selection bottom sheet in Compose: a transparent ModalBottomSheet hosts a panel
 * with a free-creation card and three irregular mode cards, and the panel's background image is
 * stretched to the measured height of its content. When there is no remix target, tapping one of
 * the three cards does not call its callback. Instead it stores the callback and the card's
 * top-center root position in ModeSelectSheetViewModel and sets showMediaPicker, which makes
 * MediaPickerPopup appear near that point. When the popup reports a selected option, the stored
 * callback receives its id and the popup hides. With a remix target, each card calls its callback
 * with null at once, and offset boxes and stacked texts give cards and titles their
 * shifted-shadow, outlined look.
 */
package com.example.drawingapp.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.sheets.ModeSelectSheetViewModel
import com.synelor.ducduc.ui.fonts.hanYiLingXing
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.fonts.yuanMo
import com.synelor.ducduc.ui.theme.radiusAllShape
import com.synelor.ducduc.ui.theme.subStractRemixColor
import com.synelor.ducduc.ui.theme.substractDefaultColor
import com.synelor.ducduc.ui.theme.textDefaultColor
import kotlinx.coroutines.launch

/**
 * 模式选择底部弹窗
 *
 * 功能描述：
 * 显示创作模式卡片选择，支持自由创作、次元破壁、随笔魔改、抽象线稿等模式。
 * 支持常规模式和使用灵感模式，通过透明背景 + 自定义内容实现。
 *
 * @param onFreeCreation 自由创作回调（常规/灵感都可用）
 * @param onDimensionBreak 次元破壁回调，参数为所选媒体选项（灵感模式为null）
 * @param onFreeStyleChange 随笔魔改回调，参数为所选媒体选项（灵感模式为null）
 * @param onAbstractOutline 抽象线稿回调，参数为所选媒体选项（灵感模式为null）
 * @param onImageText 标题栏右侧入口回调（使用灵感模式下隐藏）
 * @param onClose 关闭弹窗回调
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModelSelectBottomSheet(
    onClose: (() -> Unit)? = null,
    onFreeCreation: (() -> Unit)? = null,
    onDimensionBreak: ((Int?) -> Unit)? = null,
    onFreeStyleChange: ((Int?) -> Unit)? = null,
    onAbstractOutline: ((Int?) -> Unit)? = null,
    onImageText: (() -> Unit)? = null,
    viewModel: ModeSelectSheetViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel(),
) {
    // skipPartiallyExpanded makes the sheet open straight to full height. The same state object
    // goes to the content so its close button can animate the sheet away with hide().
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    
    // 媒体选择气泡弹窗（次元破壁等场景）
    val showMediaPicker = viewModel.showMediaPicker
    // The picker state lives in the view model because the popup is composed here, outside the
    // sheet, while the cards that open it are inside the sheet content.
    val mediaPickerPosition = viewModel.mediaPickerPosition
    
    // The popup is driven only by the view model fields that CreationModeCardHandler writes. On
    // selection the stored callback runs with the option id and the popup then hides; if no
    // callback is stored, the popup still closes.
    MediaPickerPopup(
        show = showMediaPicker,
        position = mediaPickerPosition,
        onDismiss = { viewModel.showMediaPicker = false },
        onOptionSelected = { imageId ->
            viewModel.callback?.invoke(imageId)
            viewModel.showMediaPicker = false
        },
    )

    // A swipe or scrim tap only clears sharedViewModel.modelSelectSheetVisible, and onClose is not
    // called on that path. The container is transparent and has no drag handle, so the clipped
    // background image in the content forms the visible sheet shape.
    ModalBottomSheet(
        onDismissRequest = { sharedViewModel.modelSelectSheetVisible = false },
        modifier = Modifier.padding(0.dp),
        sheetState = sheetState,
        containerColor = Color.Transparent,
        dragHandle = null,
    ) {
        // remixable is true exactly when sharedViewModel.currentRemixTargetInfo is non-null. It
        // swaps images and colors, hides the text-translate entry and makes the mode cards skip
        // the media picker.
        ModelSelectSheetContent(
            viewModel = viewModel,
            sheetState = sheetState,
            remixable = sharedViewModel.currentRemixTargetInfo != null,
            onClose = onClose,
            onFreeCreation = onFreeCreation,
            onDimensionBreak = onDimensionBreak,
            onFreeStyleChange = onFreeStyleChange,
            onAbstractOutline = onAbstractOutline,
            onImageText = onImageText,
        )
    }
}

/**
 * 媒体选择气泡弹窗
 */
@Composable
fun MediaPickerPopup(
    show: Boolean,
    position: Offset,
    onDismiss: () -> Unit,
    onOptionSelected: (Int) -> Unit,
) {
    // The early return drops the remembered state below from composition, so each new appearance
    // starts again at scale 0 with the shadow off.
    if (!show) return
    
    val density = LocalDensity.current
    // startAnimation starts false and is flipped by the LaunchedEffect after the first
    // composition, so scale animates from 0 to 1. When that animation ends, finishedListener turns
    // showShadow on.
    var startAnimation by remember { mutableStateOf(false) }
    val showShadow = remember { mutableStateOf(false) }
    
    val scale = animateFloatAsState(
        targetValue = if (startAnimation) 1f else 0f,
        label = "scaleAnimation",
        finishedListener = { showShadow.value = true },
    )
    
    // Because of the early return, show is always true here, so this effect runs once for each
    // appearance of the popup.
    LaunchedEffect(show) {
        startAnimation = true
    }
    
    // position is the tapped card's top-center in root pixels, and 80dp and 100dp are converted to
    // pixels and subtracted to move the popup left and above it. At density 2, for example,
    // position (540, 1200) gives offset (380, 1000). focusable lets back presses and outside taps
    // reach onDismiss.
    Popup(
        alignment = Alignment.TopStart,
        offset = IntOffset(
            x = position.x.toInt() - with(density) { 80.dp.toPx() }.toInt(),
            y = position.y.toInt() - with(density) { 100.dp.toPx() }.toInt(),
        ),
        onDismissRequest = onDismiss,
        properties = PopupProperties(
            focusable = true,
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
        ),
    ) {
        // Visibility is fixed at true, so only the enter transition runs, when the popup first
        // composes. Hiding happens through the early return, which removes this whole subtree.
        AnimatedVisibility(
            visible = true,
            enter = fadeIn() + expandVertically(expandFrom = Alignment.Top),
            exit = fadeOut() + shrinkVertically(shrinkTowards = Alignment.Top),
        ) {
            // MediaPickerPopupContent returns a function, which is applied here to the
            // AnimatedVisibilityScope receiver. It gets the scale and showShadow state objects
            // themselves, not their current values.
            MediaPickerPopupContent(scale, showShadow, onOptionSelected)(this)
        }
    }
}

/**
 * Decides what a mode-card tap does. With a remix target, the callback is called with null and no
 * picker appears. Otherwise the callback and the card's anchor point are stored in the view model
 * and showMediaPicker is set, which makes MediaPickerPopup appear at that point; the chosen option
 * id reaches the callback later.
 */
@Composable
fun CreationModeCardHandler(
    title: String,
    imageRes: Int,
    remixable: Boolean,
    offsetX: Int = 0,
    viewModel: ModeSelectSheetViewModel,
    onClick: ((Int?) -> Unit)?,
    modifier: Modifier = Modifier,
) {
    IrregularCard(
        title = title,
        imageRes = imageRes,
        onClick = { offset ->
            if (remixable) {
                // The callback receives null, which matches the header comment's note that
                // inspiration mode has no media option.
                onClick?.invoke(null)
            } else {
                // These three fields are all that MediaPickerPopup needs: the target, the anchor
                // and the visibility flag.
                viewModel.apply {
                    callback = onClick
                    mediaPickerPosition = offset
                    showMediaPicker = true
                }
            }
        },
        remixable = remixable,
        offsetX = offsetX,
        modifier = modifier,
    )
}


/**
 * 模式选择弹窗内容
 *
 * 包含标题、按钮和创作模式卡片，支持常规模式和使用灵感模式。
 * 使用灵感模式下，不显示标题栏右侧入口。
 *
 * @param viewModel 模式选择ViewModel
 * @param sheetState 底部弹窗状态
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModelSelectSheetContent(
viewModel: ModeSelectSheetViewModel,
sheetState: SheetState,
remixable: Boolean = false,
onClose: (() -> Unit)? = null,
onFreeCreation: (() -> Unit)? = null,
onDimensionBreak: ((Int?) -> Unit)? = null,
onFreeStyleChange: ((Int?) -> Unit)? = null,
onAbstractOutline: ((Int?) -> Unit)? = null,
onImageText: (() -> Unit)? = null,
) {
    // hide() is a suspend function, so the close button needs a scope tied to this composition to
    // launch it.
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    // Only the top corners are rounded, at 36dp, because the sheet sits against the bottom edge.
    val containerModifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .clip(
            RoundedCornerShape(
                topStart = 36.dp,
                topEnd = 36.dp,
            ),
        )
    Box(
        modifier = containerModifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // backgroundHeight is in pixels and starts at 0, so the background image is zero-height on
        // the first frame. The Column's onGloballyPositioned then writes its measured height, and
        // the next composition sizes the image to it. Because the Image comes first in the Box, it
        // draws behind the Column.
        var backgroundHeight by remember { mutableIntStateOf(0) }
        Image(
            painter = painterResource(if (remixable) R.drawable.remixable_bg else R.drawable.start_paint_bg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(with(density) { backgroundHeight.toDp() }),
            contentScale = ContentScale.FillBounds,
        )
        // The Column wraps its content, and its measured height is what drives the background
        // image height above.
        Column(
            modifier = Modifier.onGloballyPositioned { coordinates ->
                backgroundHeight = coordinates.size.height
            },
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(26.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 8.dp,
                        end = 16.dp,
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(if (remixable) R.drawable.remixable_title else R.drawable.post_title),
                    contentDescription = null,
                    modifier = Modifier.height(68.dp),
                )
                // The weighted spacer takes all the free width, which pushes the text-translate
                // entry to the end of the row.
                Spacer(modifier = Modifier.weight(1f))

                // The entry appears only without a remix target. Inside this branch remixable is
                // false, so the container gets substractDefaultColor.
                if (!remixable) {
                    // The tap handler is carried in the modifier, which SubstractContainer applies
                    // to both of its boxes; its own onClick parameter stays null.
                    SubstractContainer(
                        modifier = Modifier.clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = { onImageText?.invoke() },
                        ),
                        backgroundColor = if (remixable) subStractRemixColor else substractDefaultColor,
                    ) {
                        Box(
                            modifier = Modifier.height(32.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = "文字翻译",
                                color = textDefaultColor,
                                fontSize = 14.sp,
                                fontFamily = sourceHanRegular,
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                            )
                        }
                    }
                }
            }
            Column(
                modifier = Modifier.padding(horizontal = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(modifier = Modifier.height(24.dp))

                FreeCreationCard(
                    remixable = remixable,
                    onClick = { onFreeCreation?.invoke() },
                )

                Spacer(modifier = Modifier.height(24.dp))
                // The negative spacing makes neighbouring cards overlap by 8dp. The weights
                // 118:139:118 share the row width among the cards, so the middle card gets 139/375
                // of the width, about 37%.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy((-8).dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // offsetX shifts each card's title sideways in dp, here 6dp to the left and
                    // 4dp to the right for the other two cards.
                    CreationModeCardHandler(
                        title = "次元壁破",
                        imageRes = if (remixable) R.drawable.dimension_image2 else R.drawable.dimension_image,
                        remixable = remixable,
                        offsetX = -6,
                        viewModel = viewModel,
                        onClick = onDimensionBreak,
                        modifier = Modifier.weight(118f),
                    )
                    CreationModeCardHandler(
                        title = "随笔魔改",
                        imageRes = if (remixable) R.drawable.paint_image2 else R.drawable.paint_image,
                        remixable = remixable,
                        offsetX = 4,
                        viewModel = viewModel,
                        onClick = onFreeStyleChange,
                        modifier = Modifier.weight(139f),
                    )
                    CreationModeCardHandler(
                        title = "抽象线稿",
                        imageRes = if (remixable) R.drawable.abstract_image2 else R.drawable.abstract_image,
                        remixable = remixable,
                        offsetX = 4,
                        viewModel = viewModel,
                        onClick = onAbstractOutline,
                        modifier = Modifier.weight(118f),
                    )
                }

                Spacer(modifier = Modifier.height(32.dp))

                // invokeOnCompletion runs when the hide coroutine finishes, whether it completes
                // or is cancelled. The isVisible check makes sure onClose fires only if the sheet
                // actually ended up hidden.
                IconButton(
                    onClick = {
                        scope.launch { sheetState.hide() }.invokeOnCompletion {
                            if (!sheetState.isVisible) onClose?.invoke()
                        }
                    },
                    modifier = Modifier.size(28.dp),
                ) {
                    Icon(
                        imageVector = Icons.Rounded.Close,
                        contentDescription = "关闭",
                        tint = textDefaultColor,
                        modifier = Modifier.size(20.dp),
                    )
                }
                Spacer(modifier = Modifier.height(32.dp))
            }
        }
    }
}

/**
 * Draws content on a bordered front box and, behind it, a box in backgroundColor shifted by
 * offset, which acts as a hard drop shadow. The shadow box takes its size from the front box's
 * measured size, so it is 0x0 until the first layout pass. The caller's modifier goes on both
 * boxes and comes first in each chain. Any size it sets, such as FreeCreationCard's full width and
 * 152dp height, therefore takes precedence over the measured size. Offset components are read as
 * dp: the default (3, 2) moves the shadow 3dp right and 2dp down.
 */
@Composable
fun SubstractContainer(
    modifier: Modifier = Modifier,
    borderWidth: Dp = 1.5.dp,
    shape: Shape = radiusAllShape,
    onClick: (() -> Unit)? = null,
    backgroundColor: Color = substractDefaultColor,
    offset: IntOffset = IntOffset(3, 2),
    content: @Composable () -> Unit,
) {
    val density = LocalDensity.current
    Box(
        modifier = Modifier
            .wrapContentSize()
            .clickable { onClick?.invoke() },
    ) {
        // Both values are pixel sizes written by the front box and converted back to dp for the
        // shadow box.
        var contentWidth by remember { mutableStateOf(0) }
        var contentHeight by remember { mutableStateOf(0) }
        // 背后的投影框
        Box(
            modifier = modifier
                .width(width = with(density) { contentWidth.toDp() })
                .height(with(density) { contentHeight.toDp() })
                .offset(
                    x = offset.x.dp,
                    y = offset.y.dp,
                )
                .clip(shape = shape)
                .background(color = backgroundColor),
        )

        // Because it is declared after the shadow box, the front box draws on top of it. The
        // border is drawn with the same shape as the clip, so the outline follows the rounded
        // corners.
        Box(
            modifier = modifier
                .clip(shape = shape)
                .background(color = Color(0xFFF7FFF7))
                .border(
                    width = borderWidth,
                    shape = shape,
                    color = textDefaultColor,
                )
                .onGloballyPositioned { coordinates ->
                    contentWidth = coordinates.size.width
                    contentHeight = coordinates.size.height
                },
        ) {
            content()
        }
    }
}


/**
 * Renders the wide free-creation card as a 152dp-tall, full-width SubstractContainer with a 3dp
 * border, 24dp corners and a shadow shifted 4dp right and 4dp down. Its shadow and title colours
 * come from remixable. Taps go through the clickable in the passed modifier, with no indication.
 */
@Composable
fun FreeCreationCard(
    remixable: Boolean,
    onClick: () -> Unit,
) {
    val backgroundColor = if (remixable) subStractRemixColor else substractDefaultColor
    SubstractContainer(
        modifier = Modifier
            .fillMaxWidth()
            .height(152.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { onClick() },
            ),
        borderWidth = 3.dp,
        shape = RoundedCornerShape(24.dp),
        offset = IntOffset(4, 4),
        backgroundColor = backgroundColor,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
        ) {
            // Modifier.size yields to the incoming constraints, so inside the 152dp-tall card this
            // image box is at most 152dp high despite the 159dp request. It is anchored to the
            // bottom-end corner.
            Image(
                painter = painterResource(if (remixable) R.drawable.freestyle_image2 else R.drawable.freestyle_image),
                contentDescription = null,
                modifier = Modifier
                    .size(159.dp)
                    .align(Alignment.BottomEnd),
                contentScale = ContentScale.Fit,
            )
            // The text block is vertically centred and pushed 28dp in from the start edge, so it
            // sits on the side opposite the bottom-end image.
            Column(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .offset(x = 28.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                SubstractStrokeText(
                    text = "自由创作",
                    family = hanYiLingXing,
                    color = Color.Black,
                    fontSize = 24.sp,
                    strokeWidth = 5f,
                    textOffset = IntOffset(2, 1),
                    backgroundColor = if (remixable) subStractRemixColor else substractDefaultColor,
                    strokeColor = Color.White,
                )
                Text(
                    text = "进入自由画板，开始创作吧",
                    color = textDefaultColor.copy(alpha = 0.6f),
                    fontSize = 12.sp,
                )
            }
        }
    }
}

/**
 * Fakes outlined, shadowed lettering by stacking three copies of the same bold text in a Box. The
 * first copy is filled with backgroundColor and shifted by textOffset in dp, forming the hard
 * shadow. The second is drawn only as a stroke of strokeColor. The third is the fill in color, on
 * top. A stroke is centred on the glyph outline, so the fill covers its inner half: with
 * strokeWidth 5f pixels, about 2.5px of outline remain visible around each letter. With the
 * transparent defaults, only the fill shows.
 */
@Composable
fun SubstractStrokeText(
    text: String = "",
    family: FontFamily = yuanMo,
    color: Color = Color.White,
    fontSize: TextUnit = 16.sp,
    strokeWidth: Float = 0f,
    textOffset: IntOffset = IntOffset(0, 0),
    backgroundColor: Color = Color.Transparent,
    strokeColor: Color = Color.Transparent,
    shadowColor: Color = Color.Transparent,
    shadowBlurRadius: Float = 0f,
) {
    Box(modifier = Modifier) {
        Text(
            text = text,
            modifier = Modifier.offset(
                x = textOffset.x.dp,
                y = textOffset.y.dp,
            ),
            color = backgroundColor,
            fontSize = fontSize,
            fontWeight = FontWeight.Bold,
            fontFamily = family,
        )
        // 文本描边
        Text(
            text = text,
            style = TextStyle(
                color = strokeColor,
                shadow = Shadow(
                    color = shadowColor,
                    offset = Offset(0f, 0f),
                    blurRadius = shadowBlurRadius, // 阴影模糊半径
                ),
                drawStyle = Stroke(width = strokeWidth, join = StrokeJoin.Round), // 描边宽度
            ),
            fontSize = fontSize,
            fontWeight = FontWeight.Bold,
            fontFamily = family,
        )
        Text(
            text = text,
            color = color,
            fontSize = fontSize,
            fontWeight = FontWeight.Bold,
            fontFamily = family,
        )
    }
}

/**
 * Renders a 152dp-tall picture card with an outlined title. On every layout it records its
 * top-center point in root coordinates, and a tap passes that point to onClick. For example, a
 * card at root x 100px and y 800px that is 300px wide reports (250, 800).
 */
@Composable
fun IrregularCard(
    title: String,
    imageRes: Int,
    onClick: (offset: Offset) -> Unit,
    remixable: Boolean,
    offsetX: Int = 0,
    modifier: Modifier = Modifier,
) {
    // The value is state, so the click lambda reads the most recent position and not the one from
    // when the lambda was created.
    var offset by remember { mutableStateOf(Offset.Zero) }

    Box(
        modifier = modifier
            .height(152.dp)
            .onGloballyPositioned {
                val position = it.positionInRoot()
                val size = it.size
                offset = Offset(position.x + size.width / 2f, position.y)
            }
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { onClick(offset) },
            ),
    ) {
        // FillBounds stretches the artwork to the card size, whatever the card's weight gives it.
        // The title doubles as the image's content description.
        Image(
            painter = painterResource(imageRes),
            contentDescription = title,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds,
        )

        // The title sits at the top centre, 16dp down and moved sideways by offsetX dp.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(offsetX.dp, 16.dp),
        ) {
            SubstractStrokeText(
                text = title,
                family = hanYiLingXing,
                color = Color.Black,
                fontSize = 16.sp,
                strokeWidth = 5f,
                textOffset = IntOffset(2, 1),
                backgroundColor = if (remixable) subStractRemixColor else substractDefaultColor,
                strokeColor = Color.White,
            )
        }
    }
}

/**
 * Renders one row of the media picker: a full-width option whose text uses the sheet's default
 * text style.
 */
@Composable
fun MediaPickerOption(
    text: String,
    onClick: () -> Unit,
) {
    // Because the clip comes before clickable, the press ripple keeps the 8dp rounded corners. The
    // padding after clickable keeps the padded area part of the touch target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = text,
            color = textDefaultColor,
            fontSize = 14.sp,
            fontFamily = sourceHanRegular,
        )
    }
}
