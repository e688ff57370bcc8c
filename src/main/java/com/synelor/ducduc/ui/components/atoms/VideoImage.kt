/*
 * Compose components that stack a still image under an ExoPlayer video and reveal the video
 * through alpha once playback is ready. VideoView puts a player into a FrameLayout that holds a
 * TextureView with rounded clipping. VideoImage owns a player that is created lazily: it plays a
 * payload-specific clip once, then hands over to the post's looping cover video. Player listeners
 * write into Compose mutable state, and the recomposition that follows switches between image and
 * video. The first PureVideoImage loops one media URL with its own player. The second draws a
 * player that the caller owns and lets `forceImage` choose between image and video.
 */
package com.synelor.ducduc.ui.components.atoms

import android.graphics.Outline
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.CommentingPayload
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.isVideo

// 视频播放 View
@androidx.annotation.OptIn(UnstableApi::class)
@Composable
fun VideoView(
    videoPlayer: ExoPlayer,
    scale: ContentScale = ContentScale.Fit,
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 0.dp
) {
    // Pixel radius is recomputed on each composition; the outline providers installed below
    // capture this value.
    val density = LocalDensity.current
    val cornerRadiusPx = with(density) { cornerRadius.toPx() }

    // `factory` builds the view once, while `update` runs on every recomposition with the current
    // arguments.
    AndroidView(
        factory = { ctx ->
            FrameLayout(ctx).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                // TextureView is drawn inside the normal view hierarchy, so outline clipping and
                // the Compose alpha modifier also apply to the video frames.
                val textureView = TextureView(ctx).apply {
                    // 按圆角裁剪视频画面
                    outlineProvider = object : ViewOutlineProvider() {
                        override fun getOutline(view: View, outline: Outline) {
                            // The provider reads the view's current width and height each time it
                            // is queried; a radius of 0 gives a plain rectangle.
                            outline.setRoundRect(0, 0, view.width, view.height, cornerRadiusPx)
                        }
                    }
                    clipToOutline = true
                }
                addView(textureView)

                // The tag records which player is attached, so `update` can tell when a different
                // instance is passed in.
                videoPlayer.setVideoTextureView(textureView)
                tag = videoPlayer

                // Compose scales map to player resize modes; for example, Crop becomes ZOOM, and
                // any other scale such as Inside falls back to FIT.
                val exoResizeMode = when (scale) {
                    ContentScale.Fit -> AspectRatioFrameLayout.RESIZE_MODE_FIT
                    ContentScale.Crop -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    ContentScale.FillBounds -> AspectRatioFrameLayout.RESIZE_MODE_FILL
                    else -> AspectRatioFrameLayout.RESIZE_MODE_FIT
                }

                (textureView.parent as? AspectRatioFrameLayout)?.apply {
                    resizeMode = exoResizeMode
                } ?: run {
                    (this as? AspectRatioFrameLayout)?.resizeMode = exoResizeMode
                }

                // Reinstalls the clipping outline after the current message-queue pass, once the
                // view has been attached.
                post {
                    textureView.outlineProvider = object : ViewOutlineProvider() {
                        override fun getOutline(view: View, outline: Outline) {
                            outline.setRoundRect(0, 0, view.width, view.height, cornerRadiusPx)
                        }
                    }
                    textureView.clipToOutline = true
                }
            }
        },
        modifier = modifier,
        update = { layout: FrameLayout ->
            val textureView = layout.getChildAt(0) as TextureView
            if (layout.tag !== videoPlayer) {
                (layout.tag as? ExoPlayer)?.clearVideoTextureView(textureView)
                videoPlayer.setVideoTextureView(textureView)
                layout.tag = videoPlayer
            }
            textureView.post {
                textureView.outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        outline.setRoundRect(0, 0, view.width, view.height, cornerRadiusPx)
                    }
                }
                textureView.clipToOutline = true
            }
        },
    )
}

