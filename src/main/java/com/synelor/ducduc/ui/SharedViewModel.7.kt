package com.synelor.ducduc.ui

import android.content.Context
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.synelor.ducduc.network.request.PostsCreateGenerateRequest
import com.synelor.ducduc.network.request.PostsCreatePaintRequest
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.draw.DrawViewModel
import com.synelor.ducduc.ui.screens.draw.PublishKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// This file shows part of the SharedViewModel class. It covers the paint and generate
// publishing flows, background draft cleanup, and the saved draw-board state.
// Members used here and declared in other parts of the class:
//   fun getPostsRepository(): PostsRepository
//   fun setMe(model: UserModel?)
//   suspend fun uploadImages(imagesToUpload: Map<String, Any?>, context: Context): Map<String, String>
//   fun setLocalImage(uri: Uri?)
//   fun setUploading(uploading: Boolean)
class SharedViewModel : ViewModel() {

    /**
     * Runs on the IO dispatcher and returns the new post id, or null on any exception. This
     * includes a missing uid or graffiti URL hitting the !! checks. The uploading flag is always
     * reset in finally.
     */
    suspend fun publishPaintPost(isDraft: Boolean, payload: PublisingInfo, context: Context): String? {
        return withContext(Dispatchers.IO) {
            setUploading(true)
            try {
                val pathsToUpload = mapOf(
                    "artworkPath" to payload.artworkPath,
                    "graffitiPath" to payload.graffitiPath
                )
                val uploadedUrls = uploadImages(pathsToUpload, context)
                // Upload results are looked up by the same keys used in pathsToUpload. A key
                // missing from the result becomes null, and a null artwork path is later sent as
                // an empty string.
                val updatedInfo = payload.copy(
                    artworkPath = uploadedUrls["artworkPath"],
                    graffitiPath = uploadedUrls["graffitiPath"]
                )
                println("TEST artwork is: ${updatedInfo.artworkPath}, graffiti is ${updatedInfo.graffitiPath}")
                val pid = getPostsRepository().createPaintPost(
                    PostsCreatePaintRequest(
                        uid = updatedInfo.uid!!,
                        title = updatedInfo.title,
                        text = updatedInfo.text,
                        tags = updatedInfo.tags,
                        publicVisible = updatedInfo.publicVisible ?: true,
                        crosspostEnabled = true,
                        isRemixable = updatedInfo.remixable ?: true,
                        originalImagePath = updatedInfo.originalImagePath,
                        artworkImagePath = updatedInfo.artworkPath ?: "",
                        graffitiImagePath = updatedInfo.graffitiPath!!,
                        kind = updatedInfo.kind,
                        parentId = updatedInfo.parentId,
                        draft = isDraft,
                        topicId = updatedInfo.topicId,
                    )
                )
                pid  // 返回pid
            } catch (e: Exception) {
                println("发布绘画失败: ${e.message}")
                null
            } finally {
                setUploading(false)
            }
        }
    }

    /**
     * Same contract as publishPaintPost. It also uploads the stroke image, and returns null when
     * seed, mode, prompt, promptStruct, generateStatus or the graffiti URL is missing.
     */
    suspend fun publishGeneratePost(isDraft: Boolean, payload: PublisingInfo, context: Context): String? {
        return withContext(Dispatchers.IO) {
            setUploading(true)
            try {
                val pathsToUpload = mapOf(
                    "artworkPath" to payload.artworkPath,
                    "strokePath" to payload.strokePath,
                    "graffitiPath" to payload.graffitiPath,
                )
                val uploadedUrls = uploadImages(pathsToUpload, context)
                val updatedInfo = payload.copy(
                    artworkPath = uploadedUrls["artworkPath"],
                    strokePath = uploadedUrls["strokePath"],
                    graffitiPath = uploadedUrls["graffitiPath"],
                )
                println("TEST artwork is: ${updatedInfo.artworkPath}, graffiti is ${updatedInfo.graffitiPath}, stroke is ${updatedInfo.strokePath}")
                // ImageText posts are always sent as publicly visible, whatever publicVisible
                // holds. Other kinds default to visible when it is null, and numStroke defaults to
                // 0.
                val pid = getPostsRepository().createGeneratePost(
                    PostsCreateGenerateRequest(
                        uid = updatedInfo.uid,
                        title = updatedInfo.title,
                        text = updatedInfo.text,
                        tags = updatedInfo.tags,
                        publicVisible = if (updatedInfo.kind == PublishKind.ImageText.value) true else updatedInfo.publicVisible ?: true,
                        crosspostEnabled = true,
                        isRemixable = updatedInfo.remixable ?: true,
                        originalImagePath = updatedInfo.originalImagePath,
                        artworkImagePath = updatedInfo.artworkPath ?: "",
                        generationSeed = updatedInfo.seed!!,
                        generationMode = updatedInfo.mode!!,
                        prompt = updatedInfo.prompt!!,
                        promptStruct = updatedInfo.promptStruct!!,
                        status = updatedInfo.generateStatus!!.value,
                        strokeMaskImagePath = updatedInfo.strokeMaskPath,
                        strokePath = updatedInfo.strokePath,
                        styleImagePath = updatedInfo.stylePath,
                        graffitiImagePath = updatedInfo.graffitiPath!!,
                        referenceImagePath = updatedInfo.referencePath,
                        backgroundImagePath = updatedInfo.backgroundPath,
                        numStroke = updatedInfo.numStroke ?: 0,
                        kind = updatedInfo.kind,
                        parentId = updatedInfo.parentId,
                        draft = isDraft,
                        topicType = updatedInfo.topicType,
                        topicId = updatedInfo.topicId,
                    )
                )
                pid  // 返回pid
            } catch (e: Exception) {
                println("发布生成内容失败: ${e.message}")
                null
            } finally {
                setUploading(false)
            }
        }
    }

