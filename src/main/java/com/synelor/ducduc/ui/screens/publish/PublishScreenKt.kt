/*
 * Validates and publishes the shared post being composed, and renders the sheet for editing its
 * tags. publishContent checks the post held in sharedViewModel.currentPublishingPost, then works
 * on an IO coroutine. There it turns the composited canvas bitmap into a base64 path, picks a
 * publish call by post kind and may start a gallery save. It hands the result to
 * PublishResultHandler on the main thread and always reports the attempt. TagSheetContent and
 * addTag read the same currentPublishingPost and replace it with copies that carry the new tag
 * list, while the typed text feeds PublishViewModel's suggestion list. SwipeToDismissSheet is a
 * standalone wrapper that calls its callback after a long enough downward drag.
 */
package com.synelor.ducduc.ui.screens.publish

import android.content.Context
import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.tencent.cos.xml.utils.StringUtils
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.PublisingInfo
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.asAndroidBitmap
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.ui.screens.draw.DrawViewModel
import com.synelor.ducduc.ui.screens.draw.getToolProps
import com.synelor.ducduc.ui.screens.draw.PublishKind
import com.synelor.ducduc.utils.bitmapToBase64String
import com.synelor.ducduc.utils.compositeBitmaps
import com.synelor.ducduc.utils.getBitmapFromSource
import com.synelor.ducduc.utils.ReportPublishWork
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.ui.fonts.SourceHanMedium
import com.synelor.ducduc.ui.fonts.SourceHanRegular
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.RadiusAllShape
import com.synelor.ducduc.ui.theme.TabIndicatorDefaultColor
import com.synelor.ducduc.ui.theme.TextDefaultColor
import com.synelor.ducduc.ui.theme.TextFieldDefaultContainerColor
import com.synelor.ducduc.utils.toComposeColor
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.unit.IntOffset
import com.synelor.ducduc.network.response.StructTag
import kotlin.math.roundToInt

/**
 * Log tag used only when a publish attempt throws.
 */
private const val DebugTag = "PublishScreen"
/**
 * Returns at once: the real work runs in a coroutine on scope, so callers learn the outcome only
 * through isPublishing, toastMessage and the handlers, which are passed these states. saveDraft is
 * forwarded unchanged to each publish call and to both result handlers.
 */
