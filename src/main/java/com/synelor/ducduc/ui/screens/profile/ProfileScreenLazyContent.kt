/*
 * Renders one page of the profile screen's tabbed content as a vertical staggered grid, choosing
 * the items and card type by the page index and ending with a full-width loading or end-of-data
 * footer. The class takes the view model, per-page scroll states and list state as constructor
 * values and implements a composable function type, so an instance can be passed directly as
 * content. Card clicks store the tapped post in the shared view model and then navigate to the
 * detail route, while like actions call back into the profile view model with the item's list
 * index. Pages 1 and 2 place locally held items from State objects ahead of the view model's
 * lists.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.synelor.ducduc.SceneToShowPostElement
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.common.PostElementImage
import com.synelor.ducduc.ui.components.common.SizeType
import com.synelor.ducduc.ui.screens.publish.PublishPostViewModel
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator

import kotlinx.coroutines.CoroutineScope

/**
 * @desc: Staggered grid showing the items of the selected tab in [ProfileScreen].
 */
private class ProfileScreenLazyContent(
    private val viewModel: ProfileViewModel,
    private val scrollStates: List<LazyStaggeredGridState>,
    private val page: Int,
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val scope: CoroutineScope,
    private val postViewModel: PublishPostViewModel,
    private val isLoading: Boolean,
    private val hasMore: Boolean,
    private val currentData: List<Any>,
    private val localCreations: State<List<PostElement>>,
    private val localComments: State<List<PostModel>>,
) : @Composable () -> Unit {

    /**
     * Everything below reads constructor values captured at construction, except the State values
     * and view model fields, which are read when the content runs.
     */
    @Composable
    override fun invoke() {
            // The column count follows the view model's selected tab, not the page argument: tab 1
            // gives two columns and any other tab gives one.
            val columns = if (viewModel.selectedTabIndex == 1) 2 else 1
            // Each page scrolls with its own entry in scrollStates, so scrollStates must hold an
            // index for page. User scrolling is switched off while the view model reports a fetch.
            LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Fixed(columns),
                state = scrollStates[page],
                modifier = Modifier.fillMaxSize(),
                verticalItemSpacing = 8.dp,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                contentPadding = PaddingValues(horizontal = 16.dp),
                userScrollEnabled = !viewModel.isFetching()
            ) {
                // A page outside 0 to 3 adds no items, and the grid then holds only the footer.
                when (page) {
                    0 -> {
                        // This call sits inside the grid's content lambda, so it runs each time
                        // the item list is built for this page.
                        GlobalNavigator.resetSceneToShowPostElement()
                        // Items are keyed by uid, and lazy grids reject duplicate keys. The like
                        // callback passes the position within postNews.
                        itemsIndexed(
                            items = viewModel.postNews,
                            key = { _, post -> post.uid }
                        ) { index, post ->
                            PostNewsCard(
                                post = post,
                                onClick = {
                                    sharedViewModel.setPostDetails(post)
                                    navController.navigate("post_detail")
                                },
                                onLike = { viewModel.favoritePostNews(index) },
                                onComment = { viewModel.setCurrentCommentPostNews(post) },
                                onShare = {}
                            )
                        }
                    }
                    1 -> {
                        // Marks the navigator scene as MyGenerated while the creations page builds
                        // its items.
                        GlobalNavigator.updateSceneToShowPostElement(SceneToShowPostElement.MyGenerated)
                        // Local creations come first, so indices are positions in the combined
                        // list. For example, 2 local and 5 remote items give indices 0 to 1 for
                        // local and 2 to 6 for remote.
                        val combinedCreations = localCreations.value + viewModel.creations
                        // Keys are positional, so they stay unique even for repeated elements.
                        // Prepending a local item gives every later item a new key.
                        itemsIndexed(
                            items = combinedCreations,
                            key = { index, _ -> "creation-$index" }
                        ) { index, element ->
                            Box {
                                // Tile width uses integer division on the screen width in dp. For
                                // example, a 411 dp screen gives (411 - 30) / 2 = 190 dp.
                                val cw = ((LocalConfiguration.current.screenWidthDp - 30) / 2).dp
                                // The aspect ratio is floored at 0.75, which caps height at cw /
                                // 0.75. For example, a 600 by 1200 image (ratio 0.5) becomes 0.75,
                                // so with cw 190 the height is about 253 dp. A zero height with a
                                // nonzero width gives an infinite ratio and therefore a zero
                                // height.
                                val ratio =
                                    (element.imageShape.width.toFloat() / element.imageShape.height).coerceAtLeast(
                                        0.75f
                                    )
                                // Elements still running or failed get a square tile, cw by cw,
                                // whatever their image shape.
                                val ch =
                                    if (element.generatedState == "RUNNING" || element.generatedState == "FAILED") cw else cw / ratio
                                // The wrapper post holds the whole combined list, and the click
                                // passes the index into that list to the publish view model.
                                val post = PostModel(elements = combinedCreations)

                                PostElementImage(
                                    post = post,
                                    element = element,
                                    width = cw,
                                    height = ch,
                                    type = SizeType.Big,
                                    onClick = {
                                        postViewModel.selectPostForPublish(post, index)
                                    },
                                    modifier = Modifier,
                                    showDetails = false
                                )
                            }
                        }
                    }
                    // This branch leaves the navigator scene as the previous page set it.
                    2 -> {
                        // Local comments are listed before the view model's comments, so
                        // favoriteComment receives an index into the combined list.
                        val combinedComments = localComments.value + viewModel.comments
                        // Combining uid with position keeps keys distinct when the same comment
                        // appears in both the local and the remote list.
                        itemsIndexed(
                            items = combinedComments,
                            key = { index, comment -> "${comment.uid}-$index" }
                        ) { index, post ->
                            if (post.images.isNullOrEmpty()) {
                                // Posts with null or empty images use the text card, which is the
                                // only card here whose share action calls sharePost.
                                CommentTextCard(
                                    post = post,
                                    onClick = {
                                        sharedViewModel.setPostDetails(post)
                                        navController.navigate("post_detail")
                                    },
                                    onLike = { viewModel.favoriteComment(index) },
                                    onComment = { viewModel.setCurrentCommentPostNews(post) },
                                    onShare = { viewModel.sharePost(post) }
                                )
                            } else {
                                // Posts with images use the image card, whose share action does
                                // nothing.
                                CommentImageCard(
                                    post = post,
                                    onClick = {
                                        sharedViewModel.setPostDetails(post)
                                        navController.navigate("post_detail")
                                    },
                                    onLike = { viewModel.favoriteComment(index) },
                                    onComment = { viewModel.setCurrentCommentPostNews(post) },
                                    onShare = {}
                                )
                            }
                        }
                    }
                    3 -> {
                        // Clears the navigator scene in the same way as page 0.
                        GlobalNavigator.resetSceneToShowPostElement()
                        // Collected posts are keyed by uid, and the like callback passes the
                        // position within collects.
                        itemsIndexed(
                            items = viewModel.collects,
                            key = { _, collect -> collect.uid }
                        ) { index, post ->
                            HistoryCard(
                                post = post,
                                onClick = {
                                    sharedViewModel.setPostDetails(post)
                                    navController.navigate("post_detail")
                                },
                                onLike = { viewModel.favoriteCollect(index) },
                                onComment = { viewModel.setCurrentCommentPostNews(post) },
                                onShare = {}
                            )
                        }
                    }
                }

                // The footer spans the full row in both one- and two-column layouts. It is always
                // added but can render nothing.
                item(span = StaggeredGridItemSpan.FullLine) {
                    // With an empty currentData the footer stays empty, so this spinner appears
                    // only when more data is loading below items already shown.
                    if (isLoading && currentData.isNotEmpty()) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            contentAlignment = Alignment.Center
                        ) { CircularProgressIndicator(modifier = Modifier.size(32.dp)) }
                    } else if (!hasMore && currentData.isNotEmpty()) {
                        // When loading is false, hasMore is false and data exists, gray text
                        // closes the list.
                        Box(
                            modifier = Modifier.fillMaxWidth().padding(24.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "没有更多了",
                                color = Color.Gray,
                                fontSize = 13.sp
                            )
                        }
                    }
                }
            }
        }
}
