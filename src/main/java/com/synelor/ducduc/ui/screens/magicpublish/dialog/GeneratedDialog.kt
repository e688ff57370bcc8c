/*
 * Shows the outcome of a generation task as a full-width modal. GeneratedDialog watches the view
 * model's generatedTaskResult and passes a success or failure dialog id to
 * DialogViewModel.pushLast. It draws nothing until the matching visible flag on DialogViewModel is
 * set. The success branch lets the user edit the text published with the result, and resizes its
 * video preview as the keyboard opens and closes, using heights it measures from its own title and
 * reference sections. The failure branch is static apart from its close and OK controls; both
 * branches read the same GenerateTaskViewModel result, share PromptText and ReferencesContainer,
 * and close only through the onDismiss callback passed in.
 */
package com.synelor.ducduc.ui.screens.magicpublish.dialog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.DucDucGlobalDialog
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.PopupPayload
import com.synelor.ducduc.utils.ReportShowPopup
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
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
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.R
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.network.model.getPreviewVideos
import com.synelor.ducduc.network.model.getRatio
import com.synelor.ducduc.ui.LocalNavController
import com.synelor.ducduc.ui.LocalNavigationBarHeight
import com.synelor.ducduc.ui.LocalStatusBarHeight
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
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import com.synelor.ducduc.network.response.GenerateTaskStatus
import kotlinx.coroutines.CoroutineScope
import kotlin.math.min
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.width
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.fonts.yuanMo
import com.synelor.ducduc.ui.localNavController
import com.synelor.ducduc.ui.theme.radiusAllShape
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.synelor.ducduc.ui.rememberCurrentLanguageState
import com.synelor.ducduc.ui.theme.NPCAtColor
import com.synelor.ducduc.ui.theme.textDefaultColor
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.navigation.NavController
import com.synelor.ducduc.ui.components.atoms.DucDucImage

// Length limits for the title and content fields.
private const val titleMaxLength = 20
private const val contentMaxLength = 1000

// Shows the result of a generate task in a dialog once the success or failure dialog is visible.
@Composable
fun GeneratedDialog(
    onDismiss: () -> Unit,
    generateTaskViewModel: GenerateTaskViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel(),
    dialogViewModel: DialogViewModel = hiltViewModel(),
    mutationViewModel: MutationViewModel = hiltViewModel(),
) {

    // Read here so the effect below restarts each time the view model holds a different result
    // object, including when it becomes null.
    val generatedTaskResult = generateTaskViewModel.generatedTaskResult

    LaunchedEffect(key1 = generatedTaskResult) {

        // A null result pushes nothing. A non-null one pushes exactly one of the two dialog ids,
        // chosen by its success flag.
        if (generateTaskViewModel.generatedTaskResult != null) {
            if (generateTaskViewModel.generatedTaskResult!!.success) {

                dialogViewModel.pushLast(DucDucGlobalDialog.GENERATED_SUCCESS_DIALOG)

            } else {
                dialogViewModel.pushLast(DucDucGlobalDialog.GENERATED_FAILED_DIALOG)
            }
        }
    }


    // Both checks must pass, so a pushed id alone shows nothing until DialogViewModel reports one
    // of the two generated dialogs as visible.
    if (generateTaskViewModel.generatedTaskResult != null) {
        if (dialogViewModel.generatedFailedDialogVisible || dialogViewModel.generatedSuccessDialogVisible) {

            // Keyboard height in dp from the IME insets. The success content lifts the card by
            // this amount and switches to its collapsed layout from it.
            val density = LocalDensity.current
            val imeHeight = with(density) {
                WindowInsets.ime.getBottom(density).toDp()
            }

            // Marks the shown task as checked and drops it from the unchecked list.
            LaunchedEffect(generateTaskViewModel.generatedTaskResult) {

                // The key relaunches this for each new result; a null result exits without
                // touching the checked state.
                val status = generateTaskViewModel.generatedTaskResult
                    ?: return@LaunchedEffect

                val uid = status.uid

                // The uid leaves unCheckedTasks only when setGenerateTaskChecked returns true; on
                // false the task stays listed.
                if (generateTaskViewModel.setGenerateTaskChecked(uid)) {
                    generateTaskViewModel.unCheckedTasks.remove(status.uid)
                }
            }

            // onDismissRequest is empty and both back press and outside taps are off, so the close
            // icons and buttons that call onDismiss are the only way out. usePlatformDefaultWidth
            // false lets the card span the screen minus the 12dp side padding.
            Dialog(
                onDismissRequest = { },
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false,
                    usePlatformDefaultWidth = false
                )
            ) {

                Box(
                    modifier = Modifier.padding(horizontal = 12.dp),
                    contentAlignment = Alignment.TopStart
                ) {

                    // Re-read inside the dialog content so the branch follows the view model's
                    // current result.
                    val result = generateTaskViewModel.generatedTaskResult
                    if (result != null) {

                        // Keyed on Unit, so the show report fires once when this content enters
                        // composition, not again if the result changes while it stays open. The
                        // start time is taken first so the close report measures from this point.
                        DisposableEffect(Unit) {

                            val currentTimeMillis = System.currentTimeMillis()

                            // kind is "success" or "error" from the result's flag. User id and
                            // name are null when SharedViewModel has no current user.
                            ReportShowPopup(
                                PopupPayload(
                                    kind = if (result.success) "success" else "error",
                                    stageId = result.stageId,
                                    userId = sharedViewModel.me?.userId,
                                    userName = sharedViewModel.me?.userName
                                )
                            )

                            // Reports how long the dialog was shown when it leaves composition.
                            ReportClosePopupEffect(currentTimeMillis, result, sharedViewModel)
                        }

                        // A success result gets the editable publish card, which needs the
                        // keyboard height; a failure gets the read-only card.
                        if (result.success) {
                            GeneratedSuccessContent(imeHeight = imeHeight, onClose = onDismiss)
                        } else {
                            GeneratedFailedContent(onDismiss = onDismiss)
                        }
                    }
                }
            }

        }
    }

}

