/*
 * Shows a three-column grid of either local media files or posts inside a pull-to-refresh
 * container. The two tabs each keep their own grid scroll state. A snapshot flow watches the
 * active tab's scroll position and the view model's loading and has-more flags, and asks the view
 * model for the next page near the end. Pull-to-refresh calls the view model's refreshTab for the
 * current tab. A full-width footer row shows a loading or end-of-data indicator.
 */
package com.synelor.ducduc.ui.dialog.imageselect.media

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.LoadingIndicator
import com.synelor.ducduc.ui.components.atoms.NoMoreDataIndicator
import com.synelor.ducduc.ui.components.atoms.pullrefresh.ClassicRefreshFooter
import com.synelor.ducduc.ui.components.atoms.pullrefresh.ClassicRefreshHeader
import com.synelor.ducduc.ui.components.atoms.pullrefresh.NestedScrollMode
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefresh
import com.synelor.ducduc.ui.components.atoms.pullrefresh.rememberUltraSwipeRefreshState
import com.synelor.ducduc.ui.dialog.imageselect.ImageSelectViewModel
import com.synelor.ducduc.ui.dialog.imageselect.SelectImageModel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * The page argument indexes gridStates, so it must be 0 or 1. The hasMore and isLoading parameters
 * only drive the footer row, while automatic paging reads the view model's own per-tab flags.
 */
@Composable
fun ImageSelectMediaPanel(
    viewModel: ImageSelectViewModel,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    hasMore: Boolean,
    isLoading: Boolean,
    page: Int,
    modifier: Modifier,
) {
    val context = LocalContext.current
    val localGridState = rememberLazyGridState()
    val myPostsGridState = rememberLazyGridState()
    val swipeRefreshState = rememberUltraSwipeRefreshState()

    // This list is remembered so it is built once. Index 0 belongs to the local images tab and
    // index 1 to the posts tab, so any other selectedTabIndex or page would throw.
    val gridStates = remember { listOf(localGridState, myPostsGridState) }

    val coroutineScope = rememberCoroutineScope()
    val refreshScope = rememberCoroutineScope()

    // Keyed on selectedTabIndex, so switching tabs cancels the old collector and starts watching
    // the new tab's grid only.
    LaunchedEffect(viewModel.selectedTabIndex) {
        val currentState = gridStates[viewModel.selectedTabIndex]
        snapshotFlow {
            val lastVisibleItem = currentState.layoutInfo.visibleItemsInfo.lastOrNull()
            val isScrolled = currentState.firstVisibleItemScrollOffset > 0
            // Example: with 30 items, a last visible index of 25 meets the threshold (25 >= 30 -
            // 5). The scroll-offset check keeps an unscrolled list from loading on its own.
            val isCloseToEnd = isScrolled && lastVisibleItem != null &&
                    lastVisibleItem.index >= currentState.layoutInfo.totalItemsCount - 5
            val isLoading = when (viewModel.selectedTabIndex) {
                0 -> viewModel.isLoadingMoreImages
                1 -> viewModel.isLoadingMorePosts
                else -> false
            }

            val hasMore = when (viewModel.selectedTabIndex) {
                0 -> viewModel.hasMoreImages
                1 -> viewModel.hasMorePosts
                else -> false
            }

            // With distinctUntilChanged, a load is requested only when this triple changes.
            // Staying near the end does not re-request until isLoading or hasMore flips.
            Triple(isLoading, hasMore, isCloseToEnd)
        }
            .distinctUntilChanged()
            .collect { (isLoading, hasMore, isCloseToEnd) ->
                if (!isLoading && hasMore && isCloseToEnd) {
                    // selectedTabIndex is read again here when the coroutine runs, not captured
                    // from the collected values.
                    coroutineScope.launch {
                        when(viewModel.selectedTabIndex){
                            0 -> viewModel.loadMediaFileData(context,false,sharedViewModel.fliterMediaType)
                            1 -> viewModel.loadMyCreationData(false,sharedViewModel.fliterMediaType)
                            else -> {}
                        }
                    }
                }
            }
    }

    // isRefreshing is set before refreshTab is called and cleared once it returns. onLoadMore is
    // empty because paging is driven by the snapshot flow above.
    UltraSwipeRefresh(
        state = swipeRefreshState,
        onRefresh = {
            refreshScope.launch {
                // Thiết lập trạng thái refreshing = true
                swipeRefreshState.isRefreshing = true

                // Gọi hàm refresh tương ứng với tab được chọn
                viewModel.refreshTab(context, viewModel.selectedTabIndex, sharedViewModel.fliterMediaType)

                // Kết thúc refresh
                swipeRefreshState.isRefreshing = false
            }
        },
        onLoadMore = {},
        headerScrollMode = NestedScrollMode.FixedContent,
        footerScrollMode = NestedScrollMode.Translate,
        refreshEnabled = true,
        headerIndicator = { ClassicRefreshHeader(it) },
        footerIndicator = { ClassicRefreshFooter(it) },
    ) {
        // The scroll state is chosen by page, while the items below are chosen by
        // selectedTabIndex. User scrolling is switched off while the view model is fetching.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = modifier,
            state = gridStates[page],
            contentPadding = PaddingValues(horizontal = 10.dp),
            reverseLayout = false,
            verticalArrangement = Arrangement.spacedBy(5.dp),
            horizontalArrangement = Arrangement.spacedBy(6.5.dp),
            userScrollEnabled = !viewModel.isFetching
        ) {
            if(viewModel.selectedTabIndex == 0)
                // Image keys are built from positions, so an item's key changes if the list is
                // reordered. Lazy grid keys must be unique, and post uids fall back to a
                // positional key.
                itemsIndexed(viewModel.images, key = { index, _ -> "image_$index" }) { _, item ->
                    ImageSelectMediaFileItem(
                        SelectImageModel(
                            id = item.thumbPath,
                            type = item.type,
                            localUri = item.fileUri,
                            path = item.thumbPath,
                            isAi = false
                        ),
                    )

                }
            else
                itemsIndexed(viewModel.posts, key = { index, post -> post.uid ?: "post_$index" }) { index, item ->
                    ImageSelectMediaFileItem(
                        SelectImageModel(
                            id = item.assetId ?: item.uid ?: "post_$index",
                            type = item.type,
                            localUri = null,
                            path = item.contentUrl,
                            postElement = item,
                            isAi = item.isAI
                        ),
                    )
                }

            // This footer spans all three columns, so it sits on its own row under the last items.
            item(span = { GridItemSpan(maxLineSpan) }) {
                // The end-of-data message is shown only when loading has stopped, nothing more
                // remains, and the current tab's list is not empty.
                if (isLoading) {
                    LoadingIndicator()
                } else {
                    // Hiển thị thông báo nếu hết dữ liệu
                    if (!hasMore && (if (viewModel.selectedTabIndex == 0) viewModel.images else viewModel.posts).isNotEmpty()) {
                        NoMoreDataIndicator()
                    }
                }
            }
        }
    }
}