internal fun publishContent(
    sharedViewModel: SharedViewModel,
    canvasItemViewModel: com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel,
    scope: CoroutineScope,
    isPublishing: MutableState<Boolean>,
    context: Context,
    publishViewModel: PublishViewModel,
    drawViewModel: DrawViewModel,
    paintBoardViewModel: PaintBoardViewModel,
    bitmapState: MutableState<ImageBitmap?>,
    mutationViewModel: MutationViewModel,
    navController: NavController,
    toastMessage: MutableState<String>,
    saveDraft: Boolean
) {

    // Throws if no post is being composed. It is a var because the coroutine swaps in copies with
    // new image paths, and the copy is what gets published and reported. The object stored in
    // sharedViewModel is not replaced here.
    var publisingInfo = sharedViewModel.currentPublishingPost!!
    if (publisingInfo.title.isNullOrBlank()) {
        sharedViewModel.toast(R.string.add_title_please)
        return
    }
    // A FreeStyle post needs an image from somewhere: either an existing artworkPath or a
    // composite bitmap to encode below. Without both there is nothing to publish.
    if (publisingInfo.kind == PublishKind.FreeStyle.value && StringUtils.isEmpty(publisingInfo.artworkPath) && canvasItemViewModel.compositeBitmap == null) {
        sharedViewModel.toast(R.string.post_problem_cannot_publish)
        return
    }
    //记录发布开始时间
    val startTime = System.currentTimeMillis()
    // Set before the coroutine starts so the UI shows the busy state at once. Resetting it is left
    // to the result and failure handlers that receive this state.
    isPublishing.value = true

    // Written in the catch and read later by reportPublishResult in the finally, so it must be a
    // captured var.
    var success = true

    // Null post fields fall back to an empty title, text and tag list, and visibility and remixing
    // fall back to true. success reflects only whether an exception was thrown, not the value of
    // result.
    fun reportPublishResult() {
        com.synelor.ducduc.utils.ReportPublishWork(
            getToolProps(
                drawViewModel,
                paintBoardViewModel,
                canvasItemViewModel,
                sharedViewModel
            ),
            publisingInfo.title ?: "",
            publisingInfo.text ?: "",
            publisingInfo.tags ?: emptyList(), publisingInfo.publicVisible ?: true, publisingInfo.remixable ?: true,
            success,
            ""
        )
    }
    // Encoding bitmaps and the publish calls run on the IO dispatcher, so the caller's thread is
    // not blocked by the base64 work or the network.
    scope.launch(Dispatchers.IO) {
        try {
        var path:String? = null
        // 转为base64编码
            if (canvasItemViewModel.compositeBitmap != null && bitmapState.value != null) {
                val imageBitmap = bitmapState.value
                // The displayed bitmap, not compositeBitmap itself, is what gets encoded as the
                // artwork.
                val bmp = imageBitmap!!.asAndroidBitmap()
                path = bitmapToBase64String(bmp)
                // Doodle posts also get the encoded artworkPath, but in addition their
                // graffitiPath is rebuilt as the guide image with compositeBitmap drawn over it.
                if (publisingInfo.kind != PublishKind.Doodle.value) {
                    // 引导图不合图
                    // 其它非涂鸦类的发布都把合图当作最终Artwork发布
                    publisingInfo= publisingInfo.copy(artworkPath = path)
                }  else {
                    // 用合图数据更新guideImage再发布
                    val guidePathBitmap = getBitmapFromSource( context, publisingInfo.graffitiPath!!)
                    // If the guide image cannot be loaded, finalBitmap stays null and the check below
                    // keeps the original graffitiPath.
                    val finalBitmap = guidePathBitmap?.let { compositeBitmaps(it, canvasItemViewModel.compositeBitmap) }
                    // Starts null so that both a missing guide bitmap and a failed composite end
                    // up in the fallback below.
                    var finalPath: String? = null
                    if (finalBitmap != null) {
                        finalPath = bitmapToBase64String(finalBitmap.asAndroidBitmap())
                    }
                    // Fallback keeps the original guide path, so a Doodle post is never sent with
                    // a null graffitiPath because of a failed composite.
                    if (finalPath == null) finalPath = publisingInfo.graffitiPath
                    publisingInfo =  publisingInfo.copy(artworkPath = path, graffitiPath = finalPath)
                }
            }
            // Stays null for kinds not matched below, and is still handed to PublishResultHandler.
            var result: String? = null
            // Each kind group goes to its own SharedViewModel publish call; ImageText additionally
            // passes null as its second argument.
            if (publisingInfo.kind ==  PublishKind.InPaint.value ||  publisingInfo.kind == PublishKind.FreeStyle.value) {
                // 涂抹编辑类
                result = sharedViewModel.publishGeneratePost(saveDraft, publisingInfo, context)
            } else if (publisingInfo.kind == PublishKind.ImageText.value) {
                // 文生类发布
                result = sharedViewModel.publishImageText(saveDraft, null, publisingInfo, context)
            } else if (publisingInfo.kind == PublishKind.Doodle.value || publisingInfo.kind == PublishKind.LineArt.value) {
                // 涂鸦与线稿类发布
                result = sharedViewModel.publishPaintPost(saveDraft, publisingInfo, context)
            }

            // The save runs in its own coroutine on scope, so result handling below does not wait
            // for the gallery write. It uses the final copy of publisingInfo.
            try { // 如果图片不为空且保存到相册选项打开则保存
                if (publishViewModel.saveToGallery && bitmapState.value != null) {
                    scope.launch(Dispatchers.IO) {
                        savePublishedImageToGallery(bitmapState, publisingInfo, context, sharedViewModel)
                    }
                }
            } catch (saveEx: Exception) {
                // 即便保存图片为失败，也不影响发布消息
                sharedViewModel.toast(R.string.save_picture_failure)
            }
            // Launched as a child of this coroutine on Main, because handling the result touches
            // UI state, toasts and navigation.
            launch(Dispatchers.Main) {
                PublishResultHandler(result,
                    saveDraft , context, sharedViewModel,
                    mutationViewModel, canvasItemViewModel, navController, isPublishing, toastMessage ).handle()
            }
        } catch (e: Exception) {
            // Marks the attempt as failed so that reportPublishResult in the finally block reports
            // it.
            success = false
            Log.e(DebugTag, "发布失败: ${e.message}", e)
            launch(Dispatchers.Main) {
                handlePublishFailure(saveDraft, context, sharedViewModel, isPublishing, toastMessage)
            }
        } finally {
            // Runs on both paths. The Main-thread handlers launched above may still be pending
            // when the report is made.
            reportPublishResult()
        }
    }
}

