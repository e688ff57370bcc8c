/*
 * Renders a full-height, round-topped sheet for picking images. A tab header drives a horizontal
 * pager: page 0 shows local media or an album list, and page 1 shows the user's posts. Below the
 * pager sit an optional strip of recent images and a confirm bar. ImageSelectViewModel holds the
 * lists, tab index, album toggle and loading flags. SharedViewModel holds the current selection,
 * recent images, media-type filter and dialog visibility. Keyed effects load each list only while
 * it is empty, and both dismissal paths reset the lists, tabs and selection.
 */
package com.synelor.ducduc.ui.dialog.imageselect

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.LocalStatusBarHeight
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.EmptyContent
import com.synelor.ducduc.ui.dialog.imageselect.ablum.ImageSelectAlbumPanel
import com.synelor.ducduc.ui.dialog.imageselect.history.ImageSelectRecentlyPanel
import com.synelor.ducduc.ui.dialog.imageselect.media.ImageSelectMediaPanel
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.commonGrayColor
import com.synelor.ducduc.ui.theme.textMainColor
import kotlinx.coroutines.launch

@Composable
fun ImageSelectContentPanel(
    onClose: (() -> Unit)? = null,
    onConfirm: (() -> Unit)? = null,
    viewModel: ImageSelectViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The pager starts on the tab index stored in the view model, and its page count is read
    // lazily from titleTabItems.size, so it has no pages until the tabs are filled.
    val pagerState = rememberPagerState(initialPage = viewModel.selectedTabIndex) { viewModel.titleTabItems.size }
    val navigationBarPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()

    // Copies the pager page back into the view model, and user swiping is disabled, so the page
    // only changes through scrollToPage in onTabSelected and this effect then records it.
    LaunchedEffect(pagerState.currentPage) {
        viewModel.selectedTabIndex = pagerState.currentPage
    }

    val currentUserId = remember { derivedStateOf { sharedViewModel.me!!.userId } }

    // Keyed on the titleTabItems reference: when the list is empty, it resolves a default album
    // for the shared media-type filter and makes it the current album.
    LaunchedEffect(viewModel.titleTabItems) {
        if (viewModel.titleTabItems.isEmpty()) {
            val bean = viewModel.getDefaultAlbum(context, sharedViewModel.fliterMediaType)
            viewModel.setCurSelectAlbum(context, bean)
        }
    }
    // Runs once each time the panel enters composition, and the empty checks skip both initial
    // loads when the view model still holds data from an earlier showing.
    LaunchedEffect(Unit) {
        if (viewModel.images.isEmpty()) {
            viewModel.initData(context, sharedViewModel.fliterMediaType)
        }
        if (viewModel.posts.isEmpty()) {
            viewModel.loadMyCreationData(true, sharedViewModel.fliterMediaType)
        }
    }
    LaunchedEffect(sharedViewModel.recentlyImages) {
        if (sharedViewModel.recentlyImages.isEmpty()) {
            sharedViewModel.loadRecentlyImages()
        }
    }

    // Loads the list for whichever tab is now selected, only when it is empty and no load is
    // running, so switching tabs back and forth does not start duplicate first-page requests.
    LaunchedEffect(viewModel.selectedTabIndex) {
        if (viewModel.selectedTabIndex == 0 && viewModel.images.isEmpty() && viewModel.isLoadingMoreImages.not()) {
            viewModel.loadMediaFileData(context, true, sharedViewModel.fliterMediaType)
        }
        if (viewModel.selectedTabIndex == 1 && viewModel.posts.isEmpty() && viewModel.isLoadingMorePosts.not()) {
            viewModel.loadMyCreationData(true, sharedViewModel.fliterMediaType)
        }
    }

    // Keyed on the albums reference, it fetches albums for the current filter only while that list
    // is empty.
    LaunchedEffect(viewModel.albums) {
        if (viewModel.albums.isEmpty()) {
            viewModel.loadAlbums(context, sharedViewModel.fliterMediaType)
        }
    }

    // Performs the same reset as tapping the body, so lists, tab state and the shared selection
    // are cleared however the panel leaves composition.
    DisposableEffect (Unit) {
        onDispose {
            sharedViewModel.hideImageSelectDialog()
            viewModel.images.clear()
            viewModel.posts.clear()
            viewModel.selectedTabIndex = 0
            viewModel.titleTabItems.clear()
            onClose?.invoke()
            sharedViewModel.currentSelectImageList.clear()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(top = LocalStatusBarHeight.current + 20.dp)
            .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
            .background(Color.White),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .background(Color.White)
                .noEffectClickable {
                    sharedViewModel.hideImageSelectDialog()
                    viewModel.images.clear()
                    viewModel.posts.clear()
                    viewModel.selectedTabIndex = 0
                    viewModel.titleTabItems.clear()
                    onClose?.invoke()
                    sharedViewModel.currentSelectImageList.clear()
                }
        ) {
            // Small rounded grey bar drawn centred at the top of the sheet.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 10.dp)
                    .width(36.dp)
                    .height(5.dp)
                    .background(Color(0xFFC7C7C7), shape = RoundedCornerShape(5.dp))
            )

            Box(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 20.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The third argument is passed positionally as a colour, and the tab row reads the
                // selected tab from the view model rather than from the pager.
                ImageSelectTitleTabs(
                    tabs = viewModel.titleTabItems,
                    isShowAlbums = viewModel.isShowAlbums,
                    Color.White,
                    modifier = Modifier
                        .height(50.dp)
                        .padding(4.dp),
                    contentModifier = Modifier
                        .zIndex(1f)
                        .width(300.dp)
                        .height(33.dp)
                        .background(Color(0xFFf1f2f6), shape = RoundedCornerShape(30.dp)),
                    selectedTab = viewModel.selectedTabIndex,
                    onTabSelected = { index ->
                        scope.launch {
                            pagerState.scrollToPage(index)
                        }

                        if (index == 0 && viewModel.selectedTabIndex == index) {
                            viewModel.isShowAlbums = viewModel.isShowAlbums.not()
                        }
                    }
                )
            }

            Spacer(modifier = Modifier.height(20.dp))

            // Up to two pages on each side of the visible one stay composed, so switching tabs
            // keeps their grids and scroll positions alive.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxWidth().weight(1f),
                beyondViewportPageCount = 2,
                userScrollEnabled = false,
            ) { page ->

                val list = when (page) {
                    0 -> viewModel.images
                    1 -> viewModel.posts
                    else -> listOf<Any>()
                }

                val isLoadingMore = when (page) {
                    0 -> viewModel.isLoadingMoreImages
                    1 -> viewModel.isLoadingMorePosts
                    else -> false
                }

                val hasMore = when (page) {
                    0 -> viewModel.hasMoreImages
                    1 -> viewModel.hasMorePosts
                    else -> false
                }

                // The placeholder appears only when nothing is loading, so during the first load
                // the panel is shown empty with isLoading true instead of flashing the empty
                // state.
                if (list.isEmpty() && isLoadingMore.not()) {
                    EmptyContent()
                } else {
                    // The album list can replace only page 0, and the posts page always uses the
                    // media panel.
                    if (viewModel.isShowAlbums && page == 0) {
                        ImageSelectAlbumPanel(
                            viewModel = viewModel,
                            sharedViewModel = sharedViewModel,
                            hasMore = hasMore,
                            isLoading = isLoadingMore,
                            pageIndex = page,
                            modifier = Modifier.fillMaxWidth().fillMaxHeight().weight(1f, fill = false)
                        )
                    } else {
                        ImageSelectMediaPanel(
                            viewModel = viewModel,
                            sharedViewModel = sharedViewModel,
                            hasMore = hasMore,
                            isLoading = isLoadingMore,
                            page = page,
                            modifier = Modifier.fillMaxWidth().fillMaxHeight().weight(1f, fill = false),
                        )
                    }
                }
            }

            // The recent-images strip is hidden while the album list is open, and also when there
            // are no recent images.
            if (viewModel.isShowAlbums.not()) {
                if (sharedViewModel.recentlyImages.isNotEmpty()) {
                    ImageSelectRecentlyPanel(
                        viewModel = viewModel,
                        sharedViewModel = sharedViewModel,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(126.dp)
                            .padding(start = 10.dp, top = 10.dp, bottom = 10.dp)
                    )
                }
            }
        }

        Box(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth()
                .height(10.dp)
                .background(commonGrayColor)
        )

        Box(
            modifier = Modifier.fillMaxWidth()
                .height(44.dp)
                .background(Color.White)
                .clickable {
                    // With nothing selected, the confirm bar ignores taps.
                    if (sharedViewModel.currentSelectImageList.isEmpty()) return@clickable

                    sharedViewModel.hideImageSelectDialog()
                    // The current selection is added to the recent images before onConfirm runs,
                    // and this path clears the image and post lists but leaves the selection list
                    // as it is.
                    sharedViewModel.updateRecentlyImages(sharedViewModel.currentSelectImageList)
                    onConfirm?.invoke()
                    viewModel.images.clear()
                    viewModel.posts.clear()
                    viewModel.selectedTabIndex = 0
                    sharedViewModel.isCheckPushImageState = true
                },
            contentAlignment = Alignment.Center,
        ) {
            // Appends the selection count to the label, for example three selected images give the
            // confirm text followed by "(3)", and nothing is appended when the selection is empty.
            val countTips = if (sharedViewModel.currentSelectImageList.isNotEmpty()) "(${sharedViewModel.currentSelectImageList.size})" else ""
            Text(
                text = stringResource(R.string.confirm) + countTips,
                color = textMainColor,
                fontSize = 14.sp,
                fontFamily = sourceHanMedium
            )
        }

        // A fixed 40dp gap is left below the confirm bar.
        Spacer(modifier = Modifier.height(40.dp))
    }
}
