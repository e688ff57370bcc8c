/*
 * Runs the matching platform share on the IO dispatcher, publishes the outcome to the view model's
 * share result, then shows a toast for success or for the failure message.
 */
package com.synelor.ducduc.ui.screens.post

import com.synelor.ducduc.network.model.ShareContent
import com.synelor.ducduc.network.model.ShareResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun shareToPlatform(platformId: String, viewModel: PostDetailViewModel, shareContent: ShareContent) {
    // An unrecognised platformId skips sharing and yields a Failure, which still reaches the state
    // and the toast.
    val result: ShareResult = when (platformId) {
        "wechat" -> withContext(Dispatchers.IO) { shareToWechatResult(viewModel, shareContent) }
        "qq" -> withContext(Dispatchers.IO) { shareToQQResult(viewModel, shareContent) }
        "redbook" -> withContext(Dispatchers.IO) { shareToRedbookResult(viewModel, shareContent) }
        else -> ShareResult.Failure("不支持的平台")
    }
    viewModel._shareResult.value = result

    // Any other ShareResult kind updates the state without a toast.
    when (result) {
        is ShareResult.Success -> {
            viewModel.toaster.toast("分享成功")
        }
        is ShareResult.Failure -> {
            viewModel.toaster.toast("分享失败: ${result.message}")
        }
        else -> { }
    }
}
