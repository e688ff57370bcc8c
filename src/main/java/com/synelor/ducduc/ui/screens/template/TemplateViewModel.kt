/*
 * Hilt view model for a template screen that shows the template's info and two independently
 * paginated artwork tabs, Hotest and Latest. switchTab, refresh and loadMore pick the loader for
 * the current tab, and the loader calls PostsRepository and writes the result into Compose state.
 * Each tab has a refresh flag, a load-more flag and a generation counter, so overlapping requests
 * never write stale pages. Likes are written into the visible tab's list and reported to a
 * MutationViewModel. Sharing builds its content from templateInfo, so getTemplateInfo must succeed
 * before shareToPlatform does anything beyond hiding the sheet.
 */
package com.synelor.ducduc.ui.screens.template

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.ElementAndPost
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.ShareContent
import com.synelor.ducduc.network.model.ShareResult
import com.synelor.ducduc.network.model.ShareUtils
import com.synelor.ducduc.network.request.PostsLikeRequest
import com.synelor.ducduc.network.request.PostsListRequest
import com.synelor.ducduc.network.request.TemplateElementAndPostRequest
import com.synelor.ducduc.network.response.TemplateInfo
import com.synelor.ducduc.repository.PostsRepository
import com.synelor.ducduc.repository.UsersRepository
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.Toaster
import com.synelor.ducduc.ui.utils.update.PostLikeUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Repositories, toaster and shareUtils are passed to BasePostViewModel; postsRepository,
 * shareUtils and toaster are used below through that base class.
 */
