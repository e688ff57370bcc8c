/*
 * Builds the doodle drawing screen: a top bar with back and publish buttons, a paint board sized
 * from the aspect ratio, a row of actions and the toolbars. It registers save, undo, redo and
 * clean callbacks on PaintBoardViewModel. Save, undo and redo each lead to onSave, which refreshes
 * undo/redo state, reports the first activity, then captures, uploads and reports the stroke off
 * the main thread. The uiState flags isReportingStroke and isDirty merge saves: a save that
 * arrives while one is running only marks the state dirty, and a single rerun follows. Brush
 * settings flow from DrawViewModel into the paint board through a keyed LaunchedEffect.
 */
package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.BgImageEditorViewModel
import com.synelor.ducduc.ui.components.board.OperationRecord
import com.synelor.ducduc.ui.components.board.PaintBoard
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.ui.theme.radiusAllShape
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.utils.ReportActivateCanvas
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber
import unnamed.rememberGalleryLauncher
import kotlin.math.abs

/**
 * Log tag used by Timber when the stroke report in onSave fails.
 */
private const val tag = "DoodleScreen"

/**
 * The paint board and draw view models default to the instances held on sharedViewModel and create
 * new ones through Hilt only when those are null. This lets the screen reuse an existing drawing
 * session instead of always starting fresh.
 */
