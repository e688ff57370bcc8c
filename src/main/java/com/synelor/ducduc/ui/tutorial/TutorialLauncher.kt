/*
 * Draws a full-screen tutorial layer in a popup for the current tutorial step, and lets screens
 * react when the step belongs to them. The screen is dimmed except for rounded cut-outs, with
 * overlay images, a guide image, a pointer GIF, an optional template GIF with a caption, and
 * finished content drawn on top. All positions and visibility flags are read from
 * TutorialViewModel, and nothing is drawn unless DialogViewModel.tutorialDialogVisible is true and
 * the current step has a config. Stored rectangles are in root coordinates, and every drawing
 * shifts them up by topPadding.
 */
package com.synelor.ducduc.ui.tutorial

import android.util.DisplayMetrics
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.compose.ui.zIndex
import androidx.core.util.TypedValueCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.GifRepeat
import com.synelor.ducduc.ui.components.atoms.GlideGifOnce
import com.synelor.ducduc.ui.fonts.yuanMo
import com.synelor.ducduc.ui.screens.canvasitems.StrokeText
import com.synelor.ducduc.urlPrefix
import kotlin.jvm.internal.Ref

/**
 * Builds the bounds in root coordinates from the top-left corner and the size. For example,
 * position (10, 20) and size 100×50 give Rect(10, 20, 110, 70). If either call throws, an all-zero
 * rect is returned instead of propagating the exception.
 */
fun LayoutCoordinates.getRect(): Rect {
    return try {
        val topLeft = this.positionInRoot()
        val size = this.size
        Rect(topLeft.x, topLeft.y, topLeft.x + size.width, topLeft.y + size.height)
    } catch (e: Exception) {
        Rect(0f, 0f, 0f, 0f)
    }
}


/**
 * Calls onChecked with the current step's config only when the tutorial dialog is visible and that
 * config's page equals this page. Nothing is drawn here.
 */
@Composable
fun TutorialObserver(
    page: String,
    tutorialViewModel: TutorialViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel(),
    dialogViewModel: DialogViewModel = hiltViewModel(),
    onChecked: (
        (
        step: Step,
        tutorialViewModel: TutorialViewModel
    ) -> Unit)? = null
) {
    val step = tutorialViewModel.step

    // Each of the three keys restarts the check, so a step change, a visibility change or freshly
    // loaded configs all re-run it.
    LaunchedEffect(
        step,
        dialogViewModel.tutorialDialogVisible,
        tutorialViewModel.stepConfigs
    ) {
        // getOrNull turns an out-of-range step, such as -1 or one past the end, into null, which
        // skips the callback.
        val stepConfig = tutorialViewModel.stepConfigs.getOrNull(tutorialViewModel.step)
        if (
            stepConfig != null &&
            dialogViewModel.tutorialDialogVisible &&
            stepConfig.page == page
        ) {
            onChecked?.invoke(stepConfig, tutorialViewModel)
        }
    }

}

/**
 * Shows the tutorial popup for the step selected by tutorialViewModel. Clicks go to
 * TutorialPointerInputHandler, which also receives the view models, the nav controller and the
 * per-step click counter.
 */
