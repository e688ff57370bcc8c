/*
 * Shows toasts for the result of a QQ share: a success message when it completes, and the SDK's
 * error message when it fails. For warning code -19 it asks the user to grant QQ read access to
 * the shared file. Cancellation is ignored.
 */
package com.synelor.ducduc.listeners

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

/**
 * QQ 分享回调监听器
 * 用于处理 QQ 分享结果的回调
 */
class QQShareUiListener(private val context: Context) : IUiListener {
    override fun onComplete(response: Any?) {
        Toast.makeText(context, "分享成功！", Toast.LENGTH_SHORT).show()
    }

    override fun onError(uiError: UiError) {
        // Posts to the main looper so the toast can be shown even if the error callback arrives on
        // another thread.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, uiError.errorMessage, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCancel() {
    }

    override fun onWarning(code: Int) {
        when (code) {
            -19 -> {
                Toast.makeText(context, "请授权手Q访问分享的文件的读取权限！", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
