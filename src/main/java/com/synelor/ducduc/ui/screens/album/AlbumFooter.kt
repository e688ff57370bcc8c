/*
 * Picks which footer indicator to draw at the end of an album grid, using flags fixed when the
 * object is built.
 */
package com.synelor.ducduc.ui.screens.album

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable

import com.synelor.ducduc.network.model.PostModel

class AlbumFooter(
	private val isLoading: Boolean,
	private val hasMore: Boolean,
	private val currentArtworks: List<PostModel>
) {
	
	@Composable
	operator fun invoke(scope: LazyStaggeredGridItemScope) {
		// Loading takes priority. An empty list with no more data shows no footer at all.
		when {
			isLoading -> LoadingIndicator()
			!hasMore && currentArtworks.isNotEmpty() -> NoMoreDataIndicator()
		}
	}
}
