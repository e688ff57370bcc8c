/*
 * Wraps a view-model album load as a suspend function of a coroutine scope, with the album id
 * bound up front.
 */
package com.synelor.ducduc.ui.screens.album

import kotlinx.coroutines.CoroutineScope

class LoadAlbumArtworksAction(
    private val viewModel: AlbumDetailViewModel,
    private val albumId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.loadAlbumArtworks(albumId)
    }
}
