/*
 * Sets up the drawing screen for a post and handles leaving it. On first composition
 * InitPostEffect gives the draw model a session id, either by taking an existing draft's remix
 * target id or by creating a new draft. For line art it also locks several options. Once a
 * non-blank session id is present, it reports canvas entry and loads content through
 * loadPostEffect. The back key and the exit dialog lead to handleExit or saveDraftAndExit.
 * drawViewModel.isProcessingExit is the shared flag that disables the back handler and dialog
 * buttons while an exit runs; handleExit clears it on every path it finishes.
 */
package com.synelor.ducduc.ui.screens.draw

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.domain.GenerateStatus
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.PostAction
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CustomDialog
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.components.board.asAndroidBitmap
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.utils.ReportEnterCanvas
import com.synelor.ducduc.utils.ReportExitCanvas
import com.synelor.ducduc.utils.bitmapToBase64String
import com.synelor.ducduc.utils.compositeBitmaps
import com.synelor.ducduc.utils.getBitmapFromSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Setup effects keyed on Unit run once each time the composable enters composition. Each one
 * returns early when drawViewModel.reusing is set, so an existing drawing session is left
 * untouched.
 */
@SuppressLint("LocalContextGetResourceValueCall")
@Composable
fun InitPostEffect(
    navController: NavController,
    drawViewModel: DrawViewModel,
    sharedViewModel: SharedViewModel,
    canvasViewModel: PaintBoardViewModel,
    publishKind: PublishKind,
    draft: Boolean? = false,
    localUri: Uri? = null,
    aspectRatio: Float? = null,

    onCancel: (() -> Unit)? = null,
    onFinish: () -> Unit = { },

    canvasItemViewModel: CanvasItemViewModel = hiltViewModel(),
    mutationViewModel: MutationViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    // Coroutines started in this scope are cancelled when the composable leaves composition. The
    // loading work and the draft saving both run here.
    val scope = rememberCoroutineScope()

    DisposableEffect(Unit) {
        // The value this returns becomes the effect's dispose result, so its cleanup runs when the
        // screen leaves composition.
        InitPostEffectDisposable(
            navController = navController,
            sharedViewModel = sharedViewModel,
            canvasItemViewModel = canvasItemViewModel,
        )
    }

    LaunchedEffect(Unit) {
        if (drawViewModel.reusing) return@LaunchedEffect

        // The loading mask is turned on here; nothing in this effect turns it off again.
        drawViewModel.uiState.showMask = true
        drawViewModel.uiState.maskMessage = context.getString(R.string.canvas_loading)

        // An opened draft reuses the remix target's uid as its session id. If that uid is null, no
        // session id is assigned and the mask switches to the loading-failed message.
        if (draft == true) {
            val checkId = sharedViewModel.currentRemixTargetInfo?.uid
            if (checkId != null) {
                drawViewModel.generationState.sessionId = sharedViewModel.currentRemixTargetInfo?.uid!!
            } else {
                drawViewModel.uiState.showMask = true
                drawViewModel.uiState.maskMessage = context.getString(R.string.canvas_loading_failed)
            }
        } else {
            // A new post asks the draw model to create a draft of the given kind instead of taking
            // an id from the shared model.
            drawViewModel.createDraft(publishKind)
        }
    }

    LaunchedEffect(Unit) {
        if (drawViewModel.reusing) return@LaunchedEffect

        // Null and 0 are ignored. A ratio such as 0.75 becomes the fixed image scale, and the user
        // can no longer edit it.
        if (aspectRatio != null && aspectRatio != 0f) {
            drawViewModel.canvasConfig.imageScale = aspectRatio
            drawViewModel.imageScaleEditable = false
        }

        // Only LineArt changes anything here; every other kind keeps the default options.
        when (publishKind) {
            PublishKind.Doodle -> { }
            PublishKind.ImageText -> { }
            PublishKind.InPaint -> {

            }
            PublishKind.FreeStyle -> {

            }
            PublishKind.LineArt -> {
                drawViewModel.randomSeedEditable = false
                drawViewModel.refineEditable = false
                drawViewModel.generateModeEditable = false
                drawViewModel.generateStatusEditable = false
                // Line art drops the add-reference and keep-brush actions from the toolbar list
                // and keeps all others in their order.
                drawViewModel.drawActions = drawViewModel.drawActions.filter { it != DrawActionItem.ADD_REFERENCE &&
                        it != DrawActionItem.KEEP_BRUSH }
            }
            else -> {}
        }
    }

    // Keyed on the session id, so the report and load run again each time the id changes; while
    // the id is blank, nothing happens. The topic type joins the album tags with commas, for
    // example tags a and b give "a,b". The topic id prefers the topic's id, then the album's id,
    // then an empty string.
    LaunchedEffect(drawViewModel.generationState.sessionId) {
        if (drawViewModel.reusing) return@LaunchedEffect
        if (drawViewModel.generationState.sessionId.isNotBlank()) {
            // The source is "draft" for an opened draft, "remix" when a remix target is set, and
            // "original" otherwise.
            ReportEnterCanvas(
                source = if (draft == true) "draft" else
                    { if (sharedViewModel.currentRemixTargetInfo == null) "original" else { "remix" }
                    },
                kind = publishKind.value,
                topicType = sharedViewModel.currentAlbum?.tags?.joinToString(",") ?: "",
                topicId = sharedViewModel.currentTopic?.topicId ?: sharedViewModel.currentAlbum?.albumId ?: "",
                uid = drawViewModel.generationState.sessionId,
            )

            // The load is launched in the composition scope rather than the effect's own
            // coroutine. A later session id change restarts the effect but does not cancel a load
            // already running.
            scope.launch {
                loadPostEffect(
                    sharedViewModel = sharedViewModel,
                    localUri = localUri,
                    context = context,
                    drawViewModel = drawViewModel,
                    draft = draft,
                    publishKind = publishKind,
                    canvasViewModel = canvasViewModel,
                    canvasItemViewModel = canvasItemViewModel,
                )
            }
        }
    }

    // While an exit is being processed, this handler is disabled and does not act on back presses.
    BackHandler(
        enabled = !drawViewModel.isProcessingExit
    ) {
        // 返回时：未修改当前 post 则直接退出；
        // 修改了当前 post 则显示提示框：【不保存】【保存草稿并关闭】
        if (!canvasViewModel.isUndoable
            && drawViewModel.immutableBackgroundImage == null
            && ((drawViewModel.generationState.artwork.isNullOrBlank()))
        ) {
            // Nothing was drawn, no fixed background exists and no artwork was generated, so the
            // code exits without saving. For a new post this also deletes the draft created on
            // entry.
            handleExit(
                navController,
                drawViewModel,
                canvasViewModel,
                sharedViewModel,
                scope,
                draft,
                false,
                canvasItemViewModel,
                context,
                mutationViewModel,
            )
        } else {
            drawViewModel.showExitDialog = true
        }
    }

    val showExitDialog = drawViewModel.showExitDialog
    // While an exit runs, the dialog title switches to the processing message and both buttons are
    // disabled.
    val title = if (drawViewModel.isProcessingExit) stringResource(R.string.processing_draft)
    else stringResource(R.string.save_draft_and_exit)
    val confirm = stringResource(R.string.save)
    val dismiss = stringResource(R.string.not_save)

    // The cancel button ("not save") leaves without saving; the confirm button ("save") saves a
    // draft and leaves.
    CustomDialog(
        title = title,
        visible = showExitDialog,
        cancelText = dismiss,
        confirmText = confirm,
        onDismissRequest = {
            if (!drawViewModel.isProcessingExit)
                drawViewModel.showExitDialog = false
        },
        onCancel = {
            handleExit(
                navController,
                drawViewModel,
                canvasViewModel,
                sharedViewModel,
                scope,
                draft,
                false,
                canvasItemViewModel,
                context,
                mutationViewModel,
            )
        },
        onConfirm = {
            scope.launch {
                // The confirm path runs in a coroutine, so saveDraftAndExit may suspend without
                // blocking the click handler.
                saveDraftAndExit(
                    navController,
                    drawViewModel,
                    canvasViewModel,
                    sharedViewModel,
                    scope,
                    draft,
                    canvasItemViewModel,
                    context,
                    mutationViewModel,
                )
            }
        },
        cancelEnabled = !drawViewModel.isProcessingExit,
        confirmEnabled = !drawViewModel.isProcessingExit,
    )

    // Shows the publishing dialog driven by the draw model's isPublishing flag.
    PublishingDialog(drawViewModel.isPublishing)

}

