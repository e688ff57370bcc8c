/*
 * Renders one album grid cell as a PostCard and sends each card action to the view model as a like
 * request in a coroutine, tagged with the page index.
 */
package com.synelor.ducduc.ui.screens.album

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController

import com.synelor.ducduc.network.model.PostModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AlbumItemContent(
    private val items: List<PostModel>,
    private val navController: NavController,
    private val coroutineScope: CoroutineScope,
    private val viewModel: AlbumDetailViewModel,
    private val page: Int
) {

    @Composable
    operator fun invoke(scope: LazyStaggeredGridItemScope, index: Int) {
        val post = items[index]
        PostCard(
            clickFrom = "album",
            index = index,
            post = post,
            navController = navController,
            onAction = remember(coroutineScope, viewModel, page) {
                { item: PostModel, type: String ->
                    coroutineScope.launch {
                        viewModel.likePost(item.uid, page, type)
                    }
                }
            }
        )
    }
}