@HiltViewModel
class TemplateViewModel @Inject constructor(
    postsRepository: PostsRepository,
    usersRepository: UsersRepository,
    toaster: Toaster,
    shareUtils: ShareUtils
) : BasePostViewModel(postsRepository, usersRepository, shareUtils, toaster) {

    var showMediaPicker by mutableStateOf(false)
    /**
     * Remains null until getTemplateInfo gets a non-null response, and shareToPlatform skips
     * sharing while it is null.
     */
    var templateInfo by mutableStateOf<TemplateInfo?>(null)

    // latest artworks
    var latestArtworks by mutableStateOf<List<PostModel>>(emptyList())
    /**
     * Cursor for the Latest tab, taken from the last response's minId and sent as lastMinId on the
     * next load-more.
     */
    var latestLastMinId by mutableStateOf<Long?>(null)
    var hasMoreLatest by mutableStateOf(true) // Pagination flag for Latest tab
    var isLoadingMoreLatest by mutableStateOf(false) // Loading state for more data
    /**
     * Increased by each Latest refresh, so a load-more that started before the refresh can tell
     * its page is stale.
     */
    private var latestGeneration = 0

    // hotest artworks
    var hotestArtworks by mutableStateOf<List<ElementAndPost>>(emptyList())
    var hasMoreHotest by mutableStateOf(true) // Pagination flag for Hotest tab
    var isLoadingMoreHotest by mutableStateOf(false) // Loading state for more data
    /**
     * Same role as latestGeneration, for the Hotest tab.
     */
    private var hotestGeneration = 0

    var isFetchingHotest by mutableStateOf(false)
    var isFetchingLatest by mutableStateOf(false)

    var currentTab by mutableStateOf<TemplateTabItemV3>(TemplateTabItemV3.Hotest)

    /**
     * Per-uid post state handed to the UI, which keeps updates to one post visible wherever that
     * post is shown.
     */
    private val postLatestState = mutableMapOf<String, MutableState<PostModel>>()

    /**
     * Reports only the refresh flag of the current tab, so a load-more in progress does not count
     * as fetching.
     */
    fun isFetching(): Boolean {
        return when (currentTab) {
            TemplateTabItemV3.Hotest -> isFetchingHotest
            TemplateTabItemV3.Latest -> isFetchingLatest
        }
    }

    fun applyLikeUpdatesFromShared(mutationViewModel: MutationViewModel) {
    }

    fun applyFollowUpdatesFromShared(mutationViewModel: MutationViewModel) {
    }

    fun applyCollectUpdatesFromShared(mutationViewModel: MutationViewModel) {
    }

    fun applyContentUpdatesFromShared(mutationViewModel: MutationViewModel) {
    }

    /**
     * Loads only when the tab's list is empty and not already refreshing, so switching back to a
     * tab keeps its cached list.
     */
    fun switchTab(topicId: String, tab: TemplateTabItemV3) {
        currentTab = tab
        viewModelScope.launch {
            when (tab) {
                TemplateTabItemV3.Hotest -> {
                    if (hotestArtworks.isEmpty() && !isFetchingHotest) {
                        loadHotestItems(topicId, refresh = true)
                    }
                }
                TemplateTabItemV3.Latest -> {
                    if (latestArtworks.isEmpty() && !isFetchingLatest) {
                        loadLatestItems(topicId, refresh = true)
                    }
                }
            }
        }
    }

    suspend fun refresh(topicId: String) = withContext(Dispatchers.IO) {
        when (currentTab) {
            TemplateTabItemV3.Latest -> loadLatestItems(topicId, refresh = true)
            TemplateTabItemV3.Hotest -> loadHotestItems(topicId, refresh = true)
        }
    }

    /**
     * A null response keeps the previous templateInfo.
     */
    suspend fun getTemplateInfo(tid: String) = withContext(Dispatchers.IO) {
        val info = postsRepository.getTemplateInfo(tid)
        if (info != null) {
            templateInfo = info
        }
    }

    /**
     * A null type is sent and recorded as "Like".
     */
    suspend fun likePost(postId: String, page: Int?, type: String? = "Like", mutationViewModel: MutationViewModel): Unit =
        withContext(Dispatchers.IO) {
            val likeMap = postsRepository.likePost(
                PostsLikeRequest(
                    uid = postId,
                    type = type?: "Like",
                )
            )

            // If the repository returns null, no list changes and nothing is recorded. Only the
            // current tab's list is updated, so the same post in the other tab keeps its old
            // count.
            likeMap?.let { m ->
                val newCount = PostLikeUtils.getLikeNumByType(m, type)
                when (currentTab) {
                    TemplateTabItemV3.Latest -> {
                        latestArtworks = PostLikeUtils.updatePostsList(latestArtworks, postId, newCount, type)
                    }
                    TemplateTabItemV3.Hotest -> {
                        hotestArtworks = PostLikeUtils.updateElementAndPostList(hotestArtworks, postId, newCount, type)
                    }
                }
                mutationViewModel.recordPostLikeUpdate(postId, type ?: "Like", true, newCount)
            }
        }

    suspend fun loadMore(topicId: String) {
        withContext(Dispatchers.IO) {
            when (currentTab) {
                TemplateTabItemV3.Latest -> {
                    loadLatestItems(topicId, refresh = false)
                }

                TemplateTabItemV3.Hotest -> {
                    loadHotestItems(topicId, refresh = false)
                }
            }
        }

    }

    private suspend fun loadLatestItems(tid: String, refresh: Boolean = false) {
        // While a refresh is running, both another refresh and a load-more return at once.
        if (isFetchingLatest) return

        if (refresh) {
            isFetchingLatest = true
            // Clears the cursor, so the refresh starts again from the first page.
            latestLastMinId = null
            latestGeneration++
        } else {
            // Load-more is skipped while one is already running or after a response reported no
            // more pages.
            if (isLoadingMoreLatest || !hasMoreLatest) return
            isLoadingMoreLatest = true
        }
        val generation = latestGeneration

        try {
            // A refresh always sends a null cursor. A load-more sends the minId from the previous
            // response.
            val lastMinId = if (refresh) null else latestLastMinId
            val resp = postsRepository.getPostsList(
                request = PostsListRequest(
                    false,
                    null,
                    sort = "time",
                    templateId = tid,
                    lastMinId = lastMinId,
                    pageNumber = 20
                )
            )

            // A load-more keeps its page only if no refresh started while it ran. For example, a
            // load-more captures generation 3, a refresh raises it to 4, and the load-more's page
            // is dropped. A refresh always applies its own result.
            if (resp != null && (refresh || generation == latestGeneration)) {
                latestArtworks = if (refresh) resp.list else latestArtworks + resp.list
                // More pages are assumed while total exceeds pageSize, so total 45 with pageSize
                // 20 keeps hasMoreLatest true.
                hasMoreLatest = resp.total > resp.pageSize
                latestLastMinId = resp.minId
            }
        } catch (e: Exception) {
            // Errors are logged and swallowed, and the list keeps its previous contents.
            Log.e("topic screen", "Load latest artworks failed", e)
        } finally {
            // Clears only the flag that this call set, matching the branch taken at the start.
            if (refresh) {
                isFetchingLatest = false
            } else {
                isLoadingMoreLatest = false
            }
        }
    }

    private suspend fun loadHotestItems(tid: String, refresh: Boolean = false) {
        if (isFetchingHotest) return

        if (refresh) {
            isFetchingHotest = true
            hotestGeneration++
        } else {
            if (isLoadingMoreHotest || !hasMoreHotest) return
            isLoadingMoreHotest = true
        }
        val generation = hotestGeneration

        // The Hotest tab has no cursor. Load-more sends the uids of the elements already shown as
        // history, skipping entries without an element, and a refresh sends none.
        val tempUids = if (refresh) {
            emptyList()
        } else {
            hotestArtworks.mapNotNull { it.element?.uid }
        }
        try {
            val resp = postsRepository.getTemplateElementAndPosts(
                request = TemplateElementAndPostRequest(
                    number = 20,
                    templateId = tid,
                    history = tempUids,
                )
            )
            // Applies the same generation check as the Latest loader.
            if (resp != null && (refresh || generation == hotestGeneration)) {
                hotestArtworks = if (refresh) resp.list else hotestArtworks + resp.list
                hasMoreHotest = resp.total > resp.pageSize
            }
        } catch (e: Exception) {
            Log.e("topic screen", "Load hotest artworks failed", e)
        } finally {
            if (refresh) {
                isFetchingHotest = false
            } else {
                isLoadingMoreHotest = false
            }
        }
    }

    /**
     * 更新构成 hotest 样式的某个 post 项（通用 helper）
     */
    fun updateHotestArtworkPost(postUid: String, newPost: PostModel) {
        // 对 List 层级进行重新构造
        hotestArtworks = hotestArtworks.map { ea ->
            if (ea.post?.uid == postUid) {
                // Each entry whose post uid matches is replaced by a copy, and a new list is
                // assigned so Compose sees the change. Entries with a null post never match.
                ea.copy(post = newPost)
            } else ea
        }
    }

    /**
     * If templateInfo is null, nothing is shared, but the sheet is still hidden.
     */
    fun shareToPlatform(platformId: String, scope: CoroutineScope = viewModelScope, context: Context, activity: Activity) {
        templateInfo?.let { info ->
            val shareContent = ShareContent(
                title = info.name,
                description = info.placeholder ?: "",
                imageUrl = info.thumbnail.image,
                url = "https://www.sharehost.example/cn/template2d?uid=${info.uid}",
                uid = info.uid
            )
            // Each share call runs on Dispatchers.IO inside the given scope. An unknown platformId
            // gives a Failure result, so the user sees the failure toast.
            scope.launch {
                val res = when (platformId) {
                    "qq" -> withContext(Dispatchers.IO) {
                        shareUtils.shareToQQ(shareContent, context, activity)
                    }
                    "qqzone" -> withContext(Dispatchers.IO) {
                        shareUtils.shareToQQZone(shareContent, context, activity)
                    }
                    "redbook" -> withContext(Dispatchers.IO) {
                        shareUtils.shareToRedbook(shareContent)
                    }
                    "wechat_session" -> withContext(Dispatchers.IO) {
                        shareUtils.shareToWechatSession(shareContent)
                    }
                    "wechat_timeline" -> withContext(Dispatchers.IO) {
                        shareUtils.shareToWechatTimeline(shareContent)
                    }
                    else -> ShareResult.Failure("Unsupported platform")
                }

                // 使用传入的 context 来获取 toast 文本并发出
                when (res) {
                    is ShareResult.Success -> toaster.toast(context.getString(R.string.share_success))
                    is ShareResult.Failure -> toaster.toast(context.getString(R.string.share_failure))
                    // Cancellation shows no toast.
                    ShareResult.Cancelled -> {}
                }
            }
        }
        // 隐藏 share sheet
        hideShareSheet()
    }

    /**
     * The first call for a uid decides the initial value. Later calls return the stored state and
     * ignore the post passed in.
     */
    fun getLatestPostState(originalPost: PostModel): MutableState<PostModel> {
        // 如果 Map 里没有，就用传进来的 post 初始化
        return postLatestState.getOrPut(originalPost.uid) {
            mutableStateOf(originalPost)
        }
    }

    /**
     * Uids that getLatestPostState never registered are ignored.
     */
    fun updatePostGlobal(post: PostModel) {
        // 如果这个 Post 已有 State，就更新它
        postLatestState[post.uid]?.value = post
    }
}
