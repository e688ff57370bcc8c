/*
 * Sets up the drawing screen before the user starts editing. It chooses the background layers and
 * the original-image path, builds the record for publishing, and copies that record into the draw
 * view model's generation state. The first branch depends on whether the shared view model holds a
 * remix target. Without one, it uploads the local image or uses the album or topic background.
 * With one, it shows either the target's finished image or its original and graffiti layers. The
 * record must be stored in currentPublishingPost before the later steps read from it, and
 * captureAndProcessImage runs last, once the layers and state are in place.
 */
package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import android.net.Uri
import com.synelor.ducduc.R
import com.synelor.ducduc.domain.GenerateMode
import com.synelor.ducduc.domain.GenerateStatus
import com.synelor.ducduc.domain.PromptItem
import com.synelor.ducduc.network.model.PromptStructModel
import com.synelor.ducduc.ui.PublisingInfo
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.createTransparentWhiteImageBase64
import com.synelor.ducduc.utils.getBitmapFromRemoteUri
import com.synelor.ducduc.utils.getBitmapFromUri
import com.synelor.ducduc.utils.getRandomInt

/**
 * 加载后效参数。
 */
internal suspend fun loadPostEffect(
    sharedViewModel: SharedViewModel,
    localUri: Uri?,
    context: Context,
    drawViewModel: DrawViewModel,
    draft: Boolean?,
    publishKind: PublishKind,
    canvasViewModel: PaintBoardViewModel,
    canvasItemViewModel: CanvasItemViewModel
) {
    // A null remix target means a fresh post. Otherwise the user continues from an existing work,
    // or from a draft when draft is true.
    if (sharedViewModel.currentRemixTargetInfo == null) {
        // 用新图片编辑
        if (localUri != null) {
            // 上传原图
            val paths = sharedViewModel.uploadImages(mapOf("originalImagePath" to localUri), context)
            // The upload result is keyed by the same name as its input. A missing entry counts as
            // a failed upload.
            val pathOfOriginal =
                paths["originalImagePath"]
            if (pathOfOriginal == null) {
                sharedViewModel.toast(R.string.upload_failed)
                // Returning here leaves currentPublishingPost and the generation state as they
                // were, because nothing has been assigned yet.
                return
            }
            // 根据原图设置背景
            getBitmapFromUri(context, localUri)?.also { localBitmap ->
                canvasViewModel.addImmutableBackgroundImage(localBitmap)
                // If decoding the local image fails, no background is added, but the uploaded path
                // below is still recorded.
                drawViewModel.immutableBackgroundImage = localBitmap
            }
            // 设置原图路径
            drawViewModel.canvasImagePathState.originalImagePath = pathOfOriginal
        } else {
            // 用专辑或话题配置的背景作为背景
            val backgroundPathFromSize =
                sharedViewModel.currentRemixTargetInfo?.content?.backgroundPath
                    ?: sharedViewModel.currentAlbum?.generateConfig?.background ?: sharedViewModel.currentTopic?.generateConfig?.background
            // The album's background is chosen over the topic's. This is the same order used later
            // for backgroundPath.
            if (backgroundPathFromSize != null) {
                // Stored paths are relative, so they are joined with urlPrefix before fetching.
                // This applies to every remote fetch here.
                getBitmapFromRemoteUri(context, Uri.parse(urlPrefix + backgroundPathFromSize))?.also { backgroundBitmap ->
                    canvasViewModel.addImmutableBackgroundImage(backgroundBitmap)
                    drawViewModel.immutableBackgroundImage = backgroundBitmap
                }
            }
        }
    } else {
        // 继续编辑目标图片
        if (draft == true) {
            // The non-null assertion holds because this branch runs only when a remix target is
            // set. The target is marked as a draft, which getToolProps reports as "draft".
            sharedViewModel.currentRemixTargetInfo = sharedViewModel.currentRemixTargetInfo!!.copy(
                draft = true,
            )
        }
        // 发布类型与目标作品不同时，使用目标作品的成图作为背景
        if (publishKind.value != sharedViewModel.currentRemixTargetInfo?.kind) {
            // 改用artwork图片作为背景
            val pathOfRemixTarget = sharedViewModel.currentRemixTargetInfo?.content?.let {
                // The artwork is preferred, and the plain image is used when the target has no
                // artwork.
                it.artworkPath ?: it.image
            }
            // 根据原图设置背景
            if (pathOfRemixTarget != null) {
                getBitmapFromRemoteUri(context, Uri.parse(urlPrefix + pathOfRemixTarget))?.also { backgroundBitmap ->
                    canvasViewModel.addImmutableBackgroundImage(backgroundBitmap)
                    drawViewModel.immutableBackgroundImage = backgroundBitmap
                }
            }
            // 设置原图路径
            drawViewModel.canvasImagePathState.originalImagePath = pathOfRemixTarget
        } else {
            // 历史信息作为获取信息的来源

            // 设置原图路径
            val pathOfOriginal = sharedViewModel.currentRemixTargetInfo?.content?.originalImagePath

            // Both bitmaps are fetched before either is added. The original becomes the locked
            // background and the graffiti becomes an editable layer above it.
            val bitmapOfOriginal = pathOfOriginal?.let { getBitmapFromRemoteUri(context, Uri.parse(urlPrefix + it)) }
            val pathOfGraffiti = sharedViewModel.currentRemixTargetInfo?.content?.graffitiPath
            val bitmapOfGraffiti = pathOfGraffiti?.let { getBitmapFromRemoteUri(context, Uri.parse(urlPrefix + it)) }

            if (bitmapOfOriginal != null) {
                canvasViewModel.addImmutableBackgroundImage(bitmapOfOriginal)
                drawViewModel.immutableBackgroundImage = bitmapOfOriginal
            }

            if (bitmapOfGraffiti != null) {
                // The graffiti goes in as an ordinary background layer, so the user can keep
                // drawing over it, unlike the immutable original.
                canvasViewModel.addBackgroundImage(bitmapOfGraffiti)
            }

            // The path is recorded even if its bitmap could not be fetched.
            drawViewModel.canvasImagePathState.originalImagePath = pathOfOriginal
        }
    }

    // A blank canvas-sized graffiti is used only when the target has no graffitiPath of its own.
    val transparentGraffitiBase64 = createTransparentWhiteImageBase64(drawViewModel.canvasConfig.width, drawViewModel.canvasConfig.height)

    // Target values win, then configuration values. Style and reference prefer the topic over the
    // album, but background prefers the album. A draft keeps its stored parentId and has no parent
    // object, while other remixes make the target itself the parent.
    sharedViewModel.currentPublishingPost = PublisingInfo(
        // The board's draft (made on entry, or the draft opened), which saving and publishing fill.
        uid = drawViewModel.generationState.sessionId,
        originalImagePath = drawViewModel.canvasImagePathState.originalImagePath,
        artworkPath = sharedViewModel.currentRemixTargetInfo?.content?.artworkPath,
        graffitiPath = sharedViewModel.currentRemixTargetInfo?.content?.graffitiPath ?:
            // 创建一个全透明的涂鸦
            transparentGraffitiBase64,
        kind = if (publishKind == PublishKind.AlbumArt) {
            // Album art is stored with the FreeStyle kind.
            PublishKind.FreeStyle.value
        } else publishKind.value,
        parentId = if (draft == true) sharedViewModel.currentRemixTargetInfo?.parentId else sharedViewModel.currentRemixTargetInfo?.uid,
        parent = if (draft == true) null else sharedViewModel.currentRemixTargetInfo,
        familyId = sharedViewModel.currentRemixTargetInfo?.familyId,
        promptStruct = PromptStructModel(
            sharedViewModel.currentRemixTargetInfo?.content?.promptStruct?.prompts,
        ),
        generateStatus = GenerateStatus.fromValue(sharedViewModel.currentRemixTargetInfo?.content?.generationStatus ?: if (publishKind == PublishKind.InPaint) {
            // The target's own status wins. Otherwise InPaint gives LOCAL, LineArt gives FREE, and
            // every other kind gives GLOBAL.
            GenerateStatus.LOCAL.value
        } else {
            (if (publishKind == PublishKind.LineArt) GenerateStatus.FREE else GenerateStatus.GLOBAL).value
        }),
        strokeMaskPath = sharedViewModel.currentRemixTargetInfo?.content?.strokeMaskPath,
        strokePath = sharedViewModel.currentRemixTargetInfo?.content?.strokePath,
        stylePath = sharedViewModel.currentRemixTargetInfo?.content?.stylePath ?:
        (sharedViewModel.currentTopic?.generateConfig?.style ?: sharedViewModel.currentAlbum?.generateConfig?.style),
        referencePath = sharedViewModel.currentRemixTargetInfo?.content?.referencePath ?:
        (sharedViewModel.currentTopic?.generateConfig?.reference ?: sharedViewModel.currentAlbum?.generateConfig?.reference),
        backgroundPath = sharedViewModel.currentRemixTargetInfo?.content?.backgroundPath ?:
        (sharedViewModel.currentAlbum?.generateConfig?.background ?: sharedViewModel.currentTopic?.generateConfig?.background),
        seed = sharedViewModel.currentRemixTargetInfo?.content?.seed,
        mode = sharedViewModel.currentRemixTargetInfo?.content?.mode,
        topicId = sharedViewModel.currentRemixTargetInfo?.topicId ?: (sharedViewModel.currentTopic?.topicId ?: sharedViewModel.currentAlbum?.albumId),
        topicType = sharedViewModel.currentRemixTargetInfo?.topicType ?: if (sharedViewModel.currentAlbum != null) "album" else null,
        prompt = sharedViewModel.currentRemixTargetInfo?.content?.prompt,
        title = if (draft == true) sharedViewModel.currentRemixTargetInfo?.title else "",
        text = if (draft == true) sharedViewModel.currentRemixTargetInfo?.text else "",
        tags = sharedViewModel.currentRemixTargetInfo?.tags,
        publicVisible = when (draft) {
            // A draft keeps its saved visibility flags. A new post is public, and
            // community-visible only when there is no remix target.
            true -> sharedViewModel.currentRemixTargetInfo?.publicVisible
            else -> true
        },
        communityVisible = when (draft) {
            true -> sharedViewModel.currentRemixTargetInfo?.communityVisible
            else -> (sharedViewModel.currentRemixTargetInfo == null)
        },
        remixable = if (draft == true)
            sharedViewModel.currentRemixTargetInfo?.remixable
        else true,
        published = false,
    )

    // Album prompts are kept apart from the selected prompts. An empty list is used when no album
    // is set.
    drawViewModel.generationState.albumPrompts = sharedViewModel.currentAlbum?.prompts ?: emptyList()

    // For a draft, each prompt keeps its unchangeable flag, defaulting to false. For any other
    // post, every inherited prompt is locked.
    drawViewModel.generationState.selectedPrompts = sharedViewModel.currentPublishingPost?.promptStruct?.prompts?.map {
        PromptItem(
            sort = it.sort,
            en = it.en,
            ui = it.ui,
            unchangeable = when (draft) {
                true -> it.unchangeable ?: false
                else -> true
            },
        )
    } ?: emptyList()

    // These paths and references are read back from the record just built, so they match what will
    // be saved.
    drawViewModel.canvasImagePathState.graffitiPath = sharedViewModel.currentPublishingPost?.graffitiPath
    drawViewModel.canvasImagePathState.artworkPath = sharedViewModel.currentPublishingPost?.artworkPath
    drawViewModel.generationState.graffiti = sharedViewModel.currentPublishingPost?.graffitiPath
    drawViewModel.generationState.artwork = sharedViewModel.currentPublishingPost?.artworkPath
    drawViewModel.generationState.albumId = sharedViewModel.currentPublishingPost?.topicId
    // Loading existing layers should not trigger a generation by itself.
    drawViewModel.generationState.needGenerate = false
    drawViewModel.generationState.backgroundRef = sharedViewModel.currentPublishingPost?.backgroundPath
    // A missing reference or style becomes an empty string rather than null.
    drawViewModel.generationState.characterRef = sharedViewModel.currentPublishingPost?.referencePath ?: ""
    drawViewModel.generationState.styleRef = sharedViewModel.currentPublishingPost?.stylePath ?: ""
    // FAST is the default. A mode on the target that GenerateMode does not recognise throws here.
    drawViewModel.generationState.generateMode = GenerateMode.fromValue(sharedViewModel.currentRemixTargetInfo?.content?.mode ?: GenerateMode.FAST.value)!!
    // The assertion holds because currentPublishingPost was assigned above with a non-null status.
    drawViewModel.generationState.generateStatus = sharedViewModel.currentPublishingPost?.generateStatus!!
    // A new random seed is used only when the record has no seed.
    drawViewModel.generationState.generateSeed = sharedViewModel.currentPublishingPost?.seed ?: getRandomInt()

    // This runs after all layers are on the board and the generation state is filled.
    captureAndProcessImage(canvasViewModel, drawViewModel, canvasItemViewModel, sharedViewModel, false)
    drawViewModel.uiState.showMask = false
    // The timestamp is taken after setup, so loading time is not counted as drawing time.
    drawViewModel.drawStartTimestamp = System.currentTimeMillis()
}
