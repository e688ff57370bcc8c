package com.synelor.ducduc.ui.screens.magicpublish.dialog

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.network.model.cover
import com.synelor.ducduc.network.model.previewVideos
import com.synelor.ducduc.network.model.ratio
import com.synelor.ducduc.ui.LocalNavController
import com.synelor.ducduc.ui.LocalNavigationBarHeight
import com.synelor.ducduc.ui.LocalStatusBarHeight
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.LoadingIndicator
import com.synelor.ducduc.ui.components.atoms.PureVideoImage
import com.synelor.ducduc.ui.fonts.SourceHanMedium
import com.synelor.ducduc.ui.fonts.SourceHanRegular
import com.synelor.ducduc.ui.fonts.WDCH
import com.synelor.ducduc.ui.fonts.YuanMo
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.canvasitems.StrokeText
import com.synelor.ducduc.ui.theme.RadiusAllShape
import com.synelor.ducduc.ui.theme.TextDefaultColor
import com.synelor.ducduc.ui.tutorial.getRect
import kotlinx.coroutines.launch
import unnamed.ImagePreviewHelper

@Composable
private fun GeneratedSuccessContent(
    imeHeight: Dp,
    onClose: () -> Unit,
    model: GenerateTaskViewModel = hiltViewModel(),
    sharedModel: SharedViewModel = hiltViewModel()
) {
    val navController = LocalNavController.current
    val generatedTaskResult = model.generatedTaskResult
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // Nothing renders until a generated result exists.
    generatedTaskResult?.also { currentGenerateTaskResult ->
        val density = LocalDensity.current
        val configuration = LocalConfiguration.current
        val screenHeight = configuration.screenHeightDp.dp
        val screenWidth = configuration.screenWidthDp
        val navigationHeight = LocalNavigationBarHeight.current
        val statusBarHeightLocal = LocalStatusBarHeight.current
        val focusManager = LocalFocusManager.current

        val keyboardHiding = remember { mutableStateOf<Boolean>(false) }
        // Starts at the smallest Int in dp, so the first run of the effect below never counts as
        // the keyboard hiding.
        val oldIme = remember { mutableStateOf<Dp>((-2147483648).dp) }
        val showContainer = remember { mutableStateOf<Boolean>(false) }
        val isFocused = remember { mutableStateOf<Boolean>(false) }

        // Square when the result has no update ratio.
        val ratio: Float = currentGenerateTaskResult.update?.ratio ?: 1.0f

        // 标题部分高度
        val titlePartHeight = remember { mutableFloatStateOf(0.0f) }
        // 引用部分高度
        val referenceHeight = remember { mutableFloatStateOf(0.0f) }

        val marginHeight = 12.dp

        // Example: 800dp screen, 48dp navigation bar, 24dp status bar give 800 - 48 - 24 - 12 =
        // 716dp.
        val maxHeight = ((screenHeight - navigationHeight - statusBarHeightLocal) - marginHeight)

        // 图片高度（展开，收起）
        val imageHeights = remember(imeHeight) {
            derivedStateOf {
                val partsHeight = with(density) {
                    (titlePartHeight.floatValue + referenceHeight.floatValue).toDp()
                }
                // Int divided by Float gives a Float; ratio 0 gives infinity, so minOf then falls
                // to the height bound.
                val widthLimitedHeight = (screenWidth / ratio).dp
                // Clamped so a tall header or keyboard never yields a negative height.
                val expandedHeight = minOf(maxHeight - partsHeight, widthLimitedHeight).coerceAtLeast(0.dp)
                val collapsedHeight = minOf(maxHeight - imeHeight - partsHeight, widthLimitedHeight)
                    .coerceAtLeast(0.dp)
                expandedHeight to collapsedHeight
            }
        }

        val currentTime = remember { mutableStateOf(System.currentTimeMillis()) }
        LaunchedEffect(imeHeight) {
            // Read once when imeHeight changes, not tracked, so later remeasures of the parts do
            // not rerun this check.
            val partsHeight = with(density) {
                (titlePartHeight.floatValue + referenceHeight.floatValue).toDp()
            }
            // A shrinking keyboard keeps the container only while some keyboard is left; at 0dp
            // the full layout comes back. A growing or unchanged keyboard only ever turns the
            // container on, once it is at least as tall as the measured title and reference parts.
            if (oldIme.value > imeHeight) {
                keyboardHiding.value = true
                showContainer.value = imeHeight > 0.dp
            } else {
                keyboardHiding.value = false
                if (imeHeight >= partsHeight) {
                    showContainer.value = true
                }
            }
            oldIme.value = imeHeight
        }
        DisposableEffect(Unit) {
            onDispose {
                // Clears the draft only if the shown result is still the current one, so a result
                // that replaced it keeps its text.
                if (model.generatedTaskResult == currentGenerateTaskResult) {
                    model.content = null
                }
            }
        }
        val title: String? = currentGenerateTaskResult.title
        val hasPlayground = currentGenerateTaskResult.playground != null
        val hasText = currentGenerateTaskResult.content?.userPrompt != null
        // Playground images count only when content carries no image of its own.
        var hasImages = currentGenerateTaskResult.content?.parentImage != null
                || !currentGenerateTaskResult.content?.userReferenceImages.isNullOrEmpty()
                || !currentGenerateTaskResult.content?.systemReferenceImages.isNullOrEmpty()
        if (!hasImages && hasPlayground) {
            hasImages = currentGenerateTaskResult.playground?.userImage != null
                    || currentGenerateTaskResult.playground?.scriptImage != null
                    || currentGenerateTaskResult.playground?.participantImage != null
        }
        // Neither text nor images falls through to the image background.
        val res = if (hasText && hasImages) {
            R.drawable.generated_image_text_bg
        } else {
            if (hasText) {
                R.drawable.generated_bg_text
            } else {
                R.drawable.generated_bg_image
            }
        }
        // Keyboard padding and margin sit outside the clip, so the rounded card ends 12dp above
        // the keyboard.
        val clipModifier: Modifier = Modifier
            .padding(bottom = imeHeight)
            .padding(bottom = marginHeight)
            .clip(RoundedCornerShape(36.dp))
        Box(
            modifier = clipModifier.noEffectClickable {
                focusManager.clearFocus()
            },
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(
                    if (showContainer.value) {
                        R.drawable.generated_bg_collapsed
                    } else {
                        res
                    }),
                contentDescription = "background",
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.FillBounds
            )
            Icon(
                painter = painterResource(R.drawable.close_svg),
                contentDescription = context.getString(R.string.close),
                modifier = Modifier
                    .padding(24.dp)
                    .align(Alignment.TopEnd)
                    .noEffectClickable {
                        onClose()
                    }
                    .size(24.dp),
                tint = Color(0xFF3F3C44)
            )
            // Damping 1 is critically damped, so height changes settle without overshoot.
            val imageHeight by animateDpAsState(
                targetValue = if (showContainer.value) imageHeights.value.second else imageHeights.value.first,
                animationSpec = spring(dampingRatio = 1.0f, stiffness = 200.0f),
                label = "image_height_animation"
            )
            // Moves the image up 48dp while the container shows and the title is hidden.
            val imageOffset by animateDpAsState(
                targetValue = if (showContainer.value) (-48).dp else 0.dp,
                animationSpec = spring(dampingRatio = 1.0f, stiffness = 200.0f),
                label = "image_offset_animation"
            )
            val videoCover: String? = currentGenerateTaskResult.update?.videoCover
                ?: currentGenerateTaskResult.update?.cover
            // The image shows only when the result has a video cover or a cover.
            if (videoCover != null) {
                PureVideoImage(
                    videoCover,
                    currentGenerateTaskResult.update?.cover,
                    Modifier
                        .padding(top = 72.dp)
                        .align(Alignment.TopCenter)
                        .offset(y = imageOffset)
                        .height(imageHeight)
                        .aspectRatio(ratio)
                        .clip(RoundedCornerShape(16.dp))
                        .noEffectClickable {
                            val update = currentGenerateTaskResult.update
                            // A blank videoCover falls back to cover here, whereas the cover shown
                            // above falls back only when videoCover is null.
                            val previewCover = urlPrefix + if (!update?.videoCover.isNullOrBlank()) {
                                currentGenerateTaskResult.update?.videoCover
                            } else {
                                currentGenerateTaskResult.update?.cover
                            }
                            val previewVideos = currentGenerateTaskResult.update?.previewVideos
                            ImagePreviewHelper.showPreview(
                                navController,
                                sharedModel.me?.userName ?: "",
                                previewCover,
                                1,
                                currentGenerateTaskResult.update?.ratio,
                                currentGenerateTaskResult.update,
                                previewVideos
                            )
                        },
                    ContentScale.Crop,
                    playIconScale = 2.0f
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 标题部分
                if (!showContainer.value) {
                    // Hidden while the container shows, but titlePartHeight is not reset, so the
                    // collapsed height still subtracts the last measured title height.
                    Column(
                        modifier = Modifier
                            .onPlaced { coordinates ->
                                val rect = coordinates.getRect()
                                titlePartHeight.floatValue = rect.bottom - rect.top
                            },
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                        ) {
                            Box(modifier = Modifier.align(Alignment.Center)) {
                                StrokeText(
                                    text = title ?: stringResource(R.string.all_done),
                                    fontSize = 32.sp,
                                    fontFamily = YuanMo,
                                    color = Color.White,
                                    strokeColor = Color(0xFF282828),
                                    fontStyle = FontStyle.Italic,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                    strokeWidth = 6.0f
                                )
                            }
                        }
                        Spacer(Modifier.height(24.dp))
                    }
                }

                // The image itself is drawn by the outer Box over this Column; this slot only
                // reserves its space. weight with fill = false lets the slot shrink when the
                // column runs short, and heightIn caps it at the expanded height.
                if (videoCover != null) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1.0f, fill = false)
                            .heightIn(max = imageHeights.value.first)
                            .clip(RoundedCornerShape(16.dp)),
                        contentAlignment = Alignment.TopCenter
                    ) {
                        // 占位，让图片区域撑到允许的最大高度
                        Box(modifier = Modifier.height(9999.dp))
                    }
                }

                // 引用图片与提示词
                if (!showContainer.value) {
                    Column(
                        modifier = Modifier
                            .onPlaced { coordinates ->
                                val rect = coordinates.getRect()
                                referenceHeight.floatValue = rect.bottom - rect.top
                            }
                    ) {
                        if (hasImages) {
                            var userReferenceImages: List<String>? =
                                currentGenerateTaskResult.content?.userReferenceImages
                            // For a playground, its user and participant images replace the
                            // content's user references; an empty list becomes null.
                            if (hasPlayground) {
                                userReferenceImages = listOfNotNull(
                                    currentGenerateTaskResult.playground?.userImage,
                                    currentGenerateTaskResult.playground?.participantImage
                                ).ifEmpty { null }
                            }
                            Spacer(Modifier.height(marginHeight))
                            // The playground script image takes the parentImage slot.
                            val scriptImage: String? = if (hasPlayground) {
                                currentGenerateTaskResult.playground?.scriptImage
                            } else {
                                currentGenerateTaskResult.content?.parentImage
                            }
                            ReferencesContainer(
                                hasPlayground,
                                navController,
                                0,
                                sharedModel,
                                scriptImage,
                                currentGenerateTaskResult.content?.systemReferenceImages,
                                userReferenceImages,
                                null
                            )
                        }
                        val prompt: String? = currentGenerateTaskResult.content?.userPrompt
                        if (prompt != null) {
                            // hasText only checks for null, so a blank prompt still selects a text
                            // background but shows no prompt.
                            if (prompt.isNotBlank()) {
                                PromptText(
                                    text = prompt,
                                )
                                Spacer(Modifier.height(6.dp))
                            }
                        }
                    }
                }

                Column {
                    val text = model.content ?: ""
                    val posting = model.isPublishing
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .then(
                                if (showContainer.value) {
                                    // The input grows to 180dp while the container shows and is
                                    // 64dp otherwise.
                                    Modifier.height(180.dp)
                                } else {
                                    Modifier.height(64.dp)
                                }
                            )
                    ) {
                        val lengthLimitText = remember {
                            context.getString(R.string.magic_publish_text_length_limit, 1000)
                        }
                        BasicTextField(
                            value = text,
                            onValueChange = { newText ->
                                if (!posting && newText.count() <= 1000) {
                                    model.content = newText.replace(Regex("\n{3,}"), "\n\n")
                                } else if (!posting) {
                                    sharedModel.toast(lengthLimitText)
                                }
                            },
                            modifier = Modifier
                                .fillMaxSize()
                                .onFocusChanged { fs ->
                                    isFocused.value = fs.isFocused
                                },
                            enabled = !posting,
                            textStyle = TextStyle(
                                color = TextDefaultColor,
                                fontSize = 14.sp,
                                fontFamily = SourceHanRegular,
                                textAlign = TextAlign.Start,
                                lineHeight = 18.sp,
                                platformStyle = PlatformTextStyle(includeFontPadding = false),
                                lineHeightStyle = LineHeightStyle(
                                    alignment = LineHeightStyle.Alignment.Center,
                                    trim = LineHeightStyle.Trim.None,
                                    mode = LineHeightStyle.Mode.Fixed
                                )
                            ),
                            decorationBox = { innerTextField ->
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .background(Color(0xFFF3F3F4), RoundedCornerShape(12.dp))
                                        .padding(8.dp),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    // The hint also shows for whitespace-only text and is drawn
                                    // beneath the field.
                                    if (text.isBlank()) {
                                        Text(
                                            text = stringResource(R.string.say_something_more),
                                            color = TextDefaultColor.copy(alpha = 0.6f),
                                            fontSize = 14.sp,
                                            fontFamily = SourceHanMedium,
                                            lineHeight = 18.sp
                                        )
                                    }
                                    innerTextField()
                                }
                            }
                        )
                    }

                    Spacer(Modifier.height(16.dp))
                    Row(
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        val successText = remember { context.getString(R.string.modify_text_success) }
                        val failedText = remember { context.getString(R.string.modify_text_failed) }
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(40.dp)
                                .clip(RadiusAllShape)
                                .background(
                                    Brush.verticalGradient(
                                        listOf(Color(0xFFD7F47E), Color(0xFF77EB63))
                                    )
                                )
                                .graphicsLayer(alpha = if (model.isPublishing) 0.6f else 1.0f)
                                .noEffectClickable(enabled = !model.isPublishing) {
                                    // Blank text closes without saving. Otherwise the dialog
                                    // closes only after a successful update; on failure it stays
                                    // open with the text kept.
                                    if (text.isBlank()) {
                                        onClose()
                                    } else {
                                        currentTime.value = System.currentTimeMillis()
                                        scope.launch {
                                            if (model.updateGeneratedContent(currentGenerateTaskResult, text)) {
                                                sharedModel.toast(successText)
                                                onClose()
                                            } else {
                                                sharedModel.toast(failedText)
                                            }
                                        }
                                    }
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                if (model.isPublishing) {
                                    LoadingIndicator()
                                }
                                Text(
                                    text = when {
                                        model.isPublishing -> stringResource(R.string.publishing)
                                        text.isNotBlank() -> stringResource(R.string.task_edit_confirm)
                                        else -> stringResource(R.string.ok)
                                    },
                                    fontSize = 14.sp,
                                    fontFamily = WDCH,
                                    color = Color(0xFF1A1A1A)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
