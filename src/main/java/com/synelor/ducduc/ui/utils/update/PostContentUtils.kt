/*
 * Replaces a post's text with edited text from ContentUpdateInfo, across plain post lists, collect
 * lists and catalogue members inside recommend items. It also turns an IPostModel into a
 * PostModel. Unlike the comment updates, these functions find an update by looking up the post's
 * uid as the map key. Only catalogue recommend items are touched, and items that hold a single
 * post are returned unchanged.
 */
package com.synelor.ducduc.ui.utils.update

import com.synelor.ducduc.network.model.CommentModel
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostsRecommendItem
import com.synelor.ducduc.ui.ContentUpdateInfo
import com.synelor.ducduc.ui.screens.post.IPostModel

object PostContentUtils {

    // 更新单个帖子实体的文本内容
    fun updatePostText(
        post: PostModel,
        content: ContentUpdateInfo? = null
    ): PostModel {
        // Only text changes. With the default null content, text becomes null, so
        // updatePostText(post) on its own clears the text.
        return post.copy(
            text = content?.text
        )
    }

    // 批量应用内容更新
    fun applyContentUpdatesToList(
        posts: List<PostModel>,
        updates: Map<String, ContentUpdateInfo>
    ): List<PostModel> {
        if (updates.isEmpty()) return posts
        return posts.map { post ->
            val matchingUpdate = if (updates.containsKey(post.uid)) {
                updates[post.uid]
            } else null
            if (matchingUpdate != null) {
                updatePostText(post, matchingUpdate)
            } else {
                post
            }
        }
    }

    /**
     * This behaves the same as applyContentUpdatesToList, but finds the update with one map lookup
     * per post.
     */
    fun applyContentUpdatesToCollectsList(
        collects: List<PostModel>,
        updates: Map<String, ContentUpdateInfo>
    ): List<PostModel> {
        if (updates.isEmpty()) return collects
        return collects.map { post ->
            val matchingUpdate = updates[post.uid]
            if (matchingUpdate != null) {
                updatePostText(post, matchingUpdate)
            } else {
                post
            }
        }
    }

    /**
     * Only the members of catalogue items are rewritten. Items carrying postContent are returned
     * as they are, so the text edits do not reach them here.
     */
    fun applyContentUpdatesToRecommendItem(
        recommendItems: List<PostsRecommendItem>,
        updates: Map<String, ContentUpdateInfo>
    ): List<PostsRecommendItem> {
        if (updates.isEmpty()) return recommendItems
        return recommendItems.map { item ->
            if (item.updateCatalogueContent != null) {
                item.copy(
                    content = item.updateCatalogueContent!!.copy(
                        members = applyContentUpdatesToList(item.updateCatalogueContent!!.members, updates)
                    )
                )
            } else {
                item
            }
        }
    }

    // 将评论转换为帖子模型
    fun convertPostModel(post: IPostModel?): PostModel? {
        // A PostModel comes back as the same instance and a CommentModel is rebuilt as a new
        // PostModel. Null, or any other IPostModel, gives null.
        return when (post) {
            is PostModel -> post
            is CommentModel -> {
                // The comment's text fills text. PostModel fields not named here take their
                // default values.
                PostModel(
                    uid = post.uid,
                    userInfo = post.userInfo,
                    content = post.content,
                    text = post.text,
                    elements = post.elements,
                    createTime = post.createTime,
                    entryPostId = post.entryPostId
                )
            }
            else -> null
        }
    }
}
