/*
 * Renders one sticker cell of a lazy grid as a 36 dp tappable box showing the sticker image,
 * loaded from urlPrefix followed by the sticker path. A tap passes the raw path, not the full URL,
 * to onStickerClick.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.synelor.ducduc.network.response.Sticker
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.urlPrefix

class StickerGridItem(
    private val stickers: List<Sticker>,
    private val onStickerClick: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie inside stickers, or the list lookup throws IndexOutOfBoundsException.
        val sticker = stickers[index]
        Box(
            modifier = Modifier
                .size(36.dp)
                .clickable { onStickerClick(sticker.path) }
        ) {
            // The URL joins urlPrefix and the path with no separator, so any needed slash must
            // already be in one of them.
            DucDucImage(
                url = "$urlPrefix${sticker.path}",
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                thumbnailSize = 50
            )
        }
    }
}
