/*
 * A failure callback that takes any Throwable and discards it, so upload errors are neither shown
 * nor rethrown.
 */
package com.synelor.ducduc.ui.screens.post.detail

// 上传失败时不做处理
private object UploadImageErrorIgnorer : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {

    }

}
