/*
 * Decides what one pager page shows. It picks the artwork list, the loading-more flag and the
 * has-more flag for the page index from TemplateViewModel. If the list has items, it wraps a
 * TemplateScreenV3GridContent in an UltraSwipeRefresh container; otherwise it shows EmptyContent.
 * A pull-down starts refreshTemplate in the supplied coroutine scope with the shared refresh state
 * and tid, and every page receives the same pullRefreshState object.
 */
package com.synelor.ducduc.ui.screens.template

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.EmptyContent
import com.synelor.ducduc.ui.components.atoms.pullrefresh.NestedScrollMode
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefresh
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import com.synelor.ducduc.ui.components.atoms.pullrefresh.ClassicRefreshFooter
import com.synelor.ducduc.ui.components.atoms.pullrefresh.ClassicRefreshHeader
import com.synelor.ducduc.ui.screens.post.IPostModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TemplateScreenV3PagerContent(
    private val viewModel: TemplateViewModel,
    private val pullRefreshState: UltraSwipeRefreshState,
    private val coroutineScope: CoroutineScope,
    private val tid: String,
    private val scrollStates: List<LazyStaggeredGridState>,
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val mutationViewModel: MutationViewModel,
    private val handleUserInfoClickCallback: (IPostModel, Int) -> Unit
) {
    /**
     * Content is an extension on PagerScope, so it can only be called where a PagerScope receiver
     * exists, such as inside HorizontalPager's page lambda.
     */
    @Composable
    fun PagerScope.Content(page: Int) {
        // Only the first page has artworks to show
        val currentArtworks = when (page) {
            0 -> viewModel.hotestArtworks
            else -> emptyList()
        }
        
        // Page 0 reads the hotest flag and page 1 the latest flag. Any other index yields false,
        // so the footer is told nothing is loading.
        val isLoadingMore = when (page) {
            0 -> viewModel.isLoadingMoreHotest
            1 -> viewModel.isLoadingMoreLatest
            else -> false
        }
        
        // The same page mapping as the loading flag, with false for every other index, which tells
        // the footer there is nothing more to fetch.
        val hasMore = when (page) {
            0 -> viewModel.hasMoreHotest
            1 -> viewModel.hasMoreLatest
            else -> false
        }

        // The grid and its pull-to-refresh container are composed only when the list has items.
        // Otherwise EmptyContent takes the whole page and no refresh gesture is offered.
        if (currentArtworks.isNotEmpty()) {
            // The refresh is enabled, with classic header and footer indicators drawn from the
            // state the container passes in. The header uses FixedContent scroll mode and the
            // footer uses Translate.
            UltraSwipeRefresh(
                state = pullRefreshState,
                onRefresh = { 
                    coroutineScope.launch {
                        // launch returns at once, so onRefresh does not wait for refreshTemplate.
                        // That suspend call then runs in the given scope with the shared refresh
                        // state and tid.
                        refreshTemplate(pullRefreshState, viewModel, tid)
                    }
                },
                onLoadMore = {},
                headerScrollMode = NestedScrollMode.FixedContent,
                footerScrollMode = NestedScrollMode.Translate,
                refreshEnabled = true,
                headerIndicator = { ClassicRefreshHeader(it) },
                footerIndicator = { ClassicRefreshFooter(it) },
            ) {
                // The same page index is passed on so that the grid binds to scrollStates[page].
                TemplateScreenV3GridContent(
                    scrollStates = scrollStates,
                    page = page,
                    currentArtworks = currentArtworks,
                    viewModel = viewModel,
                    sharedViewModel = sharedViewModel,
                    navController = navController,
                    coroutineScope = coroutineScope,
                    mutationViewModel = mutationViewModel,
                    isLoading = isLoadingMore,
                    hasMore = hasMore,
                    handleUserInfoClickCallback = handleUserInfoClickCallback
                ).Content()
            }
        } else {
            EmptyContent()
        }
    }
}
