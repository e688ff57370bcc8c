/*
 * Holds the Compose state for a two-tab media picker: tab 0 shows local device media and tab 1
 * shows the user's posts from AssetRepository. Local media is paged through ImageSelectDataLoader
 * once MediaStoreQuery has scanned the device, and initData starts that scan and polls for results
 * before loading the first page. Posts are paged with a server cursor kept in assetCursor. Each
 * loader uses its isLoadingMore flag to refuse overlapping calls and stops paging once its hasMore
 * flag is false. Choosing an album rebuilds titleTabItems and reloads tab 0 from its first page
 * for that album.
 */
package com.synelor.ducduc.ui.dialog.imageselect

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synelor.ducduc.MediaType
import com.synelor.ducduc.R
import com.synelor.ducduc.feature.mediastore.AlbumBean
import com.synelor.ducduc.feature.mediastore.MediaStoreQuery
import com.synelor.ducduc.network.request.AssetPageRequest
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.repository.AssetRepository
import com.synelor.ducduc.utils.LocalFileBean
import com.synelor.ducduc.utils.XMaxLog
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageSelectViewModel @Inject constructor(
    private val assetRepository: AssetRepository
) : ViewModel() {

    /**
     * The isFetching flags drive each tab's refresh indicator, while the isLoadingMore flags act
     * as re-entry guards inside the load functions.
     */
    var isFetchingPosts by mutableStateOf(false)
    var isFetchingImage by mutableStateOf(false)
    var isLoadingMorePosts by mutableStateOf(false)
    var isLoadingMoreImages by mutableStateOf(false)
    var hasMorePosts by mutableStateOf(false)
    var hasMoreImages by mutableStateOf(false)

    /**
     * Page size sent as number in every AssetPageRequest.
     */
    var number = 20
    /**
     * Null asks the server for the first page; it is replaced by the cursor of each non-null
     * response and reset to null on refresh.
     */
    var assetCursor by mutableStateOf<Long?>(null)

    var posts: SnapshotStateList<PostElement> = mutableStateListOf()
    var images: SnapshotStateList<LocalFileBean> = mutableStateListOf()
    var albums: SnapshotStateList<AlbumBean> = mutableStateListOf()

    var isShowAlbums by mutableStateOf(false)
    var selectedAlbum by mutableStateOf<AlbumBean?>(null)
    var titleTabItems: SnapshotStateList<String> = mutableStateListOf()
    var selectedTabIndex by mutableIntStateOf(0)

    val isFetching: Boolean
        get() {
            // Maps the selected tab to its refresh flag, so any index other than 0 or 1 reports
            // false.
            return when (selectedTabIndex) {
                0 -> isFetchingImage
                1 -> isFetchingPosts
                else -> false
            }
        }

    /**
     * Launches its work in viewModelScope and returns right after launching, so callers do not
     * wait for the scan or the first page.
     */
    suspend fun initData(mContext: Context, filterMediaType: MediaType){
        ImageSelectDataLoader.resetPage()

        // Watch local media loading with a timeout
        viewModelScope.launch {
            // Set loading state for images
            isLoadingMoreImages = true

            // Call queryAllMediasIfNeed on background thread
            val queryJob = launch {
                // The scan runs in a child job on the IO dispatcher, so the polling loop below
                // keeps running while it works.
                withContext(Dispatchers.IO) {
                    MediaStoreQuery.queryAllMediasIfNeed(mContext)
                }
            }

            // Wait up to 5 seconds for files to appear
            var elapsed = 0L
            val timeout = 5000L // 5 seconds timeout
            val interval = 100L

            // Polls every 100 ms for at most 50 checks, so the first page appears as soon as the
            // scan has found any file.
            while (elapsed < timeout) {
                // Check every 100ms if we have files
                delay(interval)
                elapsed += interval

                // isLoadingMoreImages is cleared before loadMediaFileData is called, because that
                // function returns without loading while the flag is set.
                if (MediaStoreQuery.isNotEmpty()) {
                    // Files found, stop loading
                    isLoadingMoreImages = false
                    // Load data immediately if we have files
                    if (MediaStoreQuery.isNotEmpty()) {
                        loadMediaFileData(
                            context = mContext,
                            refresh = true,
                            filterMediaType = filterMediaType
                        )
                    }
                    break
                }

                // If 5 seconds passed and still no files, stop loading
                if (elapsed >= timeout - interval && !MediaStoreQuery.isNotEmpty()) {
                    XMaxLog.d("ImageSelectViewModel", "Waited 5 seconds but no files found, exiting monitoring")
                    isLoadingMoreImages = false
                    // Make a final attempt to load data if available
                    if (MediaStoreQuery.isNotEmpty()) {
                        loadMediaFileData(
                            context = mContext,
                            refresh = true,
                            filterMediaType = filterMediaType
                        )
                    }
                    break
                }
            }

            // Make sure we wait for query to complete but don't block UI
            queryJob.join()
            // Load once the query completes if monitoring ended before any files appeared
            if (images.isEmpty() && MediaStoreQuery.isNotEmpty()) {
                // Covers a scan that finishes after monitoring stopped: once the join returns, one
                // refresh load runs if the list is still empty and files now exist.
                loadMediaFileData(
                    context = mContext,
                    refresh = true,
                    filterMediaType = filterMediaType
                )
            }
        }
    }

    /**
     * Starts the device scan early without waiting for it, so a later initData may find results
     * already available.
     */
    fun queryAllMediasWhenAppStart(context: Context){
        XMaxLog.d("MediaStoreQuery", "loadLocalFile")
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                MediaStoreQuery.queryAllMediasIfNeed(context)
            }
        }
    }

    /**
     * Runs on the IO dispatcher, so the flag writes happen off the main thread. Each tab's flag is
     * cleared in a finally block, and the outer catch swallows any exception, so a failed refresh
     * leaves the current list in place. Indexes other than 0 and 1 do nothing.
     */
    suspend fun refreshTab(context: Context, index: Int, filterMediaType: MediaType) {
        withContext(Dispatchers.IO) {
            try {
                when (index) {
                    0 -> {
                        isFetchingImage = true
                        try {
                            loadMediaFileData(context, true,  filterMediaType)
                        } finally {
                            isFetchingImage = false
                        }
                    }
                    1 -> {
                        isFetchingPosts = true
                        try {
                            loadMyCreationData(true, filterMediaType)
                        } finally {
                            isFetchingPosts = false
                        }
                    }
                }
            } catch (e: Exception) {
                // Reset loading state if error occurs
                when (index) {
                    0 -> isFetchingImage = false
                    1 -> isFetchingPosts = false
                }
            }
        }
    }

    /**
     * The default AlbumBean() is passed to the loader when no album is chosen. Refresh resets the
     * loader page and hasMoreImages before the guard below, so a refresh still runs after the last
     * page was reached.
     */
    suspend fun loadMediaFileData(context: Context, refresh: Boolean = false, filterMediaType: MediaType, album: AlbumBean = AlbumBean()) {
        XMaxLog.d("ImageSelectDataLoader", "isLoadingMoreImages: $isLoadingMoreImages  refresh:  $refresh ")
        // Prevent duplicate loading
        if (isLoadingMoreImages) return

        if (refresh) {
            hasMoreImages = true
            ImageSelectDataLoader.resetPage()
            images.clear()
        }

        // If no more data and not refreshing, return
        if (!hasMoreImages && !refresh) return

        isLoadingMoreImages = true

        try {
            withContext(Dispatchers.IO) {
                // Use data loader to get images
                val newImages = ImageSelectDataLoader.loadMediaFileData(context, filterMediaType, album)

                // Switch back to main thread to update UI
                withContext(Dispatchers.Main) {
                    // The list is cleared again on the main thread just before the new page is
                    // added, so a refresh shows only this page.
                    if (refresh) {
                        images.clear()
                    }
                    images.addAll(newImages)

                    // Update UI state
                    isFetchingImage = false

                    // If returned less than expected, there's no more data
                    hasMoreImages = newImages.isNotEmpty() && newImages.size >= ImageSelectDataLoader.LOCAL_FILE_PAGE_SIZE
                }
            }
        } finally {
            // Clears the guard even when loading throws, so later calls are not blocked.
            isLoadingMoreImages = false
        }
    }

    /**
     * Pages posts by cursor. On refresh, the old posts are cleared only when a response arrives,
     * so a null response keeps the previous list.
     */
    suspend fun loadMyCreationData(refresh: Boolean = false, filterMediaType: MediaType) {
        if (isLoadingMorePosts) return

        if (refresh) {
            assetCursor = null
            hasMorePosts = true
        }

        if (!hasMorePosts && !refresh) return

        isLoadingMorePosts = true
        try {
            withContext(Dispatchers.IO) {
                val postList = assetRepository.getAssetList(
                    AssetPageRequest(
                        number = number,
                        cursor = assetCursor,
                        type = if(filterMediaType == MediaType.ALL) null else filterMediaType.typeName)
                )
                // A null response leaves posts, assetCursor and hasMorePosts unchanged.
                if (postList != null) {
                    if (refresh) {
                        posts.clear()
                    }
                    val list = postList.list
                    posts.addAll(list)

                    assetCursor = postList.cursor

                    // For example, with total 45 and pages of 20: 40 loaded means more remain, and
                    // 45 loaded ends paging.
                    hasMorePosts = postList.total > posts.size
                }
            }
        } finally {
            isLoadingMorePosts = false
        }
    }

    /**
     * Queries albums on the IO dispatcher, then rebuilds the list on the main thread with a
     * summary album first, followed by every album from the query.
     */
    suspend fun loadAlbums(context: Context, filterMediaType: MediaType){
        withContext(Dispatchers.IO) {
            val allAlbums = MediaStoreQuery.getAlbumsList(filterMediaType)
            // Switch back to main thread to update UI
            withContext(Dispatchers.Main) {
                albums.clear()

                var count = 0
                var coverUri: Uri? = null
                var coverType: String? = null

                if (allAlbums.isNotEmpty()){
                    allAlbums.forEach {
                        // The summary album's count is the sum of all album counts. With no albums
                        // it stays 0 and has no cover.
                        count += it.count
                    }
                    // Uses the first album's cover for the summary; the non-null assertion throws
                    // if that cover is null.
                    coverUri = allAlbums.get(0).coverUri!!
                    coverType = allAlbums.get(0).coverType
                }

                val defaultAlbum = getDefaultAlbum(context, filterMediaType, count, coverUri, coverType)
                if (defaultAlbum!=null) {
                    albums.add(defaultAlbum)
                }
                albums.addAll(allAlbums)
            }
        }
    }

    /**
     * Builds the summary album with an empty albumId. IMAGE and VIDEO get their own label and
     * typeName, and every other type gets the "all" label with MediaType.ALL.typeName.
     */
    fun getDefaultAlbum(context: Context, filterMediaType: MediaType, size: Int = 0, defaultCoverUri: Uri? = null, defaultCoverType: String? = null) : AlbumBean {
        return when(filterMediaType){
            MediaType.IMAGE -> {
                AlbumBean(
                    albumId = "",
                    albumName = context.getString(R.string.image_select_album_image),
                    count = size,
                    typeName = MediaType.IMAGE.typeName,
                    coverUri = defaultCoverUri, coverType = defaultCoverType
                )
            }
            MediaType.VIDEO -> {
                AlbumBean(
                    albumId = "",
                    albumName = context.getString(R.string.image_select_album_video),
                    count = size,
                    typeName = MediaType.VIDEO.typeName,
                    coverUri = defaultCoverUri, coverType = defaultCoverType
                )
            }
            else -> {
                AlbumBean(
                    albumId = "",
                    albumName = context.getString(R.string.image_select_album_all),
                    count = size,
                    typeName = MediaType.ALL.typeName,
                    coverUri = defaultCoverUri, coverType = defaultCoverType
                )
            }
        }
    }

    /**
     * Switches the tab title to the album, hides the album list and reloads tab 0 from its first
     * page filtered to that album.
     */
    fun enterAlbumMediaList(context: Context, album: AlbumBean, filterMediaType: MediaType) {
        setCurSelectAlbum(context, album)
        isShowAlbums = false
        viewModelScope.launch {
            loadMediaFileData(context, true, filterMediaType, album)
        }
    }

    // TabSource
    fun setCurSelectAlbum(context: Context, album: AlbumBean) {
        // selectedAlbum is set before updateTabItems runs, because that function adds the album
        // tab only when selectedAlbum is non-null.
        selectedAlbum = album
        updateTabItems(context, selectedAlbum!!)
    }

    /**
     * Rebuilds the tab titles as the album name followed by the Posts label, matching the indexes
     * used by isFetching and refreshTab.
     */
    private fun updateTabItems(context: Context, album: AlbumBean) {
        Log.e("updateTabItems", "updateTabItems" )
        titleTabItems.clear()
        if (selectedAlbum != null) {
            titleTabItems.add(album.albumName)
        }
        titleTabItems.add(context.getString(SelectTabItem.Posts.title))
        Log.e("updateTabItems", "items: $titleTabItems" )
    }

    fun clearSelectAlbum(){
        // titleTabItems is not rebuilt here, so the tabs keep the previous album's name until
        // setCurSelectAlbum is called again.
        selectedAlbum = null
    }
}