@Composable
fun TutorialLauncher(
    topPadding: Dp,
    sharedViewModel: SharedViewModel,
    navController: NavController,
    tutorialViewModel: TutorialViewModel = hiltViewModel(),
    dialogViewModel: DialogViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // The Unit key loads tutorial materials once each time the launcher enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        tutorialViewModel.getTutorialMaterials()
    }
    // A plain IntRef is remembered rather than Compose state, so changing the count never triggers
    // recomposition. The pointer handler mutates it directly.
    val clickCount = remember { Ref.IntRef() }

    // Resets the counter on every step change, so clicks are counted per step.
    LaunchedEffect(tutorialViewModel.step) {
        clickCount.element = 0
    }


    // The value returned by TutorialDisposeEffect is the cleanup that runs when the launcher
    // leaves composition.
    DisposableEffect(Unit) {
        TutorialDisposeEffect(dialogViewModel, tutorialViewModel)
    }

    // Used below to convert corner radii from dp to pixels.
    val displayMetrics: DisplayMetrics = LocalContext.current.resources.displayMetrics

    val config: Step? = tutorialViewModel.stepConfigs.getOrNull(tutorialViewModel.step)
    // This early return comes after the effects, so loading, click resetting and disposal stay
    // registered even while nothing is shown.
    if (!dialogViewModel.tutorialDialogVisible || config == null) return

    // 定义变量，根据loading状态动态调整蒙版颜色（透明或配置色）
    val overlayBgColor = if (tutorialViewModel.loading) {
        Color.Transparent  // loading时全透明
    } else {
        config.overlayColor // 正常状态使用配置的蒙版颜色
    }


    // Rectangles are in root pixels, so this offset converts them into positions inside the popup.
    val topPaddingPx = with(density) { topPadding.toPx() }
    // The popup takes focus and ignores both back presses and outside clicks, so only the pointer
    // handler and the view model can move past or end the tutorial.
    Popup(
        alignment = Alignment.BottomCenter,
        properties = PopupProperties(
            focusable = true,
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    ) {
        // pointerInput restarts its handler whenever config or the handler key compares unequal to
        // the previous one.
        Box(modifier = Modifier
            .fillMaxSize()
            .pointerInput(
                config,
                TutorialPointerInputHandler(
                    viewModel = tutorialViewModel,
                    topPaddingHeightPx = topPaddingPx,
                    sharedViewModel = sharedViewModel,
                    dialogViewModel = dialogViewModel,
                    clickCount = clickCount,
                    navController = navController
                )
            )) {

            if (!tutorialViewModel.loading) {
                // 绘制镂空蒙版
                Canvas(modifier = Modifier
                    .fillMaxSize()
                    .zIndex(5f)) {
                    // All cut-outs are collected into one path, so the single Difference clip
                    // below leaves every one of them undimmed.
                    val overlayPath = Path()

                    // A missing radius falls back to 0. For example, with three rectangles and two
                    // radii, the third cut-out has square corners. Radii are stored in dp and
                    // converted with the display metrics.
                    tutorialViewModel.clippedResPos.forEachIndexed { idx, originalRect ->
                        val radius =
                            if (tutorialViewModel.clippedRadius.size > idx) TypedValueCompat.dpToPx(
                                tutorialViewModel.clippedRadius[idx],
                                displayMetrics
                            ) else 0f

                        // 对顶部填充进行y坐标的偏移
                        val rect = originalRect.copy(
                            top = originalRect.top - topPaddingPx,
                            bottom = originalRect.bottom - topPaddingPx
                        )

                        val path = Path().apply {
                            addRoundRect(
                                RoundRect(
                                    rect = rect,
                                    topLeft = CornerRadius(radius),
                                    topRight = CornerRadius(radius),
                                    bottomRight = CornerRadius(radius),
                                    bottomLeft = CornerRadius(radius)
                                )
                            )
                        }
                        overlayPath.addPath(path)
                    }

                    // Difference paints the overlay colour everywhere except inside the combined
                    // cut-out path.
                    clipPath(overlayPath, clipOp = ClipOp.Difference) {
                        drawRect(color = overlayBgColor)
                    }
                }


                //  绘制覆盖图层
                for (index in tutorialViewModel.overlayResPos.indices) {
                    // The loop runs over overlayResPos, so config.overlayRes must have at least as
                    // many entries, or this index fails.
                    val res = config.overlayRes[index]
                    val rect = tutorialViewModel.overlayResPos[index]
                    // Pixel rectangles become dp offsets and sizes. Only top subtracts topPadding,
                    // because left is already in popup coordinates.
                    val left = with(density) { rect.left.toDp() }
                    val top = with(density) { rect.top.toDp() } - topPadding
                    val width = with(density) { (rect.right - rect.left).toDp() }
                    val height = with(density) { (rect.bottom - rect.top).toDp() }

                    // FillBounds stretches the drawable to exactly the stored rectangle, ignoring
                    // its own aspect ratio.
                    Image(
                        painter = painterResource(id = res),
                        contentDescription = null,
                        modifier = Modifier
                            .zIndex(9f)
                            .width(width)
                            .height(height)
                            .offset(left, top)
                            .zIndex(6f),
                        contentScale = ContentScale.FillBounds
                    )
                }


                //  绘制新手引导文本
                if (config.tutorialRes != null) {
                    // The guide image is fixed at TUTORIAL_WIDTH dp wide, and its height comes
                    // from TUTORIAL_ASPECT. 323 / 2.2587411 gives about 143 dp.
                    val tutorialX = with(density) { tutorialViewModel.tutorialPos.x.toDp() }
                    val tutorialY = with(density) { tutorialViewModel.tutorialPos.y.toDp() } - topPadding
                    Image(
                        painter = painterResource(config.tutorialRes),
                        contentDescription = "tutorial",
                        modifier = Modifier
                            .zIndex(10f)
                            .width(TUTORIAL_WIDTH.dp)
                            // 还原图片宽高比例
                            .aspectRatio(TUTORIAL_ASPECT)
                            .offset(tutorialX, tutorialY),
                        contentScale = ContentScale.Fit
                    )
                }

                //  绘制手指 GIF
                if (config.tutorialPointerRes != null) {
                    // The pointer is 80×33 dp. scaleX of -1 mirrors it horizontally, and rotationZ
                    // turns it by tutorialPointerDirection degrees around its centre.
                    val pointerX = with(density) { tutorialViewModel.tutorialPointerPos.x.toDp() }
                    val pointerY = with(density) { tutorialViewModel.tutorialPointerPos.y.toDp() } - topPadding
                    GifRepeat(
                        config.tutorialPointerRes,
                        modifier = Modifier
                            .zIndex(11f)
                            .size(POINTER_WIDTH.dp, 33.dp)
                            .offset(pointerX, pointerY)
                            .graphicsLayer(
                                scaleX = if (tutorialViewModel.tutorialPointerFlip) -1f else 1f,
                                rotationZ = tutorialViewModel.tutorialPointerDirection
                            )
                    )

                }
            } else {
                // While loading, the path is empty and overlayBgColor is Transparent, so this
                // layer covers the screen but paints nothing visible.
                Canvas(modifier = Modifier
                    .fillMaxSize()
                    .zIndex(5f)) {
                    val overlayPath = Path()

                    clipPath(overlayPath, clipOp = ClipOp.Difference) {
                        drawRect(color = overlayBgColor)
                    }
                }
            }


            // 绘制 gif 播放
            val gifRect = tutorialViewModel.glideGifPos
            // The template GIF needs a position, the show flag and at least two templates, because
            // it always uses the second one (index 1).
            if (tutorialViewModel.showGlideGif && gifRect != null &&
                tutorialViewModel.tutorialTemplates.size >= 2
            ) {
                val tpl = tutorialViewModel.tutorialTemplates[1]
                val left = with(density) { gifRect.left.toDp() }
                val top = with(density) { gifRect.top.toDp() } - topPadding
                val width = with(density) { (gifRect.right - gifRect.left).toDp() }
                val height = with(density) { (gifRect.bottom - gifRect.top).toDp() }

                Box(
                    modifier = Modifier
                        .zIndex(12f)
                        .offset(left, top)
                        .width(width)
                        .height(height)
                ) {
                    // Both states are remembered inside this Box, so they start fresh each time
                    // the GIF block enters composition.
                    val playedOnce = remember { mutableStateOf(false) }
                    val gifAlpha = remember { mutableFloatStateOf(1f) }

                    // The first run sees false and does nothing. When onLoopedOnce sets the flag
                    // to true, the key changes and the fade-out starts.
                    LaunchedEffect(playedOnce.value) {
                        animateGlideGif(playedOnce, gifAlpha)
                    }
                    GlideGifOnce(
                        url = urlPrefix + tpl.thumbnail.video,
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(bottom = 16.dp)
                            .graphicsLayer(alpha = gifAlpha.floatValue),
                        onLoopedOnce = {
                            // 播放完成后置位标志，触发后续动画
                            playedOnce.value = true
                        }
                    )
                    // The caption reads the same alpha as the GIF, so both fade out together.
                    Box(
                        Modifier
                            .align(Alignment.BottomCenter)
                            .graphicsLayer(alpha = gifAlpha.floatValue)) {
                        // 绘制描边文字
                        val currentDensity = context.resources.displayMetrics.density

                        // A null template name shows as empty text rather than failing.
                        val text = tpl.name ?: ""
                        // StrokeText takes the stroke width in dp.
                        val outerStroke = 3f

                        // A gold copy offset 2 dp right and 3 dp down is drawn first. The white
                        // text with a dark stroke is then drawn over it, so the gold shows as a
                        // drop shadow.
                        Box(modifier = Modifier.offset(2.dp, 3.dp)) {
                            StrokeText(
                                text = text,
                                textColor = Color(0xFFDFC347),
                                strokeColor = Color(0xFFDFC347),
                                fontSize = 32.sp,
                                fontFamily = yuanMo,
                                fontStyle = FontStyle.Italic,
                                strokeWidth = outerStroke,
                            )
                        }
                        StrokeText(
                            text = text,
                            textColor = Color.White,
                            strokeColor = Color(0xFF333333),
                            fontSize = 32.sp,
                            fontFamily = yuanMo,
                            fontStyle = FontStyle.Italic,
                            strokeWidth = outerStroke,
                        )
                    }

                }
            }

            // 引导完成内容
            if (tutorialViewModel.showFinishedContent) {
                TutorialSuccessContent(
                    navController = navController,
                    topPadding
                )
            }


        }

    }
}

/**
 * Width of the guide image in dp.
 */
const val TUTORIAL_WIDTH = 323
/**
 * Width-to-height ratio of the guide image, applied through aspectRatio.
 */
const val TUTORIAL_ASPECT = 2.2587411f
/**
 * Width of the pointer GIF in dp. Its height is fixed separately at 33 dp.
 */
const val POINTER_WIDTH = 80

/**
 * Once the GIF has played through, fades it and its caption out.
 */
private suspend fun animateGlideGif(playedOnce: MutableState<Boolean>, gifAlpha: MutableFloatState) {
    // animate suspends until the 500 ms tween ends, writing each frame into gifAlpha. When the
    // flag is still false the call returns at once, and a restarted effect cancels a running fade.
    if (playedOnce.value) {
        animate(gifAlpha.floatValue, 0f, animationSpec = tween(500)) { value, _ ->
            gifAlpha.floatValue = value
        }
    }
}
