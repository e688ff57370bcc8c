/*
 * Draws the topic screen's top bar, pinned to the top-start corner of the enclosing Box. A strip
 * in the button color covers the top inset plus 86 dp, and TopBar is shifted down below the inset.
 * The bar shows the topic title, navigates up on back and opens the share sheet through the view
 * model. Its elevation comes from the scroll-driven showTopBar value.
 */
package com.synelor.ducduc.ui.screens.topic

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.navigation.NavController

import com.synelor.ducduc.network.response.TopicInfo
import com.synelor.ducduc.ui.theme.commonButtonColor

import kotlin.ranges.coerceIn

@Composable
fun BoxScope.TopicTopBarContent(
    topPadding: Dp,
    topic: TopicInfo?,
    navController: NavController,
    viewModel: TopicViewModel,
    showTopBar: Float
) {
    // The height includes topPadding so the colored strip reaches up behind the inset; for
    // example, a 24 dp inset gives a 110 dp strip.
    Box(
        modifier = Modifier
            .background(color = commonButtonColor)
            .height(86.dp + topPadding)
            .fillMaxWidth()
            .align(Alignment.TopStart),
        contentAlignment = Alignment.TopStart
    ) {
        // A null topic shows an empty title. With showTopBar at 0.25 the elevation is 0.5, at 0.5
        // or more it stays at 1, and negative values clamp to 0. The remembered lambdas keep one
        // instance while their keys stay the same.
        TopBar(
            title = topic?.title ?: "",
            modifier = Modifier
                .offset(y = topPadding)
                .zIndex(1f),
            onBack = remember(navController) {
                { navController.navigateUp() }
            },
            // Fades in at twice the scroll progress
            elevation = (showTopBar * 2).coerceIn(0f, 1f),
            onShare = remember(viewModel) {
                { viewModel.showShareSheet() }
            },
        )
    }
}
