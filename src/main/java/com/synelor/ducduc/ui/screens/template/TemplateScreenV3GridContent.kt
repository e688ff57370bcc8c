/*
 * Lays out one page's artworks as a two-column staggered grid with one cell per element of
 * currentArtworks, followed by a full-width LoadMoreFooter. Each cell is drawn by a
 * TemplateScreenV3ItemContent that gets the whole list and is called with the grid's item scope
 * and the cell index. The grid scrolls with scrollStates[page], so each pager page keeps its own
 * scroll position across recompositions and page switches.
 */
package com.synelor.ducduc.ui.screens.template

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.synelor.ducduc.network.model.ElementAndPost
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.IPostModel
import kotlinx.coroutines.CoroutineScope

internal class TemplateScreenV3GridContent(
    private val scrollStates: List<LazyStaggeredGridState>,
    private val page: Int,
    private val currentArtworks: List<ElementAndPost>,
    private val viewModel: TemplateViewModel,
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val coroutineScope: CoroutineScope,
    private val mutationViewModel: MutationViewModel,
    private val isLoading: Boolean,
    private val hasMore: Boolean,
    private val handleUserInfoClickCallback: (IPostModel, Int) -> Unit
) {
    @Composable
    fun Content() {
        // scrollStates must hold at least page + 1 entries, or scrollStates[page] throws
        // IndexOutOfBoundsException. The outer 4dp padding plus the 12dp content padding puts the
        // cards 16dp from each side edge, with 8dp between columns and between rows.
        LazyVerticalStaggeredGrid(
            columns = StaggeredGridCells.Fixed(2),
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 4.dp, vertical = 0.dp),
            state = scrollStates[page],
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
            reverseLayout = false,
            verticalItemSpacing = 8.dp,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Adds one item per artwork, so with 5 artworks the indices run from 0 to 4. The list
            // itself and the index are passed together to TemplateScreenV3ItemContent rather than
            // a single element.
            items(currentArtworks.size) { index ->
                TemplateScreenV3ItemContent(
                    items = currentArtworks,
                    viewModel = viewModel,
                    sharedViewModel = sharedViewModel,
                    navController = navController,
                    coroutineScope = coroutineScope,
                    mutationViewModel = mutationViewModel,
                    handleUserInfoClickCallback = handleUserInfoClickCallback
                )(this, index)
            }
            
            // The footer is always added after the last card and spans both columns, so 5 artworks
            // give the grid 6 items in all.
            item(span = StaggeredGridItemSpan.FullLine) {
                LoadMoreFooter(isLoading, hasMore, currentArtworks)
            }
        }
    }
}
