/*
 * Draws a post's media across the card box, optionally places a remix entry at its bottom-end
 * corner, then draws the like-animation overlay on top. The box's measured width and the post's
 * ratio set the shared imageHeight state during composition, and the overlay reads it right after.
 * A remix entry appears only outside simple mode and for remixable posts: the default
 * AICreateButton is used when no remixButton is given, otherwise the supplied content is wrapped
 * in a clickable box. Both entries ignore taps while disabled or while the post is generating,
 * report the click, and send signed-out users to phone login.
 */
package com.synelor.ducduc.ui.components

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
import com.synelor.ducduc.ui.components.atoms.AICreateButton
import com.synelor.ducduc.ui.components.atoms.VideoImageV2
import com.synelor.ducduc.ui.screens.draw.PublishKind
import com.synelor.ducduc.utils.ReportClickRemixButton
import com.synelor.ducduc.utils.ReportSelectKindInPreCanvas
import com.synelor.ducduc.utils.navigateSafely

@Composable
internal fun BoxWithConstraintsScope.GenerateCardBoxContent(
    density: Density,
    imageHeight: MutableFloatState,
    ratio: Float,
    post: PostModel,
    simpleMode: Boolean,
    remixButton: (@Composable () -> Unit)?,
    onRemixButtonPositioned: ((LayoutCoordinates) -> Unit)?,
    enabled: Boolean,
    index: Int,
    clickFrom: String,
    sharedViewModel: SharedViewModel,
    navController: NavController,
    likeAnimationTrigger: MutableIntState
) {
    // The image height follows the measured width and the post's aspect ratio.
    val maxWidthPx = with(density) { maxWidth.toPx() }
    // For example, a 360 px wide box with ratio 0.75 gives 480 px; a ratio of zero yields Infinity
    // through float division rather than throwing.
    imageHeight.floatValue = maxWidthPx / ratio
    // The media is drawn first, so the Box stacks every later child above it.
    VideoImageV2(
        post,
        false,
        Modifier.fillMaxSize(),
        ContentScale.Crop,
        50,
        2.0f
    )
    if (!simpleMode) {
        // A null remixable counts as false, so no remix entry is shown.
        if (post.remixable ?: false) {
            if (remixButton == null) {
                // The coordinates are reported for the padded, sized button, which lets callers
                // anchor UI to it.
                val paramModifier = Modifier
                    .padding(8.dp)
                    .align(Alignment.BottomEnd)
                    .size(42.dp, 35.6.dp)
                    .onGloballyPositioned { coordinates ->
                        onRemixButtonPositioned?.invoke(coordinates)
                    }
                AICreateButton(paramModifier) {
                    if (enabled && post.status != "generating") {
                        ReportClickRemixButton(post, index, clickFrom)
                        // The target is stored before branching, so both the AIMagic route and the
                        // model-select sheet can read this post.
                        sharedViewModel.currentRemixTargetInfo = post
                        // Only ImageText posts go to AIMagic through the login check and
                        // guardMagicPublish; any other kind just opens the model-select sheet.
                        if (post.kind == PublishKind.ImageText.value) {
                            if (sharedViewModel.me == null) {
                                navController.navigateSafely("PHONE_LOGIN")
                            } else {
                                sharedViewModel.guardMagicPublish {
                                    ReportSelectKindInPreCanvas(null, true, "ConjureNPC")
                                    navController.navigateSafely("AIMagic")
                                }
                            }
                        } else {
                            sharedViewModel.modelSelectSheetVisible = true
                        }
                    }
                }
            } else {
                // This path neither sets currentRemixTargetInfo nor branches on kind; every
                // accepted tap goes through the login check.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(10.dp)
                        .wrapContentSize()
                        .onGloballyPositioned { coordinates ->
                            onRemixButtonPositioned?.invoke(coordinates)
                        }
                        .clickable {
                            if (enabled && post.status != "generating") {
                                ReportClickRemixButton(post, index, clickFrom)
                                if (sharedViewModel.me == null) {
                                    navController.navigateSafely("PHONE_LOGIN")
                                } else {
                                    sharedViewModel.guardMagicPublish {
                                        ReportSelectKindInPreCanvas(null, true, "ConjureNPC")
                                        navController.navigateSafely("AIMagic")
                                    }
                                }
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // The supplied content is centred inside the clickable, position-reporting
                    // wrapper.
                    remixButton()
                }
            }
        }
    }
    // It is placed last, so it draws above the media and the remix entry. Reading intValue here
    // recomposes the overlay whenever the trigger changes.
    LikeAnimationOverlay(
        maxWidthPx,
        imageHeight.floatValue,
        likeAnimationTrigger.intValue
    )
}