@Composable
fun DoodleScreen(
    navController: NavController,
    topPadding: Dp,
    aspectRatio: Float?,
    uri: Uri?,
    flag: Boolean,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    canvasViewModel: PaintBoardViewModel = sharedViewModel.savedPaintBoardViewModel
        ?: hiltViewModel(),
    drawViewModel: DrawViewModel = sharedViewModel.savedDrawViewModel ?: hiltViewModel(),
    bgImageEditorViewModel: BgImageEditorViewModel = hiltViewModel(),
    canvasItemViewModel: CanvasItemViewModel = hiltViewModel()
) {
    // This scope is cancelled when the screen leaves composition, which also cancels uploads that
    // onSave launched in it. It and context are captured by the callbacks registered below.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // Receives PublishKind.Doodle together with the flag, uri and aspectRatio passed to this
    // screen.
    InitPostEffect(
        navController,
        drawViewModel,
        sharedViewModel,
        canvasViewModel,
        PublishKind.Doodle,
        flag,
        uri,
        aspectRatio
    )

    // Keyed on canvasViewModel, so the callbacks are registered once per board instance and
    // registered again only if a different instance is supplied.
    LaunchedEffect(canvasViewModel) {
        // The board supplies width and height here, and they are forwarded to onSave.
        canvasViewModel.setSavedCallback { width, height ->
            onSave(
                drawViewModel,
                canvasViewModel,
                canvasItemViewModel,
                sharedViewModel,
                scope,
                context,
                width,
                height
            )
        }
        // Redo goes through onRedo, which calls onSave with the last measured canvasConfig size
        // instead of a size from the board.
        canvasViewModel.setRedoCallback { record ->
            onRedo(
                drawViewModel,
                canvasViewModel,
                canvasItemViewModel,
                sharedViewModel,
                scope,
                context,
                record
            )
        }
        // Undo goes through onUndo, then onRedo, then onSave, so undo reruns the same
        // capture-and-upload path as a new stroke.
        canvasViewModel.setUndoCallback { record ->
            onUndo(
                drawViewModel,
                canvasViewModel,
                canvasItemViewModel,
                sharedViewModel,
                scope,
                context,
                record
            )
        }
        // Clearing the board also drops the generated images and the sticker and text items.
        canvasViewModel.setCleanedCallback {
            onClean(
                drawViewModel,
                canvasItemViewModel
            )
        }
    }


    // A picked image is passed to the background editor with the board's current size.
    val galleryLauncher = rememberGalleryLauncher(
        onImageSelected = { uri ->
            bgImageEditorViewModel.handleImageSelection(
                uri,
                canvasViewModel.canvasWidth,
                canvasViewModel.canvasHeight
            )
        }
    )

    // These three values key the effect below. When any of them differs between compositions, the
    // effect restarts.
    val currentColor = drawViewModel.brushState.color
    val currentWidth = drawViewModel.brushState.strokeWidth
    val currentType =
        drawViewModel.brushState.brushType

    LaunchedEffect(currentColor, currentWidth, currentType) {
        // Reads brushState again when the effect runs, so all three current values are pushed to
        // the board on every restart.
        canvasViewModel.changeBrushType(drawViewModel.brushState.brushType)
        canvasViewModel.changeStrokeColor(drawViewModel.brushState.color)
        canvasViewModel.changeStrokeWidth(drawViewModel.brushState.strokeWidth)
    }

    Box(
        modifier = DrawScreenBasicModifier
            .padding(top = topPadding),
        contentAlignment = Alignment.TopStart
    ) {

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .height(50.dp)
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Back icon with no ripple indication; it pops this screen.
                Icon(
                    modifier = Modifier
                        .size(24.dp)
                        .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                            navController.navigateUp()
                        },
                    painter = painterResource(id = R.drawable.back_icon),
                    contentDescription = null,
                )

                // Publish button drawn with a green gradient background and a transparent border.
                PublishButton(
                    navController,
                    drawViewModel,
                    canvasViewModel,
                    size = 28.dp,
                    textSize = 12.sp,
                    fontFamily = sourceHanRegular,
                    bgStartColor = Color(0xFF73DB3A),
                    bgEndColor = Color(0xFF34D381),
                    borderStartColor = Color.Transparent,
                    borderEndColor = Color.Transparent
                )
            }
            // weight(1f, false) lets this area take at most the remaining height without being
            // forced to fill it.
            BoxWithConstraints(
                modifier = Modifier.weight(1f, false)
            ) {
                // A null aspect ratio falls back to a square canvas.
                val ratio = aspectRatio ?: (1f / 1f)
                // Height is the width divided by the ratio. For example, with maxWidth 360dp and a
                // ratio of 0.75, the board is 360dp by 480dp.
                val screenSize = DpSize(this.maxWidth, this.maxWidth / ratio)
                // Width times the distance of the ratio from 0.75. A ratio of 1 on 360dp gives 360
                // × 0.25 = 90dp; a ratio of 0.75 gives 0dp.
                val containerHeight = screenSize.width * abs(0.75f - ratio)


                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.TopCenter),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Empty box sized from the aspect ratio, placed above the paint board
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(containerHeight)
                    )


                    // Records the board's measured pixel size into canvasConfig. onRedo and onUndo
                    // pass this size to onSave, and the text and sticker actions copy it into
                    // sharedViewModel.
                    Box(
                        modifier = Modifier
                            .size(screenSize)
                            .onGloballyPositioned { coordinates ->
                                drawViewModel.canvasConfig.width = coordinates.size.width
                                drawViewModel.canvasConfig.height = coordinates.size.height
                            },
                        contentAlignment = Alignment.TopStart
                    ) {
                        //Paint board and stickers are here.
                        PaintBoard()

                        //Stickers and text
                        StickerAndTextArtwork()
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceAround
                    ) {
                        // The first meaningful action in a session reports activation once,
                        // guarded by hasDoSomething. The elapsed time is in seconds since
                        // drawStartTimestamp, so 12,500 ms becomes 12.5. The current content and
                        // canvas size are copied into sharedViewModel before navigating to the
                        // text editor.
                        DrawActionIconText(
                            text = stringResource(R.string.add_text_title),
                            icon = R.drawable.text_svg,
                            onClick = {
                                if (!drawViewModel.hasDoSomething) {
                                    val toolProps =
                                        getToolProps(
                                            drawViewModel,
                                            canvasViewModel,
                                            canvasItemViewModel,
                                            sharedViewModel
                                        )
                                    ReportActivateCanvas(
                                        toolProps,
                                        "add_text",
                                        (System.currentTimeMillis() - drawViewModel.drawStartTimestamp) / 1000F
                                    )
                                    drawViewModel.hasDoSomething = true
                                }

                                sharedViewModel.tempArtwork = drawViewModel.generationState.allContent
                                sharedViewModel.canvasWidth = drawViewModel.canvasConfig.width
                                sharedViewModel.canvasHeight = drawViewModel.canvasConfig.height

                                navigateWithState(
                                    "text_editor",
                                    sharedViewModel, drawViewModel, canvasViewModel,
                                    navController
                                )
                            }
                        )
                        // Same flow as the text action: report once, copy the content and size,
                        // then navigate to the sticker route.
                        DrawActionIconText(
                            text = stringResource(R.string.add_sticker),
                            icon = R.drawable.sticker_svg,
                            onClick = {
                                if (!drawViewModel.hasDoSomething) {
                                    val toolProps =
                                        getToolProps(
                                            drawViewModel,
                                            canvasViewModel,
                                            canvasItemViewModel,
                                            sharedViewModel
                                        )
                                    ReportActivateCanvas(
                                        toolProps,
                                        "add_sticker",
                                        (System.currentTimeMillis() - drawViewModel.drawStartTimestamp) / 1000F
                                    )
                                    drawViewModel.hasDoSomething = true
                                }

                                sharedViewModel.tempArtwork = drawViewModel.generationState.allContent
                                sharedViewModel.canvasWidth = drawViewModel.canvasConfig.width
                                sharedViewModel.canvasHeight = drawViewModel.canvasConfig.height

                                navigateWithState(
                                    "sticker",
                                    sharedViewModel, drawViewModel, canvasViewModel,
                                    navController
                                )
                            }
                        )

                        // Marks the current mode with a faint gradient background. It has no click
                        // handler and is always shown disabled.
                        DrawActionIconText(
                            text = stringResource(R.string.doodle),
                            icon = R.drawable.random_paint_svg,
                            brush = Brush.verticalGradient(
                                listOf(
                                    Color(0xFFB9A0E1).copy(
                                        0.2f
                                    ), Color(0xFFC688DF).copy(0.2f)
                                )
                            ),
                            enabled = false
                        )
                        // Reports activation, then opens the gallery only when
                        // checkOppoMediaPrivacyDialog returns false for the argument 8. Disabled
                        // while publishing.
                        DrawActionIconText(
                            text = stringResource(R.string.canvas_import),
                            icon = R.drawable.import_image_svg,
                            onClick = {
                                if (!drawViewModel.hasDoSomething) {
                                    val toolProps =
                                        getToolProps(
                                            drawViewModel,
                                            canvasViewModel,
                                            canvasItemViewModel,
                                            sharedViewModel
                                        )
                                    ReportActivateCanvas(
                                        toolProps,
                                        "add_bg_image",
                                        (System.currentTimeMillis() - drawViewModel.drawStartTimestamp) / 1000F
                                    )
                                    drawViewModel.hasDoSomething = true
                                }

                                if (
                                    !sharedViewModel.checkOppoMediaPrivacyDialog(8)
                                ) {
                                    galleryLauncher.launch()
                                }
                            },
                            enabled = !drawViewModel.isPublishing
                        )


                        // Increments undoCount before asking the board to undo, then refreshes
                        // which of undo and redo are available.
                        DrawActionIconText(
                            text = stringResource(R.string.undo),
                            icon = R.drawable.undo_svg,
                            onClick = {
                                drawViewModel.undoCount++
                                canvasViewModel.undo()
                                checkRedoUndoStatus(drawViewModel, canvasViewModel)
                            },
                            enabled = drawViewModel.uiState.isUndoable && !drawViewModel.isPublishing
                        )
                        // Redo is enabled only when uiState reports something to redo and no
                        // publish is in progress.
                        DrawActionIconText(
                            text = stringResource(R.string.redo),
                            icon = R.drawable.redo_svg,
                            onClick = {
                                canvasViewModel.redo()
                                checkRedoUndoStatus(drawViewModel, canvasViewModel)
                            },
                            enabled = drawViewModel.uiState.isRedoable && !drawViewModel.isPublishing
                        )
                        // Clearing shares the undo condition, so it is offered only when there is
                        // something on the board to undo.
                        DrawActionIconText(
                            text = stringResource(R.string.clear_canvas),
                            icon = R.drawable.delete_svg,
                            onClick = {
                                canvasViewModel.clean()
                                checkRedoUndoStatus(drawViewModel, canvasViewModel)
                            },
                            enabled = drawViewModel.uiState.isUndoable && !drawViewModel.isPublishing
                        )
                    }
                }
            }

            // The drawing toolbar and the background image toolbar are stacked in the same box at
            // the top start.
            Box(
                modifier = BaseToolBarModifier,
                contentAlignment = Alignment.TopStart
            ) {
                DrawToolbar()
                //Background image
                BackgroundImageToolbar()
            }
        }
    }

    // Placed after the main Box, so it is drawn on top of the screen content.
    RemixInputArea(drawViewModel, navController)
}

