/*
 * Holds one stage's paged list of activity invitation playgrounds as Compose state and loads it
 * through PostsRepository. init, refresh and loadMore all go through loadLatestItems, which either
 * restarts from a null cursor or appends the next page of 20 using the stored minId cursor. While
 * a refresh runs, isFetching makes every other load return at once. A generation counter lets a
 * refresh that starts later make an in-flight page load drop its result.
 */
package com.synelor.ducduc.ui.screens.activitylanding

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synelor.ducduc.network.request.ActivityInvitationPlaygroundRequest
import com.synelor.ducduc.network.response.ActivityInvitationPlayground
import com.synelor.ducduc.network.response.ActivityInvitationPlaygroundsResponse
import com.synelor.ducduc.repository.PostsRepository
import com.synelor.ducduc.ui.Toaster
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class ActivityLandingViewModel @Inject constructor(
    private val postsRepository: PostsRepository,
    private val toaster: Toaster
) : ViewModel() {

    var latestArtworks by mutableStateOf<List<ActivityInvitationPlayground>>(emptyList())
    // Paging cursor for the next request; cleared on refresh.
    private var latestLastMinId by mutableStateOf<Long?>(null)
    var hasMoreLatest by mutableStateOf(true)
    var isLoadingMoreLatest by mutableStateOf(false)
    /**
     * Incremented by each refresh. A page load captures the value and discards its response if a
     * refresh has started since.
     */
    @Volatile private var latestGeneration = 0

    var isFetching by mutableStateOf(false)

    fun init(stageId: String) {
        viewModelScope.launch {
            // Loads only when nothing is shown and no refresh is running, so calling init again
            // keeps the current list.
            if (latestArtworks.isEmpty() && !isFetching) {
                loadLatestItems(stageId, isRefresh = true)
            }
        }
    }

    suspend fun refresh(stageId: String) = withContext(Dispatchers.IO) {
        loadLatestItems(stageId, isRefresh = true)
    }

    suspend fun loadMore(stageId: String) = withContext(Dispatchers.IO) {
        loadLatestItems(stageId, isRefresh = false)
    }

    private suspend fun loadLatestItems(stageId: String, isRefresh: Boolean = false) {
        if (isFetching) return
        if (isRefresh) {
            isFetching = true
            latestLastMinId = null
            latestGeneration++
        } else {
            // Returns without a request if a page load is already running or the last response
            // reported no further items.
            if (isLoadingMoreLatest || !hasMoreLatest) return
            isLoadingMoreLatest = true
        }
        val generation = latestGeneration

        try {
            val request = ActivityInvitationPlaygroundRequest(
                latestLastMinId,
                20,
                stageId
            )
            val response: ActivityInvitationPlaygroundsResponse? =
                postsRepository.getActivityInvitationPlaygrounds(request)
            response?.let {
                // Drops a superseded page so that items from before the refresh are not appended
                // to the new list.
                if (!isRefresh && generation != latestGeneration) return@let
                if (isRefresh) {
                    latestArtworks = it.list
                } else {
                    latestArtworks = latestArtworks + it.list
                }
                // Compares total with pageSize, so total 45 and pageSize 20 gives true. Total 20
                // and pageSize 20 stops paging.
                hasMoreLatest = it.total > it.pageSize
                latestLastMinId = it.minId
            }
        } catch (e: Exception) {
            Log.e("topic screen", "加载最近作品失败", e)
        } finally {
            // Clears only the flag that this call set, even when the request threw.
            if (isRefresh) {
                isFetching = false
            } else {
                isLoadingMoreLatest = false
            }
        }
    }

    suspend fun deletePlayground(id: String): Boolean = withContext(Dispatchers.IO) {
        postsRepository.deletePlayground(id)
    }
}