/**
 * Leaves the drawing screen. When shouldSave is true, it first builds the publishing post from the
 * generation state and saves it as a draft. The exit report is sent synchronously; the rest runs
 * in a coroutine on the given scope. On success the dialog closes and the back stack is popped. On
 * failure the screen stays open and can be retried.
 */
internal fun handleExit(
    navController: NavController,
    drawViewModel: DrawViewModel,
    canvasViewModel: PaintBoardViewModel,
    sharedViewModel: SharedViewModel,
    scope: CoroutineScope,
    draft: Boolean? = false,
    shouldSave: Boolean = false,
    canvasItemViewModel: CanvasItemViewModel,
    context: Context,
    mutationViewModel: MutationViewModel
) {
    // This is set before anything else, so the back handler and dialog buttons are off while the
    // exit runs.
    drawViewModel.isProcessingExit = true

    //上报退出数据
    val toolList = getToolProps(drawViewModel, canvasViewModel, canvasItemViewModel, sharedViewModel)
    // The second argument is true when no stroke can be undone and the graffiti path is null or
    // empty, meaning the canvas was left untouched.
    ReportExitCanvas(
        toolList,
        !canvasViewModel.isUndoable
                && (drawViewModel.generationState.graffiti == null || drawViewModel.generationState.graffiti == ""),
        shouldSave,
        drawViewModel.undoCount
    )

    scope.launch {
        try {
            //如果是保存草稿并退出，必须等待所有异步操作都结束，如果还在执行异步操作则持续等待，50ms 执行一次检查。
            while ((drawViewModel.uiState.isRefining
                        || drawViewModel.uiState.isGenerating
                        || drawViewModel.uiState.isReportingStroke)
                && shouldSave
            ) {
                // The loop only waits when saving; a plain exit skips it at once. There is no
                // upper limit on how long it waits.
                delay(50)
            }

            if (shouldSave) {
                // The canvas is captured before the post fields below are copied from the
                // generation state.
                captureAndProcessImage(canvasViewModel, drawViewModel, canvasItemViewModel, sharedViewModel, false)

                // If there is no publishing post, this throws. The catch below turns that into the
                // save-failed toast. Kinds not listed, such as ImageText, keep the post unchanged.
                when(sharedViewModel.currentPublishingPost!!.kind) {
                    PublishKind.Doodle.value -> {
                        sharedViewModel.currentPublishingPost = sharedViewModel.currentPublishingPost!!
                            .copy(
                                artworkPath = drawViewModel.generationState.allContent,
                                graffitiPath = drawViewModel.generationState.graffiti,
                            )
                    }
                    PublishKind.InPaint.value -> {
                        sharedViewModel.currentPublishingPost = sharedViewModel.currentPublishingPost!!
                            .copy(
                                artworkPath = drawViewModel.generationState.run {
                                    if (generateStatus == GenerateStatus.FREE) graffiti else artwork
                                }, //二次创作时，要保存 artworkPath 就是源 artworkPath;自由绘画时，要保存 artworkPath 就是源 graffitiPath.
                                graffitiPath = drawViewModel.generationState.graffiti,
                                referencePath = drawViewModel.generationState.characterRef.ifBlank { null },
                                stylePath = drawViewModel.generationState.styleRef.ifBlank { null },
                                promptStruct = drawViewModel.generationState.promptStruct,
                                generateStatus = drawViewModel.generationState.generateStatus,
                                strokeMaskPath = drawViewModel.generationState.strokeMask,
                                strokePath = drawViewModel.generationState.stroke,
                                numStroke = canvasViewModel.strokeNum,
                                prompt = drawViewModel.generationState.promptString,
                                seed = drawViewModel.generationState.generateSeed,
                                mode = drawViewModel.generationState.generateMode.value
                            )
                    }
                    // Free style copies exactly the same fields as in-painting, including choosing
                    // graffiti or artwork by generate status.
                    PublishKind.FreeStyle.value -> {
                        sharedViewModel.currentPublishingPost = sharedViewModel.currentPublishingPost!!
                            .copy(
                                artworkPath = drawViewModel.generationState.run {
                                    if (generateStatus == GenerateStatus.FREE) graffiti else artwork
                                },
                                graffitiPath = drawViewModel.generationState.graffiti,
                                referencePath = drawViewModel.generationState.characterRef.ifBlank { null },
                                stylePath = drawViewModel.generationState.styleRef.ifBlank { null },
                                promptStruct = drawViewModel.generationState.promptStruct,
                                generateStatus = drawViewModel.generationState.generateStatus,
                                strokeMaskPath = drawViewModel.generationState.strokeMask,
                                strokePath = drawViewModel.generationState.stroke,
                                numStroke = canvasViewModel.strokeNum,
                                prompt = drawViewModel.generationState.promptString,
                                seed = drawViewModel.generationState.generateSeed,
                                mode = drawViewModel.generationState.generateMode.value
                            )
                    }
                    // Line art stores the graffiti path as both artwork and graffiti.
                    PublishKind.LineArt.value -> {
                        sharedViewModel.currentPublishingPost = sharedViewModel.currentPublishingPost!!
                            .copy(
                                artworkPath = drawViewModel.generationState.graffiti,
                                graffitiPath = drawViewModel.generationState.graffiti
                            )
                    }
                }

                // Later changes go into this local copy only. The composited paths are sent to the
                // save call but are not written back to the shared model.
                var publishingPost = sharedViewModel.currentPublishingPost
                if (publishingPost != null) {

                    /** 【保存草稿】将离屏渲染的内容与传入的图片合并 */
                    if (canvasItemViewModel.compositeBitmap != null
                        && publishingPost.artworkPath != null) {
                        // The off-screen overlay is drawn over the artwork, and the result is
                        // base64-encoded to become the new artwork path.
                        val artworkBitmap = getBitmapFromSource(context, publishingPost.artworkPath!!)
                        val compositeBitmap = compositeBitmaps(artworkBitmap, canvasItemViewModel.compositeBitmap)
                        val artworkPath = bitmapToBase64String(compositeBitmap!!.asAndroidBitmap())

                        // Doodles also get the overlay merged into their graffiti. If there is no
                        // graffiti image, the original graffiti path is kept.
                        if (publishingPost.kind != PublishKind.Doodle.value) {
                            publishingPost = publishingPost.copy(artworkPath = artworkPath)
                        } else {
                            val graffitiBitmap = publishingPost.graffitiPath?.let { getBitmapFromSource(context, it) }
                            val graffitiCompositeBitmap = graffitiBitmap?.let { compositeBitmaps(it, canvasItemViewModel.compositeBitmap) }
                            val graffitiPath = graffitiCompositeBitmap?.let { bitmapToBase64String(it.asAndroidBitmap()) }
                            publishingPost = publishingPost
                                .copy(
                                    artworkPath = artworkPath,
                                    graffitiPath = graffitiPath ?: publishingPost.graffitiPath
                                )
                        }
                    }

                    /** 【保存草稿】 */
                    val res: String? = when(publishingPost.kind) {
                        // Every save call passes true as its first argument. Doodle and LineArt
                        // save as paint posts, InPaint and FreeStyle as generate posts, and
                        // ImageText with null as its second argument. Any other kind yields null,
                        // which is handled as a failure.
                        PublishKind.Doodle.value -> {
                            sharedViewModel.publishPaintPost(true, publishingPost, context)
                        }
                        PublishKind.ImageText.value -> {
                            sharedViewModel.publishImageText(true, null, publishingPost, context)
                        }
                        PublishKind.InPaint.value -> {
                            sharedViewModel.publishGeneratePost(true, publishingPost, context)
                        }
                        PublishKind.FreeStyle.value -> {
                            sharedViewModel.publishGeneratePost(true, publishingPost, context)
                        }
                        PublishKind.LineArt.value -> {
                            sharedViewModel.publishPaintPost(true, publishingPost, context)
                        }
                        else -> {
                            null
                        }
                    }

                    // A failed draft save is logged and reported, and the screen stays open.
                    if (res == null) {
                        Log.w("InitPostEffect", "保存草稿失败")
                        sharedViewModel.toast(R.string.save_draft_failed)
                        // Clearing the flag turns the dialog buttons and back handler on again.
                        // Returning here skips closing the dialog and popping the back stack.
                        drawViewModel.isProcessingExit = false
                        return@launch
                    }
                }
            } else {
                // A plain exit from a new post deletes the draft made on entry. An opened draft is
                // never deleted here.
                if (sharedViewModel.currentPublishingPost?.uid != null && draft != true) {
                    drawViewModel.deleteDraft(sharedViewModel.currentPublishingPost?.uid!!)
                }
            }

            // The action is recorded only when the uid exists and the post was saved or is an
            // opened draft. For example, an opened draft exited without saving still records
            // UPDATE_DRAFT, and a saved new post records CREATE_DRAFT.
            if (shouldSave || sharedViewModel.currentPublishingPost?.uid == null || draft == true) {
                val action = if (draft == true) {
                    PostAction.UPDATE_DRAFT
                } else {
                    PostAction.CREATE_DRAFT
                }
                sharedViewModel.currentPublishingPost?.uid?.let {
                    mutationViewModel.recordPostAction(
                        postId = it,
                        action = action
                    )
                }
            }

            // Both flags are reset before popping, so the dialog does not stay visible during
            // navigation.
            drawViewModel.showExitDialog = false

            drawViewModel.isProcessingExit = false

            navController.popBackStack()
        } catch (e: Exception) {
            // Any exception, including a missing publishing post, shows a toast and re-enables the
            // controls. The save-failed text is used when saving, a generic one otherwise, and the
            // screen stays open.
            sharedViewModel.toast(if (shouldSave) R.string.save_draft_failed else R.string.operation_failed)
            drawViewModel.isProcessingExit = false
        }
    }
}