/**
 * Runs after each stroke and after undo or redo. It keeps at most one capture-and-upload pass in
 * flight through isReportingStroke, and remembers later requests through isDirty.
 */
private fun onSave(
    drawViewModel: DrawViewModel,
    paintBoardViewModel: PaintBoardViewModel,
    canvasItemViewModel: CanvasItemViewModel,
    sharedViewModel: SharedViewModel,
    scope: CoroutineScope,
    context: Context,
    width: Int,
    height: Int
) {
    //Refresh the undo/redo availability
    checkRedoUndoStatus(drawViewModel, paintBoardViewModel)

    // A stroke counts as the first activity if nothing else came before it, and is then reported
    // as "draw".
    if (!drawViewModel.hasDoSomething) {
        val toolProps =
            getToolProps(drawViewModel, paintBoardViewModel, canvasItemViewModel, sharedViewModel)
        ReportActivateCanvas(
            toolProps,
            "draw",
            (System.currentTimeMillis() - drawViewModel.drawStartTimestamp) / 1000F
        )
        drawViewModel.hasDoSomething = true
    }
    // If a pass is already running, only mark the state dirty. The running pass sees the flag and
    // reruns once when it finishes.
    if (drawViewModel.uiState.isReportingStroke) {
        //Mark dirty
        drawViewModel.uiState.isDirty = true
        return
    }

    // Set before launching, so a save that arrives before the coroutine starts also sees the busy
    // state.
    drawViewModel.uiState.isReportingStroke = true
    // Capture and upload run on the IO dispatcher, off the main thread.
    scope.launch(Dispatchers.IO) {
        try {
            // Fills generationState with allContent and graffiti, which the upload map below
            // reads. The false argument is passed as it stands.
            captureAndProcessImage(
                paintBoardViewModel,
                drawViewModel,
                canvasItemViewModel,
                sharedViewModel,
                false
            )

            val map = mapOf(
                "artworkPath" to drawViewModel.generationState.allContent,
                "graffitiPath" to drawViewModel.generationState.graffiti,
            )

            // The result is keyed like the request map. A missing value for a key is treated as a
            // failed upload.
            val uploadFlag = sharedViewModel.uploadImages(map, context)

            // A missing path, or an exit already in progress, aborts through the catch block,
            // which clears the busy flag.
            if (
                uploadFlag["graffitiPath"] == null ||
                uploadFlag["artworkPath"] == null ||
                drawViewModel.isProcessingExit
            ) {
                throw Exception("upload paths error")
            }

            // A value that is not a String throws ClassCastException here, which the catch block
            // also handles.
            drawViewModel.canvasImagePathState.artworkPath = uploadFlag["artworkPath"] as String
            drawViewModel.canvasImagePathState.graffitiPath = uploadFlag["graffitiPath"] as String

            // The stroke report is filed under PublishKind.Doodle using the uploaded paths set
            // just above.
            val id = drawViewModel.reportStroke(PublishKind.Doodle)

            println("ID is $id")

            // Cleared before the rerun, so the recursive onSave does not see itself as busy and
            // return early.
            drawViewModel.uiState.isReportingStroke = false

            // One rerun covers any number of saves made during the pass. For example, three
            // strokes during one upload produce a single extra pass with the latest content.
            if (drawViewModel.uiState.isDirty && !drawViewModel.isProcessingExit) {
                Timber.tag("generate").i("Dirty! need to regenerate")
                drawViewModel.uiState.isDirty = false
                onSave(
                    drawViewModel,
                    paintBoardViewModel,
                    canvasItemViewModel,
                    sharedViewModel,
                    scope,
                    context,
                    width,
                    height
                )
            }
        } catch (e: Exception) {
            // Clears the busy flag so the next save can start. isDirty is left as is, so the next
            // successful pass reruns once more.
            drawViewModel.uiState.isReportingStroke = false
            Timber.tag(tag).e("Report stroke error ${e.message}")
        }
    }
}

