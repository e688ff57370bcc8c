/*
 * Shows a completion screen in which the user's published artwork card grows from the rectangle
 * stored in createdPostPos into a centered card slot, above a looping gif, an image and a gradient
 * button. Layout callbacks write the slot's root position into remembered state. A one-time effect
 * picks a starting scale from the two rectangles, then drives a 0-to-1 progress value that blends
 * scale, translation and opacity each frame. The button's rectangle, moved down by the offset
 * parameter, is written back to the view model as completedBtnPos.
 */
package com.synelor.ducduc.ui.tutorial

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.GifRepeat
import com.synelor.ducduc.ui.fonts.yuanMo
import com.synelor.ducduc.ui.screens.album.PostCard
import com.synelor.ducduc.ui.theme.radiusAllShape
import kotlin.math.min

@Composable
fun TutorialSuccessContent(
    navController: NavController,
    offset: Dp,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    tutorialViewModel: TutorialViewModel = hiltViewModel()
) {
    val density = LocalDensity.current
    // Converted to pixels once so it can be added straight to the button rectangle's top and
    // bottom.
    val offsetPx = with(density) { offset.toPx() }

    val screenWidth = LocalConfiguration.current.screenWidthDp
    val screenHeight = LocalConfiguration.current.screenHeightDp
    // With no stored position the fallback rectangle has zero width and height, so the ratio at
    // the scale step is 0/0, the comparison is false, and the card starts at scale 0 from the root
    // origin.
    val createdPostPos = tutorialViewModel.createdPostPos ?: Rect(0f, 0f, 0f, 0f)
    // Integer dp division caps the card height at 384: a 700 dp screen gives 350, a 900 dp screen
    // gives 384. The width keeps the 320:384 ratio, so 350 gives about 291.7.
    val cardHeight = min(screenHeight / 2, 384)
    val cardWidth = cardHeight * 320 / 384f

    Column(
        modifier = Modifier
            .fillMaxSize()
            .zIndex(20f),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Animation progress: 0 draws the card at its origin rectangle, 1 draws it at full size in
        // this slot.
        var flipAnimator by remember { mutableFloatStateOf(0f) }

        var scaleX by remember { mutableFloatStateOf(0f) }
        var scaleY by remember { mutableFloatStateOf(0f) }
        var destX by remember { mutableFloatStateOf(0f) }
        var destY by remember { mutableFloatStateOf(0f) }

        Box(
            Modifier
                .size(cardWidth.dp, cardHeight.dp)
                .onGloballyPositioned { coordinates ->
                    destX = coordinates.positionInRoot().x
                    // Root-pixel top-left of the slot. The card fills the slot, so this is also
                    // where the untranslated card is drawn.
                    destY = coordinates.positionInRoot().y
                },
            contentAlignment = Alignment.Center,
        ) {
            // Without a published artwork the slot stays empty but keeps its size, so the content
            // below does not move.
            tutorialViewModel.tutorialPublishedArtwork?.also { post ->

                // Start the card at the created post's size and grow it to fill the container
                LaunchedEffect(Unit) {
                    // The slot size is taken in pixels so it can be compared directly with the
                    // stored rectangle.
                    val destWidth_ = with(density) { cardWidth.dp.toPx() }
                    val destHeight_ = with(density) { cardHeight.dp.toPx() }

                    // Matches the dimension that limits the fit. With an origin of 200x300 px and
                    // a slot of 640x768 px, 0.667 is not greater than 0.833, so the scale is
                    // 300/768, about 0.39. Using one value for both axes keeps the card's aspect
                    // ratio.
                    if ((createdPostPos.right - createdPostPos.left) / (createdPostPos.bottom - createdPostPos.top)
                        > destWidth_ / destHeight_
                    ) {
                        scaleX = (createdPostPos.right - createdPostPos.left) / destWidth_
                        scaleY = scaleX
                    } else {
                        scaleX = (createdPostPos.bottom - createdPostPos.top) / destHeight_
                        scaleY = scaleX
                    }

                    // Suspends for the full 800 ms. The Unit key keeps recomposition from
                    // restarting the animation.
                    animate(
                        initialValue = 0f,
                        targetValue = 1f,
                        animationSpec = tween(
                            durationMillis = 800,
                            easing = FastOutSlowInEasing
                        )
                    ) { value, velocity ->
                        flipAnimator = value
                    }
                }
                // Uses the current user's info when it is known, so the card shows them instead of
                // the post's stored author.
                val userPost =
                    if (sharedViewModel.me != null) post.copy(userInfo = sharedViewModel.me!!) else post
                // A top-left transform origin makes translation move the card's top-left corner.
                // At progress 0 that corner sits on the origin rectangle at the starting scale.
                // With a starting scale of 0.39 and progress 0.5, the scale is 0.695 and half the
                // offset remains.
                PostCard(
                    "",
                    0,
                    Modifier
                        .graphicsLayer(
                            scaleX = scaleX + flipAnimator * (1 - scaleX),
                            scaleY = scaleY + flipAnimator * (1 - scaleY),
                            transformOrigin = TransformOrigin(0f, 0f),
                            translationX = -(destX - createdPostPos.left) * (1 - flipAnimator),
                            translationY = -(destY - createdPostPos.top) * (1 - flipAnimator),
                            alpha = flipAnimator
                        ),
                    userPost, navController,
                )
            }

        }

        Spacer(Modifier.height(12.dp))

        // The zIndex only orders this gif against its siblings in this column.
        GifRepeat(R.drawable.tutorial_completed, modifier = Modifier
            .zIndex(11f)
            .size(96.dp, 95.dp))

        Image(
            painter = painterResource(R.drawable.tutorial_success),
            null,
            modifier = Modifier.width(258.dp),
            contentScale = ContentScale.Companion.Fit
        )

        Spacer(Modifier.height(24.dp))

        Box(
            Modifier
                .width(157.dp)
                .height(44.dp)
                .clip(radiusAllShape)
                .background(
                    Brush.horizontalGradient(
                        colors = listOf(
                            Color(0xFFEFFF7E),
                            Color(0xFFC4FF6C)
                        )
                    )
                )
                .onGloballyPositioned { coordinates ->
                    val rect = coordinates.getRect()
                    // Stored shifted down by offsetPx, so readers of completedBtnPos get the
                    // button's position plus that offset.
                    tutorialViewModel.completedBtnPos = rect.copy(
                        top = rect.top + offsetPx,
                        bottom = rect.bottom + offsetPx,
                    )
                },
            contentAlignment = Alignment.Center
        ) {
            // Black text keeps the label readable on the light green gradient.
            Text(
                stringResource(R.string.enter_rabbit_duck),
                color = Color.Black,
                fontSize = 18.sp,
                fontFamily = com.synelor.ducduc.ui.fonts.yuanMo,
                lineHeight = 20.sp
            )
        }
    }
}
