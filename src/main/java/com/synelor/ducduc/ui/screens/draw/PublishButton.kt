/*
 * Shows the publish button on the draw screen and, on click, fills in the post being published
 * before moving on. A click does nothing unless the shared view model already holds a current
 * publishing post. Otherwise it reports the click, then in a coroutine captures the canvas without
 * generating, copies image paths and generation settings from the draw state into that post
 * according to its kind, and fills a blank graffiti image if none was set. Last, it either opens
 * the remix input area or navigates to the publish route.
 */
package com.synelor.ducduc.ui.screens.draw

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController

import com.synelor.ducduc.domain.GenerateStatus
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.SimplePublishButton
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.fonts.yuanMo
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.ui.theme.forkButtonBgGradientEndColor
import com.synelor.ducduc.ui.theme.forkButtonBgGradientStartColor
import com.synelor.ducduc.ui.theme.forkButtonBorderGradientEndColor
import com.synelor.ducduc.ui.theme.forkButtonBorderGradientStartColor
import com.synelor.ducduc.ui.theme.forkButtonTextShadowColor
import com.synelor.ducduc.ui.theme.textDefaultStrokeColor
import com.synelor.ducduc.utils.ReportClickPublishButton
import com.synelor.ducduc.utils.createTransparentWhiteImageBase64

import kotlinx.coroutines.launch

/**
 * The button is disabled while the draw view model is refining, generating or publishing, so a
 * second publish cannot start during those states.
 */
@Composable
fun PublishButton(
    navController: NavController,
    drawViewModel: DrawViewModel,
    canvasViewModel: PaintBoardViewModel,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    canvasItemViewModel: CanvasItemViewModel = hiltViewModel(),
    size: Dp = 40.dp,
    textSize: TextUnit = 16.sp,
    modifier: Modifier = Modifier,
    fontFamily: FontFamily = yuanMo,
    borderStartColor : Color = forkButtonBorderGradientStartColor,
    borderEndColor : Color = forkButtonBorderGradientEndColor,
    bgStartColor : Color = forkButtonBgGradientStartColor,
    bgEndColor : Color = forkButtonBgGradientEndColor,
    strokeColor: Color = textDefaultStrokeColor,
    shadowColor: Color = forkButtonTextShadowColor
) {
    val context = LocalContext.current
    // This scope is tied to the composition, so the capture and state copy launched on click are
    // cancelled if the button leaves the screen.
    val scope = rememberCoroutineScope()

    // 发布按钮
    SimplePublishButton(
        modifier = modifier.size(60.dp, 28.dp),
        enabled = !drawViewModel.uiState.isRefining && !drawViewModel.uiState.isGenerating && !drawViewModel.isPublishing,
        onClick = {
            //发布的前置条件 需要有 currentPublishingPost
            if (sharedViewModel.currentPublishingPost == null ){
                // Without a current post there is nothing to copy into, so the click ends before
                // the report and capture.
                return@SimplePublishButton
            }
            //数据埋点
            ReportClickPublishButton(getToolProps(drawViewModel, canvasViewModel, canvasItemViewModel,sharedViewModel))

            scope.launch {
                // The capture runs inside the same coroutine before the kind switch, so every
                // field copied below is read only after it completes; needGenerate = false asks
                // for no new generation here.
                captureAndProcessImage(
                    canvasViewModel = canvasViewModel,
                    drawViewModel = drawViewModel,
                    canvasItemViewModel = canvasItemViewModel,
                    sharedViewModel = sharedViewModel,
                    needGenerate = false
                )
                // Kinds other than the four listed leave the post unchanged, and it then goes
                // straight to the graffiti fallback.
                when(sharedViewModel.currentPublishingPost!!.kind) {
                    PublishKind.InPaint.value,PublishKind.FreeStyle.value ->
                    {
                        // In the FREE status the graffiti becomes the main image instead of the
                        // artwork, as the inline comment says.
                        val isGenerateMenu = drawViewModel.generationState.generateStatus == GenerateStatus.FREE

                        // Blank style and character references are stored as null through ifBlank.
                        // For example, a styleRef of "" gives stylePath null, while a non-blank
                        // path is kept as it is.
                        sharedViewModel.currentPublishingPost = sharedViewModel.currentPublishingPost!!.copy(
                            artworkPath = if (isGenerateMenu) drawViewModel.generationState.graffiti else drawViewModel.generationState.artwork,//FREE 状态下以涂鸦作为主图
                            graffitiPath = drawViewModel.generationState.graffiti,
                            promptStruct = drawViewModel.generationState.promptStruct,
                            generateStatus = drawViewModel.generationState.generateStatus,
                            strokeMaskPath =  drawViewModel.generationState.strokeMask,
                            strokePath =  drawViewModel.generationState.stroke,
                            stylePath = drawViewModel.generationState.styleRef.ifBlank { null },
                            referencePath = drawViewModel.generationState.characterRef.ifBlank { null },
                            numStroke = canvasViewModel.strokeNum,
                            prompt = drawViewModel.generationState.promptString,
                            seed = drawViewModel.generationState.generateSeed,
                            mode = drawViewModel.generationState.generateMode.value
                        )
                    }
                    // Line art uses the graffiti for both the main image and the graffiti path.
                    PublishKind.LineArt.value ->
                    {
                        sharedViewModel.currentPublishingPost = sharedViewModel.currentPublishingPost!!.copy(
                            artworkPath = drawViewModel.generationState.graffiti,
                            graffitiPath = drawViewModel.generationState.graffiti,
                        )
                    }
                    // Doodle posts use the full canvas content as the main image and keep the
                    // graffiti separately.
                    PublishKind.Doodle.value ->
                    {
                        sharedViewModel.currentPublishingPost = sharedViewModel.currentPublishingPost!!.copy(
                            artworkPath = drawViewModel.generationState.allContent,
                            graffitiPath = drawViewModel.generationState.graffiti
                        )
                    }
                }

                // Any post whose graffiti path is still null gets a base64 image sized to the
                // canvas config. For example, a 1080 by 1920 canvas gives a 1080 by 1920 image.
                if (sharedViewModel.currentPublishingPost!!.graffitiPath == null) {
                    //兜底处理 保存白底图
                    sharedViewModel.currentPublishingPost = sharedViewModel.currentPublishingPost!!.copy(
                        graffitiPath = createTransparentWhiteImageBase64(drawViewModel.canvasConfig.width, drawViewModel.canvasConfig.height)
                    )
                }

                // The remix area needs both a remix target and a parent id on the post; either one
                // alone is not enough.
                val shouldShowRemixInputArea = sharedViewModel.currentRemixTargetInfo != null && sharedViewModel.currentPublishingPost?.parentId != null

                // 有 remix 目标且有 parentId 时显示 remix 输入框，否则跳转发布页
                if ( sharedViewModel.currentRemixTargetInfo != null ){
                    // Only when both conditions hold does the screen stay here and show the remix
                    // input; a remix target without a parent id falls through to the publish page.
                    if (shouldShowRemixInputArea) {
                        drawViewModel.showRemixInputArea = true
                    } else {
                        navigateWithState("publish", sharedViewModel, drawViewModel, canvasViewModel, navController)
                    }
                }else{
                    // With no remix target at all, the post always goes to the publish route along
                    // with the current shared, draw and canvas state.
                    navigateWithState("publish", sharedViewModel, drawViewModel, canvasViewModel, navController)
                }
            }
        },
    )
}
