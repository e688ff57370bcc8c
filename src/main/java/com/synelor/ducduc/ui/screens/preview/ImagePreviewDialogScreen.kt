/*
 * Shows one image full screen on black, taken from a remote url or from the bitmap held in
 * SharedViewModel, with pinch zoom, panning, a back icon and a row of action buttons chosen by a
 * capabilities value. A fetched remote image is written into the view model's
 * currentGeneralImageBitmap, and that change drives a watermarked Android bitmap kept in local
 * state; the save button hands that watermarked copy to downloadPreviewImageBitmap. Zoom and
 * offsets are remembered state shared by the gesture handler, both image branches and reset.
 * Leaving the screen clears the view model's image and save-report fields and recycles the
 * watermarked bitmap.
 */
package com.synelor.ducduc.ui.screens.preview

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController

import com.synelor.ducduc.R
import com.synelor.ducduc.ui.LocalIsOversea
import com.synelor.ducduc.ui.LocalNavigationBarHeight
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.components.board.asAndroidBitmap
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.utils.addWatermark
import com.synelor.ducduc.utils.checkStoragePermission
import com.synelor.ducduc.utils.getBitmapFromRemoteUri
import com.synelor.ducduc.utils.saveBitmapToGallery
import com.synelor.ducduc.utils.ReportSavePicture

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * When url is non-null it is displayed even if the view model also holds a bitmap; the view model
 * bitmap is shown only when url is null.
 */
