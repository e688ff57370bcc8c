/*
 * Keeps a paged list of disliked users as Compose state, loaded through UsersRepository and
 * trimmed locally after deletions. refresh and loadMore launch getDislikeUsers in the caller's
 * scope. A refresh starts again from a null cursor and replaces the list, while a load-more
 * continues from lastMinId and appends only new userIds. A generation counter, bumped by each
 * refresh, lets a load-more that finishes after a refresh began discard its stale page.
 */
package com.synelor.ducduc.ui.screens.settings

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.synelor.ducduc.network.model.UserModel
import com.synelor.ducduc.network.request.GetDislikeUsersRequest
import com.synelor.ducduc.repository.UsersRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import timber.log.Timber

class BlackAccountListViewModel @Inject constructor(
    val usersRepo: UsersRepository
) : ViewModel() {
    var lastMinId by mutableStateOf<Long?>(null)
    var isFetching by mutableStateOf(false)
    var isLoadingMore by mutableStateOf(false)
    var hasMoreUsers by mutableStateOf(true)
    var dislikeUsers by mutableStateOf<List<UserModel>>(emptyList())
    /**
     * Only a refresh increments this. A load-more compares it with the value it captured before
     * its request.
     */
    private var dislikeUsersGeneration = 0
    val lock = Mutex()
    var deleteTarget by mutableStateOf<UserModel?>(null)
    var isInitialLoading by mutableStateOf(true)

    suspend fun deleteDislikedUser(userId: String): Boolean {
        return withContext(Dispatchers.IO) {
            val ok = usersRepo.deleteDislikedUser(userId)
            if (ok) {
                // The list is filtered only when the repository reports success, so a failed
                // delete leaves the displayed list unchanged.
                dislikeUsers = dislikeUsers.filterNot { it.userId == userId }
            }
            ok
        }
    }

    suspend fun getDislikeUsers(isRefreshing: Boolean = false){
        if (isRefreshing && isFetching) return
        if (!isRefreshing) {
            if (isLoadingMore) return
            if (!hasMoreUsers) return
        }

        if (isRefreshing) isFetching = true else isLoadingMore = true
        if (isRefreshing) dislikeUsersGeneration++
        val generation = dislikeUsersGeneration

        try {
            val lastMinId = if (isRefreshing) {
                null
            } else this@BlackAccountListViewModel.lastMinId

            val response = withContext(Dispatchers.IO) {
                usersRepo.getDislikeUsers(GetDislikeUsersRequest(pageNumber = 20, lastMinId = lastMinId))
            }
            lock.withLock {
                response?.let {
                    // For example, a load-more captures generation 3 and a refresh then raises it
                    // to 4. When the page arrives, 3 != 4, so the list, cursor and hasMoreUsers
                    // stay untouched.
                    if (!isRefreshing && generation != dislikeUsersGeneration) return@let
                    if (isRefreshing) {
                        dislikeUsers = it.list
                    } else {
                        // --- 去重逻辑 ---
                        val existingUserIds = dislikeUsers.map { user -> user.userId }.toSet()
                        val uniqueNewUsers = it.list.filter { newUser -> newUser.userId !in existingUserIds }
                        dislikeUsers = dislikeUsers + uniqueNewUsers
                    }
                    this@BlackAccountListViewModel.lastMinId = it.minId
                    // For example, total 35 with pageSize 20 keeps this true.
                    hasMoreUsers = it.total > it.pageSize
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "load blocked users failed")
        } finally {
            // isInitialLoading is cleared only after a refresh, whether it succeeded, threw or got
            // a null response.
            if (isRefreshing) {
                isFetching = false
                isInitialLoading = false
            } else isLoadingMore = false
        }
    }

    fun refresh(scope: CoroutineScope) {
        scope.launch { getDislikeUsers(true) }
    }

    fun loadMore(scope: CoroutineScope) {
        scope.launch { getDislikeUsers(false) }
    }
}
