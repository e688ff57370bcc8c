/*
 * Renders one post element as a rounded, optionally clickable tile, and picks one of three looks
 * from the element's AI flag and generatedState. Finished or non-AI media show as a gif, an empty
 * placeholder, a video or a still image, with a play icon and an optional AI badge. Failed
 * generations show a retry hint. Running ones show a circular progress ring. That ring's value is
 * simulated in a coroutine and written to TaskProgressManager under the element uid, so a tile
 * composed again later starts from the larger of the stored value and the element's own process
 * value.
 */
package com.synelor.ducduc.ui.components.common

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.R
import com.synelor.ducduc.feature.task.TaskProgressManager
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.AIMagicModifyType
import com.synelor.ducduc.ui.components.VideoThumbnailImage
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.components.atoms.VideoImageV4
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.screens.post.item.PostItemType
import com.synelor.ducduc.ui.screens.post.item.PostShowType
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.ui.theme.textMainColor
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import com.synelor.ducduc.utils.GlobalHolder
import com.synelor.ducduc.utils.MediaLoader
import kotlin.math.max
import kotlinx.coroutines.delay

/**
 * Leaving both width and height at 0.dp lets the caller's modifier decide the size. model is only
 * used as a fallback source for the AI badge.
 */
@Composable
fun PostElementImage(
    model: PostModel? = null,
    postModel: IPostModel? = null,
    postElement: PostElement,
    width: Dp = 0.dp,
    height: Dp = 0.dp,
    sizeType: SizeType = SizeType.Small,
    onClick: ((IPostModel) -> Unit)? = null,
    modifier: Modifier = Modifier,
    padding: Dp = 0.dp,
    cornerRadius: Dp = 16.dp,
    allowVideoPlay: Boolean = false,
    videoFlag: Boolean = false,
    postItemType: PostItemType? = null,
    showType: PostShowType? = null,
    showAiBadge: Boolean = true,
    clickable: Boolean = true
) {
    Log.e("PostElementImage", "postItemType: $postItemType")
    Log.e("PostElementImage", "showType: $showType")
    Log.e("PostElementImage", "postId: ${postModel?.uid}")
    Log.e("PostElementImage", "postElement: $postElement")
    Log.e("PostElementImage", "elementId: ${postElement.uid}")


    // The size is applied as soon as either dimension is nonzero, so width 100.dp with height 0.dp
    // gives Modifier.size(100.dp, 0.dp).
    val sizeModifier = if (width == 0.dp && height == 0.dp) Modifier else Modifier.size(width = width, height = height)

    // The callback is remembered, keyed on postModel, postElement and onClick, so it changes only
    // when one of them changes. With a null postModel a tap does nothing. A RUNNING element also
    // ignores taps.
    val interactiveModifier = if (clickable) {
        Modifier.noEffectClickable(
            onClick = remember(postModel, postElement, onClick) {
                {
                    postModel?.let { post ->
                        if (postElement.generatedState != "RUNNING" && postElement.generatedState != "FAILED") {
                            onClick?.invoke(post)
                        } else if (postElement.generatedState == "FAILED") {
                            // A FAILED element does not call onClick. It opens the error-remake
                            // screen through the app-wide nav controller and passes the element
                            // and its post.
                            val navController = GlobalHolder.sharedNavController()
                            GlobalNavigator.navigateAIMagicErrorRemakeSafely(
                                navController,
                                type = AIMagicModifyType.Error_Remake,
                                element = postElement,
                                post = post
                            )
                        }
                    }
                }
            }
        )
    } else {
        Modifier
    }

    // The clip comes before the background, so the fill is drawn inside the rounded shape. Real
    // media get light gray behind them. Empty or "diasble" placeholders and failed or running
    // elements get white.
    val finalModifier = modifier
        .then(sizeModifier)
        .then(interactiveModifier)
        .clip(RoundedCornerShape(cornerRadius))
        .background(
            if (postElement.type != "empty" &&
                postElement.type != "diasble" &&
                postElement.generatedState != "FAILED" &&
                postElement.generatedState != "RUNNING"
            )
                Color.LightGray else Color.White
        )

    Box(
        modifier = finalModifier,
        contentAlignment = Alignment.Center
    ) {
        // Local elements use localUri as it is. Remote gifs format contentUrl as a gif. Everything
        // else formats imageUrl as an image.
        val imageUrl = if (postElement.isLocalElement) {
            postElement.localUri
        } else {
            if (postElement.type == "gif") {
                MediaLoader.formatMediaUrl(postElement.contentUrl, "gif")
            } else {
                MediaLoader.formatMediaUrl(postElement.imageUrl, "image")
            }
        }
        // For remote gifs, the still imageUrl serves as the placeholder while the gif loads. For
        // local elements there is none. The value is remembered keyed on postModel only.
        val gifWebpImageUrl = remember(postModel) {
            mutableStateOf(
                if (postElement.isLocalElement) {
                    null
                } else {
                    MediaLoader.formatMediaUrl(postElement.imageUrl, "image")
                }
            )
        }

        // Non-AI elements always take this branch, whatever their generatedState. AI elements take
        // it only once generatedState is SUCCESS.
        if (!(postElement.isAI) || postElement.generatedState == "SUCCESS") {
            // Non-AI element or finished generation
            if (postElement.type == "gif") {
                GifImage(
                    data = imageUrl,
                    placeholder = gifWebpImageUrl.value,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    scale = ContentScale.Crop,
                )
            } else if (postElement.type == "empty" || postElement.type == "diasble") {
                Image(
                    painter = painterResource(id = R.drawable.ic_ai_materialtree_result_empty),
                    contentDescription = "Media",
                    modifier = Modifier.size(32.dp)
                )
            } else {
                // Only AI videos play inline, and only when allowVideoPlay is set. They play at
                // double speed. All other videos fall through to a still frame.
                if (postElement.isAI && postElement.type == "video" && allowVideoPlay) {
                    VideoImageV4(
                        postElement = postElement,
                        modifier = Modifier
                            .fillMaxSize(),
                        scale = ContentScale.Crop,
                        index = 50,
                        playbackSpeed = 2.0f,
                    )
                } else {
                    // A local video with a uri gets its thumbnail from the file itself. A remote
                    // video shows its formatted imageUrl through DucDucImage.
                    if (postElement.type == "video" && postElement.isLocalElement && postElement.localUri != null) {
                        VideoThumbnailImage(
                            videoUri = postElement.localUri!!,
                            modifier = Modifier.matchParentSize()
                        )
                    } else {
                        DucDucImage(
                            model = imageUrl,
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(padding),
                            contentScale = ContentScale.Crop,
                        )
                    }


                }

                // The play icon is laid over every video, including one already playing inline. It
                // is sized by ratio 4 relative to the tile.
                if (postElement.type == "video") {
                    PlayIcon(modifier = Modifier.matchParentSize(), ratioForParent = 4)
                }
            }

            // The badge uses postModel when it is a concrete PostModel shown as a Post item.
            // Otherwise it uses model, which may be null.
            var postThumbnail: PostModel? = null
            if (postModel is PostModel && postItemType == PostItemType.Post) {
                postThumbnail = postModel
            } else if (model != null) {
                postThumbnail = model
            }
            if (showAiBadge) {
                AITipsBadge(sizeType, postElement, postThumbnail)
            }
        } else if (postElement.generatedState == "FAILED") {
            // Failed generation: show the retry hint instead of the AI badge
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The defaults suit every size except Xsmall, which shrinks the spacing, the text
                // and the icon.
                var spacer = 8.dp
                var fontSize = 10.sp
                var iconSize = 32.dp
                if (sizeType == SizeType.Xsmall) {
                    spacer = 4.dp
                    fontSize = 8.sp
                    iconSize = 20.dp
                }
                Image(
                    painter = painterResource(id = R.drawable.ic_generation_fail_recreate),
                    contentDescription = "AIState",
                    modifier = Modifier.size(iconSize),
                    contentScale = ContentScale.Fit
                )
                Spacer(Modifier.height(spacer))
                Text(
                    text = stringResource(
                        id = if (postElement.generateFailReason == "NOT_SAFE") {
                            R.string.ai_generation_failed_notsafe
                        } else {
                            R.string.ai_generation_failed
                        }
                    ),
                    color = textDefaultColor.copy(alpha = 0.5f),
                    fontSize = fontSize,
                    fontFamily = sourceHanMedium,
                    lineHeight = fontSize,
                )
                Text(
                    text = stringResource(id = R.string.ai_recreate),
                    color = textDefaultColor.copy(alpha = 0.5f),
                    fontSize = fontSize,
                    fontFamily = sourceHanMedium,
                    lineHeight = fontSize,
                )
            }

        } else {
            // This is the running state: an AI element that is neither SUCCESS nor FAILED. The
            // sizes used are 3.dp, 10.sp and 0.6 by default, 3.dp, 9.sp and 0.7 for Xsmall, and
            // 5.dp, 14.sp and 0.7 for Big.
            val textColorAlpha = 0.6f
            // Default to Medium types
            var strokeWidth = 3.dp
            var fontSize = 10.sp
            var ratio = 0.6f

            if (sizeType == SizeType.Xsmall) {
                strokeWidth = 3.dp
                fontSize = 9.sp
                ratio = 0.7f
            } else if (sizeType == SizeType.Big) {
                strokeWidth = 5.dp
                fontSize = 14.sp
                ratio = 0.7f
            }

            // Without a uid there is no key for shared progress, so nothing is drawn inside the
            // tile.
            postElement.uid?.let { taskId ->

                val originProgress = TaskProgressManager.getProgress(taskId)
                // Taking the maximum keeps progress from going backwards across recreations. For
                // example, a stored 40 with an element process of 25 starts the ring at 40.
                val beginProgress: Int = max(originProgress, postElement.process)
                // The state is remembered without keys. beginProgress only seeds it the first
                // time, and the coroutine below drives it from then on.
                var progress by remember { mutableIntStateOf(beginProgress) }
                CircularProgressWithText(
                    startProgress = beginProgress,
                    progress = progress,
                    width = width,
                    height = height,
                    strokeWidth = strokeWidth,
                    fontSize = fontSize,
                    fraction = ratio,
                    modifier = Modifier
                        .background(textMainColor.copy(alpha = textColorAlpha))
                )

                // start progress
                if (!(postElement.generateType.isNullOrEmpty())) {
                    // Keyed on Unit, the effect starts once each time this branch enters
                    // composition. It is cancelled when the branch leaves, for example when the
                    // element's state changes. Without a generateType the ring stays fixed at
                    // beginProgress.
                    LaunchedEffect(key1 = Unit) {
                        // The simulated total duration is in milliseconds. It is 170 to 210 s by
                        // default, 3 to 5 s for gif and 250 to 290 s for video, picked at random.
                        val sim: List<Long> = listOf(170000, 180000, 190000, 200000, 210000)
                        var totalTime = sim.random()
                        if (postElement.generateType == "gif") {
                            totalTime = listOf(3000, 4000, 5000).random().toLong()
                        } else if (postElement.generateType == "video") {
                            totalTime =
                                listOf(250000, 260000, 270000, 280000, 290000).random().toLong()
                        }
                        val updateDelay = listOf(900, 1000, 1100).random().toLong()
                        // The per-tick increment is 99 divided by the number of ticks, truncated,
                        // with a floor of 1. For a default job, 200000 / 1000 gives 200 ticks, and
                        // 99 / 200 truncates to 0, which rises to 1 per tick. For a gif, 4000 /
                        // 1000 gives 4 ticks, so the step is 24.
                        val steps = totalTime / updateDelay

                        val targetProgress = if (steps > 0) {
                            (99.0 / steps).toInt().coerceAtLeast(1)
                        } else 99

                        var currentProgress = beginProgress
                        val maxProgress = 99
                        // Each tick adds the step, caps the result at 99, and publishes it to both
                        // the UI state and TaskProgressManager before waiting. A gif starting at 0
                        // with step 24 goes 24, 48, 72, 96, 99. The simulation never reaches 100
                        // on its own.
                        while (currentProgress < maxProgress) {
                            currentProgress += targetProgress
                            currentProgress = currentProgress.coerceAtMost(maxProgress)
                            progress = currentProgress
                            TaskProgressManager.setProgress(taskId, progress)
                            delay(updateDelay)
                        }

                        //Last item
                        if (currentProgress < maxProgress) {
                            delay(updateDelay / 2)
                            progress = maxProgress
                            TaskProgressManager.setProgress(taskId, progress)
                        }
                    }
                }
            }
        }
    }
}
