/*
 * Renders one profile tab page. The constructor captures the view model, local lists, scroll
 * states and navigation, and invoke picks that page's list, loading flag and has-more flag by
 * index. Page 1 also runs a task checker over local creations, which may reload through
 * viewModel.refresh. An empty, idle tab gets a retry view. Otherwise a pull-to-refresh grid draws
 * either creation tiles or post/comment cells, followed by a full-width footer. Refreshes always
 * pass selectedUserId's current value, so they reload the user selected at that moment.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.synelor.ducduc.SceneToShowPostElement
import com.synelor.ducduc.cache.CreationCacheManager
import com.synelor.ducduc.feature.task.CreationTaskChecker
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.EmptyContent
import com.synelor.ducduc.ui.components.atoms.pullrefresh.NestedScrollMode
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefresh
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import com.synelor.ducduc.ui.components.atoms.pullrefresh.ClassicRefreshFooter
import com.synelor.ducduc.ui.components.atoms.pullrefresh.ClassicRefreshHeader
import com.synelor.ducduc.ui.components.common.PostElementImage
import com.synelor.ducduc.ui.screens.post.item.PostItemType
import com.synelor.ducduc.ui.screens.post.item.PostOrCommentItemCell
import com.synelor.ducduc.ui.screens.post.item.PostShowType
import com.synelor.ducduc.ui.screens.publish.PublishPostViewModel
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * One page of the profile pager. Pages: 0 post news, 1 creations, 2 comments, 3 collects.
 */
