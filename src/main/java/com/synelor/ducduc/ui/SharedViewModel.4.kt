package com.synelor.ducduc.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.synelor.ducduc.network.model.UserModel
import com.synelor.ducduc.repository.UsersRepository
import com.synelor.ducduc.utils.CosImageUploader
import com.synelor.ducduc.utils.XMaxLog
import java.io.ByteArrayOutputStream
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class SharedViewModel : ViewModel() {
    /**
     * Each SharedViewModel creates its own repository instance.
     */
    val usersRepository = UsersRepository()


    // ========== 用户资料更新方法 ==========
    /**
     * 更新用户资料
     */
    suspend fun updateUserProfile(
        name: String? = null,
        description: String? = null,
        inviteCode: String? = null
    ): UserModel? = withContext(Dispatchers.IO) {
        // Any exception yields null, the same as a null response, so callers cannot tell the two
        // apart.
        try {
            val response = usersRepository.updateUserProfile(
                updateRequest = com.synelor.ducduc.network.request.UpdateUserProfileRequest(
                    name = name,
                    description = description,
                    inviteCode = inviteCode
                )
            )
            // The stored user is replaced only when the server returns a profile.
            if (response != null) {
                setMe(response)
            }
            response
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 更新用户名字
     */
    suspend fun updateUserName(name: String) {
        // Failures are swallowed, and the caller gets no result either way.
        withContext(Dispatchers.IO) {
            try {
                val response = usersRepository.updateUserProfile(
                    updateRequest = com.synelor.ducduc.network.request.UpdateUserProfileRequest(
                        name = name
                    )
                )
                if (response != null) {
                    setMe(response)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 更新用户简介
     */
    suspend fun updateUserDescription(desc: String) {
        withContext(Dispatchers.IO) {
            try {
                val response = usersRepository.updateUserProfile(
                    updateRequest = com.synelor.ducduc.network.request.UpdateUserProfileRequest(
                        description = desc
                    )
                )
                if (response != null) {
                    setMe(response)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 更新用户邀请码
     */
    suspend fun updateUserInviteCode(code: String) {
        withContext(Dispatchers.IO) {
            try {
                val response = usersRepository.updateUserProfile(
                    updateRequest = com.synelor.ducduc.network.request.UpdateUserProfileRequest(
                        inviteCode = code
                    )
                )
                if (response != null) {
                    setMe(response)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 更新用户头像
     */
    suspend fun updateUserAvatar(path: String) {
        withContext(Dispatchers.IO) {
            try {
                val response = usersRepository.updateUserProfile(
                    updateRequest = com.synelor.ducduc.network.request.UpdateUserProfileRequest(
                        avatar = path
                    )
                )
                if (response != null) {
                    setMe(response)
                }
            } catch (e: Exception) {
            }
        }
    }

    // ==================== 图片上传管理 ====================
    var imageUploader: CosImageUploader? = null

    // 使用 mutableStateOf 来管理上传进度
    var uploadProgress by mutableStateOf(0)
    var totalUploads by mutableStateOf(0)

    /**
     * 上传 Base64 图片
     */
    private suspend fun uploadImageBase64(base64Data: String, imageName: String): String? {
        return suspendCancellableCoroutine { continuation ->
            imageUploader?.uploadBase64(base64Data, object : CosImageUploader.UploadCallback {
                override fun onSuccess(url: String) {
                    continuation.resume(url)
                }

                override fun onFailure(error: String) {
                    // The callback's error text is wrapped in an Exception, so the awaiting caller
                    // sees a thrown exception rather than null.
                    continuation.resumeWithException(Exception(error))
                }
            }, imageName)
        }
    }

    /**
     * 上传 Uri 图片 （处理流程：压缩图片类型 -> 上传）
     */
    suspend fun compressAnduploadImageUri(context: Context, uri: Uri, imageName: String, contentType: String?): String? {
        // Compression runs synchronously on the calling thread before the upload starts, and any
        // exception it throws is caught below and resumed as a failure.
        return suspendCancellableCoroutine { continuation ->
            try {
                var processedUri = uri

                // Only content types starting with "image/" are compressed; a null or other type
                // uploads the original uri unchanged.
                if (contentType?.startsWith("image/") == true) {
                    val originalSize = getImageSize(context, uri)
                    // Integer division, so 1500 bytes logs as 1KB.
                    XMaxLog.e("SharedViewModel", "uploadImageUri=originalSize=${originalSize/1024}KB")
                    processedUri = compressImage(context, uri, imageName)
                    val compressedSize = getImageSize(context, processedUri)
                    XMaxLog.e("SharedViewModel", "uploadImageUri=compressedSize=${compressedSize/1024}KB")
                }

                if (imageUploader == null) {
                    XMaxLog.e("SharedViewModel", "uploadImageUri=imageUploader is null")
                    continuation.resumeWithException(Exception("Image uploader not initialized"))
                } else {
                    imageUploader!!.uploadImageUri(processedUri, object : CosImageUploader.UploadCallback {
                        override fun onSuccess(url: String) {
                            continuation.resume(url)
                        }

                        override fun onFailure(error: String) {
                            continuation.resumeWithException(Exception(error))
                        }
                    }, imageName)
                }
            } catch (e: Exception) {
                XMaxLog.e("SharedViewModel", "uploadImageUri=compressError:${e.message}")
                continuation.resumeWithException(e)
            }
        }
    }

    // 图片压缩方法
    private fun compressImage(context: Context, uri: Uri, imageName: String): Uri {
        XMaxLog.e("SharedViewModel", "compressImage imageName：" + imageName)
        val inputStream = context.contentResolver.openInputStream(uri)
        // If the data cannot be decoded, the bitmap is null and the compress call throws, which
        // reaches the caller's catch and fails the upload.
        val bitmap = android.graphics.BitmapFactory.decodeStream(inputStream)
        inputStream?.close()

        val outputStream = ByteArrayOutputStream()

        // Output is always JPEG at quality 70, whatever the input format was.
        bitmap.compress(
            android.graphics.Bitmap.CompressFormat.JPEG,
            70,  // 质量 70%
            outputStream
        )

        val compressedBytes = outputStream.toByteArray()
        // The cache file name comes from imageName, so a later upload with the same name
        // overwrites the earlier file.
        val file = context.cacheDir.resolve("compressed_${imageName}")
        file.writeBytes(compressedBytes)
        return Uri.fromFile(file)
    }

    // 获取图片大小
    private fun getImageSize(context: Context, uri: Uri): Long {
        return try {
            context.contentResolver.openInputStream(uri)?.use { stream ->
                val size = stream.available().toLong()
                size
            } ?: 0L
        } catch (e: Exception) {
            XMaxLog.e("SharedViewModel", "getImageSize=error:${e.message}")
            // Any error, or a null stream, yields 0 so that logging never fails the upload.
            0L
        }
    }

    /**
     * 直接上传图片（不进行压缩）
     */
    suspend fun uploadImageUri(uri: Uri, imageName: String): String? {
        // Uploads the uri as given, with no compression step.
        return suspendCancellableCoroutine { continuation ->
            imageUploader?.uploadImageUri(uri, object : CosImageUploader.UploadCallback {
                override fun onSuccess(url: String) {
                    continuation.resume(url)
                }

                override fun onFailure(error: String) {
                    continuation.resumeWithException(Exception(error))
                }
            }, imageName)
        }
    }

}