@Composable
fun ImagePreviewDialogScreen(
    navController: NavController,
    topPadding: Dp = 0.dp,
    visible: Boolean? = false,
    user: String? = null,
    url: String? = null,
    capabilities: Int? = null, // 1 save, 2 edit, 4 remix
    viewModel: SharedViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val isOversea = LocalIsOversea.current
    val coroutine = rememberCoroutineScope()

    // The gesture handler keeps scale within 1 to 5, and the offsets are pixel translations fed to
    // graphicsLayer on whichever image is drawn.
    var scale by remember { mutableFloatStateOf(1f) }
    var offsetX by remember { mutableFloatStateOf(0f) }
    var offsetY by remember { mutableFloatStateOf(0f) }
    // Holds the watermarked copy, not the displayed image; it stays null until the watermark
    // effect has run, and save does nothing while it is null.
    var bitmap by remember {
        mutableStateOf<Bitmap?>(null)
    }

    // Restores the untransformed view; called from goBack and from disposal so a later preview
    // starts unzoomed.
    fun reset() {
        scale = 1f
        offsetX = 0f
        offsetY = 0f
    }

    fun goBack() {
        reset()
        navController.navigateUp()
    }

    // A null capabilities argument falls back to CAP_SAVE alone, so only the save button can show.
    val _capabilities: Int = capabilities ?: CAP_SAVE

    // Routes the system back gesture through goBack, the same path as the on-screen icon.
    BackHandler { goBack() }

    // 在用户离开预览界面时清理数据
    DisposableEffect(Unit) {
        onDispose {
            viewModel.currentSaveImageUpdate = null
        }
    }

    // 添加水印
    LaunchedEffect(viewModel.currentGeneralImageBitmap) {
        // Keyed on the view model bitmap, so it reruns whenever that changes, including when the
        // url loader below assigns it; a null user stamps an empty string.
        if (viewModel.currentGeneralImageBitmap != null) {
            bitmap = addWatermark(context, viewModel.currentGeneralImageBitmap!!.asAndroidBitmap(), user ?: "", isOversea)
        }
    }

    // Runs once on first composition; if the fetch yields null the view model bitmap stays as it
    // was, so the url still displays through DucDucImage but no new watermarked copy is made for
    // saving.
    LaunchedEffect(Unit) {
        if (url != null) {
            getBitmapFromRemoteUri(context, Uri.parse(url))?.let {
                viewModel.currentGeneralImageBitmap = it.asImageBitmap()
            }
        }
    }

    // Clearing the shared bitmap keeps the next preview from showing this image; the isRecycled
    // check keeps recycle from running on an already recycled bitmap.
    DisposableEffect(Unit) {
        onDispose {
            reset()
            viewModel.currentGeneralImageBitmap = null

            bitmap?.let {
                if (!it.isRecycled) it.recycle()
                bitmap = null
            }
        }
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.TopStart
    ) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Either source is enough to build the zoomable area; with neither, only the error
            // text shows.
            if (viewModel.currentGeneralImageBitmap != null || url != null) {
                val modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        // panZoomLock false lets pan and zoom apply in the same gesture. Offsets
                        // are clamped to half the overflow of the scaled content: at scale 2 on a
                        // 1080 px wide box, mW = 1080 × 1 / 2 = 540, so offsetX stays within ±540
                        // and the scaled edges never pull inside the box. Back at scale 1 the
                        // offsets snap to 0.
                        detectTransformGestures(panZoomLock = false) { _, pan, zoom, _ ->
                            scale = (scale * zoom).coerceIn(1f, 5f)
                            if (scale > 1f) {
                                val mW = size.width * (scale - 1f) / 2f
                                val mH = size.height * (scale - 1f) / 2f
                                offsetX = (offsetX + pan.x).coerceIn(-mW, mW)
                                offsetY = (offsetY + pan.y).coerceIn(-mH, mH)
                            } else {
                                offsetX = 0f
                                offsetY = 0f
                            }
                        }
                    }

                Box(modifier, Alignment.TopStart) {
                    if (url != null) {
                        DucDucImage(
                            url,
                            null,
                            modifier = Modifier
                                .fillMaxSize()
                                .graphicsLayer(
                                    scaleX = scale,
                                    scaleY = scale,
                                    translationX = offsetX,
                                    translationY = offsetY
                                ),
                            contentScale = ContentScale.Fit
                        )
                    } else {
                        // Reached only when url is null, so the outer check means the view model
                        // bitmap was non-null when this composed.
                        Image(
                            viewModel.currentGeneralImageBitmap!!,
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .graphicsLayer(
                                    scaleX = scale,
                                    scaleY = scale,
                                    translationX = offsetX,
                                    translationY = offsetY
                                ),
                            contentScale = ContentScale.Fit
                        )
                    }
                }
            } else {
                Text("Something wrong", color = Color.White, fontFamily = sourceHanMedium)
            }
        }

        // The top bar is pushed down by topPadding so the back icon clears whatever sits above the
        // screen.
        Row(
            Modifier
                .padding(top = topPadding)
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .height(50.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painterResource(R.drawable.back_svg),
                stringResource(R.string.go_back),
                modifier = Modifier
                    .size(24.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { goBack() },
                tint = Color.White
            )
        }

        // 底部功能区
        Row(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(16.dp)
                .padding(bottom = LocalNavigationBarHeight.current),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.End,
        ) {
            // Weight 1 stretches this row across the bar, and spacedBy with End packs the buttons
            // to the right with 16 dp gaps.
            Row(
                Modifier.weight(1F),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.End),
            ) {
                if (hasCapability(_capabilities, CAP_SAVE)) {
                    // The save report fires at once on click, before the coroutine starts and
                    // whether or not the watermarked bitmap exists; the download runs only if it
                    // does.
                    Button(
                        onClick = {
                            // 上报保存
                            ReportSavePicture(viewModel.currentSaveImageUpdate)
                            // 下载图片
                            coroutine.launch {
                                bitmap?.let {
                                    downloadPreviewImageBitmap(context, it.asImageBitmap())
                                }
                            }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFEDFFFB).copy(alpha = 0.2f)),
                        content = { PreviewButton() }
                    )
                }

                // The edit button is gated by the literal value 2, not a named constant.
                if (hasCapability(_capabilities, 2)) {
                    Button(
                        // 编辑暂无操作
                        onClick = {},
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFEDFFFB).copy(alpha = 0.2f)),
                        content = { PreviewButton() }
                    )
                }

                // Remix opens the model selection sheet only when the view model holds remix
                // target info; otherwise it shows a toast instead.
                if (hasCapability(_capabilities, CAP_REMIX)) {
                    Button(
                        onClick = {
                            // 展示模特选择器
                            if (viewModel.currentRemixTargetInfo != null) {
                                viewModel.modelSelectSheetVisible = true
                            } else {
                                // 因故无法展示模特选择界面
                                viewModel.toast("二创数据不存在")
                            }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFEDFFFB).copy(alpha = 0.2f)),
                        content = { PreviewButton() }
                    )
                }
            }
        }
    }
}

/**
 * Checks storage permission first, then that the bitmap is non-null, showing a failure toast and
 * returning on either; otherwise it saves under a name made from the current time in milliseconds,
 * e.g. image_preview_1700000000000, and shows a success toast.
 */
suspend fun downloadPreviewImageBitmap(context: Context, imageBitmap: ImageBitmap?) {
    try {
        if (!checkStoragePermission(context)) {
            Toast.makeText(
                context,
                context.getString(R.string.save_picture_failure),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        if (imageBitmap == null) {
            Toast.makeText(
                context,
                context.getString(R.string.save_picture_failure),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        saveBitmapToGallery(
            context,
            imageBitmap.asAndroidBitmap(),
            "image_preview_${System.currentTimeMillis()}"
        )
        Toast.makeText(
            context,
            context.getString(R.string.save_picture_success),
            Toast.LENGTH_SHORT
        ).show()
    } catch (e: Exception) {
        // Any exception from the checks or the save ends here, and the failure toast is posted on
        // the main dispatcher.
        withContext(Dispatchers.Main) {
            Toast.makeText(
                context,
                context.getString(R.string.save_picture_failure),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}

/**
 * Shared label content used by all three action buttons.
 */
@Composable
fun PreviewButton() {
    Text("Preview", color = Color.White)
}
