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

private lateinit var DebugTag : String
// 底部操作区
@Composable
fun BottomAction(
    modifier: Modifier,
    isPublishing: Boolean, submitJob: Job?, onPublishInPaintRequest: () -> Unit, onBackRequest: () -> (Unit), onConfirmRequest: () -> Unit,

    context: Context, publishViewModel: PublishViewModel
) {
    Box(modifier = modifier) {
        if (PlatformConfig.IS_CI) {

            // Also checks the job, so a second submit cannot be triggered while an earlier one is
            // still running.
            if (isPublishing || (submitJob != null && submitJob.isActive)) {
                Text(
                    stringResource(R.string.publishing),
                    fontSize = globalSmallTextSize,
                    color = globalWhiteTextColor,
                    modifier = Modifier.align(Alignment.Center)
                )
            } else {
                ActionSlider(
                    onConfirmed = onConfirmRequest,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    overlayText = stringResource(R.string.slide_publish)
                )
            }
        } else {
            // The weights split the row 60/40 between the publish and back sliders.
            Row {
                ActionSlider(
                    onConfirmed = onPublishInPaintRequest,
                    modifier = Modifier
                        .weight(0.6f)
                        .padding(start = 16.dp, end = 8.dp, top = 8.dp, bottom = 8.dp)
                        .height(56.dp),
                    overlayText = stringResource(R.string.btn_publish_in_paint_in)
                )

                ActionSlider(
                    onConfirmed = onBackRequest, modifier = Modifier
                        .weight(0.4f)
                        .padding(start = 8.dp, end = 16.dp, top = 8.dp, bottom = 8.dp)
                        .height(56.dp), overlayText = stringResource(R.string.btn_back)
                )

            }
        }
    }
}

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
    toastMessage: MutableState<String?>,
    saveDraft: Boolean
) {

    // Throws if no post is being published; the caller must set currentPublishingPost first.
    var publisingInfo = sharedViewModel.currentPublishingPost!!
    // These checks return before isPublishing is set, so nothing is reported and the UI stays
    // idle.
    if (publisingInfo.title.isNullOrBlank()) {
        sharedViewModel.toast(R.string.add_title_please)
        return
    }
    // A FreeStyle post needs either an existing artwork path or a composite bitmap.
    if (publisingInfo.kind == PublishKind.FreeStyle.value && StringUtils.isEmpty(publisingInfo.artworkPath) && canvasItemViewModel.compositeBitmap == null) {
        sharedViewModel.toast(R.string.post_problem_cannot_publish)
        return
    }
    //记录发布开始时间
    val startTime = System.currentTimeMillis()
    // Set before the coroutine starts, so BottomAction swaps the slider for the publishing text
    // immediately.
    isPublishing.value = true

    // Written in the catch and read later by reportEventxx in the finally, so it must be a
    // captured var.
    var success = true

    // Reads publisingInfo when it is called, so it sees the copies made inside the coroutine.
    fun reportEventxx() {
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
    scope.launch(Dispatchers.IO) {
        try {
        var path:String? = null
        // 转为base64编码
            if (canvasItemViewModel.compositeBitmap != null && bitmapState.value != null) {
                val imageBitmap = bitmapState.value
                val bmp = asAndroidBitmap(imageBitmap!!)
                path = bitmapToBase64String(bmp)
                // Every kind except Doodle publishes the composite as the final artwork; Doodle
                // also merges it into the guide image.
                if (publisingInfo.kind != PublishKind.Doodle.value) {
                    // 引导图不合图
                    // 其它非涂鸦类的发布都把合图当作最终Artwork发布
                    publisingInfo= publisingInfo.copy(artworkPath = path)
                }  else {
                    // 用合图数据更新guideImage再发布
                    val guidePathBitmap = getBitmapFromSource( context, publisingInfo.graffitiPath!!)
                    // If the guide image cannot be loaded, finalBitmap stays null and line 154
                    // keeps the original graffitiPath.
                    val finalBitmap = guidePathBitmap?.let { compositeBitmaps(it, canvasItemViewModel.compositeBitmap) }
                    var finalPath: String? = null
                    if (finalBitmap != null) {
                        finalPath = bitmapToBase64String(asAndroidBitmap(finalBitmap))
                    }
                    if (finalPath == null) finalPath = publisingInfo.graffitiPath
                    publisingInfo =  publisingInfo.copy(artworkPath = path, graffitiPath = finalPath)
                }
            }
            // Stays null for kinds not matched below, and is still handed to notifyPublishResult.
            var r: String? = null
            if (publisingInfo.kind ==  PublishKind.InPaint.value ||  publisingInfo.kind == PublishKind.FreeStyle.value) {
                // 涂抹编辑类
                r = sharedViewModel.publishGeneratePost(saveDraft, publisingInfo, context)
            } else if (publisingInfo.kind == PublishKind.ImageText.value) {
                // 文生类发布
                r = sharedViewModel.publishImageText(saveDraft, null, publisingInfo, context)
            } else if (publisingInfo.kind == PublishKind.Doodle.value || publisingInfo.kind == PublishKind.LineArt.value) {
                // 涂鸦与线稿类发布
                r = sharedViewModel.publishPaintPost(saveDraft, publisingInfo, context)
            }

            try { // 如果图片不为空且保存到相册选项打开则保存
                if (publishViewModel.saveToGallery && bitmapState.value != null) {
                    scope.launch(Dispatchers.IO) {
                        saveBitmapToGallery(bitmapState, publisingInfo, context, sharedViewModel)
                    }
                }
            } catch (saveEx: Exception) {
                // 即便保存图片为失败，也不影响发布消息
                sharedViewModel.toast(R.string.save_picture_failure)
            }
            // This launch is a child of the IO coroutine and switches to Main because the result
            // handler updates Compose state and navigates.
            launch(Dispatchers.Main) {
                notifyPublishResult(r,
                    saveDraft , context, sharedViewModel,
                    mutationViewModel, canvasItemViewModel, navController, isPublishing, toastMessage )
            }
        } catch (e: Exception) {
            success = false
            Log.e(DebugTag, "发布失败: ${e.message}", e)
            launch(Dispatchers.Main) {
                notifyPublishFailure(saveDraft, context, sharedViewModel, isPublishing, toastMessage)
            }
        } finally {
            // Runs on both the success and failure paths, so every attempt that passed validation
            // is reported exactly once, with success as the catch left it.
            reportEventxx()
        }
    }
}
