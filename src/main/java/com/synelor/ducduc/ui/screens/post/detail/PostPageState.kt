/*
 * Holds a post page's comment-section state in Compose state objects, so assigning a property
 * through its setter recomposes the composables that read it. Each public property is a plain
 * getter and setter over a private state holder. Comment lists are read-only lists that are
 * replaced wholesale. The id histories and per-parent maps are mutable collections, and changing
 * them in place does not write to the holder, so observers do not see those changes.
 */
package com.synelor.ducduc.ui.screens.post.detail

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

import com.synelor.ducduc.network.model.CommentModel
import java.util.Collections

/**
 * A new instance has no comments, is not loading, reports more root comments available and has a
 * count of zero.
 */
class PostPageState {
    // 原始评论列表（缓存的评论数据）
    private val rootCommentsState = mutableStateOf<List<CommentModel>>(emptyList())
    /**
     * Only assigning a new list, such as rootComments + page, triggers recomposition; the
     * read-only list cannot be changed in place.
     */
    var rootComments: List<CommentModel>
        get() = rootCommentsState.value
        set(value) {
            rootCommentsState.value = value
        }

    // 已处理的评论ID历史记录（防止重复）
    private val historyCommentIdsState = mutableStateOf<MutableList<String>>(mutableListOf())
    /**
     * add() on this list is not seen by observers, and unlike the maps below this list is not
     * synchronized.
     */
    var historyCommentIds: MutableList<String>
        get() = historyCommentIdsState.value
        set(value) {
            historyCommentIdsState.value = value
        }

    // 已处理的子回复记录（防止重复）
    private val historyChildCommentIdsMapState = mutableStateOf<MutableMap<String, MutableList<String>>>(
        Collections.synchronizedMap(mutableMapOf())
    )
    /**
     * Keyed by parent comment id. Only the initial map is synchronized; a map assigned through the
     * setter is stored as given, and the inner lists are plain mutable lists.
     */
    var historyChildCommentIdsMap: MutableMap<String, MutableList<String>>
        get() = historyChildCommentIdsMapState.value
        set(value) {
            historyChildCommentIdsMapState.value = value
        }

    // 用户新增的评论列表（显示在顶部）
    private val newAddedCommentsState = mutableStateOf<List<CommentModel>>(emptyList())
    var newAddedComments: List<CommentModel>
        get() = newAddedCommentsState.value
        set(value) {
            newAddedCommentsState.value = value
        }


    // 正在加载
    private val isLoadingMoreRootCommentsState = mutableStateOf(false)
    var isLoadingMoreRootComments: Boolean
        get() = isLoadingMoreRootCommentsState.value
        set(value) {
            isLoadingMoreRootCommentsState.value = value
        }

    // 是否还有更多评论
    private val hasMoreRootCommentsState = mutableStateOf(true)
    /**
     * Starts true, so before any load the state reports that more root comments exist.
     */
    var hasMoreRootComments: Boolean
        get() = hasMoreRootCommentsState.value
        set(value) {
            hasMoreRootCommentsState.value = value
        }

    // 每条一级评论的最后一个子回复ID
    private val childCommentsLastSessionIdState = mutableStateOf<Map<String, String>>(mutableMapOf())
    /**
     * Read-only type, so changing one entry means assigning a whole new map through the setter.
     */
    var childCommentsLastSessionId: Map<String, String>
        get() = childCommentsLastSessionIdState.value
        set(value) {
            childCommentsLastSessionIdState.value = value
        }

    // 零级评论子回复加载状态，以当前父评论ID为key
    private val isLoadingChildCommentsState = mutableStateOf<MutableMap<String, Boolean>>(Collections.synchronizedMap(mutableMapOf()))
    /**
     * A parent with no entry yields null from get(), not false.
     */
    var isLoadingChildComments: MutableMap<String, Boolean>
        get() = isLoadingChildCommentsState.value
        set(value) {
            isLoadingChildCommentsState.value = value
        }

    // 子回复是否还有更多，以当前父评论ID为key
    private val hasMoreChildCommentsState = mutableStateOf<MutableMap<String, Boolean>>(Collections.synchronizedMap(mutableMapOf()))
    var hasMoreChildComments: MutableMap<String, Boolean>
        get() = hasMoreChildCommentsState.value
        set(value) {
            hasMoreChildCommentsState.value = value
        }

    // 评论数量
    private val commentNumState = mutableIntStateOf(0)
    /**
     * An int-specialized state holds the count without boxing.
     */
    var commentNum: Int
        get() = commentNumState.intValue
        set(value) {
            commentNumState.intValue = value
        }
}
