/*
 * Passes the share content to the repository's QQ share and returns its result unchanged.
 */
package com.synelor.ducduc.ui.screens.post

import com.synelor.ducduc.network.model.ShareContent
import com.synelor.ducduc.network.model.ShareResult

suspend fun shareToQQResult(viewModel: PostDetailViewModel, shareContent: ShareContent): ShareResult {
    return viewModel.postsRepository.shareToQQ(shareContent)
}