// The tag sheet's content, with its tag input, selected tags and the list of suggested tags.
@Composable
fun TagSheetContent(
    sharedViewModel: SharedViewModel,
    viewModel: PublishViewModel,
    onDismiss: () -> Unit,
    isPublishing: Boolean,
    modifier: Modifier = Modifier
) {
    // A snapshot of the tags, read at each composition. The Add button's enabled check and both
    // add paths build the new list from this snapshot.
    val currentTags = sharedViewModel.currentPublishingPost?.tags ?: emptyList()
    // 本地状态管理
    val tagInputState = remember { mutableStateOf("") }
    // Delegates to tagInputState so that addTag can clear the same state through the MutableState
    // it is given.
    var tagInput by tagInputState
    val keyboardController = LocalSoftwareKeyboardController.current
    val density = LocalDensity.current
    val focusRequester = remember { FocusRequester() }

    // 监听键盘状态
    val imeHeight = with(density) { WindowInsets.ime.getBottom(density).toDp() }
    // Derived from the IME bottom inset: any height above zero counts as visible.
    var isKeyboardVisible by remember { mutableStateOf(false) }

    // 键盘高度变化时，更新键盘可见状态
    LaunchedEffect(imeHeight) {
        isKeyboardVisible = imeHeight > 0.dp
    }
    // Reruns on every change to the text, including the clear to an empty string after a tag is
    // added. It pushes the text to the view model and refreshes the suggestions.
    LaunchedEffect(tagInput) {
        viewModel.setTag(tagInput)
        viewModel.getStructTagList(tagInput)
    }
    // Limits used by the input field: at most 20 characters per tag and at most 10 tags on the
    // post.
    val maxTagLength = 20
    val maxTagCount = 10
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp)
    ) {
        // 标题栏
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(modifier = Modifier.size(24.dp)) // 占位，保持标题居中

            Text(
                text = stringResource(R.string.add_tags),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = SourceHanMedium,
                color = TextDefaultColor
            )

            Icon(
                Icons.Default.Close,
                contentDescription = stringResource(R.string.close),
                modifier = Modifier
                    .size(24.dp)
                    .noEffectClickable(onClick = { onDismiss() })
            )
        }


        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp)
        ) {
            // Re-read inside the row so that the remaining count and the chips reflect the same
            // list. The hint shows 10 minus the current count, so 3 tags displays 7.
            val tags = sharedViewModel.currentPublishingPost?.tags ?: emptyList()
            // 标签计数提示
            val maxTags = 10
            Text(
                text = stringResource(R.string.max_10_tags, maxTags - tags.size),
                fontSize = 12.sp,
                color = TextDefaultColor.copy(alpha = 0.6f),
                modifier = Modifier.padding(bottom = 8.dp),
                fontFamily = SourceHanRegular,
            )

            Spacer(modifier = Modifier.width(8.dp))
            // 已添加的标签（如果有）
            if (tags.isNotEmpty()) {
                FlowRow(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Delegates drawing the selected tags to the three-argument TagSheetContent
                    // form, passing isPublishing along.
                    TagSheetContent(tags, isPublishing, sharedViewModel).run { Content() }
                }
            }
        }

        // 输入框和添加按钮
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 标签输入框
            OutlinedTextField(
                value = tagInput,
                onValueChange = {
                    if (it.length <= maxTagLength) {
                        // An edit that would exceed 20 characters is rejected whole rather than
                        // truncated, so pasting 25 characters leaves the field unchanged.
                        tagInput = it
                    }
                },
                modifier = Modifier
                    .weight(1f)
                    .focusRequester(focusRequester)
                    .noEffectClickable(onClick = {
                        try {
                            // requestFocus throws if the requester is not yet attached to the
                            // field. The empty catch ignores that so the keyboard can still be
                            // shown.
                            focusRequester.requestFocus()
                        } catch (e: Exception) {
                        }
                        keyboardController?.show()
                    }),
                placeholder = { },
                trailingIcon = {
                    Row(
                        modifier = Modifier.padding(end = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // 计数显示
                        Text(
                            text = "${tagInput.length}/$maxTagLength",
                            fontSize = 12.sp,
                            color = if (tagInput.length == maxTagLength)
                                Color.Red else TextDefaultColor.copy(alpha = 0.6f)
                        )
                        // 添加按钮
                        val canAddTag =
                            tagInput.isNotEmpty() && currentTags.size < maxTagCount
                        // A disabled button is drawn at 30% alpha, and enabled = canAddTag also
                        // blocks its clicks. With 10 tags or an empty field nothing can be added.
                        val bgColor =
                            if (canAddTag) TabIndicatorDefaultColor else {
                                TabIndicatorDefaultColor.copy(alpha = 0.3f)
                            }
                        Box(
                            modifier = Modifier
                                .clip(RadiusAllShape)
                                .background(bgColor)
                                .widthIn(min = 60.dp)
                                .noEffectClickable(
                                    enabled = canAddTag
                                ) {
                                    // Duplicates are ignored silently. With tags [a, b] and input
                                    // "a", the post stays unchanged and the field keeps "a".
                                    if (tagInput !in currentTags && tagInput.isNotEmpty()) {
                                        // 通过SharedViewModel更新标签
                                        sharedViewModel.currentPublishingPost =
                                            sharedViewModel.currentPublishingPost?.copy(
                                                tags = currentTags + tagInput
                                            )
                                        // Clearing the input also restarts the LaunchedEffect
                                        // above with an empty query.
                                        tagInput = ""
                                        try {
                                            focusRequester.requestFocus()
                                        } catch (e: Exception) {
                                        }
                                    }
                                }
                                .padding(
                                    horizontal = 12.dp,
                                    vertical = 8.dp
                                )
                            ,
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = stringResource(R.string.add),
                                color = Color.White,
                                fontSize = 14.sp,
                                fontFamily = SourceHanMedium,
                                lineHeight = 16.sp
                            )
                        }
                    }
                },
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = TextFieldDefaultContainerColor,
                    unfocusedContainerColor = TextFieldDefaultContainerColor,
                    disabledTextColor = TextDefaultColor,
                    focusedBorderColor = TabIndicatorDefaultColor,
                    unfocusedBorderColor = Color.Transparent
                ),
                singleLine = true,
                shape = RadiusAllShape
            )
        }
        // The suggestion list appears only when the last query returned tags. It has a fixed
        // height of 200dp and scrolls inside that box.
        if (viewModel.structTags.isNotEmpty()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(200.dp) // 设置整体容器高度
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color.Gray.copy(alpha = 0.05f))
                    .verticalScroll(rememberScrollState()) // 启用垂直滚动
            ) {
                viewModel.structTags.forEach { st ->
                    Column(
                        modifier = Modifier
                    ) {
                        // 每个tag的内容
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .noEffectClickable {
                                    // addTag applies the same rule against duplicates and the
                                    // limit of 10. The next line clears the field even when addTag
                                    // rejected the tag.
                                    addTag(currentTags, st, maxTagCount, sharedViewModel, tagInputState)
                                    tagInput = ""
                                }
                                .padding(horizontal = 16.dp, vertical = 12.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Uses the suggestion's own color when the server gave one; otherwise
                            // the default text color.
                            val tagColor = st.color?.toComposeColor() ?: TextDefaultColor

                            Text(
                                text = "#${st.name}",
                                color = tagColor,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = SourceHanMedium,
                            )
                        }

                        // 除了最后一行，其他行下面都加一个Divider
                        if (viewModel.structTags.map { it.name }.indexOf(st.name) <
                            (viewModel.structTags.size - 1)
                        ) {
                            // The position comes from looking up the tag's name in the list of
                            // names. Only the item at index size - 1 gets no divider, so with 3
                            // suggestions dividers follow items 0 and 1.
                            Divider(
                                modifier = Modifier.padding(horizontal = 16.dp),
                                color = Color.Gray.copy(alpha = 0.1f)
                            )
                        }
                    }
                }
            }
        }
    }
}

