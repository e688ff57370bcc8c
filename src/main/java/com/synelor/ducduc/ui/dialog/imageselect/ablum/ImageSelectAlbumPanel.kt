/*
 * Shows the albums of an image-select dialog as a one-column lazy grid, with one scroll state per
 * page so each page keeps its own position. Tapping an album asks ImageSelectViewModel to open
 * that album's media list, filtered by the shared view model's media type. A full-width footer
 * shows the caller's loading or end-of-data state.
 */
package com.synelor.ducduc.ui.dialog.imageselect.ablum

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.LoadingIndicator
import com.synelor.ducduc.ui.components.atoms.NoMoreDataIndicator
import com.synelor.ducduc.ui.dialog.imageselect.ImageSelectViewModel

@Composable
fun ImageSelectAlbumPanel(
    viewModel: ImageSelectViewModel,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    hasMore: Boolean,
    isLoading: Boolean,
    pageIndex: Int,
    modifier: Modifier
) {
    val context = LocalContext.current
    // One grid state per page, selected by pageIndex
    val firstGridState = rememberLazyGridState()
    val secondGridState = rememberLazyGridState()
    // Both states are created on every composition, so remembered calls keep a stable order;
    // remember keeps the same list across recompositions.
    val gridStates = remember { listOf(firstGridState, secondGridState) }
    // pageIndex must be 0 or 1; any other value throws IndexOutOfBoundsException.
    val gridState = gridStates[pageIndex]
    LazyVerticalGrid(
        columns = GridCells.Fixed(1),
        modifier = modifier,
        state = gridState,
        verticalArrangement = Arrangement.spacedBy(15.dp)
    ) {
        itemsIndexed(
            items = viewModel.albums,
            key = { index, _ -> "album_${index}" }
        ) { _, item ->
            item?.let {
                ImageSelectAlbumItem(
                    sharedViewModel,
                    it,
                    modifier = Modifier.clickable {
                        // The media type filter is read when the click happens, not when the item
                        // is composed.
                        viewModel.enterAlbumMediaList(
                            context, it, sharedViewModel.fliterMediaType
                        )
                    }
                )
            }
        }
        // maxLineSpan makes the footer fill the whole row, whatever the column count.
        item(
            span = {
                GridItemSpan(maxLineSpan)
            }
        ) {
            // The loading indicator takes priority; with no albums, the footer stays empty.
            if (isLoading) {
                LoadingIndicator()
            } else if (!hasMore && viewModel.albums.isNotEmpty()) {
                NoMoreDataIndicator()
            }
        }
    }
}
