/*
 * Bridges upload callbacks to a coroutine with logging: onSuccess resumes the caller with the
 * remote path, onFail makes it throw an Exception carrying the message, and start and completion
 * are only logged.
 */
package com.synelor.ducduc.ui

import android.net.Uri
import com.synelor.ducduc.utils.CosImageUploader
import com.synelor.ducduc.utils.XMaxLog
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

class UploadImageUriCallback(private val continuation:CancellableContinuation<String>) :
    CosImageUploader.UploadCallback {
    override fun onSuccess(
        remotePath: String, localUri: Uri
    ) {

        // This log runs only when the caller was cancelled before the result arrived; the path is
        // then discarded.
        continuation.resume(remotePath) {
            XMaxLog.e("SharedViewModel", "uploadImageUri=onSuccess")
        }
    }

    override fun onFail(message: String) {
        XMaxLog.e("SharedViewModel", "uploadImageUri=onFail:" + message)
        continuation.resumeWithException(Exception(message))
    }

    override fun onComplete() {
        XMaxLog.e("SharedViewModel", "uploadImageUri=onComplete=上传完成")
    }

    override fun onStart() {
        XMaxLog.e("SharedViewModel", "uploadImageUri=onStart=开始上传")
    }
}
