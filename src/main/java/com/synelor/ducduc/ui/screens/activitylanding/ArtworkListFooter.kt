/*
 * Draws a staggered-grid footer that shows a spinner while loading or an end-of-list marker
 * afterwards.
 */
package com.synelor.ducduc.ui.screens.activitylanding

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable

import com.synelor.ducduc.network.response.ActivityInvitationPlayground
import com.synelor.ducduc.ui.components.atoms.LoadingIndicator
import com.synelor.ducduc.ui.components.atoms.NoMoreDataIndicator
import com.synelor.ducduc.ui.screens.profile.ProfileViewModel
import com.synelor.ducduc.ui.theme.tabIndicatorDefaultColor
import com.synelor.ducduc.utils.toComposeColor

/** List footer: spinner while loading, "no more" indicator once all artworks are loaded. */ @Composable fun LazyStaggeredGridItemScope.ArtworkListFooter(isLoading: Boolean, profileViewModel: ProfileViewModel, hasMore: Boolean, currentArtworks: List<ActivityInvitationPlayground>) {
    // Loading wins over the end marker, and with no selected activity or no maskCover the spinner
    // uses the default colour. The marker needs hasMore false and a non-empty list, so an empty
    // list shows nothing.
    if (isLoading) LoadingIndicator(color = profileViewModel.curSelectedActivity?.script?.style?.v2?.maskCover?.toComposeColor() ?: tabIndicatorDefaultColor)
    else if (!hasMore && currentArtworks.isNotEmpty()) NoMoreDataIndicator()
}
