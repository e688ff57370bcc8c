package com.synelor.ducduc.ui

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.synelor.ducduc.cache.GlobalCacheManager
import com.synelor.ducduc.network.NetworkService
import com.synelor.ducduc.network.request.PushPostOrCommentRequest
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.utils.XMaxLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

class SharedViewModel : ViewModel() {

    suspend fun uploadUris(imagesToUpload: Map<String, Uri?>, context: Context): Map<String, String> {
        // 过滤掉空值，只处理有效的Uri
        val validImages = imagesToUpload.filterValues { it != null }.mapValues { it.value!! }
        // Progress counters are reset before any upload starts so observers see a fresh batch.
        setTotalUploads(validImages.size)
        setUploadProgress(0)
        val result = mutableMapOf<String, String>()

        try {
            coroutineScope {
                // Each deferred is awaited before the next async is created, so uploads run one at
                // a time in map order. The first failure cancels the scope and no partial result
                // is returned.
                validImages.forEach { (key, uri) ->
                    val deferred = async {
                        try {
                            val inputStream = context.contentResolver.openInputStream(uri)
                            // 获取文件的后缀名
                            val suffix = getFileExtensionFromUri(uri, context)
                            if (inputStream != null) {
                                // The whole file is read into memory before the request is built.
                                val requestBody = inputStream.readBytes().toRequestBody("image/*".toMediaTypeOrNull())
                                // The part name is the map key plus the suffix, e.g. key "a1" with
                                // suffix "png" gives "a1.png".
                                val multipartBody = MultipartBody.Part.createFormData("file", "$key.$suffix", requestBody)
                                val response = NetworkService.api.uploadImage(multipartBody, getFileType(suffix))
                                // A successful response with an empty data string counts as a
                                // failure.
                                if (response.isSuccessful && response.body()?.data?.isNotEmpty() == true) {
                                    val fullUrl = response.body()?.data ?: ""
                                    Pair(key, fullUrl) // 返回key和URL的Pair
                                } else {
                                    // 上传失败
                                    throw IOException("图片上传失败: ${response.message()}")
                                }
                            } else {
                                throw IOException("无法打开Uri输入流")
                            }
                        } catch (e: Exception) {
                            // 抛出异常以便在外层捕获
                            throw e
                        }
                    }
                    result[key] = deferred.await().second
                    try {
                        setUploadProgress(totalUploads - validImages.count())
                    }catch (_:Exception) {}

                }
            }
        } catch (e: Exception) {
            println("上传图片失败: ${e.message}")
            throw e
        }

        return result
    }

    fun getFileExtensionFromUri(uri: Uri, context: Context): String? {
        return when(context.contentResolver.getType(uri)){
            "video/webm" -> "webm"
            "image/jpeg" -> "jpg"
            "image/webp" -> "webp"
            "image/gif" -> "gif"
            "image/png" -> "png"
            "video/avi" -> "avi"
            "video/mkv" -> "mkv"
            "video/mp4" -> "mp4"
            "video/mov" -> "mov"
            else -> {
                // For unlisted MIME types the text after the last dot of the Uri path is used,
                // e.g. "/x/photo.heic" gives "heic". A path without a dot gives null.
                var fileExtension = uri?.path
                if (fileExtension != null && fileExtension.contains(".")) {
                    fileExtension = fileExtension.substring(fileExtension.lastIndexOf(".") + 1)
                    return fileExtension
                }
                null
            }

        }
    }

    fun getFileType(
        fileExtension: String?,
    ): String {
       // Null and unknown extensions both map to "image". Only "gif" gets its own type.
       return when(fileExtension){
            "avi",
            "mkv",
            "mp4",
            "mov",
            "webm" -> "video"

            "gif" -> "gif"
            else -> "image"
        }
    }

    suspend fun uploadImages(imagesToUpload: Map<String, Any?>, context: Context): Map<String, String> {
        // 过滤掉空值，只处理有效的Uri
        val validImages = imagesToUpload.filterValues { it != null }.mapValues { it.value!! }
        setTotalUploads(validImages.size)
        setUploadProgress(0)

        val result = mutableMapOf<String, String>()

        try {
            coroutineScope {
                validImages.forEach { (key, image) ->
                    val deferred = async {
                        try {
                            // String values go to the URL form of uploadImage and Uri values are
                            // sent as multipart. Any other type fails the whole batch.
                            if (image is String) {
                                val response = NetworkService.api.uploadImage(imageUrl = image)
                                if (response.isSuccessful && response.body()?.data?.isNotEmpty() == true) {
                                    val fullUrl = response.body()?.data ?: ""
                                    Pair(key, fullUrl) // 返回key和URL的Pair
                                } else {
                                    // 上传失败
                                    throw IOException("图片上传失败: ${response.message()}")
                                }
                            } else if (image is Uri) {
                                val inputStream = context.contentResolver.openInputStream(image)
                                val suffix = getFileExtensionFromUri(image,context)
                                if (inputStream != null) {
                                    val requestBody = inputStream.readBytes().toRequestBody("image/*".toMediaTypeOrNull())
                                    val multipartBody = MultipartBody.Part.createFormData("file", "$key.$suffix", requestBody)
                                    val response = NetworkService.api.uploadImage(multipartBody, getFileType(suffix))
                                    if (response.isSuccessful && response.body()?.data?.isNotEmpty() == true) {
                                        val fullUrl = response.body()?.data ?: ""
                                        Pair(key, fullUrl) // 返回key和URL的Pair
                                    } else {
                                        // 上传失败
                                        throw IOException("图片上传失败: ${response.message()}")
                                    }
                                } else {
                                    // 抛出异常以便在外层捕获
                                    throw IOException("无法打开Uri输入流")
                                }
                            } else {
                                // 抛出异常以便在外层捕获
                                throw IOException("不支持的图片类型: ${image?.javaClass?.simpleName}")
                            }
                        } catch (e: Exception) {
                            // 抛出异常以便在外层捕获
                            throw e
                        }
                    }
                    val (fileName, url) = deferred.await()
                    result[fileName] = url
                    setUploadProgress(totalUploads - validImages.size)
                }
            }
        } catch (e: Exception) {
            println("上传图片失败: ${e.message}")
            throw e
        }

        return result
    }