/**
 * Uses canvasConfig for the size, so it depends on onGloballyPositioned having measured the board.
 */
private fun onRedo(
    drawViewModel: DrawViewModel,
    paintBoardViewModel: PaintBoardViewModel,
    canvasItemViewModel: CanvasItemViewModel,
    sharedViewModel: SharedViewModel,
    scope: CoroutineScope,
    context: Context,
    record: OperationRecord?,
) {
    onSave(
        drawViewModel,
        paintBoardViewModel,
        canvasItemViewModel,
        sharedViewModel,
        scope,
        context,
        drawViewModel.canvasConfig.width,
        drawViewModel.canvasConfig.height
    )
}

/**
 * Undo takes exactly the same route as redo.
 */
private fun onUndo(
    drawViewModel: DrawViewModel,
    paintBoardViewModel: PaintBoardViewModel,
    canvasItemViewModel: CanvasItemViewModel,
    sharedViewModel: SharedViewModel,
    scope: CoroutineScope,
    context: Context,
    record: OperationRecord?,
) {
    onRedo(
        drawViewModel,
        paintBoardViewModel,
        canvasItemViewModel,
        sharedViewModel,
        scope,
        context,
        record
    )
}

/**
 * Drops all three generated results and the sticker and text items. The upload flags are not
 * touched, so a pass already in flight still finishes.
 */
