/*
 * Loads currency history pages from the user repository into Compose state, either replacing the
 * list on refresh or appending to it on load-more. A generation counter and the index/cursor pair
 * tie each request to the list it belongs to, so a load-more page that comes back after a refresh
 * started is dropped. Two flags expose refresh and load-more progress to the UI.
 */
package com.synelor.ducduc.ui.screens.currency

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.synelor.ducduc.network.request.GetCurrencyHistoryRequest
import com.synelor.ducduc.network.response.CurrencyHistoryItem
import com.synelor.ducduc.repository.UsersRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@HiltViewModel
class CurrencyViewModel @Inject constructor(
    private val usersRepository: UsersRepository
) : ViewModel() {

    var history by mutableStateOf(listOf<CurrencyHistoryItem>())
    var hasMore by mutableStateOf(false)
    var isFetching by mutableStateOf(false)
    var isLoadingMore by mutableStateOf(false)

    private var lastCursor by mutableStateOf<Int?>(null)
    private var lastIndex by mutableIntStateOf(0)
    @Volatile private var historyGeneration = 0

    suspend fun getHistory(refresh: Boolean) {
        withContext(Dispatchers.IO) {
            if (refresh) {
                isFetching = true
                lastCursor = null
                lastIndex = 0
                historyGeneration++
            } else {
                // Load-more is skipped while another load-more runs, or when the last response
                // reported no further items.
                if (isLoadingMore || !hasMore) return@withContext
                isLoadingMore = true
            }
            // Captured after any refresh increment; if a refresh bumps the counter while a
            // load-more is waiting, the load-more result is discarded.
            val generation = historyGeneration

            try {
                val data = usersRepository.getCurrencyHistory(
                    GetCurrencyHistoryRequest(40, index = lastIndex, cursor = lastCursor)
                )

                if (data != null && (refresh || generation == historyGeneration)) {
                    if (refresh) {
                        history = data.list
                    } else {
                        history = history + data.list
                    }
                    // Every loaded page advances the index, so the page after a refresh asks for 1.
                    lastIndex++

                    lastCursor = data.cursor
                    // Example: a total of 100 with 80 items loaded gives true; 100 loaded gives
                    // false.
                    hasMore = data.total > history.size
                }
            } finally {
                // Clears only the flag this call set, so an overlapping refresh and load-more each
                // reset their own flag.
                if (refresh) {
                    isFetching = false
                } else {
                    isLoadingMore = false
                }
            }
        }
    }

}