    // 后台任务使用的协程作用域
    var backgroundScope: CoroutineScope by mutableStateOf(CoroutineScope(SupervisorJob() + Dispatchers.IO))

    /**
     * A null uid does nothing. A failed delete is logged and never reaches the caller.
     */
    fun deleteDraftInBackgroundIfNeed(uid: String?) {
        if (uid == null) return
        backgroundScope.launch {
            try {
                getPostsRepository().deleteDraft(uid)
            } catch (e: Exception) {
                // 日志：删除失败，但不影响用户
                Log.e("SharedViewModel", "删除草稿失败: ${e.message}")
            }
        }
    }

    /**
     * Saves the payload as a draft only when it exists, has a non-blank kind and
     * ignoreThisPublishCheck is off. In every other case the local image is cleared at once.
     */
    fun handleDraftInBackgroundIfNeed(payload: PublisingInfo?, context: Context) {
        if (payload != null && !payload.kind.isBlank() && !ignoreThisPublishCheck) {
            backgroundScope.launch {
                // Unknown kinds give a null pid, so nothing is published and no deletion is
                // launched.
                val pid = when (payload.kind) {
                    PublishKind.ImageText.value, PublishKind.Social.value -> publishPaintPost(true, payload, context)
                    PublishKind.Paint.value -> publishPaintPost(true, payload, context)
                    PublishKind.Clean.value, PublishKind.Stroke.value, PublishKind.Background.value -> publishGeneratePost(true, payload, context)
                    PublishKind.Combined.value, PublishKind.Style.value, PublishKind.Backflow.value -> publishGeneratePost(true, payload, context)
                    else -> null
                }
                if (pid != null) {
                    // Deletion runs as its own job in the SupervisorJob scope. A failed delete is
                    // only logged and does not affect the publish result.
                    backgroundScope.launch {
                        try {
                            getPostsRepository().deleteDraft(pid)
                        } catch (e: Exception) {
                            Log.e("SharedViewModel", "删除草稿失败: ${e.message}")
                        }
                    }
                }
            }
            // Returning here keeps the local image while the background draft work runs.
            // setLocalImage(null) only runs on the branch that skips the draft work.
            return
        }
        setLocalImage(null)
    }

    fun clearProfile() {
        setMe(null)
    }

    override fun onCleared() {
        super.onCleared()
    }

    // 用于存储 ViewModel 引用
    var savedDrawViewModel: DrawViewModel? = null
    var savedPaintBoardViewModel: PaintBoardViewModel? = null

    // 绑定是否跳过主动发布时的草稿检查
    private var ignoreThisPublishCheckFlag = false
    /**
     * When true, handleDraftInBackgroundIfNeed skips the draft save and just clears the local
     * image.
     */
    var ignoreThisPublishCheck: Boolean
        get() = ignoreThisPublishCheckFlag
        set(value) {
            ignoreThisPublishCheckFlag = value
        }

    // 保存画板 ViewModel 引用
    fun saveDrawBoardViewModels(
        drawViewModel: DrawViewModel,
        paintBoardViewModel: PaintBoardViewModel
    ) {
        // Both references stay held until clearDrawBoardViewModels is called.
        savedDrawViewModel = drawViewModel
        savedPaintBoardViewModel = paintBoardViewModel
    }

    // 清理画板 ViewModel 引用
    fun clearDrawBoardViewModels() {
        savedDrawViewModel = null
        savedPaintBoardViewModel = null
    }

}