// 隐藏 PlayerView 的所有控制视图
@androidx.annotation.OptIn(UnstableApi::class)
private fun hideAllControlViews(playerView: PlayerView) {
    // Only direct children are scanned, and nested views are not visited. A child whose simple
    // class name contains any of the listed words, ignoring case (e.g. a class named
    // `LoadingIndicator`), is set to GONE.
    for (i in 0 until playerView.childCount) {
        val child = playerView.getChildAt(i)
        if (child != null) {
            val className = child.javaClass.simpleName
            if (className.contains("Control", ignoreCase = true) ||
                className.contains("Buffer", ignoreCase = true) ||
                className.contains("Progress", ignoreCase = true) ||
                className.contains("Loading", ignoreCase = true) ||
                className.contains("Overlay", ignoreCase = true)
            ) {
                child.visibility = View.GONE
            }
        }
    }
}

/**
 * 播放状态
 */
enum class VideoPlaybackState {
    /**
     * Loading also serves as the reset value after a player is released or returns to idle.
     */
    Loading,    // 加载中
    Playing,    // 播放中
    Ended,      // 播放结束
    Error,      // 发生错误
    Idle        // 空闲
}

/**
 * 内容显示状态
 */
enum class ContentDisplayState {
    Image,  // 显示图片
    Video   // 显示视频
}

/**
 * 动态视频图片显示组件，支持视频优先播放和图片回退
 *
 * @param post 帖子数据模型
 * @param forceImage 是否强制显示图片而不显示视频
 * @param modifier 应用于组件的 Modifier
 * @param scale 内容缩放模式
 * @param size 图片大小参数
 * @param payload 评论载荷，用于播放特定评论视频
 * @param playbackSpeed 视频播放速度
 */
