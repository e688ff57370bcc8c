/*
 * Holds Compose-observable state for a tabbed album browser and loads album lists from the
 * repository by tag. The UI reads the public fields directly. loadDataForCurrentTab, switchTab and
 * refresh choose a loader from selectedTabIndex. Each loader fetches one tagged list on the IO
 * dispatcher and writes back its own list, loading flag and has-more flag. Each loader is guarded
 * by its own loading flag, and switchTab also checks isFetching, which only refresh sets.
 */
package com.synelor.ducduc.ui.screens.inspiration

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synelor.ducduc.domain.Channel
import com.synelor.ducduc.network.Navigator
import com.synelor.ducduc.network.model.AlbumModel
import com.synelor.ducduc.network.request.AlbumListRequest
import com.synelor.ducduc.repository.AlbumRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InspirationViewModel @Inject constructor(
    val albumRepo: AlbumRepository,
    val navigator: Navigator,
) : ViewModel() {
    /**
     * True only while refresh's coroutine runs, so switchTab skips starting a second load during a
     * refresh.
     */
    var isFetching by mutableStateOf(false)
    var mediaPickerPosition by mutableStateOf(Offset.Zero)
    var showMediaPicker by mutableStateOf(false)

    /**
     * Each category has a list, an in-flight flag and a has-more flag; the list changes only when
     * the repository returns non-null.
     */
    var recommendedAlbums by mutableStateOf<List<AlbumModel>>(emptyList())
    var isLoadingMoreRecommendedAlbums by mutableStateOf(false)
    var hasMoreRecommendedAlbums by mutableStateOf(true)

    var styledAlbums by mutableStateOf<List<AlbumModel>>(emptyList())
    var isLoadingMoreStyledAlbums by mutableStateOf(false)
    var hasMoreStyledAlbums by mutableStateOf(true)

    var forkedAlbums by mutableStateOf<List<AlbumModel>>(emptyList())
    var isLoadingMoreForkedAlbums by mutableStateOf(false)
    var hasMoreForkedAlbums by mutableStateOf(true)

    var inpaintedAlbums by mutableStateOf<List<AlbumModel>>(emptyList())
    var isLoadingMoreInpaintedAlbums by mutableStateOf(false)
    var hasMoreInpaintedAlbums by mutableStateOf(true)

    /**
     * Indexes other than 0 and 1 make the tab dispatchers do nothing.
     */
    var selectedTabIndex by mutableStateOf(0)

    // Tab 0 shows recommended albums, tab 1 inpainting albums.
    fun loadDataForCurrentTab(refresh: Boolean = false) {
        // Runs in viewModelScope, so it is cancelled with the ViewModel. With the default refresh
        // false, the loaders return before any request.
        viewModelScope.launch {
            when (selectedTabIndex) {
                0 -> getRecommendedAlbums(refresh)
                1 -> getInpaintAlbums(refresh)
            }
        }
    }

    /**
     * Suspends until the new tab's load finishes. For example, with tab 0 selected and
     * inpaintedAlbums empty, switchTab(1) sets the index to 1 and loads inpainting albums. A
     * second switchTab(1) does nothing because the index already matches.
     */
    suspend fun switchTab(index: Int) {
        if (selectedTabIndex != index) {
            selectedTabIndex = index
            when (index) {
                0 -> {
                    if (recommendedAlbums.isEmpty() && !isFetching) {
                        getRecommendedAlbums(refresh = true)
                    }
                }

                1 -> {
                    if (inpaintedAlbums.isEmpty() && !isFetching) {
                        getInpaintAlbums(refresh = true)
                    }
                }
            }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // Cleared in finally, so it returns to false even if the request throws or the
            // coroutine is cancelled.
            isFetching = true
            try {
                when (selectedTabIndex) {
                    0 -> getRecommendedAlbums(refresh = true)
                    1 -> getInpaintAlbums(refresh = true)
                }
            } finally {
                isFetching = false
            }
        }
    }

    /**
     * Returns at once while a load is in flight, so overlapping calls produce one request. A
     * refresh resets the has-more flag to true and then fetches. A non-null result replaces the
     * list and clears the flag, while null keeps the old list and leaves the flag true.
     */
    suspend fun getRecommendedAlbums(refresh: Boolean = false) {
        if (isLoadingMoreRecommendedAlbums) return
        if (refresh) hasMoreRecommendedAlbums = true
        if (!refresh) return

        isLoadingMoreRecommendedAlbums = true
        try {
            withContext(Dispatchers.IO) {
                val albums = albumRepo.getAlbumList(
                    AlbumListRequest(
                        tag = "Recommended",
                        channel = Channel.APP_ANDROID.value,
                        language = "zh",
                    )
                )
                albums?.let {
                    recommendedAlbums = if (refresh) it else recommendedAlbums + it
                    hasMoreRecommendedAlbums = false
                }
            }
        } finally {
            // Runs on every exit, including repository exceptions, so the guard at the top never
            // stays set.
            isLoadingMoreRecommendedAlbums = false
        }
    }

    /**
     * Same flow as getRecommendedAlbums, using the Style tag and its own three fields.
     */
    suspend fun getStyledAlbums(refresh: Boolean = false) {
        if (isLoadingMoreStyledAlbums) return
        if (refresh) hasMoreStyledAlbums = true
        if (!refresh) return

        isLoadingMoreStyledAlbums = true
        try {
            withContext(Dispatchers.IO) {
                val albums = albumRepo.getAlbumList(
                    AlbumListRequest(
                        tag = "Style",
                        channel = Channel.APP_ANDROID.value,
                        language = "zh",
                    )
                )
                albums?.let {
                    styledAlbums = if (refresh) it else styledAlbums + it
                    hasMoreStyledAlbums = false
                }
            }
        } finally {
            isLoadingMoreStyledAlbums = false
        }
    }

    /**
     * Same flow, fetching the Character tag into forkedAlbums.
     */
    suspend fun getForkedAlbums(refresh: Boolean = false) {
        if (isLoadingMoreForkedAlbums) return
        if (refresh) hasMoreForkedAlbums = true
        if (!refresh) return

        isLoadingMoreForkedAlbums = true
        try {
            withContext(Dispatchers.IO) {
                val albums = albumRepo.getAlbumList(
                    AlbumListRequest(
                        tag = "Character",
                        channel = Channel.APP_ANDROID.value,
                        language = "zh",
                    )
                )
                albums?.let {
                    forkedAlbums = if (refresh) it else forkedAlbums + it
                    hasMoreForkedAlbums = false
                }
            }
        } finally {
            isLoadingMoreForkedAlbums = false
        }
    }

    /**
     * Same flow, fetching the Inpainting tag; this is the loader for tab 1.
     */
    suspend fun getInpaintAlbums(refresh: Boolean = false) {
        if (isLoadingMoreInpaintedAlbums) return
        if (refresh) hasMoreInpaintedAlbums = true
        if (!refresh) return

        isLoadingMoreInpaintedAlbums = true
        try {
            withContext(Dispatchers.IO) {
                val albums = albumRepo.getAlbumList(
                    AlbumListRequest(
                        tag = "Inpainting",
                        channel = Channel.APP_ANDROID.value,
                        language = "zh",
                    )
                )
                albums?.let {
                    inpaintedAlbums = if (refresh) it else inpaintedAlbums + it
                    hasMoreInpaintedAlbums = false
                }
            }
        } finally {
            isLoadingMoreInpaintedAlbums = false
        }
    }

    fun cleanupAllResources() {
    }
}