/**
 * Edit-and-publish card for a successful result: title, video cover preview, references, prompt,
 * and a text field whose content is published when the button is pressed. While the keyboard is
 * tall enough, the layout collapses to give the text field more room.
 */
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

    // Everything below is drawn only while the view model holds a result; the lambda parameter
    // fixes that result for this composition.
    generatedTaskResult?.also { currentGenerateTaskResult ->
        val density = LocalDensity.current
        val configuration = LocalConfiguration.current
        val screenHeight = configuration.screenHeightDp.dp
        // Kept as an Int of dp; it becomes a Dp only after dividing by ratio.
        val screenWidth = configuration.screenWidthDp
        val navigationHeight = LocalNavigationBarHeight.current
        val statusBarHeightLocal = LocalStatusBarHeight.current
        val focusManager = LocalFocusManager.current

        // Records whether the last keyboard change was a shrink.
        val keyboardHiding = remember { mutableStateOf<Boolean>(false) }
        // Starts at the smallest Int as a Dp, so the first comparison with the keyboard height is
        // never greater and the first run takes the opening branch.
        val oldIme = remember { mutableStateOf<Dp>((-2147483648).dp) }
        // Collapsed mode: hides the title and references, enlarges the text box, swaps the
        // background and moves the image up.
        val showContainer = remember { mutableStateOf<Boolean>(false) }
        val isFocused = remember { mutableStateOf<Boolean>(false) }

        // Width-to-height ratio of the update's media, or 1 when there is no update, which makes
        // the preview as tall as the screen is wide.
        val ratio: Float = currentGenerateTaskResult.update?.getRatio() ?: 1.0f

        // 标题部分高度
        val titlePartHeight = remember { mutableFloatStateOf(0.0f) }
        // 引用部分高度
        val referenceHeight = remember { mutableFloatStateOf(0.0f) }

        val marginHeight = 12.dp

        // Usable card height: screen height minus the navigation bar and status bar heights and
        // the 12dp margin. For example, 800dp - 48dp - 24dp - 12dp = 716dp.
        val maxHeight = ((screenHeight - navigationHeight - statusBarHeightLocal) - marginHeight)

        // 图片高度（展开，收起）
        val imageHeights = remember(imeHeight) {
            // Recomputes when either measured section height changes, because it reads both float
            // states. maxHeight, ratio, screenWidth and density come from the composition in which
            // remember last ran, which repeats only when imeHeight changes.
            derivedStateOf {
                // Section heights are stored in pixels by onPlaced and converted to dp here.
                val partsHeight = with(density) {
                    (titlePartHeight.floatValue + referenceHeight.floatValue).toDp()
                }
                val widthLimitedHeight = (screenWidth / ratio).dp
                // With maxHeight 716dp, sections 300dp, width 360 and ratio 0.75, the width limit
                // is 480dp and expanded is min(416, 480) = 416dp. With a 300dp keyboard, collapsed
                // is min(116, 480) = 116dp. Both floor at zero when the sections alone exceed the
                // space.
                val expandedHeight = minOf(maxHeight - partsHeight, widthLimitedHeight).coerceAtLeast(0.dp)
                val collapsedHeight = minOf(maxHeight - imeHeight - partsHeight, widthLimitedHeight)
                    .coerceAtLeast(0.dp)
                expandedHeight to collapsedHeight
            }
        }

        // Holds the time of the last publish press and is handed on to publishMagicWork.
        val currentTime = remember { mutableStateOf(System.currentTimeMillis()) }
        // Runs on each keyboard height change and drives showContainer. A growing or unchanged
        // keyboard turns collapsed mode on only when it is at least as tall as the title and
        // reference sections together. For example, with sections at 250dp, heights of 100dp then
        // 320dp switch it on only at 320dp.
        LaunchedEffect(imeHeight) {
            val partsHeight = with(density) {
                (titlePartHeight.floatValue + referenceHeight.floatValue).toDp()
            }
            // While the keyboard shrinks, showContainer tracks whether any keyboard is left, so
            // closing from 320dp to 150dp stays collapsed and only reaching 0dp expands again.
            if (oldIme.value > imeHeight) {
                keyboardHiding.value = true
                showContainer.value = imeHeight > 0.dp
            } else {
                keyboardHiding.value = false
                // This branch only ever sets showContainer to true; turning it off is left to the
                // shrinking branch.
                if (imeHeight > 0.dp && imeHeight >= partsHeight) {
                    showContainer.value = true
                }
            }
            // Stored after the comparison so the next run compares against this height.
            oldIme.value = imeHeight
        }
        // Each new result fills the input with its text (the post's own text when editing).
        DisposableEffect(currentGenerateTaskResult) { createStatusEffect(model, currentGenerateTaskResult, this) }
        // Captures the result shown at first composition. On leaving, the text is cleared only if
        // the view model still holds that same result, so text set by createStatusEffect for a
        // newer result is left in place.
        DisposableEffect(Unit) {
            onDispose {
                if (model.generatedTaskResult == currentGenerateTaskResult) {
                    model.content = null
                }
            }
        }
        val title: String? = currentGenerateTaskResult.title
        val hasPlayground = currentGenerateTaskResult.playground != null
        val hasText = currentGenerateTaskResult.content?.userPrompt != null
        // Images count as present when the content has a parent image or any non-empty user or
        // system reference list. A playground's user, script or participant image is checked only
        // when none of those exist.
        var hasImages = currentGenerateTaskResult.content?.parentImage != null
                || !currentGenerateTaskResult.content?.userReferenceImages.isNullOrEmpty()
                || !currentGenerateTaskResult.content?.systemReferenceImages.isNullOrEmpty()
        if (!hasImages && hasPlayground) {
            hasImages = currentGenerateTaskResult.playground?.userImage != null
                    || currentGenerateTaskResult.playground?.scriptImage != null
                    || currentGenerateTaskResult.playground?.participantImage != null
        }
        // Text plus images gives the combined background and text alone the text background.
        // Anything else, including neither, gives the image background.
        val res = if (hasText && hasImages) {
            R.drawable.generated_image_text_bg
        } else {
            if (hasText) {
                R.drawable.generated_bg_text
            } else {
                R.drawable.generated_bg_image
            }
        }
        // The keyboard height and 12dp margin are applied before the clip, so the card sits above
        // the keyboard and only the card itself gets the 36dp rounded corners.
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
            // The collapsed background replaces the content-based one while showContainer is on.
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
            // Calls onClose directly, with no confirmation, even while publishing is in progress.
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
            // Animates between the two derived heights. A damping ratio of 1 gives a spring with
            // no overshoot, so the image does not briefly exceed the computed height.
            val imageHeight by animateDpAsState(
                targetValue = if (showContainer.value) imageHeights.value.second else imageHeights.value.first,
                animationSpec = spring(dampingRatio = 1.0f, stiffness = 200.0f),
                label = "image_height_animation"
            )
            // In collapsed mode the image also moves up 48dp with the same spring.
            val imageOffset by animateDpAsState(
                targetValue = if (showContainer.value) (-48).dp else 0.dp,
                animationSpec = spring(dampingRatio = 1.0f, stiffness = 200.0f),
                label = "image_offset_animation"
            )
            // Prefers the video cover and falls back to the plain cover. With neither, no preview
            // and no reserved space are drawn.
            val videoCover: String? = currentGenerateTaskResult.update?.videoCover
                ?: currentGenerateTaskResult.update?.cover
            if (videoCover != null) {
                // Drawn in the outer Box rather than in the column, at 72dp from the top. Its
                // height is animated and its width follows from aspectRatio(ratio).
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
                            // Unlike the displayed cover, the preview treats a blank video cover
                            // like a missing one and uses cover instead. urlPrefix is prepended to
                            // whichever is chosen.
                            val previewCover = urlPrefix + if (!update?.videoCover.isNullOrBlank()) {
                                currentGenerateTaskResult.update?.videoCover
                            } else {
                                currentGenerateTaskResult.update?.cover
                            }
                            val previewVideos = currentGenerateTaskResult.update?.getPreviewVideos()
                            // The user name falls back to an empty string when no user is loaded.
                            // The update, its ratio and its preview video list are passed along.
                            ImagePreviewHelper.showPreview(
                                navController,
                                sharedModel.me?.userName ?: "",
                                previewCover,
                                1,
                                currentGenerateTaskResult.update?.getRatio(),
                                currentGenerateTaskResult.update,
                                previewVideos
                            )
                        },
                    ContentScale.Crop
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
                    // onPlaced stores this section's height in pixels for the image height
                    // computation. When collapsed mode removes the section, the last stored value
                    // remains and is still subtracted.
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
                                // Falls back to the all-done string when the result has no title;
                                // long titles are cut to one line with an ellipsis.
                                StrokeText(
                                    text = title ?: stringResource(R.string.all_done),
                                    fontSize = 32.sp,
                                    fontFamily = YuanMo,
                                    textColor = Color.White,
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

                if (videoCover != null) {
                    // Reserves a gap in the column under the overlaid video. The 9999dp child
                    // pushes this box up to its heightIn cap, the expanded image height, while
                    // weight with fill false lets it shrink when the column has less room.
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
                    // Measured like the title section; its height feeds referenceHeight.
                    Column(
                        modifier = Modifier
                            .onPlaced { coordinates ->
                                val rect = coordinates.getRect()
                                referenceHeight.floatValue = rect.bottom - rect.top
                            }
                    ) {
                        if (hasImages) {
                            // For playground results, the user and participant images replace the
                            // content's user references. The list becomes null when both are
                            // missing.
                            var userReferenceImages: List<String>? =
                                currentGenerateTaskResult.content?.userReferenceImages
                            if (hasPlayground) {
                                userReferenceImages = listOfNotNull(
                                    currentGenerateTaskResult.playground?.userImage,
                                    currentGenerateTaskResult.playground?.participantImage
                                ).ifEmpty { null }
                            }
                            Spacer(Modifier.height(marginHeight))
                            // The thumbnail is the playground's script image, or the content's
                            // parent image otherwise.
                            val scriptImage: String? = if (hasPlayground) {
                                currentGenerateTaskResult.playground?.scriptImage
                            } else {
                                currentGenerateTaskResult.content?.parentImage
                            }
                            // Positional arguments: status 0 selects the success artwork, system
                            // references go to references and the user list to tags, and no label
                            // is given.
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
                        // Shown only for a non-null, non-blank prompt, followed by a 6dp gap.
                        if (prompt != null) {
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
                    // A null content shows as empty, which also makes the button read OK and
                    // simply close.
                    val text = model.content ?: ""
                    val posting = model.isPublishing
                    // The text box grows from 64dp to 180dp in collapsed mode.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .then(
                                if (showContainer.value) {
                                    Modifier.height(180.dp)
                                } else {
                                    Modifier.height(64.dp)
                                }
                            )
                    ) {
                        // Formatted once with 1000, the same limit that onValueChange checks.
                        val lengthLimitText = remember {
                            context.getString(R.string.magic_publish_text_length_limit, 1000)
                        }
                        BasicTextField(
                            value = text,
                            onValueChange = { newText ->
                                if (!posting && newText.count() <= 1000) {
                                    // Runs of three or more newlines become two, so "a", four line
                                    // breaks and "b" is stored as "a", two line breaks and "b".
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
                                    // The hint shows for blank text, including whitespace only,
                                    // and is drawn under the real field in the same box.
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
                        // Resolved once and passed to publishing as the messages for success and
                        // failure.
                        val successText = remember { context.getString(R.string.modify_text_success) }
                        val failedText = remember { context.getString(R.string.modify_text_failed) }
                        // Dimmed to 60% alpha and unclickable while the view model reports
                        // publishing.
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
                                    // Blank text closes without publishing. Otherwise the stored
                                    // time is refreshed before the publish coroutine starts, so
                                    // currentTime marks this press.
                                    if (text.isBlank()) {
                                        onClose()
                                    } else {
                                        currentTime.value = System.currentTimeMillis()
                                        launchGeneratedTask(
                                            scope, text, model, currentGenerateTaskResult, sharedModel,
                                            successText, onClose, failedText, currentTime
                                        )
                                    }
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // A loading indicator precedes the label only while publishing.
                                if (model.isPublishing) {
                                    LoadingIndicator()
                                }
                                // Label priority: publishing first, then the edit-confirm text for
                                // non-blank input, then OK.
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

/**
 * Plain accessors over state holders; each only reads or writes the value it is given.
 */
private fun readFlag8(state: MutableState<Boolean>): Boolean = state.value

private fun writeFlag9(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Reads the raw float of a Dp state; the matching setter wraps a float back into dp.
 */
private fun readSize11(state: MutableState<Dp>): Float = state.value.value

private fun writeSize12(state: MutableState<Dp>, value: Float) {
    state.value = value.dp
}

private fun readFlag14(state: MutableState<Boolean>): Boolean = state.value

private fun writeFlag15(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readFlag17(state: MutableState<Boolean>): Boolean = state.value

private fun writeFlag18(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readFloatState20(state: MutableFloatState): Float = state.floatValue

private fun readFloatState23(state: MutableFloatState): Float = state.floatValue

// Heights of the two content areas: each is a share of the width scaled by the factor,
// capped by the vertical space left on screen.
private fun computePairSizes(
    density: Density,
    screenHeightDp: Dp,
    screenWidth: Int,
    popupPadding: Float,
    factor: Float,
    spacerTop: MutableFloatState,
    spacerBot: MutableFloatState
): Pair<Dp, Dp> {
    // Sum of the two spacer heights, in pixels.
    val totalSpacing = readFloatState20(spacerTop) + readFloatState23(spacerBot)
    with(density) {
        // All terms are in pixels. The first limit is 80% of the screen height minus the spacers
        // and two fixed dp margins, and each width-based height is a fixed share of the screen
        // width divided by factor.
        val popupMaxHeight = screenHeightDp.toPx() * 0.8 - totalSpacing -
            120.dp.toPx() - 48f.dp.toPx()
        val targetRawHeightLeft = screenWidth.dp.toPx() * 0.6020408f / factor
        val targetRawHeightRight = screenHeightDp.toPx() - popupPadding.dp.toPx() -
            260.dp.toPx() - 48f.dp.toPx()
        val targetRawHeightAlt = screenWidth.dp.toPx() * 0.39285713f / factor
        // Each side is the smaller of its two limits, converted back to dp.
        return Pair(
            min(popupMaxHeight.toFloat(), targetRawHeightLeft).toDp(),
            min(targetRawHeightAlt, targetRawHeightRight).toDp()
        )
    }
}

/**
 * Returns the timestamp held in a Long state.
 */
internal fun readLongState(state: MutableState<Long>): Long = state.value

/**
 * Called from the DisposableEffect keyed on the result, so it runs once per distinct result. It
 * uses the effect scope only to return an empty onDispose.
 */
private fun createStatusEffect(
    viewModel: GenerateTaskViewModel,
    taskState: GenerateTaskStatus,
    effectScope: DisposableEffectScope
): DisposableEffectResult {
    // A missing content or text becomes an empty string, replacing whatever was typed for an
    // earlier result.
    val newMsg = taskState.content?.text ?: ""
    viewModel.content = newMsg
    return effectScope.onDispose { }
}

/**
 * Starts publishMagicWork in a coroutine of the given scope, forwarding its arguments in the same
 * order. A scope from rememberCoroutineScope is cancelled when its composable leaves composition,
 * which also cancels this coroutine.
 */
private fun launchGeneratedTask(
    scope: CoroutineScope,
    businessId: String,
    viewModel: GenerateTaskViewModel,
    taskState: GenerateTaskStatus,
    mainViewModel: SharedViewModel,
    selectedText: String,
    onDiscard: () -> Unit,
    editedText: String,
    timeStamp: MutableState<Long>
) {
    scope.launch {
        publishMagicWork(
            businessId,
            viewModel,
            taskState,
            mainViewModel,
            selectedText,
            onDiscard,
            editedText,
            timeStamp,
        )
    }
}

// Draws the failed state of a generation task: a background image, a header with a close
// icon, reference thumbnails, the prompt or privacy note, and an OK button.
@Composable
fun GeneratedFailedContent(
    onDismiss: () -> Unit,
    generatedTaskViewModel: GenerateTaskViewModel = hiltViewModel(),
    sharedModel: SharedViewModel = hiltViewModel(),
) {
    val navController = localNavController.current
    val data = generatedTaskViewModel.generatedTaskResult
    
    // Nothing is drawn while the view model has no result.
    if (data != null) {
        val isPlayground = data.playground != null
        val content = data.content
        val userPrompt = content?.userPrompt
        // A playground result counts as having a prompt even without a user prompt, because it
        // shows a privacy note in that slot.
        val hasPrompt = userPrompt != null || isPlayground
        // True if the content has any image or list entry, or if the result is a playground with
        // any of its three images.
        val hasImage = content?.parentImage != null 
            || content?.userReferenceImages?.isNotEmpty() == true 
            || content?.systemReferenceImages?.isNotEmpty() == true
            || (isPlayground && (data.playground?.userImage != null || data.playground?.scriptImage != null || data.playground?.participantImage != null))
            
        // Background selection
        val bgRes = when {
            // For example, a playground result with only a script image gets the image-and-text
            // background, and a plain prompt with no images gets the text one.
            hasPrompt && hasImage -> R.drawable.generated_bg_failed_image_text
            hasPrompt -> R.drawable.generated_bg_failed_text
            else -> R.drawable.generated_bg_failed_image
        }
        
        // No keyboard padding is applied here; the 36dp clip rounds the whole card.
        Box(
            modifier = Modifier.clip(RoundedCornerShape(36.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            // Background
            Image(
                painter = painterResource(id = bgRes),
                contentDescription = "background",
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.FillBounds
            )
            
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Header with Close button
                Box(modifier = Modifier.fillMaxWidth()) {
                    Box(modifier = Modifier.align(Alignment.Center)) {
                        StrokeText(
                            text = stringResource(R.string.something_went_wrong),
                            textColor = Color.White,
                            fontSize = 32.sp,
                            strokeWidth = 6f,
                            strokeColor = Color(0xFF282828),
                            fontFamily = yuanMo,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            fontStyle = FontStyle.Italic
                        )
                    }

                    // Clickable with no ripple, through a remembered interaction source and a null
                    // indication.
                    Icon(
                        painter = painterResource(id = R.drawable.close_svg),
                        contentDescription = stringResource(R.string.close),
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = onDismiss
                            )
                            .size(24.dp),
                        tint = Color(0xFF3F3C44)
                    )
                }
                
                Spacer(modifier = Modifier.height(24.dp))
                
                // Hero Image
                Image(
                    painter = painterResource(id = R.drawable.generated_failed_hero),
                    contentDescription = null,
                    modifier = Modifier.width(115.dp),
                    contentScale = ContentScale.Fit
                )
                
                // Reference Images
                if (hasImage) {
                    Spacer(modifier = Modifier.height(18.dp))
                    // status 1 selects the failed artwork. For playgrounds, the thumbnail is the
                    // script image and the tags are the user and participant images, null when
                    // both are missing.
                    ReferencesContainer(
                        isPlayground,
                        navController,
                        status = 1,
                        imageUrl = if (isPlayground) data.playground?.scriptImage else content?.parentImage,
                        references = content?.systemReferenceImages,
                        tags = if (isPlayground) buildList {
                             data.playground?.userImage?.let { add(it) }
                             data.playground?.participantImage?.let { add(it) }
                        }.takeIf { it.isNotEmpty() } else content?.userReferenceImages,
                        model = sharedModel,
                        label = null
                    )
                }
                
                // Prompt or Privacy Text
                if (isPlayground) {
                    // Playground failures always show the privacy note; other failures show the
                    // prompt only when it is non-blank. The gap before either is 6dp after
                    // thumbnails and 24dp without them.
                    Spacer(modifier = Modifier.height(if (hasImage) 6.dp else 24.dp))
                    Text(
                        text = stringResource(R.string.upload_content_may_involve_privacy_or_sensitive_info),
                        color = Color.Black.copy(alpha = 0.6f),
                        fontSize = 14.sp,
                        fontFamily = sourceHanRegular,
                    )
                } else if (userPrompt != null && userPrompt.isNotBlank()) {
                    Spacer(modifier = Modifier.height(if (hasImage) 6.dp else 24.dp))
                    PromptText(userPrompt)
                }
                
                // OK Button
                Box(
                    modifier = Modifier
                        .padding(top = 32.dp)
                        .fillMaxWidth()
                        .height(40.dp)
                        .clip(radiusAllShape)
                        .then(
                            if (isPlayground) {
                                // Grey for playground failures and a red gradient otherwise; the
                                // clip applied before it rounds the background.
                                Modifier.background(Color(0xFFEBEBEB))
                            } else {
                                Modifier.background(
                                    Brush.verticalGradient(
                                        listOf(
                                            Color(0xFFF97A7B),
                                            Color(0xFFDC1516)
                                        )
                                    )
                                )
                            }
                        )
                        .clickable(onClick = onDismiss),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.ok),
                        color = Color(0xFF1A1A1A),
                        fontSize = 14.sp,
                        fontFamily = WDCH,
                    )
                }
            }
        }
    }
}

// Single-line prompt: "@name" tag followed by the text, with a colon matching the current language.
@Composable
private fun PromptText(text: String, name: String = stringResource(R.string.magic_bun)) {
    // The first element of the language state decides the colon. "zh" gets a full-width colon with
    // no space; every other language gets a colon and a space.
    val language = rememberCurrentLanguageState()
    // Both spans use 10sp. One line, no soft wrap and an ellipsis keep long prompts to a single
    // line, and the whole text is drawn at 60% alpha.
    Text(
        text = buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = NPCAtColor,
                    fontSize = 10.sp,
                    fontFamily = sourceHanRegular
                )
            ) {
                // The name defaults to the magic_bun string and gets its own colour.
                append("@${name}")
            }
            withStyle(
                style = SpanStyle(
                    color = textDefaultColor,
                    fontSize = 10.sp,
                    fontFamily = sourceHanRegular
                )
            ) {
                append(
                    when (language.first) {
                        "zh" -> "：${text}"
                        else -> ": ${text}"
                    }
                )
            }
        },
        maxLines = 1,
        softWrap = false,
        overflow = TextOverflow.Ellipsis,
        textAlign = TextAlign.Center,
        lineHeight = 14.sp,
        modifier = Modifier
            .graphicsLayer(alpha = 0.6f)
            .onPlaced { layoutCoordinates ->
            }
    )
}

// Draws the background, the arrow, an optional thumbnail with its tag, and a lazy row of references.
@Composable
private fun ReferencesContainer(
    isPlayground: Boolean = false,
    controller: NavController,
    status: Int = 0,
    model: SharedViewModel = hiltViewModel(),
    imageUrl: String? = null,
    references: List<String>? = null,
    tags: List<String>? = null,
    label: String? = null,
) {
    // The outer box sizes to the row below, with 12dp of padding above and below.
    Box(Modifier.wrapContentSize().padding(top = 12.dp, bottom = 12.dp)) {
        // matchParentSize keeps this layer from affecting the outer size; the 44dp strip sits at
        // the bottom as a backdrop.
        Box(
            modifier = Modifier
                .matchParentSize()
                .align(Alignment.BottomCenter),
            contentAlignment = Alignment.BottomCenter
        ) {
            // status 0 selects the success artwork for the strip and arrow; any other value
            // selects the failed artwork.
            Image(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp),
                painter = painterResource(
                    if (status == 0) R.drawable.split_bg
                    else R.drawable.split_failed_bg
                ),
                contentDescription = "background",
                contentScale = ContentScale.FillBounds
            )
        }
        Row(
            modifier = Modifier.align(Alignment.BottomStart),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom,
        ) {
            // Offsets move the arrow without changing layout, so it draws 8dp left and 22dp up
            // over the strip.
            Image(
                modifier = Modifier
                    .size(45.dp)
                    .offset(x = (-8).dp, y = (-22).dp),
                painter = painterResource(
                    if (status == 0) R.drawable.arrow
                    else R.drawable.generated_failed_arrow
                ),
                contentDescription = "arrow",
                contentScale = ContentScale.FillWidth
            )
            Row(
                modifier = Modifier.offset(x = (-4).dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom
            ) {
                // The thumbnail and its tag appear only when an image URL is given. The box is
                // rotated 6 degrees, lifted 8dp, and keeps 18dp of space before the reference row.
                if (imageUrl != null)
                    Box(
                        modifier = Modifier
                            .offset(y = (-8).dp)
                            .graphicsLayer(
                                rotationZ = 6f
                            )
                            .padding(end = 18.dp)
                    ) {
                        // The URL is urlPrefix plus the given path, loaded at quality 70 and
                        // cropped to a 56dp rounded square.
                        DucDucImage(
                            urlPrefix + imageUrl,
                            modifier = Modifier
                                .size(56.dp)
                                .clip(RoundedCornerShape(12.dp)),
                            contentScale = ContentScale.Crop,
                            quality = 70
                        )
                        // Playground results get the playground tag and others the parent tag,
                        // pinned to the thumbnail's bottom-right corner.
                        Image(
                            modifier = Modifier
                                .width(28.dp)
                                .align(Alignment.BottomEnd)
                                .offset(x = 3.dp, y = 3.dp),
                            painter = painterResource(
                                if (isPlayground) R.drawable.playground_tag
                                else R.drawable.parent_tag
                            ),
                            contentDescription = "reference image tag",
                            contentScale = ContentScale.Fit
                        )
                    }
                // weight 1 gives the scrolling row the width left after the arrow and thumbnail; a
                // null label is passed on as an empty string.
                LazyRow(modifier = Modifier.weight(1f)) {
                    addReferenceItems(references, tags, model, controller, label ?: "")
                }
            }
        }
    }
}