@OptIn(ExperimentalGlideComposeApi::class)
@androidx.annotation.OptIn(UnstableApi::class)
@Composable
fun VideoImage(
    post: PostModel,  // 帖子数据模型
    forceImage: Boolean = false,  // 是否强制显示图片
    modifier: Modifier = Modifier,  // 应用于容器的 Modifier
    scale: ContentScale = ContentScale.Fit,  // 内容缩放模式
    size: Int = 100,  // 图片大小参数
    payload: CommentingPayload? = null,  // 评论载荷
    playbackSpeed: Float = 1.0f,  // 视频播放速度
) {
    val context = LocalContext.current  // 获取当前上下文

    // 视频播放相关状态
    val videoPlaybackState = remember { mutableStateOf(VideoPlaybackState.Loading) }  // 视频播放状态
    // Holds the full URL, including `urlPrefix`, of the item loaded into the player; STATE_ENDED
    // compares against it to tell whether the special clip or the cover just finished.
    val currentVideoSource = remember { mutableStateOf<String?>(null) }  // 当前视频源
    val isVideoReady = remember { mutableStateOf(false) }  // 视频是否准备就绪
    // Stays null while there is no video source; a non-null value is what makes the video layer
    // appear in the Box below.
    val videoPlayer = remember { mutableStateOf<ExoPlayer?>(null) }  // ExoPlayer 实例

    // 图片源
    val image = remember(post) { urlPrefix + post.cover }

    // The per-type clip is picked only when the payload targets this post; a missing key in
    // `videos` yields null.
    val specialVideo: String? = remember(payload, post) {
        if (payload?.id == post.uid) {
            post.videos?.getOrDefault(payload.type, null)
        } else null
    }
    val fallbackVideo: String? = post.videoCover
    // Priority is special clip, then cover video, then none, and empty strings count as absent.
    // Example: special "a.mp4" and cover "b.mp4" give `urlPrefix + "a.mp4"`; with forceImage set,
    // the result is always null.
    var targetVideoSource = remember(forceImage, specialVideo, fallbackVideo) {
        if (!forceImage) {
            if (!specialVideo.isNullOrEmpty())
                (urlPrefix + specialVideo)
            else if (!fallbackVideo.isNullOrEmpty())
                (urlPrefix + fallbackVideo)
            else null
        } else null
    }

    // 哪个内容优先显示
    val contentState = remember(videoPlaybackState.value, isVideoReady.value, targetVideoSource) {
        // Video is chosen only when a first frame has arrived and the state is Playing; Loading,
        // Ended, Error and Idle all leave the image visible.
        if (!forceImage && targetVideoSource != null) {
            if (isVideoReady.value && videoPlaybackState.value == VideoPlaybackState.Playing)
                ContentDisplayState.Video else ContentDisplayState.Image
        } else ContentDisplayState.Image
    }

    // 使用快照状态保证评论载荷变化时ExoPlayer可以正确感知
    val curPayload = rememberUpdatedState(newValue = payload)
    // The listener is created once, so it reads these holders to see the post and payload from the
    // latest composition rather than the ones captured at creation.
    val curPost = rememberUpdatedState(newValue = post)

    // 创建视频播放器
    fun createVideoPlayer(): ExoPlayer {
        // One player is built per VideoImage and reused across source changes; its listener is the
        // only writer of readiness state during playback.
        return ExoPlayer.Builder(context)
            .setLoadControl(
                DefaultLoadControl.Builder()
                    .setBufferDurationsMs(
                        2000,  // 最小缓冲时间
                        5000,  // 最大缓冲时间
                        1000,  // 开始播放所需缓冲时间
                        1000   // 重新缓冲所需时间
                    )
                    .build()
            )
            .build()
            .apply {
                videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT
                setPlaybackParameters(PlaybackParameters(playbackSpeed))
                addListener(object : Player.Listener {
                    override fun onVideoSizeChanged(videoSize: VideoSize) {
                        // Zero dimensions (unknown or no video track) do not mark the video as
                        // ready.
                        if (videoSize.width > 0 && videoSize.height > 0) {
                            isVideoReady.value = true
                        }
                    }
                    // The first rendered frame is the main readiness signal; it promotes only from
                    // Loading, so an Ended or Error state is not overwritten.
                    override fun onRenderedFirstFrame() {
                        isVideoReady.value = true
                        if (videoPlaybackState.value == VideoPlaybackState.Loading) {
                            videoPlaybackState.value = VideoPlaybackState.Playing
                        }
                    }
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        when (playbackState) {
                            Player.STATE_BUFFERING -> {
                                // Buffering after the first frame keeps the current state, so the
                                // video stays visible during a rebuffer instead of flashing back
                                // to the image.
                                if (!isVideoReady.value) {
                                    videoPlaybackState.value = VideoPlaybackState.Loading
                                }
                            }
                            Player.STATE_READY -> {
                                // READY before any frame has rendered does not reveal the video.
                                if (isVideoReady.value) {
                                    videoPlaybackState.value = VideoPlaybackState.Playing
                                }
                            }
                            Player.STATE_ENDED -> {
                                videoPlaybackState.value = VideoPlaybackState.Ended

                                // The URLs are rebuilt from the latest post and payload, because
                                // the values captured when the listener was created may be stale.
                                val fallbackVideo: String? = curPost.value.videoCover
                                val remoteSpecialVideo: String? = if (curPayload.value?.id == curPost.value.uid && curPayload.value != null) {
                                    curPost.value.videos?.getOrDefault(curPayload.value?.type, null)
                                } else null
                                val specialVideoUrl = if (!remoteSpecialVideo.isNullOrEmpty())
                                    (urlPrefix + remoteSpecialVideo) else null
                                val fallbackVideoUrl = if (!fallbackVideo.isNullOrEmpty())
                                    (urlPrefix + fallbackVideo) else null

                                // Hand-over case: the special clip just finished and a cover
                                // exists. The cover is loaded, looped, and readiness is reset, so
                                // the image shows until the cover's first frame arrives.
                                if (specialVideoUrl != null && currentVideoSource.value == specialVideoUrl
                                    && (fallbackVideoUrl != null)) {
                                    // 切换到 视频封面
                                    currentVideoSource.value = fallbackVideoUrl
                                    targetVideoSource = fallbackVideoUrl

                                    setMediaItem(MediaItem.fromUri(fallbackVideoUrl))
                                    repeatMode = Player.REPEAT_MODE_ONE
                                    prepare()
                                    playWhenReady = true

                                    videoPlaybackState.value = VideoPlaybackState.Loading
                                    isVideoReady.value       = false
                                } else {
                                    // 循环播放 视频封面
                                    if (currentVideoSource.value == urlPrefix + fallbackVideo) {
                                        this@apply.seekTo(0)
                                        this@apply.playWhenReady = true
                                    }
                                }
                            }
                            // Idle follows a stop or precedes a prepare; readiness is cleared so
                            // the image covers the video.
                            Player.STATE_IDLE -> {
                                videoPlaybackState.value = VideoPlaybackState.Loading
                                isVideoReady.value = false
                            }
                        }
                    }
                    // Any playback error hides the video layer through contentState.
                    override fun onPlayerError(error: PlaybackException) {
                        videoPlaybackState.value = VideoPlaybackState.Error
                        isVideoReady.value = false
                    }
                })
            }
    }
    // Restarts when the payload, speed or target source changes. The target is recomputed locally
    // from `specialVideo` and `fallbackVideo` and shadows the outer variable.
    LaunchedEffect(payload, playbackSpeed, targetVideoSource) {
        val specialVideoUrl =
            if (!specialVideo.isNullOrEmpty()) (urlPrefix + specialVideo) else null
        val fallbackVideoUrl =
            if (!fallbackVideo.isNullOrEmpty()) (urlPrefix + fallbackVideo) else null
        val targetVideoSource =
            if (!forceImage) if (specialVideoUrl != null) specialVideoUrl else if (fallbackVideoUrl != null) fallbackVideoUrl else null else null

        // With a source, the existing player is reused, or created if none exists, and readiness
        // is reset before loading so that the previous item's frames are not revealed.
        if (targetVideoSource != null) {
            // 为帖子创建或更新视频播放器
            if (videoPlayer.value == null) {
                videoPlayer.value = createVideoPlayer()
            }

            currentVideoSource.value = targetVideoSource
            videoPlaybackState.value = VideoPlaybackState.Loading
            isVideoReady.value = false

            videoPlayer.value?.apply {
                setMediaItem(MediaItem.fromUri(targetVideoSource))
                // The special clip plays once so that STATE_ENDED fires and hands over to the
                // cover; the cover itself loops.
                repeatMode = if (specialVideoUrl != null && targetVideoSource == specialVideoUrl)
                    Player.REPEAT_MODE_OFF else Player.REPEAT_MODE_ONE
                setPlaybackParameters(PlaybackParameters(playbackSpeed))
                prepare()
                playWhenReady = true
            }
        } else {
            // 清理无视频帖子的播放器
            videoPlayer.value?.apply {
                stop()
                clearMediaItems()
                release()
            }
            videoPlayer.value = null
            currentVideoSource.value = null
            videoPlaybackState.value = VideoPlaybackState.Loading
            isVideoReady.value = false
        }
    }

    // 更新播放速度
    LaunchedEffect(playbackSpeed) {
        // Applies a speed change to the current player; the effect above also sets speed when it
        // reloads a source.
        videoPlayer.value?.setPlaybackParameters(PlaybackParameters(playbackSpeed))
    }
    // 处理生命周期事件
    val lifecycleOwner = LocalLifecycleOwner.current
    // The observer is re-registered whenever the lifecycle owner changes and removed when this
    // effect is disposed.
    DisposableEffect(lifecycleOwner) {
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    // Pause leaves videoPlaybackState unchanged, so a later ON_RESUME still sees
                    // Playing and restarts playback.
                    videoPlayer.value?.pause()
                }
                Lifecycle.Event.ON_RESUME -> {
                    // Resume if playback was running or still loading. A video that already
                    // ended is not restarted here.
                    if (targetVideoSource != null && (videoPlaybackState.value == VideoPlaybackState.Playing || videoPlaybackState.value == VideoPlaybackState.Loading)) {
                        videoPlayer.value?.playWhenReady = true
                    }
                }
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        }
    }

    // 清理播放器资源
    DisposableEffect(Unit) {
        onDispose {
            videoPlayer.value?.apply {
                stop()
                clearMediaItems()
                release()
            }
            videoPlayer.value = null
        }
    }

    // 组件UI结构
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // 图片始终存在
        DucDucImage(
            model = image,
            contentDescription = "帖子图片",
            modifier = Modifier.fillMaxSize(),
            contentScale = scale,
            thumbnailSize = size
        )

        // 视频
        videoPlayer.value?.let { player ->
            VideoView(
                videoPlayer = player,
                scale = scale,
                modifier = Modifier
                    .fillMaxSize()
                    .alpha(when (contentState) {
                        // Alpha 0 keeps the texture attached and receiving frames while the image
                        // shows through.
                        ContentDisplayState.Video -> 1f
                        else -> 0f
                    })
            )
        }
    }
}

