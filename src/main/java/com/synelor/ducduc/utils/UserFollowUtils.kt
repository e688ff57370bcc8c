/*
 * Produces new copies of posts, users, collected posts and recommend items with a user's follow
 * flag and fan count changed, and never mutates the input lists. The apply methods look up each
 * item's author in a list of FollowUpdateInfo entries, while the update methods take a single
 * userId and a target status. Recommend items are handled by passing their catalogue members or
 * their single post to the post-level methods. A fan count moves by one only when the stored
 * follow flag differs from the new one, so repeating the same change does not count it twice.
 */
package com.synelor.ducduc.utils

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.UserModel
import com.synelor.ducduc.network.response.PostsRecommendItem
import com.synelor.ducduc.network.response.UpdateCatalogueContent
import com.synelor.ducduc.ui.FollowUpdateInfo

/**
 * 用户关注状态工具类
 * 根据FollowUpdateInfo更新postList、usersList等中的关注状态和粉丝数
 */
object UserFollowUtils {

    /**
     * 将关注状态更新信息应用到PostModel列表
     */
    fun applyFollowUpdatesToPostsList(posts: List<PostModel>, followUpdates: List<FollowUpdateInfo>): List<PostModel> {
        // With no updates, the original list is returned as is rather than a mapped copy.
        if (followUpdates.isEmpty()) return posts
        
        return posts.map { post ->
            applyFollowUpdatesToPost(post, followUpdates)
        }
    }

    /**
     * 将关注状态更新信息应用到单个PostModel
     */
    fun applyFollowUpdatesToPost(post: PostModel, followUpdates: List<FollowUpdateInfo>): PostModel {
        if (followUpdates.isEmpty()) return post
        
        // find keeps the first entry whose userId matches, so any later entries for the same user
        // in followUpdates are ignored.
        val updateInfo = followUpdates.find { it.userId == post.userInfo.userId }
        return if (updateInfo != null) {
            post.copy(
                userInfo = post.userInfo.copy(
                    follow = updateInfo.isFollowed,
                    fansNumber = if (updateInfo.isFollowed == post.userInfo.follow) {
                        post.userInfo.fansNumber // 状态一致，保持原粉丝数
                    } else {
                        // A null fan count counts as 0. For example, null becomes 1 on follow, and
                        // unfollowing from 0 or null yields -1 because nothing clamps the result.
                        val currentFanNum = post.userInfo.fansNumber ?: 0
                        currentFanNum + if (updateInfo.isFollowed) 1 else -1
                    }
                )
            )
        } else {
            post
        }
    }

    /**
     * 将关注状态更新信息应用到UserModel列表（用于用户推荐等）
     */
    fun applyFollowUpdatesToUsers(users: List<UserModel>, followUpdates: List<FollowUpdateInfo>): List<UserModel> {
        if (followUpdates.isEmpty()) return users
        
        return users.map { user ->
            val updateInfo = followUpdates.find { it.userId == user.userId }
            // Same rule as for posts, but applied to the UserModel itself. For example, follow
            // false with fansNumber 10 and an update of isFollowed true gives follow true and 11.
            if (updateInfo != null) {
                user.copy(
                    follow = updateInfo.isFollowed,
                    fansNumber = if (updateInfo.isFollowed == user.follow) {
                        user.fansNumber // 状态一致，保持原粉丝数
                    } else {
                        val currentFanNum = user.fansNumber ?: 0
                        currentFanNum + if (updateInfo.isFollowed) 1 else -1
                    }
                )
            } else {
                user
            }
        }
    }

    /**
     * 将关注状态更新信息应用到收藏的PostModel列表
     */
    fun applyFollowUpdatesToCollectsList(collects: List<PostModel>, followUpdates: List<FollowUpdateInfo>): List<PostModel> {
        if (followUpdates.isEmpty()) return collects
        
        return collects.map { collect ->
            val userId = collect.userInfo.userId
            // The collect's author is matched the same way as a post's, and the first matching
            // update wins.
            val updateInfo = followUpdates.find { it.userId == userId }
            if (updateInfo != null) {
                collect.copy(
                    userInfo = collect.userInfo.copy(
                        follow = updateInfo.isFollowed,
                        fansNumber = if (updateInfo.isFollowed == collect.userInfo.follow) {
                            collect.userInfo.fansNumber // 状态一致，保持原粉丝数
                        } else {
                            val currentFanNum = collect.userInfo.fansNumber ?: 0
                            currentFanNum + if (updateInfo.isFollowed) 1 else -1
                        }
                    )
                )
            } else {
                collect
            }
        }
    }

