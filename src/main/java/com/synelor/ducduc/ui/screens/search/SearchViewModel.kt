/*
 * Holds the state of the search screen and drives user search, paging, search history and updates
 * shared with other screens. Typing goes through updateSearchQuery, and performSearch saves the
 * query to history, resets paging and launches searchUsersInternal for the current tab. loadMore,
 * switchTab and pullRefresh reuse that same internal search in page or refresh mode. History is
 * kept in the DAO from AppDatabase, keyed by the signed-in user's id, and saves and removals write
 * the database and then reload searchHistory. Like, follow, collect and content changes are read
 * from or written to a MutationViewModel and folded into searchPosts and searchUsers.
 */
package com.synelor.ducduc.ui.screens.search

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synelor.ducduc.database.AppDatabase
import com.synelor.ducduc.database.entity.SearchHistory
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.UserModel
import com.synelor.ducduc.network.request.FollowUserRequest
import com.synelor.ducduc.network.request.PostsLikeRequest
import com.synelor.ducduc.network.request.SearchRequest
import com.synelor.ducduc.network.response.getPosts
import com.synelor.ducduc.network.response.getUsers
import com.synelor.ducduc.repository.PostsRepository
import com.synelor.ducduc.repository.SearchRepository
import com.synelor.ducduc.repository.UsersRepository
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.utils.update.PostCollectUtils
import com.synelor.ducduc.ui.utils.update.PostContentUtils
import com.synelor.ducduc.ui.utils.update.PostLikeUtils
import com.synelor.ducduc.utils.UserFollowUtils
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The tabs offered by the search screen; it holds only Users, matching the single branch in each
 * when on the tab.
 */
val searchTabs = listOf(
	SearchTabItem.Users
)

/**
 * Reads the signed-in user from sharedViewModel on every access to currentUserId, so each history
 * call uses the user at the time of that call.
 */
