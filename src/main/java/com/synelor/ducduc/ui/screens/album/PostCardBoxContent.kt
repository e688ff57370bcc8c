/*
 * Lays out one post card's media area inside a BoxWithConstraints: the post image filling the box,
 * an optional remix button in the bottom-end corner, and a like-animation overlay. Content first
 * derives the image height in pixels from the box width and the aspect ratio, writes it into the
 * shared imageHeight state, and then reuses that value for the overlay size. The remix button
 * appears only outside simple mode for remixable posts. Either the default AICreateButton or the
 * caller's remixButton slot is used, and both send clicks through reporting, a login check and
 * guardMagicPublish or the model-select sheet. Children are emitted in draw order, so the overlay
 * sits above the button and the image.
 */
package com.synelor.ducduc.ui.screens.album

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.LikeAnimationOverlay
import com.synelor.ducduc.ui.components.atoms.AICreateButton
import com.synelor.ducduc.ui.components.atoms.VideoImageV2
import com.synelor.ducduc.ui.screens.draw.PublishKind
import com.synelor.ducduc.utils.ReportClickRemixButton
import com.synelor.ducduc.utils.ReportSelectKindInPreCanvas
import com.synelor.ducduc.utils.navigateSafely

// Content of a post card's BoxWithConstraints: the image, the remix action
// button and the like-animation overlay.
class PostCardBoxContent(
    private val density: Density,
    private val imageHeight: MutableFloatState,
    private val ratio: Float,
    private val post: PostModel,
    private val simpleMode: Boolean,
    private val remixButton: (@Composable (() -> Unit))?,
    private val onRemixButtonPositioned: ((LayoutCoordinates) -> Unit)?,
    private val enabled: Boolean,
    private val index: Int,
    private val clickFrom: String,
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val likeAnimationTrigger: MutableIntState,
) {
    /**
     * Declared as an extension on BoxWithConstraintsScope so it can read maxWidth and use align,
     * so it must be called inside a BoxWithConstraints.
     */
    @Composable
    fun BoxWithConstraintsScope.Content() {
        val widthPx = with(density) { maxWidth.toPx() }
        // Height is width / ratio: a 360dp width at density 3 is 1080px, and a ratio of 0.75 gives
        // 1440px. A ratio of zero yields Infinity rather than an exception.
        imageHeight.floatValue = widthPx / ratio
        VideoImageV2(
            post,
            false,
            Modifier.fillMaxSize(),
            ContentScale.Crop,
            50,
            2.0f,
        )

        // Hide AI button in simple mode
        if (!simpleMode && post.remixable == true) {
            // A null slot falls back to the built-in AICreateButton, while a supplied slot is
            // wrapped in a clickable Box with its own click handling.
            if (remixButton == null) {
                // Reports its coordinates to onRemixButtonPositioned after each layout, and a null
                // callback makes this a no-op. Clicks do nothing while enabled is false or the
                // post status is "generating".
                AICreateButton(
                    modifier =
                        Modifier
                            .padding(8.dp)
                            .align(Alignment.BottomEnd)
                            .size(42.dp, 35.6.dp)
                            .onGloballyPositioned { coordinates -> onRemixButtonPositioned?.invoke(coordinates) },
                    onClick = {
                        if (enabled && post.status != "generating") {
                            ReportClickRemixButton(post, index, clickFrom)
                            sharedViewModel.setCurrentRemixTargetInfo(post)
                            // Image-text posts go to the login screen or the guarded AIMagic
                            // route. Any other kind only opens the model-select sheet, with no
                            // login check.
                            if (post.kind == PublishKind.ImageText.value) {
                                if (sharedViewModel.me == null) {
                                    navController.navigateSafely("PHONE_LOGIN")
                                } else {
                                    // Here navigation to AIMagic happens inside the resume
                                    // callback handed to guardMagicPublish, after the kind
                                    // selection is reported.
                                    sharedViewModel.guardMagicPublish(
                                        resume = {
                                            ReportSelectKindInPreCanvas(null, isPressAI = true, at = "ConjureNPC")
                                            navController.navigateSafely("AIMagic")
                                        },
                                    )
                                }
                            } else {
                                sharedViewModel.modelSelectSheetVisible = true
                            }
                        }
                    },
                )
            } else {
                // Unlike the default button, this path does not set the remix target on
                // sharedViewModel and does not branch on post kind: it always takes the login or
                // guardMagicPublish route.
                Box(
                    modifier =
                        Modifier
                            .align(Alignment.BottomEnd)
                            .padding(10.dp)
                            .wrapContentSize()
                            .onGloballyPositioned { coordinates -> onRemixButtonPositioned?.invoke(coordinates) }
                            .clickable(
                                onClick = {
                                    if (enabled && post.status != "generating") {
                                        ReportClickRemixButton(post, index, clickFrom)
                                        if (sharedViewModel.me == null) {
                                            navController.navigateSafely("PHONE_LOGIN")
                                        } else {
                                            sharedViewModel.guardMagicPublish(
                                                resume = {
                                                    ReportSelectKindInPreCanvas(null, isPressAI = true, at = "ConjureNPC")
                                                    navController.navigateSafely("AIMagic")
                                                },
                                            )
                                        }
                                    }
                                },
                            ),
                    contentAlignment = Alignment.Center,
                ) {
                    remixButton()
                }
            }
        }

        // Overlay sized to the card width and the image height derived from the ratio
        LikeAnimationOverlay(
            boxWidthPx = widthPx,
            boxHeightPx = imageHeight.floatValue,
            trigger = likeAnimationTrigger.intValue,
        )
    }
}