/**
 * 静态视频图片显示组件，专门用于显示静态图片和视频资源
 *
 * @param media 多媒体资源URL，包括视频或图片
 * @param image 可选的静态图片URL，当media为视频时提供备用显示
 * @param modifier 应用于组件的 Modifier
 * @param scale 内容缩放模式
 * @param size 图片大小参数
 * @param cornerRadius 圆角半径
 * @param playbackSpeed 视频播放速度
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun PureVideoImage(
    media: String, // 多媒体资源URL
    image: String? = null, // 可选的静态图片URL
    modifier: Modifier = Modifier, // 应用于容器的 Modifier
    scale: ContentScale = ContentScale.Fit, // 内容缩放模式
    size: Int = 100, // 图片大小参数
    cornerRadius: Dp = 0.dp, // 圆角半径
    playbackSpeed: Float = 1.0f, // 视频播放速度
) {
    val context = LocalContext.current
    // Set by the first rendered frame; a READY state only makes the video visible after this is
    // true.
    val isFirstFrameRendered = remember { mutableStateOf(false) }
    val isVideoReady = remember { mutableStateOf(false) }

    // Recomputed only when `media` changes; when `isVideo` returns false, `media` itself is
    // treated as the image.
    val isImage = remember(media) { !isVideo(media) }
    // 决定最终显示的图片URL
    val imageUrl = image ?: if (isImage) media else null

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // 显示静态图片 - 始终作为背景
        if (imageUrl != null) {
            DucDucImage(
                model = urlPrefix + imageUrl,
                contentDescription = "image",
                modifier = Modifier.fillMaxWidth(),
                contentScale = scale,
                thumbnailSize = size,
            )
        }
        // 视频优先显示策略
        if (!isImage) {
            // 创建视频播放器
            val videoPlayer = remember(media) {
                ExoPlayer.Builder(context).build().apply {
                    // Initial speed is applied here; later changes arrive through the
                    // LaunchedEffect below.
                    playbackParameters = PlaybackParameters(playbackSpeed)
                    addListener(
                        object : Player.Listener {
                            override fun onRenderedFirstFrame() {
                                isFirstFrameRendered.value = true
                                isVideoReady.value = true
                            }
                            override fun onPlaybackStateChanged(playbackState: Int) {
                                // READY counts only after a frame has rendered, matching the rule
                                // in VideoImage.
                                if (playbackState == Player.STATE_READY && isFirstFrameRendered.value) {
                                    isVideoReady.value = true
                                }
                            }
                            override fun onPlayerError(error: PlaybackException) {
                                isVideoReady.value = false
                            }
                        }
                    )
                    // The URL gets `urlPrefix`, the same prefix the background image uses.
                    setMediaItem(MediaItem.fromUri(urlPrefix + media))
                    prepare()
                    repeatMode = Player.REPEAT_MODE_ONE
                    playWhenReady = true
                }
            }
            LaunchedEffect(playbackSpeed) {
                videoPlayer.setPlaybackParameters(PlaybackParameters(playbackSpeed))
            }
            // Stops and releases the player when leaving composition or when the player is replaced.
            DisposableEffect(videoPlayer) {
                onDispose {
                    videoPlayer.stop()
                    videoPlayer.clearMediaItems()
                    videoPlayer.release()
                }
            }

            // 视频播放器 - 当加载好后显示在图片之上，否则直接显示背后的图片
            VideoView(
                videoPlayer = videoPlayer,
                scale = scale,
                modifier = Modifier
                    .fillMaxWidth()
                    .alpha(
                        when {
                            isVideoReady.value -> 1f    // 视频加载完毕后显示
                            else -> 0f    // 未就绪时透明，露出背后的图片
                        }
                    ),
                cornerRadius = cornerRadius
            )
        }
    }
}

/**
 * 全功能视频图片显示组件，支持外部传入ExoPlayer实例
 *
 * @param modifier 应用于容器的 Modifier
 * @param player 外部传入的ExoPlayer实例，为null时不显示视频
 * @param media 静态图片资源URL
 * @param forceImage 为true时显示视频并隐藏图片，否则显示图片并隐藏视频
 * @param scale 视频内容缩放模式，为null时使用secondScale值
 * @param secondScale 图片内容缩放模式
 * @param size 图片大小参数
 * @param cornerRadius 圆角半径
 * @param playbackSpeed 视频播放速度
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun PureVideoImage(
    modifier: Modifier = Modifier, // 应用于容器的 Modifier
    player: ExoPlayer? = null, // 外部传入的ExoPlayer实例
    media: String? = null, // 静态图片资源URL
    forceImage: Boolean = false, // 控制图片与视频的显示切换
    scale: ContentScale? = null, // 视频内容缩放模式
    secondScale: ContentScale = ContentScale.Fit, // 图片内容缩放模式
    size: Int = 100, // 图片大小参数
    cornerRadius: Dp = 0.dp, // 圆角半径
    playbackSpeed: Float = 1.0f, // 视频播放速度
    borderWidth: Float = 0f, // 白色描边宽度（dp），0 为无描边
) {
    // 更新播放速度
    LaunchedEffect(playbackSpeed) {
        // The caller owns `player`, and this overload never releases it; with a null player this
        // line does nothing.
        player?.setPlaybackParameters(PlaybackParameters(playbackSpeed))
    }

    Box(
        modifier = if (borderWidth > 0f) modifier.border(borderWidth.dp, Color.White, RoundedCornerShape(cornerRadius)) else modifier,
        contentAlignment = Alignment.Center
    ) {
        if (media != null) {
            // The image is clipped to the rounded shape before it is sized, so its corners match
            // the video's outline clipping.
            DucDucImage(
                model = urlPrefix + media,
                contentDescription = "image",
                modifier = Modifier
                    .clip(shape = RoundedCornerShape(cornerRadius))
                    .fillMaxWidth()
                    .alpha(
                        when { forceImage -> 0f
                            else -> 1f
                        }
                    ),
                contentScale = secondScale,
                thumbnailSize = size
            )
        }
        if (player != null) {
            // Passing another player instance later is handled by VideoView's update, which
            // detaches the old player from the shared texture.
            VideoView(
                videoPlayer = player,
                scale = scale ?: secondScale,  // 未指定时使用 secondScale
                modifier = Modifier
                    .clipToBounds()
                    .fillMaxWidth()
                    .alpha(
                        when { forceImage -> 1f
                            else -> 0f
                        }
                    ),
                cornerRadius = cornerRadius
            )
        }
    }
}
