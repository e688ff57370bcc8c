package com.synelor.ducduc.ui.screens.post

// 忽略上传失败时的异常
val UploadImageIgnoreError: (Throwable) -> Unit = {
        }
