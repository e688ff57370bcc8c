/*
 * Holds the state behind another user's profile screen. It has two tabs, posts (index 0) and
 * comments (index 1), and each tab keeps its own list, fetching flag and paging flags in Compose
 * state. switchTab records the tab change and then loads the new tab only if its list is empty.
 * refreshTab, refresh and loadMore pass the tab index on to getPosts or getComments. Edits shared
 * through a MutationViewModel are merged into the posts list. Like, follow, report and blacklist
 * calls go to the repositories on Dispatchers.IO and then either update local state or show a
 * toast.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope

import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.ShareUtils
import com.synelor.ducduc.network.model.UserModel
import com.synelor.ducduc.network.request.FollowUserRequest
import com.synelor.ducduc.network.request.OtherUserCommentListRequest
import com.synelor.ducduc.network.request.OtherUserPostListRequest
import com.synelor.ducduc.network.request.PostsLikeRequest
import com.synelor.ducduc.network.request.UsersDislikeRequest
import com.synelor.ducduc.network.request.UsersTipOffRequest
import com.synelor.ducduc.network.response.UserProfileNumberResponse
import com.synelor.ducduc.repository.PostsRepository
import com.synelor.ducduc.repository.UsersRepository
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.Toaster
import com.synelor.ducduc.ui.utils.update.PostCollectUtils
import com.synelor.ducduc.ui.utils.update.PostCommentUtils
import com.synelor.ducduc.ui.utils.update.PostContentUtils
import com.synelor.ducduc.ui.utils.update.PostLikeUtils
import com.synelor.ducduc.utils.ReportSwitchTab
import com.synelor.ducduc.utils.UserFollowUtils

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class ThirdProfileViewModel @Inject constructor(
    postsRepository: PostsRepository, usersRepository: UsersRepository, toaster: Toaster, shareUtils: ShareUtils
) : ProfileBaseViewModel(postsRepository, usersRepository, toaster, shareUtils) {

    // fetching state
    var isFetchingPosts by mutableStateOf(false)
    var isFetchingComments by mutableStateOf(false)
    /**
     * Gives the flag of the selected tab only; any index other than 0 or 1 reports false.
     */
    val isFetching get() = if (selectedTabIndex == 0) isFetchingPosts else if (selectedTabIndex == 1) isFetchingComments else false

    // tabs
    var selectedTabIndex by mutableStateOf(0)
    /**
     * Time in milliseconds when the current tab was entered; switchTab turns the gap into seconds
     * for the report, e.g. a switch 4500 ms later reports 4.5.
     */
    var lastStayInTimeStamp by mutableStateOf(System.currentTimeMillis())

    // profile number info
    var profileNumberInfo by mutableStateOf<UserProfileNumberResponse?>(null)

    // current profile
    var currentProfile by mutableStateOf<UserModel?>(null)

    /**
     * The profile set here is the one that tipOffUser, dislikeUser and followUser act on; while it
     * is null, tipOffUser and dislikeUser return without making a request.
     */
    fun setProfile(profile: UserModel?) {
        currentProfile = profile
    }

    // posts of user
    var postLastCursor by mutableStateOf<Long?>(null)
    /**
     * A null cursor asks for the first page; getPosts resets it to null on refresh.
     */
    var posts by mutableStateOf<List<PostModel>>(emptyList())

    // pagination
    var isLoadingMorePosts by mutableStateOf(false)
    /**
     * Cleared by getPosts when a response's total is 20 or less; from then on only a refresh loads
     * posts again.
     */
    var hasMorePosts by mutableStateOf(true) // Assume true initially

    // comments of user
    var comments by mutableStateOf<List<PostModel>>(emptyList())

    // pagination
    var isLoadingMoreComments by mutableStateOf(false)
    var hasMoreComments by mutableStateOf(true) // Assume true initially

    /**
     * This merge and the others below replace only the posts list; the comments list is never
     * touched by them.
     */
    fun applyContentUpdatesFromShared(mutationViewModel: MutationViewModel) {
        posts = PostContentUtils.applyContentUpdatesToList(posts, mutationViewModel.contentUpdatedPosts)
    }

    fun applyLikeUpdatesFromShared(mutationViewModel: MutationViewModel) {
        posts = PostLikeUtils.applyLikeUpdatesToList(posts, mutationViewModel.likeUpdatedPosts)
    }

    fun applyFollowUpdatesFromShared(mutationViewModel: MutationViewModel) {
        posts = UserFollowUtils.applyFollowUpdatesToPostsList(posts, mutationViewModel.followUpdatedUsers)
    }

    fun applyCollectUpdatesFromShared(mutationViewModel: MutationViewModel) {
        posts = PostCollectUtils.applyCollectUpdatesToPostsList(posts, mutationViewModel.collectUpdatedPosts)
    }

    /**
     * Applies the like to whichever list the selected tab shows, always with the type "Like"; any
     * other tab index leaves both lists unchanged.
     */
    fun updateLikeState(postId: String, likeNum: Long, isLike: Boolean) {
        when (selectedTabIndex) {
            0 -> posts = PostLikeUtils.updatePostsList(posts, postId, likeNum, "Like", isLike)
            1 -> comments = PostLikeUtils.updatePostsList(comments, postId, likeNum, "Like", isLike)
        }
    }

    fun applyCommentUpdatesFromShared(mutationViewModel: MutationViewModel) {
        // associateBy keeps the last entry for each postId, so when several updates name one post
        // only the latest in list order is applied.
        val updateMap = mutationViewModel.commentUpdatedPosts.associateBy { it.postId }
        posts = PostCommentUtils.applyCommentUpdatesToProfileItem(posts, updateMap)
    }

    /**
     * Tab related function
     */
    fun switchTab(index: Int, userId: String?, refresh: Boolean = false,
                  scope: CoroutineScope = viewModelScope) {
        val newTimestamp = System.currentTimeMillis()
        // The switch is reported only when the tab actually changes. The ids lookup sits inside
        // the try, so a failure is logged and does not stop the switch.
        if (index != selectedTabIndex) {
            try {
                ReportSwitchTab(ids[selectedTabIndex], ids[index], "profile",
                    ((newTimestamp - lastStayInTimeStamp) / 1000.0f))
            } catch (e: Exception) { Timber.e(e) }
        }
        // Set even when the same tab is picked again, so reselecting a tab restarts its stay
        // timer.
        lastStayInTimeStamp = newTimestamp
        selectedTabIndex = index
        // A tab that already holds items keeps its list as it is; refresh only matters for this
        // first load of an empty tab.
        scope.launch {
            when (selectedTabIndex) {
                0 -> if (posts.isEmpty() && !isFetchingPosts) getPosts(userId, refresh)
                1 -> if (comments.isEmpty() && !isFetchingComments) getComments(userId, refresh)
            }
        }
    }

    /**
     * Internal refresh
     */
    suspend fun refreshTab(index: Int, userId: String?) {
        // Sets the tab's fetching flag around a forced reload. Exceptions from the load are
        // swallowed, and finally clears the flag whether the load succeeds, fails or returns
        // early. An index other than 0 or 1 does nothing.
        withContext(Dispatchers.IO) {
            when (index) {
                0 -> {
                    isFetchingPosts = true
                    try {
                        getPosts(userId, true)
                    } catch (e: Exception) {

                    } finally {
                        isFetchingPosts = false
                    }
                }
                1 -> {
                    isFetchingComments = true
                    try {
                        getComments(userId, true)
                    } catch (e: Exception) {

                    } finally {
                        isFetchingComments = false
                    }
                }
            }
        }
    }

    /**
     * Same as the suspend version, but launched in the caller's scope without moving to IO here;
     * getPosts and getComments switch to IO themselves for the request.
     */
    fun refreshTab(index: Int, userId: String?, scope: CoroutineScope) {
        scope.launch {
            when (index) {
                0 -> {
                    isFetchingPosts = true
                    try {
                        getPosts(userId, true)
                    } catch (e: Exception) {

                    } finally {
                        isFetchingPosts = false
                    }
                }
                1 -> {
                    isFetchingComments = true
                    try {
                        getComments(userId, true)
                    } catch (e: Exception) {

                    } finally {
                        isFetchingComments = false
                    }
                }
            }
        }
    }

    fun refresh(userId: String?, scope: CoroutineScope) {
        refreshTab(selectedTabIndex, userId, scope)
    }

    /**
     * Loads the next page of the user's posts
     */
    suspend fun getPosts(userid: String?, refresh: Boolean = false) {
        // While a page is loading every further call returns, a refresh included, so a refresh
        // issued during paging is dropped rather than queued.
        if (isLoadingMorePosts) return
        if (refresh) {
            postLastCursor = null
            hasMorePosts = true
        }
        if (!hasMorePosts && !refresh) return

        isLoadingMorePosts = true
        try {
            withContext(Dispatchers.IO) {
                val param = OtherUserPostListRequest(20, userid ?: "", postLastCursor)
                val myPostsListResponse = postsRepository.getOtherUserPost(param)
                // A null response leaves the list, cursor and hasMorePosts unchanged, so the next
                // call sends the same cursor again.
                myPostsListResponse?.let {
                    posts = if (refresh) {
                        it.list
                    } else {
                        posts + it.list
                    }
                    postLastCursor = it.cursor
                    // Compares total with the page size of 20: a total of 35 keeps paging, a total
                    // of 20 stops it.
                    hasMorePosts = it.total > 20
                }
            }
        } finally {
            // Clears the flag even when the request throws; the exception still reaches the
            // caller, which refreshTab catches and loadMore does not.
            isLoadingMorePosts = false
        }
    }

    /**
     * Loads the next page of the user's comments
     */
    suspend fun getComments(userid: String?, refresh: Boolean = false) {
        // A refresh sets no cursor here; the refresh flag only clears the list of held uids below.
        if (isLoadingMoreComments) return
        if (refresh) {
            hasMoreComments = true
        }
        if (!hasMoreComments && !refresh) return

        isLoadingMoreComments = true
        try {
            // Comments page by the uids of the comments already held, not by a cursor. A refresh
            // starts from an empty list of held uids.
            val blocked = comments.takeUnless { refresh }.orEmpty().map { it.uid }
            withContext(Dispatchers.IO) {
                // For example, with 40 comments held, the request carries those 40 uids and asks
                // for 20 more.
                val param = OtherUserCommentListRequest(20, userid ?: "", blocked)
                val res = postsRepository.getOtherUserComments(param)
                res?.let {
                    comments = if (refresh) {
                        it.list
                    } else {
                        comments + it.list
                    }
                    // Same page-size rule as the posts: more comments are expected only while
                    // total exceeds 20.
                    hasMoreComments = it.total > 20
                }
            }
        } finally {
            isLoadingMoreComments = false
        }
    }

    /**
     * A null type is sent as "Like" in the request, but then no mutation is recorded and
     * updatePostsList receives null. Only page 0 updates the local posts list; the comments list
     * is never changed here.
     */
    suspend fun likePost(postId: String, page: Int?, type: String? = "Like",
                         mutationViewModel: MutationViewModel) {
        withContext(Dispatchers.IO) {
            val result = postsRepository.likePost(PostsLikeRequest(postId, false, type ?: "Like"))
            result?.let {
                val likeNum = PostLikeUtils.getLikeNumByType(it, type)
                type?.let {
                    mutationViewModel.recordPostLikeUpdate(postId, it, true, likeNum)
                }
                if (page == 0) {
                    posts = PostLikeUtils.updatePostsList(posts, postId, likeNum, type)
                }
            }
        }
    }

    suspend fun tipOffUser() {
        withContext(Dispatchers.IO) {
            // With no current profile the block ends with no request and no toast.
            val toUserId = currentProfile?.userId ?: return@withContext
            val isSuccess = usersRepository.tipOffUser(UsersTipOffRequest(id = toUserId))
            // A null result counts as failure.
            if (isSuccess == true) {
                toaster.toast(R.string.report_success)
            } else {
                toaster.toast(R.string.report_failure)
            }
        }
    }

    override suspend fun followUser(userId: String?, follow: Boolean, uid: String?, mutationViewModel: MutationViewModel?): Int {
        return withContext(Dispatchers.IO) {
            val res = usersRepository.followUser(
                FollowUserRequest(userId = userId, delete = !follow, uid = uid)
            )
            // Any result other than 1, null included, is a failure: a toast is shown and the
            // profile is left unchanged.
            if (res == null || res != 1) {
                toaster.toast(R.string.follow_failed)
            } else {
                // The update is recorded under currentProfile's userId, not the userId argument.
                currentProfile?.userId?.let { mutationViewModel?.recordUserFollowUpdate(it, follow) }

                // The fan count starts from 0 when it is unknown and moves by one, e.g. 10 fans
                // and follow true give 11. If currentProfile is null it stays null.
                currentProfile = currentProfile?.copy(
                    follow = follow,
                    fansNumber = (currentProfile?.fansNumber ?: 0).plus(
                        if (!follow) -1 else 1
                    )
                )
            }
            // The raw result is returned so the caller can apply its own handling; null counts as 0.
            res ?: 0
        }
    }

    suspend fun dislikeUser() {
        withContext(Dispatchers.IO) {
            // As with tipOffUser, a missing profile means no request and no toast.
            val toUserId = currentProfile?.userId ?: return@withContext
            val isSuccess = usersRepository.dislike(UsersDislikeRequest(toUserId))
            if (isSuccess) {
                toaster.toast(R.string.blacklist_success)
            } else {
                toaster.toast(R.string.blacklist_failure)
            }
        }
    }

    suspend fun getUserProfileNumber(userid: String) {
        withContext(Dispatchers.IO) {
            // A null response keeps the previous numbers.
            usersRepository.getUserProfileNumber(userid)?.let {
                profileNumberInfo = it
            }
        }
    }

    /**
     * Loads the next page of the given tab: 0 posts, 1 comments.
     */
    suspend fun loadMore(userId: String?, tabIndex: Int) {
        // No refresh flag is passed, so the in-progress and no-more-pages guards in getPosts and
        // getComments apply; any other index is ignored.
        when (tabIndex) {
            0 -> getPosts(userId)
            1 -> getComments(userId)
        }
    }
}