    /**
     * 根据关注/取消关注操作更新单个PostModelList中该用户相关的帖子
     * 
     * @param posts 要更新的帖子列表
     * @param userId 目标用户ID
     * @param status true=关注，false=取消关注
     * @return 更新后的帖子列表
     */
    fun updatePostsListFollowStatus(posts: List<PostModel>, userId: String, status: Boolean): List<PostModel> {
        // Unlike the apply methods, there is no empty shortcut, so every post is mapped. Only
        // posts by userId whose follow differs from status are copied. For example, follow true
        // with 5 fans and status false gives 4, and calling again with false leaves 4.
        return posts.map { post ->
            if (post.userInfo.userId == userId && post.userInfo.follow != status) {
                post.copy(
                    userInfo = post.userInfo.copy(
                        follow = status,
                        fansNumber = (post.userInfo.fansNumber ?: 0) + if (status) 1 else -1
                    )
                )
            } else {
                post
            }
        }
    }

    /**
     * 根据关注/取消关注操作更新单个PostModel
     * 
     * @param post 要更新的帖子
     * @param userId 目标用户ID
     * @param status true=关注，false=取消关注
     * @return 更新后的帖子
     */
    fun updatePostFollowStatus(post: PostModel, userId: String, status: Boolean): PostModel {
        // Posts by other users, or posts already at status, come back as the same instance.
        return if (post.userInfo.userId == userId && post.userInfo.follow != status) {
            post.copy(
                userInfo = post.userInfo.copy(
                    follow = status,
                    fansNumber = (post.userInfo.fansNumber ?: 0) + if (status) 1 else -1
                )
            )
        } else {
            post
        }
    }

    /**
     * 根据关注/取消关注操作更新PostsRecommendItem列表中该用户相关的内容
     * 
     * @param recommendItems 要更新的推荐项列表
     * @param userId 目标用户ID
     * @param status true=关注，false=取消关注
     * @return 更新后的推荐项列表
     */
    fun updatePostsRecommendList(recommendItems: List<PostsRecommendItem>, userId: String, status: Boolean): List<PostsRecommendItem> {
        return recommendItems.map { item ->
            when {
                // The catalogue branch is tested first, so an item where both
                // updateCatalogueContent and postContent are non-null only gets its members
                // updated. The rebuilt value is stored back through content.
                item.updateCatalogueContent != null -> {
                    val updatedMembers = updatePostsListFollowStatus(
                        item.updateCatalogueContent!!.members,
                        userId,
                        status
                    )
                    item.copy(
                        content = item.updateCatalogueContent!!.copy(members = updatedMembers)
                    )
                }
                item.postContent != null -> {
                    val updatedPost = updatePostFollowStatus(item.postContent!!, userId, status)
                    item.copy(content = updatedPost)
                }
                else -> item
            }
        }
    }

    /**
     * 将关注状态更新信息应用到PostsRecommendItem列表中的所有相关内容
     */
    fun applyFollowUpdatesToRecommendItems(recommendItems: List<PostsRecommendItem>, followUpdates: List<FollowUpdateInfo>): List<PostsRecommendItem> {
        if (followUpdates.isEmpty()) return recommendItems
        
        return recommendItems.map { item ->
            when {
                // Uses the same branching as updatePostsRecommendList, but members go through
                // applyFollowUpdatesToPostsList and a single post through
                // applyFollowUpdatesToPost. Items with neither are returned unchanged.
                item.updateCatalogueContent != null -> {
                    val updatedMembers = applyFollowUpdatesToPostsList(
                        item.updateCatalogueContent!!.members, 
                        followUpdates
                    )
                    item.copy(
                        content = item.updateCatalogueContent!!.copy(members = updatedMembers)
                    )
                }
                item.postContent != null -> {
                    val updatedPost = applyFollowUpdatesToPost(item.postContent!!, followUpdates)
                    item.copy(content = updatedPost)
                }
                else -> item
            }
        }
    }
}
