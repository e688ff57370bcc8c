/*
 * Renders a two-column vertical staggered grid with one cell per artwork and a full-width footer
 * after them, built when an instance is invoked as a composable. Cell content comes from
 * GridItemContent and the footer from ArtworkListFooter, both handed the same artwork list. The
 * grid's content lambda is remembered, so it is rebuilt only when one of its keys changes. Of the
 * scroll states passed in, only the first is read.
 */
package com.synelor.ducduc.ui.screens.activitylanding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.synelor.ducduc.network.response.ActivityInvitationPlayground
import com.synelor.ducduc.network.response.PlayActivityInvitation
import com.synelor.ducduc.ui.screens.profile.ProfileViewModel

import kotlinx.coroutines.Job

class ActivityLandingGridContent(
    private val scrollStates: List<LazyStaggeredGridState>,
    private val currentArtworks: List<ActivityInvitationPlayground>,
    private val invitation: PlayActivityInvitation,
    private val navController: NavController,
    private val isLoading: Boolean,
    private val profileViewModel: ProfileViewModel,
    private val hasMore: Boolean,
    private val deletePlayground: (ActivityInvitationPlayground) -> Job
) {
    @Composable
    operator fun invoke() {
        // The lambda is kept across recompositions while every listed key stays equal; a change to
        // any of them builds a new lambda, so the grid gets fresh item content.
        val contentBlock: LazyStaggeredGridScope.() -> Unit = remember(
            currentArtworks,
            invitation,
            navController,
            isLoading,
            profileViewModel,
            hasMore
        ) {
            {
                // One cell per artwork: with 5 artworks the grid gets 5 cells, and an empty list
                // gives none while the footer still appears.
                items(
                    count = currentArtworks.size,
                    itemContent = GridItemContent(
                        currentArtworks = currentArtworks,
                        invitation = invitation,
                        navController = navController,
                        deletePlayground = deletePlayground
                    ),
                )
                // The full-line span stretches the footer across both columns, so it sits below
                // the taller of the two columns.
                item(span = StaggeredGridItemSpan.FullLine) {
                    ArtworkListFooter(
                        isLoading = isLoading,
                        profileViewModel = profileViewModel,
                        hasMore = hasMore,
                        currentArtworks = currentArtworks,
                    )
                }
            }
        }

        // The state is read from index 0, so scrollStates must hold at least one element or the
        // list access throws.
        LazyVerticalStaggeredGrid(
            columns = StaggeredGridCells.Fixed(2),
            modifier = Modifier.fillMaxSize(),
            state = scrollStates[0],
            contentPadding = PaddingValues(horizontal = 12.dp),
            verticalItemSpacing = 8.dp,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            content = contentBlock,
        )
    }
}
