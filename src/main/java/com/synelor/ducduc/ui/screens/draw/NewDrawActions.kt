/*
 * Renders the vertical action column beside the drawing board: a back icon on top and, below it,
 * one icon button for each DrawActionItem present in drawViewModel.drawActions, always in the same
 * fixed order. Each button does one of a few things: shows a sheet or dialog by setting a flag on
 * DrawViewModel, stores canvas state in SharedViewModel and navigates to another editor, cycles
 * the generation mode, runs undo or redo on PaintBoardViewModel, or opens the gallery picker,
 * whose result goes to BgImageEditorViewModel. The gap between buttons follows the measured height
 * of the inner column, so the final layout depends on a height that is only known after the first
 * layout pass. Most buttons share one enabled flag that locks them while publishing, refining or
 * editing a selected background image.
 */
package com.synelor.ducduc.ui.screens.draw

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.domain.GenerateStatus
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.BgImageEditorViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.utils.GenerationStatus
import com.synelor.ducduc.utils.ReportActivateCanvas
import com.synelor.ducduc.utils.ReportAddBgImage
import com.synelor.ducduc.utils.ReportSwitchGenerationStatus
import kotlin.math.max
import unnamed.rememberGalleryLauncher

/**
 * The paint board and draw view models use the instances saved in SharedViewModel when there are
 * any, and fall back to Hilt ones otherwise, so this column works on the same objects as the
 * screen that saved them.
 */
