/*
 * Sends a like or unlike for a post or comment of the given type. Only when the repository returns
 * true does it adjust the count locally, record the new value and report the like. The result then
 * goes to the listener.
 */
package com.synelor.ducduc.ui

import com.synelor.ducduc.network.request.PostsLikeRequest
import com.synelor.ducduc.utils.reportLikePost

suspend fun BasePostViewModel.likePostOrCommentRequest(
    isLike: Boolean,
    type: String,
    uid: String?,
    entryPostId: String?,
    parentPostId: String?,
    currLikeNum: Int,
    mutationViewModel: MutationViewModel?,
    listener: ((Boolean, Long) -> Unit)?
) {
    val likePostRequest =
        PostsLikeRequest(uid.orEmpty(), !isLike, type, entryPostId, parentPostId)
    // A false or null result skips every local update and the listener.
    val like = postsRepository.likePostV2(likePostRequest)

    // 动态点赞失败也不刷新本地动态点赞数
    if (like == true) {
        // 在客户端先对点赞数做一次增减，再传递到其他页面应用，结果不小于0
        val finalCurrLikeNum = currLikeNum.toLong()
        val afterNum = if (isLike) finalCurrLikeNum + 1 else finalCurrLikeNum - 1
        // The count is clamped at zero, for example unliking with currLikeNum 0 gives -1, which
        // becomes 0.
        val num = afterNum.takeIf { it >= 0 } ?: 0L

        // 记录下动态点赞的刷新数值
        mutationViewModel?.recordPostLikeUpdate(
            uid.orEmpty(),
            "Like",
            isLike,
            num
        )

        // 上报点赞
        reportLikePost(uid.orEmpty(), !isLike)

        listener?.invoke(isLike, num)
    }
}
