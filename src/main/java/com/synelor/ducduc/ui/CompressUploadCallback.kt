/*
 * Adapts the upload callback to a suspended coroutine: onSuccess resumes the caller with the
 * remote path, onFail makes it throw an Exception carrying the message, and onStart and onComplete
 * only log.
 */
package com.synelor.ducduc.ui

import android.net.Uri
import com.synelor.ducduc.utils.CosImageUploader
import com.synelor.ducduc.utils.XMaxLog
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

class CompressUploadCallback(private val continuation: CancellableContinuation<String>) :
    CosImageUploader.UploadCallback {
    override fun onSuccess(
        remotePath: String, localUri: Uri
    ) {
        XMaxLog.e("SharedViewModel", "uploadImageUri=onSuccess=上传成功")
        // The lambda runs only if the waiting coroutine was already cancelled; the path is then
        // dropped and only this log is written.
        continuation.resume(remotePath) {
            XMaxLog.e("SharedViewModel", "uploadImageUri=onSuccess=cancelled")
        }
    }

    override fun onFail(message: String) {
        XMaxLog.e("SharedViewModel", "uploadImageUri=onFail:" + message)
        // The coroutine awaiting the upload resumes by throwing this Exception.
        continuation.resumeWithException(Exception(message))
    }

    override fun onComplete() {
        XMaxLog.e("SharedViewModel", "uploadImageUri=onComplete=上传完成")
    }

    override fun onStart() {
        XMaxLog.e("SharedViewModel", "uploadImageUri=onStart=开始上传")
    }
}
