/*
 * Keeps per-post screen state in memory while the app runs: preview elements, unsent input text,
 * locally created comments and read message ids. Preview items, local comments and read ids are
 * handed to CacheStorageUtil when they change, and the load functions swap in what storage
 * returns, so the load calls have to run before callers expect persisted data to be present. Input
 * text is never passed to storage and is lost with the process. cacheCommentIfNeed takes the
 * preview elements from its caller and turns them into a local comment keyed by the entry post's
 * uid, which removeCommentByUid later matches on.
 */
package com.synelor.ducduc.cache

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.utils.GlobalHolder

object PageCacheManager {

    // 帖子详情相关缓存
    object PostDetail {
        // 缓存预览项目
        private var previewItemsMap =
            mutableMapOf<String, SnapshotStateList<PostElement>>()
        /**
         * Draft text per post id, kept only in memory; a key is either absent or holds non-empty
         * text, because cacheInputText never stores an empty string.
         */
        private var inputTextMap = mutableMapOf<String, String>()
        /**
         * Ordered newest first, since cacheCommentIfNeed inserts at index 0, and it drops any
         * earlier entry for the same entry post uid before adding.
         */
        private var localCommentsList = mutableListOf<PostModel>()

        // 缓存预览项目
        fun cachePreviewItems(
            postId: String,
            items: SnapshotStateList<PostElement>?
        ) {
            items?.let {
                // The cached value is a new list holding the same elements, so later adds or
                // removes on the caller's list do not change what is cached for this post.
                val itemCopy = SnapshotStateList<PostElement>()
                itemCopy.addAll(it)
                previewItemsMap[postId] = itemCopy
                Log.e("restorePostDetailPreviewItems","itemCopy :"+itemCopy)
                // The whole map is saved on every call, not just the entry for this post, and a
                // null items argument changes nothing.
                CacheStorageUtil.savePreviewItemsMap(previewItemsMap)
            }
        }

        // 获取缓存的预览项目
        fun getPreviewItems(postId: String): SnapshotStateList<PostElement>? {
            Log.e("restorePostDetailPreviewItems","getPreviewItems postId:"+postId)
            Log.e("restorePostDetailPreviewItems",previewItemsMap.toString())
            return previewItemsMap[postId]
        }

        // 加载预览项目映射
        fun loadPreviewItemsMap() {
            Log.e("restorePostDetailPreviewItems", "loadPreviewItemsMap")
            // Replaces the map object outright, so anything already held in memory is discarded in
            // favour of whatever storage returns.
            previewItemsMap = CacheStorageUtil.loadPreviewItemsMap()
        }

        // 判断taskId是否存在于预览项目中（匹配 taskId 或 uid）
        @SuppressLint("UnrememberedMutableState", "SuspiciousIndentation")
        fun isInPreviewItems(
            context: Context,
            postId: String,
            taskId: String
        ): Boolean {

            // 从缓存中获取当前帖子的预览项目
            var isInPreviewItems = getPreviewItems(postId)
            Log.d("PUSH_LOG", "postId ->  "+postId)
            Log.d("PUSH_LOG", "taskId ->  "+taskId)
            Log.d("PUSH_LOG", "isInPreviewItems ->  "+isInPreviewItems)
            // 如果缓存中没有对应帖子的预览项目，直接返回false
            if (isInPreviewItems.isNullOrEmpty()) return false

            var isExist = isInPreviewItems?.find {
                // The id may match either field; an element whose taskId differs but whose uid
                // equals the given id still counts as found.
                it.taskId == taskId || it.uid == taskId
            } != null
            Log.d("PUSH_LOG", "isExist ->  "+isExist)
            return isExist
        }

        // 缓存输入文本
        fun cacheInputText(postId: String, text: String) {
            // TextUtils.isEmpty is true for a zero-length string, so passing "" clears the draft
            // and getInputText then returns null rather than "".
            if (TextUtils.isEmpty(text)) {
                removeInputText(postId)
            } else {
                inputTextMap[postId] = text
            }
        }

        // 移除输入文本
        fun removeInputText(postId: String) {
            inputTextMap.remove(postId)
        }

        // 获取输入文本
        fun getInputText(postId: String): String? {
            return inputTextMap[postId]
        }

        // 清空所有输入文本
        fun clearInputTextMap() {
            inputTextMap.clear()
        }