    suspend fun checkPushImage(context: Context) {
        withContext(Dispatchers.IO) {
            try {
                // 查询本地图片,是否都有fileUrl，若没有的执行上传图片操作，然后将上传成功的图片更新到需要上传的帖子列表中
                XMaxLog.e("SharedViewModel", "checkPushImage=")
                // Only items with a local Uri that are not yet marked pushed are uploaded.
                if (currentPublishImageList.isNotEmpty()) {

                    // 过滤出需要上传的图片
                    val imagesToUpload = currentPublishImageList.filter { it.localUri != null && it.isPushSuccess == false }
                        .associate { it.uid?:"" to it.localUri  }

                    if (imagesToUpload.isNotEmpty()) {
                        // 上传图片并获取新的fileUrl
                        val uploadedFileUrls = uploadUris(imagesToUpload, context)

                        // 将新的fileUrl更新到currentPublishImageList对应的项中
                        currentPublishImageList.forEach { item ->
                            val imageKey = item.uid?:""
                            val newFileUrl = uploadedFileUrls[imageKey]
                            if (newFileUrl != null) {
                                item.contentUrl = newFileUrl
                                item.isPushSuccess = true
                            }
                        }
                    }
                }
            } catch (e: Exception) {

                // 处理异常
                setCheckPushImageState(false)
                println("上传图片失败: ${e.message}")
                e.printStackTrace()
            } finally {
                // The state is cleared whether the upload succeeds or fails.
                setCheckPushImageState(false)
                XMaxLog.e("SharedViewModel", "checkPushImage=结束：${Gson().toJson(currentPublishImageList)}")
            }
        }
    }

    fun checkPostDraft(context : Context, userId: String?): Boolean {
        var hasDraft = false
        try {
            // Both fields are cleared first, so a failed draft read leaves no earlier draft in
            // memory.
            currentPublishImageList = listOf()
            currentPublishPostInfo = null
            val pushPostDraft = GlobalCacheManager.getPushPostDraft(context, userId)
            var pushPostOrCommentRequest: PushPostOrCommentRequest? = null
            var postFileInfoList : List<PostElement>? = null
            if (pushPostDraft != null) {
                pushPostOrCommentRequest = pushPostDraft.first
                postFileInfoList = pushPostDraft.second
            }
            currentPublishImageList = postFileInfoList?.toList() ?: emptyList()
            currentPublishPostInfo = pushPostOrCommentRequest
            XMaxLog.d("SharedViewModel", "currentPublishPostInfo=${Gson().toJson(currentPublishPostInfo)}")
            XMaxLog.d("SharedViewModel", "currentPublishImageList=${Gson().toJson(currentPublishImageList)}")

            // This state is set whenever the draft is read without error, even if there is no
            // draft.
            setCheckPushImageState(true)
            // A draft counts only if a request exists and it has text, elements or at least one
            // file. Files without a request do not count.
            hasDraft = pushPostOrCommentRequest != null && (!pushPostOrCommentRequest.text.isNullOrEmpty() || !pushPostOrCommentRequest.elements.isNullOrEmpty() || postFileInfoList != null && postFileInfoList?.isNotEmpty()==true)
            return hasDraft
        }catch (e:Exception){
            e.printStackTrace()

        }
        return hasDraft
    }

    /**
     * 判断taskId是否在草稿中
     */
    fun isInPostDraft(context: Context, userId: String?, taskId: String): Boolean {
        Log.d("PUSH_LOG", "isInPostDraft -> ")
        var isInPostDraft = false
        // checkPostDraft reloads the draft and replaces the current image list and post info as a
        // side effect.
        if (checkPostDraft(context, userId)) {
            Log.d("PUSH_LOG", "PostDraft is Exist -> ")
            val postFileInfoList = currentPublishImageList
            if (postFileInfoList.isNotEmpty()) {
                // A match on either uid or taskId counts as being in the draft.
                val firstOrNull = postFileInfoList.firstOrNull { postFileInfo ->
                    postFileInfo.uid == taskId || postFileInfo.taskId == taskId
                }
                isInPostDraft = firstOrNull != null
                Log.d("PUSH_LOG", "isInPostDraft $isInPostDraft ")
            }
        }
        return isInPostDraft
    }

}
