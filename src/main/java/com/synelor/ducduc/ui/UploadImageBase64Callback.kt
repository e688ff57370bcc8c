/*
 * Bridges upload callbacks to a coroutine without logging: success resumes the caller with the
 * remote path, failure makes it throw.
 */
package com.synelor.ducduc.ui

import android.net.Uri
import com.synelor.ducduc.utils.CosImageUploader
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

class UploadImageBase64Callback(private val continuation:CancellableContinuation<String>) :
    CosImageUploader.UploadCallback {
    override fun onSuccess(
        remotePath: String, localUri: Uri
    ) {
        // The empty lambda silently drops the path if the caller was already cancelled.
        continuation.resume(remotePath) {
        }
    }

    override fun onFail(message: String) {
        continuation.resumeWithException(Exception(message))
    }

    override fun onComplete() {
    }

    override fun onStart() {
    }
}
