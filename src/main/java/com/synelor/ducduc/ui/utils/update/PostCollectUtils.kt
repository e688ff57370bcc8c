/*
 * Applies changes to the collected flag to immutable post data by returning copies, and also
 * clears unread counts on activity invitations. Each post is matched by comparing its uid with
 * CollectUpdateInfo.postId. A matched post gets a fresh PostState that takes collected from the
 * update and carries liked over. Recommend items send catalogue members through the list function
 * and single posts through the single-post function. Elements with no match come back as the same
 * instances.
 */
package com.synelor.ducduc.ui.utils.update

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.PostState
import com.synelor.ducduc.network.response.PlayActivityInvitation
import com.synelor.ducduc.network.response.PostsRecommendItem
import com.synelor.ducduc.ui.CollectUpdateInfo

// 帖子收藏相关工具
object PostCollectUtils {

    // 将收藏变化应用到列表
    fun applyCollectUpdatesToPostsList(
        posts: List<PostModel>,
        updates: List<CollectUpdateInfo>
    ): List<PostModel> {
        // An empty update list returns the caller's own list instance, not a copy.
        if (updates.isEmpty()) return posts

        return posts.map { currentPost ->
            val matchingUpdate = updates.find { it.postId == currentPost.uid }
            if (matchingUpdate != null) {
                currentPost.copy(
                    state = PostState(
                        collected = matchingUpdate.isCollected,
                        liked = currentPost.state?.liked == true
                    )
                )
            } else {
                currentPost
            }
        }
    }

    // 将收藏变化应用到单个帖子
    fun applyCollectUpdatesToPost(
        post: PostModel,
        updates: List<CollectUpdateInfo>
    ): PostModel {
        if (updates.isEmpty()) return post

        val matchingUpdate = updates.find { it.postId == post.uid }

        return if (matchingUpdate != null) {
            post.copy(
                state = PostState(
                    collected = matchingUpdate.isCollected,
                    liked = post.state?.liked == true
                )
            )
        } else {
            post
        }
    }

    // 将收藏变化应用到推荐项列表
    fun applyCollectUpdatesToRecommendItems(
        recommendItems: List<PostsRecommendItem>,
        updates: List<CollectUpdateInfo>
    ): List<PostsRecommendItem> {
        if (updates.isEmpty()) return recommendItems

        return recommendItems.map { item ->
            if (item.updateCatalogueContent != null) {
                item.copy(
                    content = item.updateCatalogueContent!!.copy(
                        members = applyCollectUpdatesToPostsList(
                            item.updateCatalogueContent!!.members, updates
                        )
                    )
                )
            } else if (item.postContent != null) {
                item.copy(
                    content = applyCollectUpdatesToPost(item.postContent!!, updates)
                )
            } else {
                item
            }
        }
    }

    // 将通知变化应用到活动邀请列表
    fun applyNotificationUpdatesToActivityItems(
        items: List<PlayActivityInvitation>,
        ids: Set<String>
    ): List<PlayActivityInvitation> {
        // The ids are matched against stageId, and an empty set returns the same list instance.
        if (ids.isEmpty()) return items

        return items.map { invitation ->
            if (ids.contains(invitation.stageId)) {
                // 清零未读通知数
                invitation.copy(unreadNumber = 0)
            } else {
                invitation
            }
        }
    }
}
