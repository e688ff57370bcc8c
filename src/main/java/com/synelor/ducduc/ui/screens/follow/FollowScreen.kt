/*
 * Shows a two-tab screen, with a header row of tabs and a back icon above a horizontal pager that
 * shows either a "fans" list or a "follows" list. The selected tab lives in currentPageIndex,
 * which two paths write: tab taps and a LaunchedEffect that follows the pager's current page.
 * Tapping a tab sets the index at once and then animates the pager in a coroutine, and the effect
 * then writes the same index back. A white strip of headerHeight is emitted first, and the main
 * content is padded down by that same height.
 */
package com.synelor.ducduc.ui.screens.follow

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.navigation.NavController

import com.synelor.ducduc.R
import com.synelor.ducduc.ui.components.CustomTabs
import com.synelor.ducduc.ui.theme.tabIndicatorDefaultColor

import kotlinx.coroutines.launch

@Composable
fun FollowScreen(initialPage: Int = 0, navController: NavController? = null, headerHeight: Dp = 20.dp) {
    // The order of this list fixes the page indices, with 0 for Fans and 1 for Follows, so
    // initialPage should be 0 or 1. Its size, 2, is the pager's page count.
    val pages: List<TabPage> = listOf(TabPage.Fans, TabPage.Follows)
    // The state is remembered on first composition only, so a later change to initialPage does not
    // reset the selected tab.
    val currentPageIndex = remember { mutableIntStateOf(initialPage) }
    val pagerState = rememberPagerState(
        initialPage = initialPage,
        initialPageOffsetFraction = 0f
    ) { pages.size }

    // Keep the selected tab in sync when the pager is swiped
    LaunchedEffect(pagerState.currentPage) {
        // Swiping from page 0 to page 1 restarts this effect with currentPage 1, which moves the
        // tab highlight to index 1.
        currentPageIndex.intValue = pagerState.currentPage
    }

    // Tab titles are built from this list, so it must keep the same order as pages, or a tapped
    // tab index would open the wrong page.
    val tabs = listOf(TabPage.Fans, TabPage.Follows)
    val scope = rememberCoroutineScope()
    val spaceModifier = Modifier
        .fillMaxWidth()
        .height(headerHeight)
        .background(Color.White)
    Box(modifier = spaceModifier)
    val mainModifier = Modifier
        .fillMaxSize()
        .padding(top = headerHeight)
    Box(modifier = mainModifier) {
        val surfaceModifier = Modifier
            .fillMaxSize()
        Column(modifier = surfaceModifier) {
            val headerModifier = Modifier
                .height(50.dp)
                .fillMaxWidth()
                .background(Color.White)
            Box(modifier = headerModifier) {
                val tabModifier = Modifier.height(48.dp)
                val tabIndicatorModifier = Modifier
                    .width(22.dp)
                    .height(4.dp)
                    .background(color = tabIndicatorDefaultColor, shape = RoundedCornerShape(8.dp))
                val customTabsModifier = Modifier
                    .zIndex(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                CustomTabs(
                    tabs = tabs.map { stringResource(it.title) },
                    modifier = tabIndicatorModifier,
                    textModifier = tabModifier,
                    columnModifier = customTabsModifier,
                    selectedTabIndex = currentPageIndex.intValue,
                    onTabSelected = { index ->
                        currentPageIndex.intValue = index
                        scope.launch {
                            // animateScrollToPage is a suspend function, so it runs in the
                            // composition-scoped coroutine. The index was already set above, so
                            // the tab highlights before the scroll finishes.
                            pagerState.animateScrollToPage(index)
                        }
                    },
                    horizontalAlignment = Alignment.CenterHorizontally
                )
                val iconModifier: Modifier = Modifier
                    .padding(start = 16.dp, top = 13.dp)
                    .size(24.dp)
                    .clip(CircleShape)
                    .clickable(onClick = { if (navController != null) navController.navigateUp() })
                Icon(
                    painter = painterResource(id = R.drawable.back_icon),
                    contentDescription = null,
                    modifier = iconModifier
                )
            }
            // For each page index, the pager looks up its TabPage and shows FollowItems with the
            // matching type string.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxSize(),
            ) { page ->
                when (pages[page]) {
                    is TabPage.Fans -> FollowItems(type = "fans", navController = navController)
                    is TabPage.Follows -> FollowItems(type = "follows", navController = navController)
                }
            }
        }
    }
}
