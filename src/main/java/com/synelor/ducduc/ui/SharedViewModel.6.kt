package com.synelor.ducduc.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.synelor.ducduc.cache.GlobalCacheManager
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.request.PostElementInfo
import com.synelor.ducduc.network.request.PostsCreateImageTextRequest
import com.synelor.ducduc.network.request.PushPostOrCommentRequest
import com.synelor.ducduc.repository.PostsRepository
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.XMaxLog
import com.synelor.ducduc.utils.reportPublishButton
import com.synelor.ducduc.utils.reportPublishPost
import com.synelor.ducduc.utils.reportUploadFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SharedViewModel: ViewModel() {
    val postsRepository: PostsRepository = PostsRepository()

    // 公共状态
    private val _localImageState = mutableStateOf<Uri?>(null)
    /**
     * Backed by Compose state, so composables that read it recompose when it changes.
     */
    var localImage: Uri?
            get() = _localImageState.value
             set(value) { _localImageState.value = value }

    private val _isUploadingState = mutableStateOf(false)
    var isUploading: Boolean
        get() = _isUploadingState.value
        set(value) { _isUploadingState.value = value }

    suspend fun publishPost(context: Context, isDraft: Boolean = false, request: PushPostOrCommentRequest): PostModel? {
         var response:PostModel? = null
         var aiSize = 0
         var normal = 0
            withContext(Dispatchers.IO) {
                isUploading = true
                XMaxLog.e("SharedViewModel", "publishPost=Start")
                // Saving a draft returns early without clearing the upload state
                if (isDraft) {
                    com.google.gson.Gson().toJson(request).let { jsonString->
                        XMaxLog.e("SharedViewModel", "savePushPostDraft=$jsonString")
                    }
                    GlobalCacheManager.savePushPostDraft(
                        context,
                        me!!.userId,
                        request,
                        currentPublishImageList
                    )
                    val result = GlobalCacheManager.getPushPostDraft(
                        context, me!!.userId
                    )
                    com.google.gson.Gson().toJson(result?.first).let { jsonString->
                        XMaxLog.e("SharedViewModel", "savePushPostDraft=end=$jsonString")
                    }
                    return@withContext
                }
                try {
                    if (currentPublishImageList.isNotEmpty()) {
                        // Only images that have a local Uri and are not yet uploaded are sent,
                        // keyed by uid. A null uid becomes "", so several such items collapse into
                        // one map entry and the last one wins.
                        val imagesToUpload = currentPublishImageList.filter {
                            it.localUri != null && it.isPushSuccess == false
                        }.mapNotNull { item ->
                            item.localUri?.let { (item.uid ?: "") to it }
                        }.toMap()
                        if (imagesToUpload.isNotEmpty()) {
                            val imageUrls = uploadUris(imagesToUpload, context)
                            currentPublishImageList.forEach {
                                // Items without a uid never receive an uploaded URL here.
                                if (it.uid != null) {
                                    val url = imageUrls[it.uid]
                                    if (url != null) {
                                        it.contentUrl = url ?: "'"
                                        // Marking success lets a later retry skip images that are
                                        // already uploaded.
                                        it.isPushSuccess = true
                                    }
                                }
                            }

                        }
                        val elementsList = mutableListOf<PostElementInfo>()
                        currentPublishImageList.forEach {
                            // AI images with a non-empty asset id are referenced by that id only.
                            // All others are sent by type and URL. The two counters feed the
                            // report calls.
                            if (it.isAI && it.assetId != null && it.assetId!!.isNotEmpty()) {
                                aiSize++
                                elementsList.add(PostElementInfo(it.assetId))
                            } else {
                                normal++
                                elementsList.add(
                                    PostElementInfo(
                                        contentType = it.type,
                                        contentUrl = it.contentUrl
                                    )
                                )
                            }
                        }

                        com.google.gson.Gson().toJson(elementsList).let { jsonString->
                            XMaxLog.e("SharedViewModel", "publishPost=$jsonString")
                        }
                        // An empty list leaves whatever elements the request already carried.
                        if (elementsList.isNotEmpty()) {
                            request.elements = elementsList
                        }
                    }

                    //上报发布事件
                    reportPublishButton(normal, aiSize)
                    // A null response reports nothing. Failure is reported only when an exception
                    // is thrown.
                    response = postsRepository.pushPostOrComment(request)
                    //上报发布结果
                    response?.let {
                        reportPublishPost(normal, aiSize, true)
                    }
                } catch (e: Exception) {
                    println("发布帖子失败: ${e.message}")
                    reportPublishPost(normal, aiSize, false)
                    e.printStackTrace()
                } finally {
                    isUploading = false
                    XMaxLog.e("SharedViewModel", "publishPost=End")
                }
            }
        // Null for drafts, thrown failures and null responses alike.
        return response
    }

    /**
     * 发布图文帖子
     */
    suspend fun publishImageText(
        isDraft: Boolean,
        npcId: String? = null,
        payload: PublisingInfo, context: Context): String? {
        var response: String? = null
        withContext(Dispatchers.IO) {
            isUploading = true
            try {
                // Evaluates to false when there is no image. If the image already starts with
                // urlPrefix, it is the path with the prefix removed. Otherwise it is the uploaded
                // URL, and a missing upload result also falls back to false.
                val localUrl =  (localImage?.let {
                    if (localImage.toString().startsWith(urlPrefix)) {
                        localImage.toString().replace(urlPrefix, "")
                    } else {
                        val imagesToUpload = mapOf("image_text" to localImage )
                        val urls = uploadImages(imagesToUpload, context)
                        reportUploadFile("image")
                        urls["image_text"]
                    }
                }?:false
                    )
                response =  postsRepository.createImageTextPost(
                    request = PostsCreateImageTextRequest(
                        uid = payload.uid,
                        text = payload.text,
                        img = localUrl  as? String,
                        title = payload.title,
                        tags = payload.tags,
                        isPublic = payload.publicVisible?:true,
                        isAiGenerated = true,
                        isRemixable = payload.remixable?:true,
                        parentId= payload.parentId,
                        isDraft = isDraft,
                        topicId = payload.topicId,
                        npcId = npcId
                    )
                 )
            } catch (e: Exception) {
                println("发布图文失败: ${e.message}")
            } finally {
                isUploading = false
            }
        }
        // Stays null when creation throws, because the exception is only printed.
        return response
    }

}
