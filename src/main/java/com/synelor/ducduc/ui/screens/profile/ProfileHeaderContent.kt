/*
 * Draws the profile header as a Box that is at least 200dp plus topPadding tall. It stacks three
 * layers in order: a background picture, a darkening gradient and the profile top bar. All user
 * data comes from sharedViewModel.me. Tapping the picture navigates to the background_preview
 * route. The top bar's click passes that same model to ProfileViewModel's share panel.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import coil.compose.AsyncImage

import com.synelor.ducduc.R
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.navigateSafely

/**
 * Profile header: background image, gradient overlay and the top bar
 */
@Composable
internal fun ProfileHeaderContent(
    navController: NavController,
    viewModel: ProfileViewModel,
    sharedViewModel: SharedViewModel,
    topPadding: Dp,
    topBarHeight: Float,
    bottomPadding: Dp
) {
    // heightIn only sets a minimum, and wrapContentHeight lets the Box grow past it. The
    // matchParentSize layers take no part in measuring, so only the padded top bar box can make
    // the header taller than 200dp + topPadding.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 200.dp + topPadding)
            .wrapContentHeight(),
        contentAlignment = Alignment.TopStart
    ) {
        // Header background
        sharedViewModel.me?.background.isNullOrEmpty().let {
            // A null me, a null background or an empty background all select the bundled
            // bg_mine_top drawable, stretched with FillBounds. Otherwise the background path is
            // appended to urlPrefix and loaded with FillWidth. Both branches open the same preview
            // route when tapped.
            if (it) Image(
                painter = painterResource(id = R.drawable.bg_mine_top),
                contentDescription = "background",
                contentScale = ContentScale.FillBounds,
                modifier = Modifier
                    .matchParentSize()
                    .clickable(onClick = {
                        navController.navigateSafely("background_preview")
                    })
            ) else AsyncImage(
                model = urlPrefix + sharedViewModel.me?.background,
                contentDescription = "background",
                contentScale = ContentScale.FillWidth,
                modifier = Modifier
                    .matchParentSize()
                    .clickable(onClick = {
                        navController.navigateSafely("background_preview")
                    })
            )
        }

        // Overlay gradient
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            Color.Black.copy(alpha = 0.0F),
                            Color.Black.copy(alpha = 0.3F)
                        )
                    )
                )
        )


        // Top bar content
        Box(
            modifier = Modifier
                .padding(bottom = bottomPadding + 20.dp)
                .fillMaxWidth()
        ) {
            // This is composed last, so it draws above the picture and the gradient, which runs
            // from transparent to 30% black. me!! throws if no user model is loaded. The share
            // lambda reads me again when clicked instead of capturing it at composition.
            ProfileTopBar(
                model = sharedViewModel.me!!,
                scrollOffset = topPadding,
                collapseFraction = topBarHeight,
                isOwner = true,
                false,
                sharedViewModel = sharedViewModel,
                navController = navController,
                onClick = { viewModel.showShareUserPanel(sharedViewModel.me) })
        }
    }
}
