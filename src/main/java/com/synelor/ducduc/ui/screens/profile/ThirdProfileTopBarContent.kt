/*
 * Draws the header for a profile the viewer does not own (isOwner is false): a background image, a
 * dark gradient over it, and ProfileTopBar on top. The profile data comes from
 * viewModel.currentProfile, read each time the header composes. Callers build one instance holding
 * navigation, scope and view models, then call it like a composable function via invoke, passing
 * only layout sizes. A follow tap first reports the click, then sends guests to login or launches
 * followUserAndRecord in the supplied coroutine scope.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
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
import com.synelor.ducduc.network.model.UserModel
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.ReportFollowUser
import com.synelor.ducduc.utils.navigateSafely

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ThirdProfileTopBarContent(
    private val viewModel: ThirdProfileViewModel,
    private val navController: NavController,
    private val topPadding: Dp,
    private val sharedViewModel: SharedViewModel,
    private val coroutineScope: CoroutineScope,
    private val mutationViewModel: MutationViewModel
) {

    @Composable
    operator fun invoke(
        maxHeight: Float,
        minHeaderHeightDp: Dp
    ) {
        // This is the plain float value of the minimum header height, later used to work out the
        // top bar's bottom padding.
        val headerHeightDp = minHeaderHeightDp.value

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 200.dp)
                .wrapContentHeight()
        ) {
            // A null profile makes the safe call yield null, which counts as empty, so a missing
            // profile shows the local drawable just like an empty background does.
            if (!viewModel.currentProfile?.background.isNullOrEmpty()) {
                AsyncImage(
                    model = urlPrefix + viewModel.currentProfile?.background,
                    contentDescription = "background",
                    modifier = Modifier.matchParentSize(),
                    contentScale = ContentScale.FillWidth
                )
            } else {
                // Only this fallback image is clickable, so tapping a remote background does not
                // open the preview.
                Image(
                    painter = painterResource(R.drawable.bg_mine_top),
                    contentDescription = "background",
                    modifier = Modifier
                        .matchParentSize()
                        .clickable {
                            navController.navigateSafely("background_preview")
                        },
                    contentScale = ContentScale.FillBounds
                )
            }

            // Drawn after the image so it sits above it, going from transparent at the top to 30%
            // black at the bottom.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                Color.Black.copy(alpha = 0f),
                                Color.Black.copy(alpha = 0.3f)
                            )
                        )
                    )
            )

            Box(
                modifier = Modifier
                    .padding(bottom = (headerHeightDp + 20f).dp)
                    .fillMaxWidth()
            ) {
                // topPadding is passed as scrollOffset and maxHeight as collapseFraction.
                ProfileTopBar(
                    model = viewModel.currentProfile,
                    scrollOffset = topPadding,
                    collapseFraction = maxHeight,
                    isOwner = false,
                    showBack = true,
                    sharedViewModel = sharedViewModel,
                    navController = navController,
                    onClick = {
                        viewModel.showShareUserPanel(viewModel.currentProfile)
                    },
                    onFollowClick = {
                        onFollowClick()
                    }
                )
            }
        }
    }

    // Reports the click, then sends guests to login or toggles the follow state.
    private fun onFollowClick() {
        // A null follow flag, or a null profile, counts as not following, so the tap is treated as
        // a follow.
        val isFollowing = viewModel.currentProfile?.follow == true

        // The report runs before the login check, so taps from guests are reported too, with
        // delete set from the state at the time of the tap.
        ReportFollowUser(
            user = viewModel.currentProfile,
            delete = isFollowing,
            source = "profile"
        )

        // No signed-in user means a guest, who is sent to the login route instead of following.
        if (sharedViewModel.me == null) {
            navController.navigateSafely("PHONE_LOGIN")
        } else {
            val userId = viewModel.currentProfile?.userId
            // With no user id, the tap stops after the report and nothing else happens.
            if (userId != null) {
                // isFollowing is captured before the launch, so the coroutine acts on the state at
                // the time of the tap. The work runs only as long as the scope it was given.
                coroutineScope.launch {
                    followUserAndRecord(viewModel, userId, isFollowing, mutationViewModel)
                }
            }
        }
    }
}
