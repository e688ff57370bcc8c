/*
 * Holds the Compose state for the drawing screen: sheet visibility, button editability, the
 * toolbar action list and the shared generation, canvas, brush and path state objects. The suspend
 * functions switch to the IO dispatcher, call the image or posts repository, and write results
 * back into generationState, so later calls see them. createDraft stores the session id that
 * generate, refine and stroke-report requests then send. refineImage depends on an artwork left by
 * an earlier generateImage or refine. publishPost runs in the caller's coroutine scope, sends the
 * post to SharedViewModel according to its kind, and always reports statistics when a post
 * existed.
 */
package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.ImageBitmap
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController

import com.tencent.cos.xml.utils.StringUtils
import com.synelor.ducduc.R
import com.synelor.ducduc.domain.Channel
import com.synelor.ducduc.domain.LanguageValue
import com.synelor.ducduc.network.ResourceApi
import com.synelor.ducduc.network.StickerApi
import com.synelor.ducduc.network.model.GenerateImageRequestModel
import com.synelor.ducduc.network.model.GenerateImageResponseModel
import com.synelor.ducduc.network.model.RefineImageRequest
import com.synelor.ducduc.network.model.RefineImageResponse
import com.synelor.ducduc.network.request.PostsCreateDraftRequest
import com.synelor.ducduc.network.request.PostsReportStrokeRequest
import com.synelor.ducduc.repository.ImageRepository
import com.synelor.ducduc.repository.PostsRepository
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.utils.ReportPublishWork

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Dependencies come through an injected constructor; resourceApi is public, while the repositories
 * and stickerApi are private to this class.
 */
