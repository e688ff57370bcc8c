/*
 * Renders one page of a zoomable media preview pager. It first works out a width-to-height ratio
 * for the page's box. It then shows one of three things: a bitmap held by the shared view model on
 * page 0, an ExoPlayer video with a tap-to-pause overlay, or a static image that runs the back
 * handler when tapped. Zoom and pan come from this page's entry in pageTransformStates and are
 * applied through graphicsLayer, while the AI badge reads the separate currentPageState. Every
 * list is indexed by pager page, and pageTransformStates must hold an entry for each rendered page
 * because it is indexed directly, unlike mediaList and exoPlayers.
 */
package com.synelor.ducduc.ui.screens.preview

import android.content.Context
import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.VideoView
import com.synelor.ducduc.ui.components.common.AITipsBadge
import com.synelor.ducduc.ui.components.common.PostElementImage
import com.synelor.ducduc.ui.components.common.SizeType
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.utils.getVideoAspectRatio
import kotlinx.coroutines.Job

/**
 * Holds the pager-wide inputs once, so each page call supplies only its PagerScope and index.
 */
internal class PreviewPageContent(
    private val shareViewModel: SharedViewModel,
    private val mediaList: List<PostElement>,
    private val context: Context,
    private val pageTransformStates: List<MutableState<PageTransformState>>,
    private val exoPlayers: List<ExoPlayer?>,
    private val currentPageState: MutableState<PageTransformState>,
    private val handlerBackClick: () -> Job,
) {

    /**
     * Operator invoke lets an instance be called like a composable function for each pager page.
     * The page index selects the media, player and transform state.
     */
    @OptIn(ExperimentalFoundationApi::class, UnstableApi::class)
    @Composable
    operator fun invoke(
        scope: PagerScope,
        page: Int
    ) {
        // The view model's bitmap replaces page 0's visual only. The media at index 0 is still
        // looked up, because the AI badge check below uses it.
        val isGeneralImagePage = shareViewModel.currentGeneralImageBitmap != null && page == 0
        val media = mediaList.getOrNull(page)

        // A local video's ratio is measured from its file. Other media use contentShape width
        // divided by height, so 1080x1920 gives 0.5625. A zero width or missing shape yields 0f,
        // which later code treats as an unknown ratio.
        val aspectRatioBase = when {
            media != null && media.type == "video" && media.isLocalElement && media.localUri != null -> {
                getVideoAspectRatio(context, media.localUri!!)
            }

            media != null && media.contentShape != null -> {
                media.contentShape?.let {
                    if (it.width > 0) (it.width.toFloat() / it.height.toFloat()) else 0f
                } ?: 0f
            }

            else -> 0f
        }

        // With 0f meaning unknown, only known ratios are clamped. For example, 0.4 becomes 0.56,
        // while a 16:9 ratio of 1.78 stays unchanged.
        val isDefaultAspectRatio = aspectRatioBase == 0f
        val aspectRatioFinal = when {
            isDefaultAspectRatio -> aspectRatioBase
            aspectRatioBase < MIN_ASPECT_RATIO -> MIN_ASPECT_RATIO
            else -> aspectRatioBase
        }
        // Reading the state's value during composition makes this page recompose whenever its zoom
        // or pan changes.
        val pageTransform = pageTransformStates[page].value


        // A known ratio fixes the height from the full width. For example, 360dp wide at 0.5625
        // gives a 640dp box. An unknown ratio lets the content size itself.
        val mediaModifier = Modifier
            .fillMaxWidth()
            .then(
                if (!isDefaultAspectRatio)
                    Modifier.aspectRatio(aspectRatioFinal)
                else
                    Modifier.wrapContentSize()
            )

        Box(modifier = mediaModifier) {
            Box() {
                if (isGeneralImagePage) {
                    // Uses fillMaxSize inside a fixed-ratio box. Otherwise it uses fillMaxWidth,
                    // so the height follows the bitmap under ContentScale.Fit.
                    Image(
                        bitmap = shareViewModel.currentGeneralImageBitmap!!,
                        contentDescription = null,
                        modifier = Modifier
                            .background(Color.Red)
                            .graphicsLayer(
                                scaleX = pageTransform.scale,
                                scaleY = pageTransform.scale,
                                translationX = pageTransform.offsetX,
                                translationY = pageTransform.offsetY
                            )
                            .then(
                                if (!isDefaultAspectRatio)
                                    Modifier.fillMaxSize()
                                else
                                    Modifier.fillMaxWidth()
                            ),
                        contentScale = ContentScale.Fit
                    )
                } else {
                    if (media != null) {
                        val mediaType = media.type
                        when {
                            // Both conditions must hold. A video entry without a player at this
                            // index falls through to the image branch.
                            mediaType == "video" && exoPlayers.getOrNull(page) != null -> {
                                val player = exoPlayers[page]!!
                                // These values are seeded from the player on first composition and
                                // then kept current by the listener registered below.
                                var playbackState by remember { mutableStateOf(player.playbackState) }
                                var isPlaying by remember { mutableStateOf(player.isPlaying) }
                                // Separates a pause caused by a tap from other non-playing states,
                                // such as buffering or not yet started. This way the play button
                                // appears only after the user pauses.
                                var userManuallyPaused by remember {
                                    mutableStateOf(false)
                                }

                                // Keyed on the player, so a new player instance gets a fresh
                                // listener. Disposal removes the listener so callbacks stop
                                // writing into this page's state.
                                DisposableEffect(player) {
                                    val listener = object : Player.Listener {
                                        override fun onPlaybackStateChanged(state: Int) {
                                            playbackState = state
                                            // Reaching the end clears the manual-pause flag, which
                                            // hides the play button on a finished video.
                                            if (state == Player.STATE_ENDED) {
                                                userManuallyPaused = false
                                            }
                                        }

                                        override fun onIsPlayingChanged(isPlayingNow: Boolean) {
                                            isPlaying = isPlayingNow
                                            // Playback resuming for any reason, including the
                                            // overlay or a tap, clears the flag.
                                            if (isPlayingNow) {
                                                userManuallyPaused = false
                                            }
                                        }
                                    }
                                    player.addListener(listener)
                                    onDispose {
                                        player.removeListener(listener)
                                    }
                                }
                                // derivedStateOf recomposes readers only when the combined boolean
                                // flips. It is true only when the player is ready, not playing,
                                // and was paused by the user.
                                val showPlayButton by remember {
                                    derivedStateOf {
                                        playbackState == Player.STATE_READY && !isPlaying && userManuallyPaused
                                    }
                                }
                                // Logs run on every recomposition of this branch.
                                Log.e("ELEMENT_TYPE_VIDEO", "isPlaying: $isPlaying")
                                Log.e("ELEMENT_TYPE_VIDEO", "showPlayButton: $showPlayButton")
                                Log.e(
                                    "ELEMENT_TYPE_VIDEO",
                                    " player.playbackState: ${player.playbackState}"
                                )
                                Box(
                                    modifier = Modifier
                                        .graphicsLayer(
                                            scaleX = pageTransform.scale,
                                            scaleY = pageTransform.scale,
                                            translationX = pageTransform.offsetX,
                                            translationY = pageTransform.offsetY
                                        )
                                        .then(
                                            if (!isDefaultAspectRatio)
                                                Modifier.fillMaxSize()
                                            else
                                                Modifier.fillMaxWidth()
                                        ),
                                ) {
                                    VideoView(
                                        videoPlayer = player,
                                        scale = ContentScale.Crop,
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .noEffectClickable {
                                                // Pausing sets the flag directly. Playing does not
                                                // reset it here, because onIsPlayingChanged clears
                                                // it once playback actually starts.
                                                player?.let {
                                                    if (it.isPlaying) {
                                                        it.pause()
                                                        userManuallyPaused =
                                                            true
                                                    } else {
                                                        it.play()
                                                    }
                                                }
                                            }
                                    )

                                    // Hidden once the page is zoomed past 1.1x so the overlay does
                                    // not cover enlarged video. It fades in and out over 200 ms.
                                    AnimatedVisibility(
                                        visible = showPlayButton && pageTransform.scale <= 1.1f,
                                        enter = fadeIn(animationSpec = tween(200)),
                                        exit = fadeOut(animationSpec = tween(200))
                                    ) {
                                        PlayerOverlay(player)
                                    }
                                }
                            }

                            else -> {
                                // Covers non-video media and videos lacking a player. A tap calls
                                // handlerBackClick, and the returned Job is ignored.
                                PostElementImage(
                                    postElement = media,
                                    sizeType = SizeType.Big,
                                    modifier = Modifier.fillMaxSize().noEffectClickable {
                                        handlerBackClick()
                                    },
                                    cornerRadius = 0.dp,
                                    showAiBadge = false
                                )
                            }
                        }
                    }
                }
                // Uses currentPageState's scale rather than this page's transform, and shows only
                // at exactly 1f. It sits at top-start of the inner Box, above the bitmap, video or
                // image.
                if (media != null && media.isAI && currentPageState.value.scale == 1f) {
                    AITipsBadge(
                        SizeType.Middle,
                        media,
                        modifier = Modifier.align(Alignment.TopStart)
                    )
                }
            }
        }
    }

    companion object {
        // Đặt tỷ lệ tối thiểu để không quá dẹt
        private const val MIN_ASPECT_RATIO = 0.56f // khoảng 9:16
    }
}
