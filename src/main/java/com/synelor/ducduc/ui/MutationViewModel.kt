/*
 * Records changes to posts and users so that other code can read them and then drop them. It
 * tracks likes per post and like type, edited text, follow, collect and comment-count changes, and
 * lists of post IDs for each PostAction. Likes, content and actions live in Compose state maps.
 * Follow, collect and comment updates sit in private lists that are exposed only as copied
 * snapshots. Each record method replaces any earlier entry for the same key, except that most
 * actions append. Nothing is dropped until a clear method runs.
 */
package com.synelor.ducduc.ui

import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.ViewModel
import javax.inject.Inject

class MutationViewModel @Inject constructor() : ViewModel() {

    /**
     * Keyed by post ID and then by like type. The inner map is read-only and is replaced on every
     * update, so each change is a write to the observed outer map.
     */
    var likeUpdatedPosts = mutableStateMapOf<String, Map<String, LikeUpdateInfo>>()
    val contentUpdatedPosts = mutableStateMapOf<String, ContentUpdateInfo>()

    // 关注更新
    private val followUpdatedUsersList = mutableListOf<FollowUpdateInfo>()
    private val collectUpdatedPostsList = mutableListOf<CollectUpdateInfo>()

    private val commentUpdatedPostsList = mutableListOf<CommentUpdateInfo>()

    /**
     * Only putting a new list for an action counts as a write to the state map; later adds and
     * clears change that list in place.
     */
    val postActionInfos = mutableStateMapOf<PostAction, MutableList<String>>()

    fun recordPostLikeUpdate(postId: String, likeType: String, isLiked: Boolean, count: Long) {
        val updateInfo = LikeUpdateInfo(postId, likeType, isLiked, count)
        // Example: recording "p1" with type "a" and then "b" keeps both entries; recording "a"
        // again overwrites only the "a" entry.
        val postLikes = likeUpdatedPosts.getOrElse(postId) { emptyMap() }
        likeUpdatedPosts[postId] = postLikes + (likeType to updateInfo)
    }

    fun recordPostContentUpdate(postId: String, text: String) {
        val updateInfo = ContentUpdateInfo(postId, text)
        contentUpdatedPosts[postId] = updateInfo
    }

    fun clearPostLikeUpdate(postId: String) {
        likeUpdatedPosts.remove(postId)
    }

    fun clearAllPostLikeUpdates() {
        likeUpdatedPosts.clear()
    }
    /**
     * toList returns a copy, so callers get a snapshot that later records or clears do not change;
     * the collect and comment getters work the same way.
     */
    val followUpdatedUsers: List<FollowUpdateInfo> get() = followUpdatedUsersList.toList()

    fun recordUserFollowUpdate(userId: String, isFollowed: Boolean) {
        // 更新或添加关注信息
        followUpdatedUsersList.removeAll { it.userId == userId }
        // The removeAll keeps at most one entry per user and moves the latest entry to the end of
        // the list.
        followUpdatedUsersList.add(FollowUpdateInfo(userId, isFollowed))
    }

    fun clearAllUserFollowUpdates() {
        followUpdatedUsersList.clear()
    }

    val collectUpdatedPosts: List<CollectUpdateInfo> get() = collectUpdatedPostsList.toList()

    fun recordPostCollectUpdate(postId: String, isCollected: Boolean) {
        // Uses the same remove-then-append rule as follows, keyed by post ID.
        collectUpdatedPostsList.removeAll { it.postId == postId }
        collectUpdatedPostsList.add(CollectUpdateInfo(postId, isCollected))
    }

    val commentUpdatedPosts: List<CommentUpdateInfo> get() = commentUpdatedPostsList.toList()

    fun recordPostCommentUpdate(postId: String, commentCount: Long) {
        commentUpdatedPostsList.removeAll { it.postId == postId }
        commentUpdatedPostsList.add(CommentUpdateInfo(postId, commentCount))
    }

    fun clearAllPostCollectUpdates() {
        collectUpdatedPostsList.clear()
    }

    fun clearAllPostCommentUpdates() {
        commentUpdatedPostsList.clear()
    }

    fun recordPostAction(postId: String, action: PostAction) {
        // A missing key is not the same as an empty list: after a clear the key stays mapped to an
        // empty list, so this call takes the else branch. Only TOGGLE_COLLECT is deduplicated;
        // recording DELETE_POST for "p1" twice yields ["p1", "p1"].
        if (postActionInfos[action] == null) {
            // 如果当前没有记录，初始化一个新的列表
            postActionInfos[action] = mutableListOf(postId)
        } else {
            // 如果已有记录
            if (action == PostAction.TOGGLE_COLLECT) {
                // 对 TOGGLE_COLLECT 去重
                postActionInfos[action]!!.removeAll { it == postId }
            }
            // 添加 postId 到列表
            postActionInfos[action]!!.add(postId)
        }
    }

    fun clearForkRelatedActions(){
        // The ?.clear does nothing when the action was never recorded; otherwise it leaves the key
        // mapped to an empty list.
        postActionInfos[PostAction.CREATE_FORK]?.clear()
    }
    fun clearPostRelatedActions(){
        postActionInfos[PostAction.CREATE_POST]?.clear()
    }
    /**
     * Covers CREATE_FORK, DELETE_POST and CREATE_POST, and leaves TOGGLE_COLLECT, draft and
     * playground entries untouched.
     */
    fun clearAllPostRelatedActions(){
        postActionInfos[PostAction.CREATE_FORK]?.clear()
        postActionInfos[PostAction.DELETE_POST]?.clear()
        postActionInfos[PostAction.CREATE_POST]?.clear()
    }
    fun clearCollectRelatedActions(){
        postActionInfos[PostAction.TOGGLE_COLLECT]?.clear()
    }
    fun clearDraftRelatedActions(){
        postActionInfos[PostAction.DELETE_DRAFT]?.clear()
        postActionInfos[PostAction.CREATE_DRAFT]?.clear()
    }

    fun clearPlaygroundRelatedActions(){
        postActionInfos[PostAction.DELETE_PLAYGROUND]?.clear()
    }
}