private fun onClean(
    drawViewModel: DrawViewModel,
    canvasItemViewModel: CanvasItemViewModel
) {
    drawViewModel.generationState.stroke = null
    drawViewModel.generationState.artwork = null
    drawViewModel.generationState.graffiti = null
    canvasItemViewModel.clearItems()
}

/**
 * Icon and label for one action. Taps are always captured, with no ripple, but onClick runs only
 * when enabled, so disabled items absorb taps silently.
 */
@Composable
fun DrawActionIconText(
    text: String,
    icon: Int,
    onClick: (() -> Unit)? = null,
    brush: Brush? = null,
    enabled: Boolean = true
) {
    Column(modifier = Modifier
        .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
            if (enabled) onClick?.invoke()
        },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ){
        Box(
            modifier = Modifier
                .size(28.dp)
                .clip(radiusAllShape)
                .then(if (brush == null) Modifier.background(Color.Transparent) else Modifier.background(brush)),
            contentAlignment = Alignment.TopStart
        ) {
            // A disabled item dims both its icon and its label to 0.6 alpha.
            Icon(
                modifier = Modifier
                    .size(24.dp)
                    .align(Alignment.Center),
                painter = painterResource(id = icon),
                contentDescription = text,
                tint = textDefaultColor.copy(alpha = if(enabled) 1f else 0.6f)
            )
        }

        Text(
            text = text,
            color = textDefaultColor.copy(alpha = if(enabled) 1f else 0.6f),
            fontSize = 8.sp,
            fontFamily = sourceHanRegular,
            lineHeight = 12.sp
        )
    }
}

/**
 * Preview of one enabled action on a dark background.
 */
@Preview(showBackground = true, backgroundColor = 0xFF101010)
@Composable
fun DrawActionIconTextPreview() {
    DrawActionIconText(
        text = "更多功能",
        icon = R.drawable.import_image_svg,
        enabled = true
    )
}
