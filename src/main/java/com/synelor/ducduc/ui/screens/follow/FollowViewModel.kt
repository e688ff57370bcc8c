/*
 * Holds the paged fans and follows lists for the follow screen and loads them through
 * UsersRepository using a cursor. initData serves both lists and picks one by type; each list has
 * its own fetching flag, end flag, cursor and total. A call without loadMore restarts from the
 * first page and replaces the list, while loadMore appends the next page from the stored cursor.
 * The fetching flags make an overlapping call for the same list return null instead of sending a
 * second request.
 */
package com.synelor.ducduc.ui.screens.follow

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import com.synelor.ducduc.domain.FollowModel
import com.synelor.ducduc.network.request.GetFollowedUsersRequest
import com.synelor.ducduc.repository.UsersRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class FollowViewModel @Inject constructor(val usersApi: UsersRepository) : ViewModel() {
    val fans: SnapshotStateList<FollowModel> = mutableStateListOf()
    val follows: SnapshotStateList<FollowModel> = mutableStateListOf()
    /**
     * Each call of this lambda returns the same backing list.
     */
    val deletedKeys: () -> SnapshotStateList<String> = mutableStateListOf<String>().let { list -> { list } }

    var fansFetching by mutableStateOf(false)
    var followFetching by mutableStateOf(false)

    var fansFetchedEnd by mutableStateOf(false)
    var followsFetchedEnd by mutableStateOf(false)

    var fansCursor by mutableLongStateOf(0L)
    var followsCursor by mutableLongStateOf(0L)

    suspend fun initData(
        userId: String, type: String, loadMore: Boolean = false, firstLoad: Boolean = false
    ): Int? {
        System.out.println("Init Data ${userId}, ${type}, ${loadMore}}")
        // Page size is 16; lastMinId stays null for a first-page request.
        val request = GetFollowedUsersRequest(16, userId, null)
        if (type == "fans") {
            // With firstLoad set, no request is made when fans already holds data, so the existing
            // list is kept.
            if (firstLoad && fans.isNotEmpty()) {
                return null
            }
            if (loadMore && fansFetchedEnd) {
                return null
            }
            if (loadMore) {
                request.lastMinId = fansCursor
            } else {
                fansFetchedEnd = false
            }
            if (fansFetching) {
                return null
            }
            fansFetching = true
            try {
                val response = usersApi.getFans(request)
                val data = response.data ?: return null
                // A short page marks the end: for example, pages of 16 and then 5 items set the
                // end flag on the second call, and later loadMore calls return null.
                if (data.list.size < 16) {
                    fansFetchedEnd = true
                }

                // The list is cleared only after a response arrives, so the old rows stay visible
                // during a refresh.
                if (!loadMore) {
                    fans.clear()
                }

                data.list.forEach {
                    fans.add(it)
                }
                // A null minId keeps the previous cursor.
                data.minId?.let {
                    fansCursor = it
                }
                if (!loadMore) {
                    fansTotal = data.total
                }
                return data.total
            } finally {
                fansFetching = false
            }
        } else {
            if (firstLoad && follows.isNotEmpty()) {
                return null
            }
            if (loadMore && followsFetchedEnd) {
                return null
            }
            if (followFetching) {
                return null
            }
            if (loadMore) {
                request.lastMinId = followsCursor
            } else {
                followsFetchedEnd = false
            }
            followFetching = true
            try {
                val response = usersApi.getFollowedUsers(request)
                val data = response.data ?: return null
                if (data.list.size < 16) {
                    followsFetchedEnd = true
                }

                if (!loadMore) {
                    follows.clear()
                }

                data.list.forEach {
                    follows.add(it)
                }
                data.minId?.let {
                    followsCursor = it
                }
                if (!loadMore) {
                    followsTotal = data.total
                }
                return data.total
            } finally {
                followFetching = false
            }
        }
    }

    var fansTotal by mutableStateOf<Int?>(null)
    var followsTotal by mutableStateOf<Int?>(null)
}