internal class ProfileTabPages(
    private val profileViewModel: ProfileViewModel,
    private val scope: CoroutineScope,
    private val pullRefreshState: UltraSwipeRefreshState,
    private val localCreations: State<List<PostElement>>,
    private val localComments: State<List<PostModel>>,
    private val selectedUserId: State<String>,
    private val scrollStates: List<LazyStaggeredGridState>,
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val postViewModel: PublishPostViewModel,
) {
    /**
     * As an operator invoke, an instance is called like a composable function with a page index.
     * The three when blocks below must keep the same page-to-data mapping, or a tab would show one
     * list with another tab's flags.
     */
    @Composable
    operator fun invoke(page: Int) {
        val viewModel = profileViewModel
        // Local entries come before the server list, so pending items show first.
        val appendList: List<Any> = when (page) {
            // Pages 0 and 3 show only the server lists and have no local entries.
            0 -> viewModel.postNews
            // With 2 local and 10 server creations, indices 0–1 are local and 2–11 come from the
            // server. The index passed to each tile follows this order.
            1 -> localCreations.value + viewModel.creations
            2 -> localComments.value + viewModel.comments
            3 -> viewModel.collects
            else -> emptyList()
        }
        // Page 1 reads the isLoadingMorePosts and hasMorePosts flags while its list holds
        // creations. Any page outside 0..3 gets an empty list and false here, so it returns at the
        // empty view before scrollStates[page] is indexed.
        val tabIsLoadingMore = when (page) {
            0 -> viewModel.isLoadingMorePostNews
            1 -> viewModel.isLoadingMorePosts
            2 -> viewModel.isLoadingMoreComments
            3 -> viewModel.isLoadingMoreCollects
            else -> false
        }
        val tabHasMore = when (page) {
            0 -> viewModel.hasMorePostNews
            1 -> viewModel.hasMorePosts
            2 -> viewModel.hasMoreComments
            3 -> viewModel.hasMoreCollects
            else -> false
        }

        // Only the creations tab checks local creations against task results.
        if (page == 1) {
            // Runs on every composition of page 1 with the current local creations. Only the
            // generatedState string "SUCCESS" counts as finished.
            CreationTaskChecker(
                name = "本地资产",
                list = localCreations.value,
                onElementUpdate = { _, newElement ->
                    if (newElement.generatedState == "SUCCESS") {
                        // A finished local creation is dropped from the cache and the list is
                        // reloaded. Any other state only updates the cached copy.
                        CreationCacheManager.removeCreationElement(newElement)
                        // The refresh gets the launched coroutine's own scope, not the class's
                        // scope.
                        scope.launch {
                            viewModel.refresh(selectedUserId.value, this)
                        }
                    } else CreationCacheManager.updateCreationElement(newElement)
                },
            )
        }

        // The empty view appears only when there is nothing to show and no load is running.
        if (appendList.isEmpty() && !tabIsLoadingMore) {
            // Retry passes the class's scope to refresh directly, without launching a coroutine
            // here.
            EmptyContent(onRetry = { viewModel.refresh(selectedUserId.value, scope) })
            // Returning here skips UltraSwipeRefresh entirely, so an empty tab offers only the
            // retry action and no pull gesture.
            return
        }
        UltraSwipeRefresh(
            state = pullRefreshState,
            onRefresh = {
                scope.launch {
                    // The header stays visible while refresh runs.
                    pullRefreshState.isRefreshing = true
                    // refresh runs in this coroutine, so the next line clears the flag only once
                    // refresh returns.
                    viewModel.refresh(selectedUserId.value, this)
                    pullRefreshState.isRefreshing = false
                }
            },
            onLoadMore = { },
            headerScrollMode = NestedScrollMode.FixedContent,
            footerScrollMode = NestedScrollMode.Translate,
            refreshEnabled = true,
            headerIndicator = { ClassicRefreshHeader(it) },
            footerIndicator = { ClassicRefreshFooter(it) },
        ) {
            // Only the creations tab uses two columns.
            LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Fixed(if (page == 1) 2 else 1),
                state = scrollStates[page],
                modifier = Modifier.fillMaxSize(),
                verticalItemSpacing = 8.dp,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                contentPadding = PaddingValues(horizontal = 16.dp),
            ) {
                // This call runs each time the grid's content lambda is built for page 1, not once
                // per tile.
                if (page == 1) {
                    // The generated-creations grid sets the scene to MyGenerated.
                    GlobalNavigator.updateSceneToShowPostElement(SceneToShowPostElement.MyGenerated)
                    // The post wraps the whole list, so a tile's index is its position in it.
                    @Suppress("UNCHECKED_CAST")
                    val post = PostModel(uid = "", elements = appendList as List<PostElement>)
                    // Keys depend only on position. If the first of three local creations is
                    // removed, the element that was at index 1 now takes the key creation-0.
                    itemsIndexed(appendList, key = { index, _ -> "creation-$index" }) { index, item ->
                        val element = item as PostElement
                        // Tile width is half the screen minus padding and spacing.
                        val cw = ((LocalConfiguration.current.screenWidthDp - 40) / 2).dp
                        // Each tile gets its own ProfileImagePreviewHandler, built from its index
                        // and the shared wrapping post.
                        PostElementImage(
                            model = post,
                            postModel = post,
                            postElement = element,
                            width = cw,
                            height = cw,
                            onClick = ProfileImagePreviewHandler(index, postViewModel, post),
                            showType = PostShowType.USER,
                        )
                    }
                } else {
                    // Combining uid and index keeps keys distinct even if a local comment and a
                    // server comment share a uid, for example "p1-0" and "p1-3". The cast throws
                    // if the list holds anything but PostModel.
                    itemsIndexed(appendList, key = { index, item -> "${(item as PostModel).uid}-$index" }) { index, item ->
                        val post = item as PostModel
                        // Page 2 renders as ProfileCommentList with isTypeComment set. Pages 0 and
                        // 3 both render as Post.
                        PostOrCommentItemCell(
                            post = post,
                            entryPointPost = post.entryPointPost,
                            postItemType = if (page == 2) PostItemType.ProfileCommentList else PostItemType.Post,
                            index = index,
                            navController = navController,
                            onClickShare = ProfileScreenSharePost(viewModel),
                            viewModel = viewModel,
                            isTypeComment = page == 2,
                            isLocalComment = post.isLocal,
                            showType = PostShowType.USER,
                        )
                    }
                }
                // FullLine makes the footer span both columns in the creations grid, so it always
                // sits below all tiles.
                item(span = StaggeredGridItemSpan.FullLine) {
                    // Content is called with the footer object as its receiver. The footer gets
                    // the same flags and list that chose this page's layout.
                    with(ProfileScreenFooter(tabIsLoadingMore, tabHasMore, appendList)) { Content() }
                }
            }
        }
    }
}
