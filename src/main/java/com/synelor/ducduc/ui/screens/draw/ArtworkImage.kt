/*
 * Shows the artwork layer of the drawing board and keeps the decoded image in sync with the view
 * model. A source string is taken from the generation state and decoded, from base64 or from a
 * URL, into `bitmapForDraw`, which is also copied to `drawViewModel.artworkBitmap`. A separate
 * one-time effect picks which tip image to show while there is no image yet. Inside the box,
 * children are stacked in order: the tip image, the artwork, stickers and text, a pulsing overlay
 * during generation, and the publish button, with later children drawn on top.
 */
package com.synelor.ducduc.ui.screens.draw

import android.net.Uri

import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController

import com.synelor.ducduc.R
import com.synelor.ducduc.domain.GenerateStatus
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.LocalIsOversea
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.canvasBorderRadius
import com.synelor.ducduc.utils.getBitmapFromBase64
import com.synelor.ducduc.utils.getBitmapFromRemoteUri
import com.synelor.ducduc.utils.isBase64

import kotlinx.coroutines.launch

@Composable
fun ArtworkImage(
    drawViewModel: DrawViewModel,
    canvasViewModel: PaintBoardViewModel,
    modifier: Modifier,
    publishKind: PublishKind,
    navController: NavController,
    canvasItemViewModel: CanvasItemViewModel = hiltViewModel()
) {
    // Chooses between the `_EN` tip arrays and the default ones, both when picking a random index
    // and when reading the resource.
    val isOversea = LocalIsOversea.current

    val pathOperationRecords = canvasViewModel.pathOperationRecords
    // Holds the decoded image. Null means nothing has loaded or decoding failed, and the tip image
    // then shows unless a composite bitmap exists.
    val bitmapForDraw  =  remember { mutableStateOf<ImageBitmap?>(null) }
    val coroutineScope = rememberCoroutineScope()
    val initialFreeModeState = drawViewModel.generationState.generateStatus == GenerateStatus.FREE


    // Graffiti is shown only in FREE status with at least one path record. For example, FREE with
    // 0 records, or any other status, falls back to artwork.
    val bitmapPath = if(initialFreeModeState && pathOperationRecords.size > 0){
        drawViewModel.generationState.graffiti
    } else {
        drawViewModel.generationState.artwork
    }


    val context = LocalContext.current
    val paint = remember {
        Paint().apply {
            style = PaintingStyle.Stroke
            strokeWidth = 30f
        }
    }

    val fpaint = remember {
        paint.asFrameworkPaint()
    }

    val drawColor = Color.Red
    val infiniteTransition = rememberInfiniteTransition()

    val fadingAlpha by infiniteTransition.animateFloat(
        initialValue = 0.9f,
        targetValue = 0.3f,
        animationSpec = infiniteRepeatable(
            animation = tween(1500, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        )
    )

    // 呼吸频率（alpha 变化）
    val breathingAlpha by  infiniteTransition.animateFloat(
        initialValue = 0.6f,
        targetValue = 1.0f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = EaseInOut),
            repeatMode = RepeatMode.Reverse
        ),
        label = "breathingAlpha"
    )

    // Keyed on `bitmapPath`, so each new source string starts a fresh load.
    LaunchedEffect(bitmapPath) {
        if(bitmapPath != null){
            launch {
                // A string that passes `isBase64` is decoded locally. Any other string is treated
                // as a path relative to `urlPrefix` and fetched as a remote URI.
                if(isBase64(bitmapPath)){
                    bitmapForDraw.value = getBitmapFromBase64(bitmapPath)
                }else{
                    val url = urlPrefix + bitmapPath
                    val uri = Uri.parse(url)
                    bitmapForDraw.value = getBitmapFromRemoteUri(context,uri)?.asImageBitmap()
                }
                // Copies the result to the view model even when it is null, so the view model
                // holds the same image the screen shows.
                drawViewModel.artworkBitmap = bitmapForDraw.value
            }
        }else{
            // A null source clears the image, which brings the tip image back if there is no
            // composite.
            bitmapForDraw.value = null
        }
    }
    val randomImageIndex = remember { mutableStateOf(0) }

    // The Unit key runs this once each time the composable enters composition, so the tip stays
    // fixed across recompositions.
    LaunchedEffect(Unit) {
        val stateRepository = StateRepository.getInstance()
        if(stateRepository != null){
            // A first login always gets tip 0 and is marked completed here, so only that one visit
            // is fixed. If StateRepository.getInstance() is null, the index stays 0.
            randomImageIndex.value = if (stateRepository.isFirstLogin()){
                stateRepository.setFirstLoginCompleted()
                0
            }else{
                when(publishKind){
                    // The index is drawn from the 1:1 arrays but also used for the 4:3 arrays
                    // below. Each 4:3 array must therefore be at least as long as its 1:1
                    // counterpart.
                    PublishKind.InPaint -> if(isOversea) InpaintTipImage11_EN.indices.random() else InpaintTipImage11.indices.random()
                    else -> {
                        if (isOversea) FreeStyleTipImage11_EN.indices.random() else FreeStyleTipImage11.indices.random()
                    }
                }
            }
        }
    }

    BoxWithConstraints(
        modifier= modifier
            .fillMaxSize(),
    ) {

        val uiWidth = constraints.maxWidth.toFloat()
        val uiHeight = constraints.maxHeight.toFloat()
        /* 计算画板位置和宽度 */
        val boardSize = Size(uiWidth, uiHeight)
        /* 通图背景图 */
        if (bitmapForDraw.value == null && canvasItemViewModel.compositeBitmap == null) {
            // Drawn only when there is neither a decoded bitmap nor a composite bitmap. An
            // `imageScale` of exactly 1.0f picks the 1:1 set, and any other value picks the 4:3
            // set.
            Image(
                painter =  if(drawViewModel.canvasConfig.imageScale == 1.0f) {
                    // 11 比例画布
                    painterResource(
                        id = when (publishKind) {
                            PublishKind.InPaint -> if (isOversea) InpaintTipImage11_EN[randomImageIndex.value] else InpaintTipImage11[randomImageIndex.value]
                            else -> if (isOversea) FreeStyleTipImage11_EN[randomImageIndex.value] else FreeStyleTipImage11[randomImageIndex.value]
                        }
                    )
                }else {
                    // 4：3 画布
                    painterResource(
                        id = when (publishKind) {
                            PublishKind.InPaint -> if (isOversea) InpaintTipImage43_EN[randomImageIndex.value] else InpaintTipImage43[randomImageIndex.value]
                            else -> if (isOversea) FreeStyleTipImage43_EN[randomImageIndex.value] else FreeStyleTipImage43[randomImageIndex.value]
                        }
                    )
                },
                contentDescription = null,
                modifier = Modifier.fillMaxSize().canvasBorderRadius()
            )
        }
        /* 当前生成的图片 */
        bitmapForDraw.value?.let {
            // Placed after the tip image so the artwork covers it if both are ever present. Both
            // are clipped with `canvasBorderRadius`.
            Image(
                it,
                contentDescription = "artwork",
                modifier = Modifier
                    .fillMaxSize()
                    .canvasBorderRadius(),
            )
        }
        // Composed after the artwork, so stickers and text appear above the generated image.
        StickerAndTextArtwork()

        /* 生成中的闪光特效 */
        if((drawViewModel.uiState.isGenerating || drawViewModel.uiState.isRefining) && !initialFreeModeState) {
            // The overlay appears while generating or refining, but not when status is FREE. Its
            // alpha pulses between 0.6 and 1.0 over 1000 ms each way. `FillBounds` stretches it to
            // the full board whatever the drawable's ratio.
            val imageResId = if(drawViewModel.canvasConfig.imageScale == 1.0f) R.drawable.neo_effect else R.drawable.neo_effect43
            Image(
                painter = painterResource(imageResId),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .alpha(breathingAlpha),
                contentScale = ContentScale.FillBounds
            )
        }

        /* 撤销按钮和完成按钮 */
        if((drawViewModel.uiState.isUndoable) || canvasItemViewModel.compositeBitmap != null){
            // The button appears when an undo is possible or a composite bitmap exists, placed in
            // the top-end corner with 16 dp padding.
            Box(
                modifier = Modifier
                    .padding(16.dp)
                    .align(Alignment.TopEnd),
                contentAlignment = Alignment.TopStart
            ) {
                PublishButton(
                    navController = navController,
                    drawViewModel = drawViewModel,
                    canvasViewModel = canvasViewModel,
                    size = 28.dp,
                    textSize = 12.sp,
                    fontFamily = sourceHanRegular,
                    bgStartColor = Color(0xFF73DB3A),
                    bgEndColor = Color(0xFF34D381),
                    borderStartColor =  Color.Transparent,
                    borderEndColor = Color.Transparent,
                )
            }
        }
    }
}
