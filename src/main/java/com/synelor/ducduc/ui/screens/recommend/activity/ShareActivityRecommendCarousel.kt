/*
 * Two composables show an activity invitation card: a background image with a heading image and,
 * below it, a horizontally scrolling carousel of PlayContent items. CarouselPager fakes endless
 * scrolling by giving the pager a huge page count and mapping each page back onto the list with a
 * modulo. Each time the settled page changes, it passes the item now shown to ReportSwipeActivity.
 * The coroutine scope, pager state, nav controller and both view models are handed to
 * CarouselPagerItem for every page. The deprecated private variant builds the same card on
 * CenterCarousel with zoomed items.
 */
package com.synelor.ducduc.ui.screens.recommend.activity

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.network.response.PlayContent
import com.synelor.ducduc.ui.LocalNavController
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.carousel.CarouselScrollType
import com.synelor.ducduc.ui.components.atoms.carousel.LazyCarouselScope
import com.synelor.ducduc.ui.components.atoms.carousel.CenterCarousel
import com.synelor.ducduc.ui.components.atoms.carousel.zoomedCarouselItems
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import com.synelor.ducduc.utils.ReportSwipeActivity

@Composable
fun CarouselPager(
    contents: List<PlayContent>,
    recommendViewModel: RecommendViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel()
) {
    // Created once per composition and passed to every page item, so coroutines started from a
    // page share the lifetime of this composable.
    val scope = rememberCoroutineScope()
    // The page count is Int.MAX_VALUE and the pager starts in the middle, at 1073741823, so there
    // is room to swipe in both directions. With three items, 1073741823 % 3 is 0, so the first
    // page shown is the first item.
    val maxPage = Integer.MAX_VALUE
    val pagerState = rememberPagerState(
        initialPage = maxPage / 2,
        pageCount = { maxPage }
    )
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    val controller = LocalNavController.current
    val currentPage = pagerState.currentPage
    // Keyed on the settled page, so the effect runs once on first composition and again after each
    // page change.
    LaunchedEffect(currentPage) {
        // Without this guard an empty list would make the modulo below divide by zero and throw.
        if (contents.isNotEmpty()) {
            val activityContent = contents[pagerState.currentPage % contents.size]
            ReportSwipeActivity(activityContent)
        }
    }
    // 2. 页面内容（垂直排列）

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
            .clip(RoundedCornerShape(16.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        // matchParentSize sizes the background to the Box after the Column is measured, so the
        // image never makes the card larger. FillBounds stretches it to that size.
        Image(
            painter = painterResource(R.drawable.active_bg_v2),
            contentDescription = "活动卡背景",
            modifier = Modifier
                .matchParentSize(),
            contentScale = ContentScale.FillBounds,
        )

        Column(
            modifier = Modifier
                .padding(top = 18.dp, bottom = 24.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // A width of 283.5dp at an aspect ratio of 8.462687 gives a heading 33.5dp tall.
            Image(painter = painterResource(R.drawable.active_invite_text), contentDescription = null,
                modifier = Modifier
                    .width((283.5f).dp)
                    .aspectRatio(8.462687f))

            // The 54dp padding on each side lets the neighbouring pages show at the edges. On a
            // pager 360dp wide, each page is 252dp.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .padding(top = 24.dp)
                    .fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 54.dp), // 左右内边距
                pageSpacing = 18.dp, // 页面间距
                pageContent = { page -> CarouselPagerItem(contents, pagerState, scope, sharedViewModel, controller, recommendViewModel)(this, page) },
            )

        }

    }

}

/**
 * 分享回来 轮播推荐的内容
 */
@Deprecated(message = "不在使用，存在一些问题")
@Composable
private fun ShareActivityRecommendCarousel(contents: List<PlayContent>,
                                           recommendViewModel: RecommendViewModel = hiltViewModel(),
                                           sharedViewModel: SharedViewModel = hiltViewModel()) {
    //计算屏幕宽度
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    // Captured here, during composition, so it can be passed into the item factory inside the
    // remembered lambda.
    val controller = LocalNavController.current
    // 2. 页面内容（垂直排列）
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        // Unlike the pager version, the background fills the box and is cropped rather than
        // stretched.
        Image(
            painter = painterResource(R.drawable.active_bg_v2),
            contentDescription = "活动卡背景",
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.Crop,

        )
        Column(
            modifier = Modifier
                .padding(top = 18.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Image(painter = painterResource(R.drawable.active_invite_text), contentDescription = null,
                modifier = Modifier
                    .width((283.5f).dp)
                    .aspectRatio(8.462687f))
            // The carousel is fixed at 413dp tall, so its height does not depend on how large the
            // items grow when zoomed.
            CenterCarousel(
                modifier = Modifier
                    .padding(vertical = 24.dp)
                    .height(413.dp)
                    .fillMaxWidth(),
                Arrangement.spacedBy(18.dp),
                content = remember(contents, sharedViewModel, controller, recommendViewModel) {
                    { carouselScope: LazyCarouselScope ->
                        val carouselItem = ShareActivityRecommendCarouselItem(sharedViewModel, controller, recommendViewModel)
                        // The item factory is built inside the remembered lambda, so it is rebuilt
                        // only when the list, either view model or the controller changes.
                        carouselScope.zoomedCarouselItems(
                            items = contents,
                            itemSize = 240.dp,
                            zoomItemSize = 275.dp,
                            scrollType = CarouselScrollType.INFINITE,
                            itemContent = { item, canBeClicked -> carouselItem(item, canBeClicked) })
                    }
                }
            )
        }

    }

}