class SearchViewModel @Inject constructor(
    private val postsRepository: PostsRepository,
    private val usersRepository: UsersRepository,
    private val searchRepository: SearchRepository,
    private val database: AppDatabase,
    private val sharedViewModel: SharedViewModel
) : ViewModel() {

    // 清除历史弹窗显示状态
    var showClearDialog by mutableStateOf(false)

    // Only sets the flag; it does not clear any history itself.
    fun handleShowClearDialog() {
        showClearDialog = true
    }

    fun handleHideClearDialog() {
        showClearDialog = false
    }

    // Kept as a TextFieldValue so the cursor position can be set along with the text, and written
    // only through the update methods below.
    var searchQuery by mutableStateOf(TextFieldValue(""))
        private set
    // isSearchingUsers is true during a refresh search and isLoadingMoreUsers during a page
    // append, and the post flags follow the same split.
    var isSearchingUsers by mutableStateOf(false)
        private set
    var isSearchingPosts by mutableStateOf(false)
        private set
    var currentTab by mutableStateOf<SearchTabItem>(SearchTabItem.Users)
        private set
    var searchPosts by mutableStateOf<List<PostModel>>(emptyList())
        private set
    var searchUsers by mutableStateOf<List<UserModel>>(emptyList())
        private set

    // The coroutine started by the latest performSearch, cancelled before a new one is launched so
    // an earlier search is not left running alongside it; pullRefresh, switchTab and loadMore
    // launch their own coroutines that are not tracked here.
    private var searchJob: Job? = null

    // 帖子分页相关状态
    var hasMorePosts by mutableStateOf(true)
        private set
    var isLoadingMorePosts by mutableStateOf(false)
        private set

    // 用户分页相关状态
    var hasMoreUsers by mutableStateOf(true)
        private set
    var isLoadingMoreUsers by mutableStateOf(false)
        private set
    // Incremented by each refresh search. A page request remembers the value it started with and
    // drops its result if a refresh has begun since: with the value at 3, a loadMore starts, the
    // user searches again and it becomes 4, so the page that comes back with 3 is discarded
    // instead of being appended to the new results.
    private var usersGeneration = 0

    // 搜索历史和热门关键词
    var searchHistory by mutableStateOf<List<String>>(emptyList())
        private set
    var hotSearchKeywords by mutableStateOf<List<String>>(emptyList())
        private set

    // Starts loading the stored history for the current user as soon as the view model is created.
    init {
        // 加载搜索历史
        loadSearchHistory()
    }

    fun updateSearchQuery(query: TextFieldValue) {
        searchQuery = query
        // 当搜索框内容为空时，隐藏搜索结果，显示搜索历史
        if (query.text.isEmpty()) {
            showSearchResults = false
            clearSearchResults()
        }
    }

    // TextRange(text.length) collapses the selection to a cursor after the last character, so
    // "cat" puts the cursor at 3 and further typing continues at the end.
    fun updateSearchQueryWithCursorAtEnd(text: String) {
        searchQuery = TextFieldValue(
            text = text,
            selection = TextRange(text.length)
        )
    }

    // Defaults to the field's text but accepts any query, which then replaces the field's text;
    // blank input does nothing. History is saved with the trimmed query, but the search itself
    // uses the query untrimmed. Paging flags and both lists are reset before the previous
    // searchJob is cancelled and a refresh search starts for the current tab.
    fun performSearch(query: String = searchQuery.text) {
        if (query.isBlank()) return

        // 确保查询时光标在末尾
        updateSearchQueryWithCursorAtEnd(query)
        showSearchResults = true

        // 保存搜索历史
        saveToSearchHistory(query)

        // 重置分页状态，开始新的搜索
        hasMorePosts = true
        hasMoreUsers = true
        searchPosts = emptyList()
        searchUsers = emptyList()

        // 根据当前标签页加载相应数据
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            when (currentTab) {
                SearchTabItem.Users -> searchUsersInternal(query, true)
            }
        }
    }

    // 下拉刷新方法
    fun pullRefresh(query: String = searchQuery.text) {
        // Runs a refresh search for the current tab without cancelling searchJob, saving history
        // or clearing the lists first, so the old results stay visible until new ones replace
        // them.
        viewModelScope.launch {
            when (currentTab) {
                SearchTabItem.Users -> searchUsersInternal(query, true)
            }
        }
    }

    // Does nothing when the tab is unchanged. Otherwise it fetches the new tab's data only if
    // results are showing for a non-blank query and that tab's list is still empty, so switching
    // back keeps earlier results instead of searching again.
    fun switchTab(tab: SearchTabItem) {
        if (currentTab != tab) {
            currentTab = tab
            // 如果当前有搜索查询且显示搜索结果，则加载对应标签页的数据
            if (showSearchResults && searchQuery.text.isNotBlank()) {
                viewModelScope.launch {
                    when (tab) {
                        SearchTabItem.Users -> {
                            if (searchUsers.isEmpty()) {
                                searchUsersInternal(searchQuery.text, true)
                            }
                        }
                    }
                }
            }
        }
    }

    // Requests the next page for the current tab when results are shown for a non-blank query. The
    // loading and has-more flags are checked here and again in searchUsersInternal before any
    // suspension, so repeated calls while a page is in flight return without a second request.
    fun loadMore() {
        if (searchQuery.text.isNotBlank() && showSearchResults) {
            viewModelScope.launch {
                when (currentTab) {
                    SearchTabItem.Users -> {
                        if (!isLoadingMoreUsers && hasMoreUsers) {
                            searchUsersInternal(searchQuery.text, false)
                        }
                    }
                }
            }
        }
    }


    // Follows the same paging scheme as searchUsersInternal for posts of kind "update", but
    // without the generation check.
    private suspend fun searchPostsInternal(query: String, refresh: Boolean) {
        if (refresh) {
            isSearchingPosts = true
        } else {
            if (isLoadingMorePosts || !hasMorePosts) return
            isLoadingMorePosts = true
        }
        
        try {
            val exceptIds = if (refresh) emptyList() else searchPosts.map { it.uid }
            val searchRequest = SearchRequest(
                input = query,
                kind = "update",
                size = 20,
                ids = exceptIds
            )
            
            val response = searchRepository.search(searchRequest)
            response?.let {
                if (refresh) {
                    // 每次都是新搜索，直接使用返回的结果
                    searchPosts = it.getPosts()
                } else {
                    // 翻页查询，追加到现有结果
                    searchPosts = searchPosts + it.getPosts()
                }
                
                // 更新分页状态
                hasMorePosts = it.more
            }
        } catch (e: Exception) {
            // 处理异常，可以添加错误日志记录
        } finally {
            if (refresh) {
                isSearchingPosts = false
            } else {
                isLoadingMorePosts = false
            }
        }
    }

    // A refresh replaces searchUsers with the first page, and a page call appends the next one. A
    // page call returns at once if a page is already loading or the last response said there is no
    // more. A null response or any exception leaves the list and hasMoreUsers unchanged, and
    // finally always clears the flag that this call set.
    private suspend fun searchUsersInternal(query: String, refresh: Boolean) {
        if (refresh) {
            isSearchingUsers = true
            usersGeneration++
        } else {
            if (isLoadingMoreUsers || !hasMoreUsers) return
            isLoadingMoreUsers = true
        }
        // Captured after the increment, so a refresh holds its own value while a page call keeps
        // the value from when it started.
        val generation = usersGeneration
        
        try {
            // For a page, the ids of the users already shown are sent with the request: 20 loaded
            // users give 20 ids, and size asks for 20 more. A refresh sends no ids.
            val exceptIds = if (refresh) emptyList() else searchUsers.map { it.userId }
            val searchRequest = SearchRequest(
                input = query,
                kind = "user",
                size = 20,
                ids = exceptIds
            )
            
            val response = searchRepository.search(searchRequest)
            response?.let {
                // Only page results are checked against the generation, so a refresh result is
                // always applied.
                if (!refresh && generation != usersGeneration) return@let
                if (refresh) {
                    // 每次都是新搜索，直接使用返回的结果
                    searchUsers = it.getUsers()
                } else {
                    // 翻页查询，追加到现有结果
                    searchUsers = searchUsers + it.getUsers()
                }
                
                // 更新分页状态
                hasMoreUsers = it.more
                println("@@ has more " + hasMoreUsers);
            }
        } catch (e: Exception) {
            // 处理异常，可以添加错误日志记录
        } finally {
            if (refresh) {
                isSearchingUsers = false
            } else {
                isLoadingMoreUsers = false
            }
        }
    }

    // Empties both lists and sets both has-more flags back to true so the next search can page
    // again; the loading flags and usersGeneration are left as they are.
    fun clearSearchResults() {
        searchPosts = emptyList()
        searchUsers = emptyList()
        hasMorePosts = true
        hasMoreUsers = true
    }

    // 是否显示搜索结果页面
    var showSearchResults by mutableStateOf(false)

    // 保存搜索历史
    private fun saveToSearchHistory(query: String) {
        // Trimmed so " cat " and "cat" are stored as one entry. The save and the reload run in the
        // same coroutine in that order, so the reload sees the new row.
        val trimmedQuery = query.trim()
        if (trimmedQuery.isNotBlank()) {
            viewModelScope.launch {
                saveSearchHistoryToDB(trimmedQuery, currentUserId)
                // 重新加载历史
                loadSearchHistory()
            }
        }
    }

    // 加载搜索历史
    private fun loadSearchHistory() {
        // Replaces searchHistory with what the DAO returns for the current user; on a database
        // error getSearchHistoryFromDB gives an empty list, which empties the shown history.
        viewModelScope.launch {
            val historyList = getSearchHistoryFromDB(currentUserId)
            searchHistory = historyList
        }
    }

    // 清除搜索历史
    fun clearSearchHistory() {
        // The shown list is emptied at once, before the database call finishes, and the history is
        // not reloaded afterwards.
        searchHistory = emptyList()
        // 异步从数据库清除
        viewModelScope.launch {
            clearSearchHistoryFromDB(currentUserId)
        }
    }

    // 删除搜索历史
    fun removeFromHistory(query: String) {
        // Drops every entry equal to the query from the shown list right away, then deletes it in
        // the database and reloads so the list matches what is stored.
        searchHistory = searchHistory.filter { it != query }
        // 异步从数据库删除
        viewModelScope.launch {
            removeSearchHistoryFromDB(query, currentUserId)
            loadSearchHistory()
        }
    }

    // 获取当前用户ID
    private val currentUserId: String?
        get() = sharedViewModel.me?.userId

    // 业务操作方法
    suspend fun likePost(
        postId: String,
        @Suppress("UNUSED_PARAMETER") page: Int? = null,
        type: String? = "Like",
        mutationViewModel: MutationViewModel
    ) {
        // Runs on the IO dispatcher, with a null type sent as "Like". The like count is derived
        // from the response by PostLikeUtils, recorded in mutationViewModel and applied to the
        // matching post in searchPosts. When the server returns nothing, neither is changed.
        withContext(Dispatchers.IO) {
            val requestType = PostsLikeRequest(
                uid = postId,
                type = type ?: "Like"
            )
            val response = postsRepository.likePost(requestType)
            response?.let {
                val likeCount = PostLikeUtils.getLikeNumByType(it, type)
                mutationViewModel.recordPostLikeUpdate(postId, type ?: "Like", true, likeCount)
                // 同时更新本地状态
                searchPosts = PostLikeUtils.updatePostsList(searchPosts, postId, likeCount, type)
            }
        }
    }

    // 更新帖子内容信息
    fun applyContentUpdatesFromShared(mutationViewModel: MutationViewModel) {
        // 应用内容更新到本地状态
        searchPosts = PostContentUtils.applyContentUpdatesToList(searchPosts, mutationViewModel.contentUpdatedPosts)
    }

    // Folds the likes recorded in mutationViewModel into searchPosts and leaves searchUsers
    // untouched.
    fun applyLikeUpdatesFromShared(mutationViewModel: MutationViewModel) {
        searchPosts = PostLikeUtils.applyLikeUpdatesToList(searchPosts, mutationViewModel.likeUpdatedPosts)
    }

    // 应用关注更新到帖子列表
    fun applyFollowUpdatesFromShared(mutationViewModel: MutationViewModel) {
        // 应用到posts
        searchPosts = UserFollowUtils.applyFollowUpdatesToPostsList(searchPosts, mutationViewModel.followUpdatedUsers)
        // 应用到users
        searchUsers = UserFollowUtils.applyFollowUpdatesToUsers(searchUsers, mutationViewModel.followUpdatedUsers)
    }

    // 关注/取消关注用户
    suspend fun followUser(
        userId: String,
        follow: Boolean,
        mutationViewModel: MutationViewModel
    ): Int? {
        // Returns the server's raw result. Only a result of exactly 1 updates the local lists and
        // records the change in mutationViewModel, so null or any other value leaves state as it
        // was. delete is sent as the inverse of follow.
        return withContext(Dispatchers.IO) {
            val request = FollowUserRequest(
                userId = userId,
                delete = !follow
            )
            val response = usersRepository.followUser(request)
            if (response != null && response == 1) {
                // 更新相关帖子的关注状态
                updateRelatedPostFollowStatus(userId, follow)
                // 记录关注更新到MutationViewModel
                mutationViewModel.recordUserFollowUpdate(userId, follow)
            }
            response
        }
    }

    // 更新相关帖子的关注状态
    private fun updateRelatedPostFollowStatus(userId: String, isFollowed: Boolean) {
        // 更新帖子列表中相关用户的关注状态
        searchPosts =
            searchPosts.map { post ->
                if (post.userInfo.userId == userId) {
                    // Moves the author's fan count by one and treats a missing count as 0, so 5
                    // becomes 6 on follow and 4 on unfollow.
                    post.copy(
                        userInfo = post.userInfo.copy(
                            follow = isFollowed,
                            fansNumber = (post.userInfo.fansNumber ?: 0) + if (isFollowed) 1 else -1
                        )
                    )
                } else {
                    post
                }
            }
        // 更新用户列表中相关用户的关注状态
        searchUsers =
            searchUsers.map { user ->
                if (user.userId == userId) {
                    // Each user entry with this id gets the same one-step change, and all other
                    // entries are returned as they are.
                    user.copy(
                        follow = isFollowed,
                        fansNumber = (user.fansNumber ?: 0) + if (isFollowed) 1 else -1
                    )
                } else {
                    user
                }
            }
    }

    // 收藏更新逻辑
    fun applyCollectUpdatesFromShared(mutationViewModel: MutationViewModel) {
        // 应用收藏更新到本地状态
        searchPosts = PostCollectUtils.applyCollectUpdatesToPostsList(searchPosts, mutationViewModel.collectUpdatedPosts)
    }

    // 保存搜索历史到数据库
    private suspend fun saveSearchHistoryToDB(query: String, userId: String? = null) {
        try {
            if (database == null) return
            val searchHistoryDao = database.searchHistoryDao()
            if (searchHistoryDao == null) return

            // 先删除相同的搜索记录
            searchHistoryDao.deleteByQuery(query, userId)

            // 插入新记录
            val searchHistory = SearchHistory(
                query = query,
                userId = userId
            )
            // Inserted after the delete above, so a repeated query ends up as a single fresh row
            // rather than a duplicate; cleanOldHistory is then given 20 as its limit.
            searchHistoryDao.insertSearchHistory(searchHistory)

            // 清理旧记录，每个用户最多保留20条
            searchHistoryDao.cleanOldHistory(userId, 20)
        } catch (e: Exception) {
            // 数据库操作失败时记录错误但不影响正常功能
            Timber.w(e, "保存搜索历史失败")
        }
    }

    // 从数据库获取搜索历史
    private suspend fun getSearchHistoryFromDB(userId: String? = null): List<String> {
        return try {
            if (database == null) return emptyList()
            val searchHistoryDao = database.searchHistoryDao()
            if (searchHistoryDao == null) return emptyList()
            // Maps each stored row to its query text in the order the DAO returns, and a null
            // result from the DAO becomes an empty list.
            searchHistoryDao.getSearchHistory(userId)
                ?.map { it.query } ?: emptyList()
        } catch (e: Exception) {
            // Errors are logged as warnings and turned into an empty history instead of reaching
            // the caller.
            Timber.w(e, "获取搜索历史失败")
            emptyList()
        }
    }

    // 从数据库删除搜索历史
    private suspend fun removeSearchHistoryFromDB(query: String, userId: String? = null) {
        try {
            if (database == null) return
            val searchHistoryDao = database.searchHistoryDao()
            if (searchHistoryDao == null) return
            // Deletes the rows matching this query for this user id, with a null user id passed on
            // as it is.
            searchHistoryDao.deleteByQuery(query, userId)
        } catch (e: Exception) {
            Timber.w(e, "删除搜索历史失败")
        }
    }

    // 清空数据库中的搜索历史
    private suspend fun clearSearchHistoryFromDB(userId: String? = null) {
        try {
            if (database == null) return
            val searchHistoryDao = database.searchHistoryDao()
            if (searchHistoryDao == null) return
            // Removes the stored history for the given user id, which comes from currentUserId at
            // the time clearSearchHistory was called.
            searchHistoryDao.clearSearchHistory(userId)
        } catch (e: Exception) {
            Timber.w(e, "清空搜索历史失败")
        }
    }

}