class DrawViewModel @Inject constructor(
    private val imageRepository: ImageRepository, // 注入网络服务
    private val postsRepository: PostsRepository,
    val resourceApi: ResourceApi,
    private val stickerApi: StickerApi

) : ViewModel() {

    /*——————————————————————————————————————————————————————— 状态变量 ———————————————————————————————————————————————————————*/
    var undoCount = 0
    /**
     * Set once when the ViewModel is constructed, so unless reassigned elsewhere it marks the
     * creation time, not the first stroke.
     */
    var drawStartTimestamp: Long = System.currentTimeMillis() // 绘制起始时间
    var hasDoSomething = false
    var reusing by mutableStateOf(false)
    /**
     * Compose-observed, so assigning a new bitmap recomposes readers; null means no loaded
     * artwork.
     */
    var artworkBitmap: ImageBitmap? by mutableStateOf(null) // 加载生成图像使用
    var showRemixInputArea by mutableStateOf(false) // 是否显示二改输入框
    var newDescription: String? by mutableStateOf(null) // 二改描述
    var isPublishing by mutableStateOf(false)
    var showExitDialog by mutableStateOf(false)
    var isProcessingExit by mutableStateOf(false)

    // 按钮状态控制
    var imageScaleEditable by mutableStateOf(true) // 是否可以编辑图片比例
    /**
     * Of these editability flags only generateModeEditable starts false; the others start enabled.
     */
    var randomSeedEditable by mutableStateOf(true)
    var refineEditable by mutableStateOf(true)
    var generateModeEditable by mutableStateOf(false)
    var generateStatusEditable by mutableStateOf(true)

    /**
     * Default toolbar order; the value is an immutable List, so changing the toolbar means
     * assigning a new list, which is what notifies Compose.
     */
    var drawActions by mutableStateOf(
        listOf(
            DrawActionItem.ADD_TEXT,
            DrawActionItem.ADD_STICKER,
            DrawActionItem.KEEP_BRUSH,
            DrawActionItem.ADD_REFERENCE,
            DrawActionItem.GENERATE_MODE,
            DrawActionItem.ADD_IMAGE,
            DrawActionItem.SETTINGS,
            DrawActionItem.UNDO,
            DrawActionItem.REDO,
            DrawActionItem.CLEAN,
        )
    )

    // sheet 的状态控制
    var promptSheetVisibleState by mutableStateOf(false)
    /**
     * Each sheet has its own independent flag, and nothing in this class closes one sheet when
     * another opens, so several can be true together.
     */
    var settingsSheetVisibleState by mutableStateOf(false)
    var referenceSheetVisibleState by mutableStateOf(false)
    var keepPainterSheetVisibleState by mutableStateOf(false)
    var exportSheetVisibleState by mutableStateOf(false)
    var canvasRatioSheetVisibleState by mutableStateOf(false)
    var clearSheetVisibleState by mutableStateOf(false)
    var refineSheetVisibleState by mutableStateOf(false)

    // 保持绘制
    var keepPainterImageBitmap: ImageBitmap? by mutableStateOf(null)

    // 控制颜色选择器面板的显示状态
    var colorPickerSheetVisibleState by mutableStateOf(false)

    // UI状态
    var uiState by mutableStateOf(DrawUIState())
        /**
         * Only this class can replace uiState; outside code can read it but not assign it.
         */
        private set

    // 生成状态管理
    val generationState by mutableStateOf(GenerationState())

    /**
     * Its width and height go into both the generate and the refine requests.
     */
    val canvasConfig by mutableStateOf(CanvasConfig())

    // 画笔状态
    val brushState by mutableStateOf(BrushState())

    // 画布图片路径状态
    val canvasImagePathState by mutableStateOf(CanvasImagePathState())

    // 原图背景
    var immutableBackgroundImage by mutableStateOf<Bitmap?>(null)


    /*—————————————————————————————————— 网络请求与状态更新 ———————————————————————————————————*/
    /**
     * 图像生成
     */
    suspend fun generateImage(): GenerateImageResponseModel? {
        // The whole request runs on the IO dispatcher, and any exception inside the try turns into
        // a null result instead of propagating.
        return withContext(Dispatchers.IO) {
            try {
                // 获取涂鸦数据
                val useWithoutAlpha = generationState.graffitiAlpha != null && generationState.graffitiWithoutAlpha != null
                // Example: with graffitiAlpha and graffitiWithoutAlpha both set, graffiti gets
                // graffitiWithoutAlpha; with only allContent set, graffiti gets allContent.
                val allContent = if (useWithoutAlpha) generationState.graffitiWithoutAlpha else generationState.allContent
                // The alpha layer is sent only in the split case and is null otherwise, matching
                // the choice made for allContent.
                val compositeImage = if (useWithoutAlpha) generationState.graffitiAlpha else null

                // 获取编辑原图的相关数据
                val backgroundRef: String? = generationState.backgroundRef
                // The request counts as an edit of an original image when either the background
                // reference or the original image path is non-empty.
                val editing = !StringUtils.isEmpty(backgroundRef) || !StringUtils.isEmpty(canvasImagePathState.originalImagePath)
                val generateMode = generationState.generateMode.value
                val generateStatus = generationState.generateStatus.value

                // 构建请求参数
                val request = GenerateImageRequestModel(
                    graffiti = allContent,
                    graffitiAlpha = compositeImage,
                    seed = generationState.generateSeed,                 // 生成随机种子
                    hasBackground = editing,                             // 是原图编辑
                    keepMask = generationState.keepMask,                 // 保留区域遮罩
                    generationStatus = generateStatus,                   // 生成状态
                    referencePath = generationState.characterRef,        // 角色参考
                    stylePath = generationState.styleRef,                // 风格参考
                    width = canvasConfig.width,                          // 原图宽度
                    height = canvasConfig.height,                        // 原图高度
                    prompt = generationState.promptString,               // 文本提示
                    channel = Channel.APP_ANDROID.value,                // 渠道
                    language = LanguageValue.ZH.value,                   // 语言（中文）
                    mode = generateMode,                                 // 生成模式
                    promptStruct = generationState.promptStruct,         // 结构化提示
                    albumId = generationState.albumId,                   // 专辑ID
                    sessionId = generationState.sessionId,               // 会话ID
                    backgroundPath = generationState.backgroundRef,      // 背景参考
                    stroke = generationState.stroke,                     // 笔画数据
                    uid = generationState.sessionId,                     // 父绘图会话ID
                    originalImagePath = canvasImagePathState.originalImagePath // 原图路径
                )

                Log.i("generateImage", "开始生成图像请求")
                // A null response leaves generationState untouched, and the null is returned to
                // the caller unchanged.
                var response = imageRepository.generateImage(request)
                if (response != null) {
                    // Storing the image here is what lets refineImage run afterwards, since it
                    // returns early without an artwork.
                    generationState.artwork = response.image
                    // The server's seed replaces the local one; if the request sent seed 42 and
                    // the reply carries 77, the next generation or refine sends 77.
                    generationState.generateSeed = response.seed
                }
                response
            } catch (e: Exception) {
                Log.e("generateImage", "生成图像异常: ${e.message}")
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * 执行AI美化操作
     */
    suspend fun refineImage(): RefineImageResponse? {
        // Without a generated artwork there is nothing to refine, so no request is made and null
        // is returned.
        if (generationState.artwork == null) {
            return null
        }

        return withContext(Dispatchers.IO) {
            try {
                val systemOut =
                    "ASPECT  ${canvasConfig.width}" + " x " + "${canvasConfig.height}"
                System.out.println(systemOut)
                // The first eight arguments are positional, so their order must match the order of
                // RefineImageRequest's constructor parameters.
                val request = RefineImageRequest(
                    generationState.sessionId,
                    generationState.artwork!!,
                    generationState.promptString,
                    generationState.promptStruct,
                    canvasImagePathState.originalImagePath,
                    Channel.APP_ANDROID.value,
                    generationState.generateSeed,
                    generationState.stroke,
                    graffiti = generationState.allContent,
                    generationStatus = generationState.generateStatus.value,
                    referencePath = generationState.characterRef,
                    stylePath = generationState.styleRef,
                    width = canvasConfig.width,                          // 原图宽度
                    height = canvasConfig.height,                        // 原图高度
                    mode = generationState.generateMode.value,
                    backgroundPath = generationState.backgroundRef,
                    albumId = generationState.albumId
                )

                Log.i("refineImage", "开始美化图像")
                var response = imageRepository.refineImage(request)
                if (response != null) {
                    // The refined image replaces the artwork, so a second refine works on the
                    // already refined result.
                    generationState.artwork = response.image
                }

                response
            } catch (e: Exception) {
                Log.e("refineImage", "美化图像异常: ${e.message}")
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * 创建草稿，获取唯一Server ID
     */
    suspend fun createDraft(kind: PublishKind) {
        // Errors are only printed, so callers cannot tell whether a draft was created except by
        // checking sessionId.
        withContext(Dispatchers.IO) {
            try {
                val request = PostsCreateDraftRequest(kind = kind.value)
                val response = postsRepository.createDraft(request)
                // A null reply keeps whatever sessionId was already set rather than clearing it.
                if (response != null) {
                    generationState.sessionId = response
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 删除草稿
     */
    suspend fun deleteDraft(uid: String): Boolean? {
        // Returns the repository's own answer, which may be null; an exception is turned into
        // false.
        return withContext(Dispatchers.IO) {
            try {
                postsRepository.deleteDraft(uid)
            } catch (e: Exception) {
                Log.e("SharedViewModel", "删除草稿失败: ${e.message}")
                false
            }
        }
    }

    /**
     * 上报笔画统计
     */
    suspend fun reportStroke(kind: PublishKind, parentId: String? = null) {
        // parentId defaults to null; exceptions are printed and swallowed, so the report never
        // fails the caller.
        withContext(Dispatchers.IO) {
            try {
                val request = PostsReportStrokeRequest(
                    kind.value,
                    generationState.sessionId,
                    canvasImagePathState.originalImagePath,
                    canvasImagePathState.artworkPath,
                    canvasImagePathState.graffitiPath,
                    parentId
                )
                val systemOut = "TEST report stroke artwork is: " +
                        "${canvasImagePathState.artworkPath}" +
                        ", graffiti is ${canvasImagePathState.graffitiPath}"
                System.out.println(systemOut)

                postsRepository.reportStroke(request)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * 发布图像
     */
    fun publishPost(
        navController: NavController,
        sharedViewModel: SharedViewModel,
        focusManager: FocusManager,
        scope: CoroutineScope,
        drawViewModel: DrawViewModel,
        canvasViewModel: PaintBoardViewModel,
        canvasItemViewModel: CanvasItemViewModel,
        context: Context
    ) {
        // Launched in the passed scope, so the publish lives and is cancelled with that scope, not
        // with this ViewModel.
        scope.launch {
            // The post is copied with its text replaced by the edited description; when there is
            // no current post nothing is published, but the finally block still runs.
            val publishingInfo = sharedViewModel.currentPublishingPost?.copy(
                text = newDescription, // 从输入框获取修改后的描述
            )

            // A failed publish or the catch block clears this flag, and the statistics below report it.
            var successFlag = true
            try {
                // The remix input is hidden before the request starts, whatever the outcome.
                showRemixInputArea = false

                if (publishingInfo != null) {
                    isPublishing = true
                    // The post is routed by its kind string; a kind matching none of the listed
                    // values yields null and is treated as a failed publish.
                    val result = when (publishingInfo.kind) {
                        PublishKind.InPaint.value, PublishKind.FreeStyle.value -> {
                            // 编辑原图，或自由绘图
                            sharedViewModel.publishGeneratePost(
                                false,
                                publishingInfo,
                                context
                            )
                        }

                        PublishKind.ImageText.value -> {
                            // 图文图片
                            sharedViewModel.publishImageText(
                                false,
                                payload = publishingInfo,
                                context = context
                            )
                        }

                        PublishKind.Doodle.value, PublishKind.LineArt.value -> {
                            sharedViewModel.publishPaintPost(
                                false,
                                publishingInfo,
                                context
                            )
                        }

                        else -> {
                            null
                        }
                    }
                    // A null result from any SharedViewModel publish call counts as failure.
                    if (result != null) {
                        newDescription = null
                        sharedViewModel.toast(R.string.publish_success)

                        // The short pause lets the success toast appear before the screen is
                        // popped.
                        delay(300)
                        navController.navigateUp()
                    } else {
                        sharedViewModel.toast(R.string.publish_failure)
                        // successFlag is cleared here and in the catch block, so the statistics
                        // below record failures from either path.
                        successFlag = false
                    }
                }
            } catch (e: Exception) {
                Log.e("RemixInputArea", "发布失败: ${e.message}", e)
                sharedViewModel.toast(R.string.publish_failure)
                successFlag = false
            } finally {
                // Runs after success, failure or an exception, so focus is cleared and the
                // publishing flag reset in every case.
                focusManager.clearFocus()
                isPublishing = false

                //----------------------------- 统计模块 ------------------------------
                if (publishingInfo != null) {
                    val title = publishingInfo.title ?: ""
                    val text = publishingInfo.text ?: ""
                    val tags = publishingInfo.tags ?: listOf()
                    val publicVisible = publishingInfo.publicVisible ?: true
                    val remixable = publishingInfo.remixable ?: true
                    val errorMessage = ""
                    // The drawing, canvas, item and shared view models are passed through to
                    // getToolProps for the report.
                    val toolProps = getToolProps(drawViewModel, canvasViewModel, canvasItemViewModel, sharedViewModel)
                    // The error message passed here is always the empty string set just above.
                    ReportPublishWork(toolProps, title, text, tags, publicVisible, remixable, successFlag, errorMessage)
                }
                //----------------------------- 统计模块 ------------------------------
            }

        }
    }
}