@Composable
fun NewDrawActions(
    navController: NavController,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    paintBoardViewModel: PaintBoardViewModel = sharedViewModel.savedPaintBoardViewModel ?: hiltViewModel(),
    bgImageEditorViewModel: BgImageEditorViewModel = hiltViewModel(),
    drawViewModel: DrawViewModel = sharedViewModel.savedDrawViewModel ?: hiltViewModel(),
    canvasItemViewModel: CanvasItemViewModel = hiltViewModel()
) {
    // The canvas width and height are read from paintBoardViewModel when an image arrives, not
    // when this lambda is built, so a resized canvas is still matched.
    val onImageSelected: (Uri) -> Unit = { uri: Uri ->
        bgImageEditorViewModel.handleImageSelection(uri, paintBoardViewModel.canvasWidth, paintBoardViewModel.canvasHeight)
    }

    // The launcher is only started from the import button below, and each picked image goes to
    // onImageSelected.
    val galleryLauncher = rememberGalleryLauncher(onImageSelected = onImageSelected)

    // The outer column has a fixed width and the full height: the back icon sits on top, and the
    // weighted inner column takes whatever height is left.
    Column(
        modifier = Modifier
            .width(DrawActionWidth)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // && binds tighter than ||, so the background toolbar only locks the controls when it is
        // visible and an image is also selected; a visible toolbar with no selected image leaves
        // the buttons enabled.
        val drawControlsEnabled = !(drawViewModel.isPublishing || drawViewModel.uiState.isRefining
                || bgImageEditorViewModel.backgroundImageToolbarVisibleState && bgImageEditorViewModel.selectedImageUri != null)

        //退出按钮
        val backInteractionSource = remember { MutableInteractionSource() }
        // The back icon has no ripple and only sets showExitDialog. It ignores
        // drawControlsEnabled, so exit can still be asked for while publishing or refining.
        Icon(
            painter = painterResource(id = R.drawable.back_svg),
            contentDescription = stringResource(R.string.go_back),
            modifier = Modifier
                .size(28.dp)
                .clickable(
                    interactionSource = backInteractionSource,
                    indication = null,
                    onClick = { drawViewModel.showExitDialog = true }
                ),
            tint = textDefaultColor
        )


        val density = LocalDensity.current


        val dragItemCount = drawViewModel.drawActions.size

        // Number of gaps between buttons; it is -1 when the action list is empty.
        val lastIndex = dragItemCount - 1

        // Starts at 0 and is filled by onGloballyPositioned on the inner column. Writing it causes
        // a recomposition, so the spacing is worked out again with the real height.
        val contentHeightPx = remember { mutableStateOf(0) }

        val verticalPadding = with(density) { 24.dp.toPx() }

        // Assumes every button takes 42dp of height, so this is only an estimate if
        // DrawActionIconText is drawn taller or shorter.
        val totalItemHeight = with(density) { 42.dp.toPx() } * dragItemCount


        // Example at density 2 with 9 buttons: padding is 48px, the items total 756px and 8 gaps
        // need 8*48+756=1140px. A height of 1140 or more gives 24dp; a height of 1000 leaves
        // 244px, which is 122dp / 8 = 15.25dp per gap. With an empty list the check is 0 >= -48,
        // which holds, so 24dp is used and the division by -1 is never reached.
        val adaptiveSpacing = when {
            // 如果内容高度足够容纳默认间距，使用默认间距
            contentHeightPx.value >= (verticalPadding * lastIndex + totalItemHeight) -> 24.dp
            // 如果只有一个项目，没有间距
            lastIndex == 0 -> 0.dp
            // 否则根据可用空间动态计算间距
            else -> with(density) {
                val availableSpace = contentHeightPx.value - totalItemHeight
                // The max keeps the spacing at 0 or more. On the first pass the height is 0, so
                // any list with two or more buttons starts with zero gaps until the measurement
                // comes in.
                max(0f, availableSpace).toDp() / lastIndex.toFloat()
            }
        }

        // weight(1f) makes the measured height equal to the space left below the back icon, and
        // CenterVertically centers the whole group when the gaps do not fill that space.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .onGloballyPositioned { coordinates ->
                    contentHeightPx.value = coordinates.size.height
                },
            verticalArrangement = Arrangement.spacedBy(adaptiveSpacing, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            //添加文字
            if (DrawActionItem.ADD_TEXT in drawViewModel.drawActions){
                // Before navigating, SharedViewModel gets the graffiti in FREE mode or the artwork
                // otherwise, plus the canvas size from canvasConfig. All of these are set before
                // navigateWithState, so the text editor can read them.
                DrawActionIconText(
                    text = stringResource(R.string.add_text_title),
                    icon = R.drawable.text_svg,
                    onClick = {
                        if (!drawViewModel.hasDoSomething) {
                            // Sent at most once per hasDoSomething cycle, shared with the sticker
                            // and import buttons, and tagged with the first action taken. The
                            // elapsed time is in seconds, for example 4500 ms since
                            // drawStartTimestamp gives 4.5.
                            ReportActivateCanvas(
                                getToolProps(drawViewModel, paintBoardViewModel, canvasItemViewModel, sharedViewModel),
                                "add_text",
                                (System.currentTimeMillis() - drawViewModel.drawStartTimestamp) / 1000.0f
                            )
                            drawViewModel.hasDoSomething = true
                        }
                        sharedViewModel.tempArtwork = if (drawViewModel.generationState.generateStatus == GenerateStatus.FREE) drawViewModel.generationState.graffiti else drawViewModel.generationState.artwork
                        sharedViewModel.canvasWidth = drawViewModel.canvasConfig.width
                        sharedViewModel.canvasHeight = drawViewModel.canvasConfig.height
                        navigateWithState(
                            "text_editor",
                            sharedViewModel, drawViewModel, paintBoardViewModel, navController
                        )
                    },
                    enabled = drawControlsEnabled// 文本编辑也锁定
                )
            }

            //添加贴图
            if (DrawActionItem.ADD_STICKER in drawViewModel.drawActions){
                // Works the same way as the text button, with its own report tag, but navigates to
                // the "sticker" route.
                DrawActionIconText(
                    text = stringResource(R.string.add_sticker),
                    icon = R.drawable.sticker_svg,
                    onClick = {
                        if (!drawViewModel.hasDoSomething) {
                            ReportActivateCanvas(
                                getToolProps(drawViewModel, paintBoardViewModel, canvasItemViewModel, sharedViewModel),
                                "add_sticker",
                                (System.currentTimeMillis() - drawViewModel.drawStartTimestamp) / 1000.0f
                            )
                            drawViewModel.hasDoSomething = true
                        }
                        sharedViewModel.tempArtwork = if (drawViewModel.generationState.generateStatus == GenerateStatus.FREE) drawViewModel.generationState.graffiti else drawViewModel.generationState.artwork
                        sharedViewModel.canvasWidth = drawViewModel.canvasConfig.width
                        sharedViewModel.canvasHeight = drawViewModel.canvasConfig.height
                        navigateWithState(
                            "sticker",
                            sharedViewModel, drawViewModel, paintBoardViewModel, navController
                        )
                    },
                    enabled = drawControlsEnabled
                )
            }

            //keep brush
            if (DrawActionItem.KEEP_BRUSH in drawViewModel.drawActions){
                // Enabled only when there is non-empty artwork and the shared controls are not
                // locked; clicking only shows the keep-painter sheet.
                DrawActionIconText(
                    text = stringResource(R.string.inpaint),
                    icon = R.drawable.keepbrush_svg,
                    onClick = {
                        drawViewModel.keepPainterSheetVisibleState = true
                    },
                    enabled = !(drawViewModel.generationState.artwork.isNullOrEmpty() || !drawControlsEnabled)
                )
            }

            //添加参考
            if (DrawActionItem.ADD_REFERENCE in drawViewModel.drawActions){
                // Only shows the reference sheet; the reference itself is handled elsewhere.
                DrawActionIconText(
                    text = stringResource(R.string.add_reference),
                    icon = R.drawable.ipref_svg,
                    onClick = {
                        drawViewModel.referenceSheetVisibleState = true
                    },
                    enabled = drawControlsEnabled
                )
            }

            //generate status
            if (DrawActionItem.GENERATE_MODE in drawViewModel.drawActions){

                // Each branch of the when below assigns all four values. Because the when must
                // cover every GenerateStatus, a new status also needs its own branch here.
                val startColor: Color
                val endColor: Color
                val txt: String
                val iconRes: Int
                when (drawViewModel.generationState.generateStatus){
                    GenerateStatus.GLOBAL -> {
                        startColor = Color(0xffb7e1a0)
                        endColor = Color(0xff88dfb2)
                        txt = stringResource(R.string.freestyle)
                        iconRes = R.drawable.global_generate_svg
                    }
                    GenerateStatus.LOCAL -> {
                        startColor = Color(0xff8ab2e7)
                        endColor = Color(0xff7f8be3)
                        txt = stringResource(R.string.inpaint_mode)
                        iconRes = R.drawable.local_generate_svg
                    }
                    GenerateStatus.FREE -> {
                        startColor = Color(0xffb9a0e1)
                        endColor = Color(0xffc688df)
                        txt = stringResource(R.string.doodle)
                        iconRes = R.drawable.random_paint_svg
                    }
                }

                // The gradient uses the mode's two colors at 20% alpha as the button background.
                val generateBrush = Brush.verticalGradient(
                    colors = listOf(startColor.copy(0.2f), endColor.copy(0.2f))
                )

                // A click cycles LOCAL → FREE → GLOBAL → LOCAL and then reports. The report reads
                // the status after the change, so it names the mode just switched to; GLOBAL falls
                // into else and is reported as Drawing. The button is gated by
                // generateStatusEditable, not by drawControlsEnabled.
                DrawActionIconText(
                    text = txt,
                    icon = iconRes,
                    onClick = {
                        drawViewModel.generationState.generateStatus = when (drawViewModel.generationState.generateStatus) {
                            GenerateStatus.LOCAL -> GenerateStatus.FREE
                            GenerateStatus.FREE -> GenerateStatus.GLOBAL
                            GenerateStatus.GLOBAL -> GenerateStatus.LOCAL
                        }

                        ReportSwitchGenerationStatus(
                            getToolProps(drawViewModel, paintBoardViewModel, canvasItemViewModel, sharedViewModel),
                            when(drawViewModel.generationState.generateStatus){
                                GenerateStatus.FREE -> GenerationStatus.FreeHand.name
                                GenerateStatus.LOCAL -> GenerationStatus.Inpainting.name
                                else -> GenerationStatus.Drawing.name
                            }
                        )

                    },
                    brush = generateBrush,
                    enabled = drawViewModel.generateStatusEditable
                )
            }

            //添加背景图
            if (DrawActionItem.ADD_IMAGE in drawViewModel.drawActions){
                // ReportAddBgImage is sent on every click. The gallery only opens when the
                // privacy-dialog check returns false, so a click that brings up that dialog is
                // reported but does not launch the picker.
                DrawActionIconText(
                    text = stringResource(R.string.canvas_import),
                    icon = R.drawable.import_image_svg,
                    onClick = {
                        if (!drawViewModel.hasDoSomething) {
                            ReportActivateCanvas(
                                getToolProps(drawViewModel, paintBoardViewModel, canvasItemViewModel, sharedViewModel),
                                "add_bg_image",
                                (System.currentTimeMillis() - drawViewModel.drawStartTimestamp) / 1000.0f
                            )
                            drawViewModel.hasDoSomething = true
                        }
                        ReportAddBgImage(
                            getToolProps(drawViewModel, paintBoardViewModel, canvasItemViewModel, sharedViewModel)
                        )
                        // 检查隐私政策状态
                        if (!sharedViewModel.checkOppoMediaPrivacyDialog(10)) {
                            // 使用galleryLauncher来处理图片选择
                            galleryLauncher.launch()
                        }
                    },
                    enabled = drawControlsEnabled
                )
            }

            //更多功能
            if (DrawActionItem.SETTINGS in drawViewModel.drawActions) {
                // Only shows the settings sheet, and it is locked together with the other
                // controls.
                DrawActionIconText(
                    text = stringResource(R.string.more_functions),
                    icon = R.drawable.settings_svg,
                    onClick = {
                        drawViewModel.settingsSheetVisibleState = true
                    },
                    enabled = drawControlsEnabled// 也锁定
                )
            }

            //撤销按钮
            if (DrawActionItem.UNDO in drawViewModel.drawActions){
                // Undo raises undoCount before it calls paintBoardViewModel.undo(), then
                // checkRedoUndoStatus refreshes the undo and redo flags that enable these two
                // buttons. Redo does not touch undoCount.
                DrawActionIconText(
                    text = stringResource(R.string.undo),
                    icon = R.drawable.undo_svg,
                    onClick = {
                        drawViewModel.undoCount++
                        paintBoardViewModel.undo()
                        checkRedoUndoStatus(drawViewModel, paintBoardViewModel)
                    },
                    enabled = drawViewModel.uiState.isUndoable && drawControlsEnabled
                )
            }

            //恢复按钮
            if (DrawActionItem.REDO in drawViewModel.drawActions){
                DrawActionIconText(
                    text = stringResource(R.string.redo),
                    icon = R.drawable.redo_svg,
                    onClick = {
                        paintBoardViewModel.redo()
                        checkRedoUndoStatus(drawViewModel, paintBoardViewModel)
                    },
                    enabled = drawViewModel.uiState.isRedoable && drawControlsEnabled
                )
            }

            //清屏按钮
            if (DrawActionItem.CLEAN in drawViewModel.drawActions){
                // Clicking does not clear the board here; it only shows the clear sheet.
                DrawActionIconText(
                    text = stringResource(R.string.clear_canvas),
                    icon = R.drawable.delete_svg,
                    onClick = {
                        drawViewModel.clearSheetVisibleState = true
                    },
                    enabled = drawControlsEnabled
                )
            }

        }
    }
}
