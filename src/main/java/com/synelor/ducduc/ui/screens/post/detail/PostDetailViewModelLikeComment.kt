/*
 * Flips a comment's like on the server and, when the server returns a result, passes both the
 * loaded comments and the user's newly added comments through the matching update helper. The
 * returned lists are stored back into the page state. Parent comments use the flat helper; child
 * comments use the nested one.
 */
package com.synelor.ducduc.ui.screens.post.detail

import com.synelor.ducduc.network.model.CommentModel
import com.synelor.ducduc.network.request.LikeCommentRequest

/**
 * 更新点赞状态
 */
internal suspend fun PostDetailViewModel.likeCommentAndUpdate(
    comment: CommentModel,
    commentId: String,
    isParentComment: Boolean, pageState: PostPageState
) {
    // Any exception is caught and printed, so a failed request changes nothing on screen.
    try {
        // 切换点赞状态并同步到服务器
        val newLikeStatus = !comment.isLiked
        // The requested status is the opposite of the current flag; for example, a liked comment
        // sends false. The lists are then updated with result.isLiked rather than this value, so
        // the server's answer wins.
        val result = postsRepository.likeComment(LikeCommentRequest(commentId, newLikeStatus))

        // 如果API请求成功，更新本地UI状态
        if (result != null) {
            // A null result skips all updates. Both lists get the same update, because the code
            // does not track which list holds the id.
            if (isParentComment) {
                // 更新原始评论列表
                pageState.rootComments = updateCommentLikeStatus(
                    pageState.rootComments,
                    commentId,
                    result.isLiked
                )

                // 更新新增评论列表
                pageState.newAddedComments = updateCommentLikeStatus(
                    pageState.newAddedComments,
                    commentId,
                    result.isLiked
                )
            } else {
                // 更新原始评论列表中的子评论
                pageState.rootComments = updateChildCommentLikeStatus(
                    pageState.rootComments,
                    commentId,
                    result.isLiked
                )

                // 更新新增评论列表中的子评论
                pageState.newAddedComments = updateChildCommentLikeStatus(
                    pageState.newAddedComments,
                    commentId,
                    result.isLiked
                )
            }
        }
    } catch (e: Exception) {
        // 简单处理错误
        e.printStackTrace()
    }
}