private fun setPublishScreenText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setPublishScreenBitmap(state: MutableState<ImageBitmap?>, value: ImageBitmap?) {
    state.value = value
}

private fun tagInputValue(state: MutableState<String>): String = state.value

/**
 * Used by addTag to clear the tag field after a suggestion is accepted.
 */
private fun setTagInputValue(state: MutableState<String>, value: String) {
    state.value = value
}

private fun tagSheetFlag(state: MutableState<Boolean>): Boolean = state.value

private fun setTagSheetFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Wraps content in a box that follows downward vertical drags and calls onDismiss when the drag
 * ends more than 100 pixels down. Otherwise it snaps back to its resting position.
 */
@Composable
fun SwipeToDismissSheet(
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit,
    content: @Composable BoxScope.() -> Unit
) {
    // Holds the offset in pixels. Upward deltas are dropped, so a drag can move the sheet down but
    // not back up before release.
    val offsetY = remember { mutableFloatStateOf(0f) }
    // Only downward drags move the sheet.
    val draggableState = rememberDraggableState { delta ->
        if (delta > 0) offsetY.floatValue += delta
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .offset { IntOffset(0, offsetY.floatValue.roundToInt()) }
            .draggable(
                state = draggableState,
                orientation = Orientation.Vertical,
                onDragStopped = {
                    // Dismiss once dragged far enough, otherwise snap back.
                    if (offsetY.floatValue > 100f) {
                        // A drag ending at 120 pixels dismisses. The offset is not reset on this
                        // path, so the box stays where it was dropped until the caller removes it.
                        onDismiss()
                    } else {
                        // A drag ending at 80 pixels resets the offset to 0 and snaps the sheet
                        // back.
                        offsetY.floatValue = 0f
                    }
                }
            ),
        content = content
    )
}

/**
 * Adds a suggested tag only when its name is absent from list and list holds fewer than MAX_TAGS
 * entries. The post is replaced with a copy holding list plus the name, and the input state is
 * cleared. With 10 tags and MAX_TAGS of 10 nothing changes. If no post is being composed, the safe
 * call leaves currentPublishingPost null.
 */
private fun addTag(
    list: List<String>,
    tag: StructTag,
    MAX_TAGS: Int,
    viewModel: SharedViewModel,
    inputValue: MutableState<String>
) {
    if (!list.contains(tag.name) && list.size < MAX_TAGS) {
        viewModel.currentPublishingPost =
            viewModel.currentPublishingPost?.copy(
                tags = list + tag.name
            )
        setTagInputValue(
            inputValue,
            ""
        )
    }
}
