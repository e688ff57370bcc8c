/*
 * Writes new comment counts into copies of posts, for one post, for one postId in a list, and for
 * recommend and profile lists driven by a map of CommentUpdateInfo. Every path goes through
 * updatePostWithComment, so commentCount and commentNumber are always set together. The map-driven
 * functions search the map's values by postId and never read the keys.
 */
package com.synelor.ducduc.ui.utils.update

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostsRecommendItem
import com.synelor.ducduc.ui.CommentUpdateInfo

object PostCommentUtils {

    // 更新单个帖子实体的评论数
    fun updatePostWithComment(
        post: PostModel,
        commentCount: Long?
    ): PostModel {
        // commentCount stays null for a null count, but commentNumber becomes 0. toInt keeps only
        // the low 32 bits, so 4294967301 becomes 5.
        return post.copy(
            commentCount = commentCount,
            commentNumber = commentCount?.toInt() ?: 0
        )
    }

    // 更新列表中的特定帖子
    fun updatePostsList(
        posts: List<PostModel>,
        postId: String,
        commentCount: Long?
    ): List<PostModel> {
        // There is no early return, so a new list is always built. Every post whose uid equals
        // postId is updated, duplicates included.
        return posts.map { post ->
            if (post.uid == postId) {
                updatePostWithComment(post, commentCount)
            } else {
                post
            }
        }
    }

    // 批量应用评论更新到推荐列表
    fun applyCommentUpdatesToRecommendItem(
        posts: List<PostsRecommendItem>,
        commentUpdates: Map<String, CommentUpdateInfo>
    ): List<PostsRecommendItem> {
        return posts.map { post ->
            val postContent = post.postContent
            if (postContent != null) {
                // This is a linear scan of the values in map iteration order, so the first update
                // with a matching postId is the one applied.
                val matchingUpdate = commentUpdates.values.find { it.postId == postContent.uid }
                if (matchingUpdate != null) {
                    post.copy(
                        content = updatePostWithComment(postContent, matchingUpdate.commentCount)
                    )
                } else {
                    post
                }
            } else {
                // Items without postContent, such as catalogue items, pass through without their
                // members being updated.
                post
            }
        }
    }

    // 批量应用评论更新到个人主页列表
    fun applyCommentUpdatesToProfileItem(
        posts: List<PostModel>,
        commentUpdates: Map<String, CommentUpdateInfo>
    ): List<PostModel> {
        return posts.map { item ->
            val matchingUpdate = commentUpdates.values.find { it.postId == item.uid }
            if (matchingUpdate != null) {
                updatePostWithComment(
                    item, matchingUpdate.commentCount
                )
            } else {
                item
            }
        }
    }
}
