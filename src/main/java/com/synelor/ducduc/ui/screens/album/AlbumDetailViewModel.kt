/*
 * Holds the state for an album screen with two paged lists of posts: one sorted by time (the
 * "Latest" tab) and one sorted by rank. loadAlbumArtworks must run first, because switchTab,
 * loadMore and refresh do nothing while albumId is null. Each of these entry points launches a
 * coroutine that calls one of two private loaders. A loader fetches a page of 20 from
 * PostsRepository, replaces the list on refresh or appends to it otherwise, and saves the cursor
 * for the next page. Each tab has a generation counter that refreshes bump. likePost sends a like
 * and rewrites the affected post in one list.
 */
package com.synelor.ducduc.ui.screens.album

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synelor.ducduc.network.model.AlbumModel
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.request.PostsLikeRequest
import com.synelor.ducduc.network.request.PostsListRequest
import com.synelor.ducduc.repository.PostsRepository
import com.synelor.ducduc.ui.utils.update.PostLikeUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class AlbumDetailViewModel @Inject constructor(
    private val postsRepository: PostsRepository
) : ViewModel() {
    var mediaPickerPosition by mutableStateOf(Offset.Zero)
    var showMediaPicker  by mutableStateOf(false)
    /**
     * Held as a MutableState object, so callers read and write it through value; nothing in this
     * class assigns it.
     */
    val album = mutableStateOf<AlbumModel?>(null)
    var latestArtworks by mutableStateOf<List<PostModel>>(emptyList())
    var latestLastMinId by mutableStateOf<Long?>(null)
    var hasMoreLatest by mutableStateOf(true)
    var isLoadingMoreLatest by mutableStateOf(false)
    /**
     * Volatile makes writes from IO threads visible to other threads; a refresh raises the value,
     * and an older load-more compares against it to discard its page.
     */
    @Volatile private var latestGeneration = 0
    var hotestArtworks by mutableStateOf<List<PostModel>>(emptyList())
    /**
     * Cursor taken from the rank-sorted response and sent back as lastSessionId; null asks for the
     * first page.
     */
    var hostestLastSessionId by mutableStateOf<String?>(null)
    var hasMoreHotest by mutableStateOf(true)
    var isLoadingMoreHotest by mutableStateOf(false)
    @Volatile private var hotestGeneration = 0
    var currentTab by mutableStateOf<TabItem>(TabItem.Latest)
    var albumId by mutableStateOf<String?>(null)
    var isFetching by mutableStateOf(false)
    /**
     * Reloads only the selected tab; the other tab loads lazily when switchTab first shows it.
     */
    fun loadAlbumArtworks(albumId: String) {
        this@AlbumDetailViewModel.albumId = albumId
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                when (currentTab) {
                    TabItem.Latest -> loadLatestArtworks(albumId = albumId, isRefresh = true)
                    TabItem.Hotest -> loadHotestArtworks(albumId = albumId, isRefresh = true)
                }
            }
        }
    }
    /**
     * A null type is sent as "Like" too. A null response changes nothing, and a page value other
     * than 0 or 1 leaves both lists untouched.
     */
    suspend fun likePost(postId: String, page: Int?, type: String? = "Like") {
        withContext(Dispatchers.IO) {
            val likeMeta = postsRepository.likePost(request = PostsLikeRequest(uid = postId, type = type ?: "Like"))
            if (likeMeta != null) {
                val newNum = PostLikeUtils.getLikeNumByType(likeMeta, type = type)
                // page 0 is the latest tab, page 1 the hottest tab
                when (page) {
                    0 -> latestArtworks = PostLikeUtils.updatePostsList(latestArtworks, postId, newNum, type)
                    1 -> hotestArtworks = PostLikeUtils.updatePostsList(hotestArtworks, postId, newNum, type)
                }
            }
        }
    }

    /**
     * Selecting the current tab does nothing. With no albumId the tab still changes but nothing
     * loads, and an already filled list is kept as is.
     */
    fun switchTab(tab: TabItem) {
        if (currentTab != tab) {
            currentTab = tab
            val currentAlbumId = albumId ?: return
            // No withContext here, so the loader runs on viewModelScope's dispatcher.
            viewModelScope.launch {
                when (tab) {
                    TabItem.Latest -> {
                        if (latestArtworks.isEmpty() && !isFetching) {
                            loadLatestArtworks(albumId = currentAlbumId, isRefresh = true)
                        }
                    }
                    TabItem.Hotest -> {
                        if (hotestArtworks.isEmpty() && !isFetching) {
                            loadHotestArtworks(albumId = currentAlbumId, isRefresh = true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Example: a refresh sends lastMinId null and stores the response's minId, and the next
     * load-more sends that value to get the following page.
     */
    private suspend fun loadLatestArtworks(albumId: String, isRefresh: Boolean = false) {
        // A refresh restarts paging; loading more is skipped while busy or when nothing is left
        if (isRefresh) {
            latestLastMinId = null
            // A refresh never returns early, even while a load-more is running.
            latestGeneration++
        } else {
            if (isLoadingMoreLatest || !hasMoreLatest) return
            isLoadingMoreLatest = true
        }
        // Captured before the network call so that a refresh finishing during the await can be
        // detected afterwards.
        val generation = latestGeneration
        try {
            val minId = if (!isRefresh) { latestLastMinId } else null
            val request = PostsListRequest(feed = false, topicType = "album", topicId = albumId, lastMinId = minId, pageNumber = 20, sort = "time")
            val result = postsRepository.getPostsList(request = request)
            result?.let {
                // Example: a load-more captures 3, a refresh raises the counter to 4 and lands
                // first, and the load-more then sees 4 != 3 and drops its page.
                if (!isRefresh && generation != latestGeneration) return@let
                if (isRefresh) {
                    latestArtworks = it.list
                } else {
                    latestArtworks = latestArtworks + it.list
                }
                // Example: total 45 and pageSize 20 give true; total 20 and pageSize 20 give
                // false, so later load-more calls return early.
                hasMoreLatest = it.total > it.pageSize
                latestLastMinId = it.minId
            }
        } catch (e: Exception) {
            Log.e("album_detail", "加载最新作品失败", e)
        } finally {
            // Runs on every exit, including refreshes and stale results.
            isLoadingMoreLatest = false
        }
    }

    /**
     * Works like loadLatestArtworks, but sorts by rank and pages with a session id instead of a
     * min id.
     */
    private suspend fun loadHotestArtworks(albumId: String, isRefresh: Boolean = false) {
        // A refresh restarts paging; loading more is skipped while busy or when nothing is left
        if (isRefresh) {
            hostestLastSessionId = null
            hotestGeneration++
        } else {
            if (isLoadingMoreHotest || !hasMoreHotest) return
            isLoadingMoreHotest = true
        }
        val generation = hotestGeneration
        try {
            val sessionId = if (!isRefresh) { hostestLastSessionId } else null
            val request = PostsListRequest(feed = false, topicType = "album", topicId = albumId, pageNumber = 20, sort = "rank", lastSessionId = sessionId)
            val result = postsRepository.getPostsList(request = request)
            result?.let {
                // Same stale check as the latest loader, against hotestGeneration.
                if (!isRefresh && generation != hotestGeneration) return@let
                if (isRefresh) {
                    hotestArtworks = it.list
                } else {
                    hotestArtworks = hotestArtworks + it.list
                }
                hasMoreHotest = it.total > it.pageSize
                hostestLastSessionId = it.sessionId
            }
        } catch (e: Exception) {
            Log.e("album_detail", "加载最热作品失败", e)
        } finally {
            isLoadingMoreHotest = false
        }
    }

    /**
     * The !! reads inside the coroutine rely on albumId still being set when it runs.
     */
    fun loadMore() {
        if (albumId == null) return
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                when (currentTab) {
                    TabItem.Latest -> loadLatestArtworks(albumId = albumId!!, isRefresh = false)
                    TabItem.Hotest -> loadHotestArtworks(albumId = albumId!!, isRefresh = false)
                }
            }
        }
    }

    fun refresh() {
        if (albumId == null) return
        // Set before the launch so that switchTab skips its own load while this refresh is in
        // flight.
        isFetching = true
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                when (currentTab) {
                    TabItem.Latest -> loadLatestArtworks(albumId = albumId!!, isRefresh = true)
                    TabItem.Hotest -> loadHotestArtworks(albumId = albumId!!, isRefresh = true)
                }
            }
            // Runs after withContext returns, including when the loader caught an exception.
            isFetching = false
        }
    }
}