        // 按需缓存本地评论
        fun cacheCommentIfNeed(
            entryPointPost: PostModel,
            previewItems: SnapshotStateList<PostElement>?
        ) {
            previewItems?.let {
                var hasRunningItem = false

                // 1. 遍历所有 previewItems，检查是否存在 isAI 且处于 RUNNING/SUCCESS/FAILED 状态的项
                it.forEach { item ->
                    Log.e("cacheCommentIfNeed","Item: isAI=${item.isAI}, generatedState=${item.generatedState}")
                    // Only AI elements in one of these three states count; non-AI elements and AI
                    // elements in any other state never keep or create a local comment.
                    if (item.isAI && (item.generatedState == "RUNNING" || item.generatedState == "SUCCESS" || item.generatedState == "FAILED")) {
                        hasRunningItem = true
                    }
                }

                // With no qualifying element, any cached comment for this entry post is removed
                // and the list is saved, and nothing new is added.
                if (!hasRunningItem) {
                    Log.e("cacheCommentIfNeed", "hasRunningItem: false")
                    // 如果没有符合状态的 isAI 项，移除 localCommentsList 中已存在关联到当前 entryPointPost 的项
                    val existingIndex = localCommentsList.indexOfFirst { item ->
                        item.entryPointPost?.uid == entryPointPost.uid
                    }
                    if (existingIndex != -1) {
                        Log.e("cacheCommentIfNeed","Found existing item at index $existingIndex, removing it")
                        localCommentsList.removeAt(existingIndex)
                    }
                    CacheStorageUtil.saveLocalCommentsToStorage(localCommentsList)
                    // 不再添加新的 PostModel
                    return
                }

                // 2. 如果存在符合状态的 isAI 项，继续后续处理
                val itemList = SnapshotStateList<PostElement>()
                itemList.addAll(it)

                // Requires a current user: if me is null this throws before localCommentsList has
                // been touched, and the exception is not caught by the try below.
                val myUser = GlobalHolder.sharedViewModel().me!!
                // The copy keeps the original post in entryPointPost; that field's uid is what
                // later lookups, replacements and removeCommentByUid match on.
                val postModel = entryPointPost.copy(
                    entryPointPost = entryPointPost,
                    cover = "", // 设为空字符串
                    elements = itemList,
                    isLocal = true, // 标记为本地评论
                    userInfo = myUser,
                    createTime = System.currentTimeMillis()
                )
                Log.e("cacheCommentIfNeed", "postId: ${entryPointPost.uid}")
                Log.e("cacheCommentIfNeed", "New comment to add: $postModel")

                try {
                    // 查找相同 entryPointPost.uid 的项
                    val existingIndex = localCommentsList.indexOfFirst { item ->
                        item.entryPointPost?.uid == entryPointPost.uid
                    }
                    // Removing the old entry first keeps at most one comment per entry post uid in
                    // this path.
                    if (existingIndex != -1) {
                        Log.e(
                            "cacheCommentIfNeed",
                            "Found existing item at index $existingIndex, removing it"
                        )
                        localCommentsList.removeAt(existingIndex)
                    } else {
                        Log.e(
                            "cacheCommentIfNeed",
                            "No existing item with uid ${entryPointPost.uid}"
                        )
                    }

                    // 插入新项
                    Log.e("cacheCommentIfNeed", "Before add, list size: ${localCommentsList.size}")
                    // Index 0 puts the newest comment at the front, which is the order
                    // getLocalComments returns.
                    localCommentsList.add(0, postModel)
                    CacheStorageUtil.saveLocalCommentsToStorage(localCommentsList)
                    Log.e("cacheCommentIfNeed", "After add, list size: ${localCommentsList.size}")
                } catch (e: Exception) {
                    Log.e("cacheCommentIfNeed", "Error adding comment: ${e.message}")
                }
                // This save sits outside the try, so the list is written even when the block above
                // threw partway.
                CacheStorageUtil.saveLocalCommentsToStorage(localCommentsList)
            } ?: Log.e("cacheCommentIfNeed", "previewItems is null")
        }

        // 获取本地评论
        fun getLocalComments() = localCommentsList.toList()

        // 加载本地评论
        fun loadLocalCommentsFromStorage() {
            Log.e("cacheCommentIfNeed", "loadLocalCommentsFromStorage:")
            // Replaces the in-memory list with what storage returns; comments added before this
            // call and not saved are dropped.
            localCommentsList = CacheStorageUtil.loadLocalCommentsFromStorage().toMutableList()
        }

        // 清空本地评论
        fun clearLocalComments() {
            localCommentsList.clear()
            CacheStorageUtil.saveLocalCommentsToStorage(localCommentsList)
        }

        // 清空指定的评论
        fun removeCommentByUid(uid: String) {
            // Removes every entry whose entry post uid matches, and storage is only written when
            // at least one entry was removed.
            val removed = localCommentsList.removeAll { it.entryPointPost?.uid == uid }
            if (removed) {
                Log.d("removeCommentByUid", "Removed comment with uid: $uid")
                CacheStorageUtil.saveLocalCommentsToStorage(localCommentsList)
            } else {
                Log.d("removeCommentByUid", "No comment found with uid: $uid")
            }
            Log.d("removeCommentByUid","localCommentsList: $localCommentsList")
        }
    }

    // 消息相关缓存
    object Message {
        // 已读消息列表
        private var alreadyReadList = mutableSetOf<String>()

        // 添加已读消息ID
        fun addAlreadyReadMessageId(messageId: String) {
            // The set ignores a repeated id, but storage is still written on each call.
            alreadyReadList.add(messageId)
            CacheStorageUtil.saveAlreadyReadMessageIds(alreadyReadList)
        }

        // 判断消息是否已读
        fun isMessageAlreadyRead(messageId: String): Boolean {
            return alreadyReadList.contains(messageId)
        }

        // 加载已读消息ID
        fun loadAlreadyReadMessageIds() {
            val loadedIds = CacheStorageUtil.loadAlreadyReadMessageIds()
            // Clearing and refilling keeps the same set object and replaces its contents instead
            // of merging with ids already in memory.
            alreadyReadList.clear()
            alreadyReadList.addAll(loadedIds)
        }
    }


}
