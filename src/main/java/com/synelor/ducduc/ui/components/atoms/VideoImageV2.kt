/*
 * Shows a cover image and, when a clip exists, layers an ExoPlayer video over it that stays fully
 * transparent until a frame has been rendered and the state is Playing, so the image is what shows
 * while loading, after an error or when a clip ends with nothing to follow. Each composable keeps
 * its player and playback flags in remembered MutableState objects. The player factories at the
 * end attach a listener that writes those same objects, and the composables read them to pick the
 * video layer's alpha. Start effects build a player and load a looping clip, disposal effects with
 * the same keys stop and release it, and a lifecycle observer pauses and resumes it; VideoImageV2
 * can also swap in a one-shot reaction clip that hands back to the looping clip when it ends.
 */
package com.synelor.ducduc.ui.components.atoms

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.getCover
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.urlPrefix

/**
 * Renders a PostModel. The image URL is urlPrefix plus post.getCover(), and the looping clip is
 * post.videoCover, also resolved against urlPrefix; index is passed to DucDucImage as
 * thumbnailSize.
 */
@Composable
fun VideoImageV2(
  post: PostModel,
  forceImage: Boolean = false,
  modifier: Modifier = Modifier,
  scale: ContentScale = ContentScale.Fit,
  index: Int = 100,
  playbackSpeed: Float = 1f,
  videoAspect: Float = 0f,
  viewModel: SharedViewModel = hiltViewModel(),
) {
  val context = LocalContext.current
  // playbackState, isVideoReady and currentVideoSource are written both by the effects here and by
  // the player listener, which is handed these same state objects when the player is built.
  val playbackState = remember { mutableStateOf(VideoPlaybackState.Loading) }
  val currentVideoSource = remember { mutableStateOf<String?>(null) }
  val isVideoReady = remember { mutableStateOf(false) }
  val videoPlayer = remember { mutableStateOf<ExoPlayer?>(null) }
  // remember(post) rebuilds both values whenever post compares unequal to the previous one, while
  // the player effects below are keyed only on uid and videoCover.
  val imageUrl = remember(post) { mutableStateOf(urlPrefix + post.getCover()) }
  val fallbackVideo = remember(post) { mutableStateOf(post.videoCover) }

  // The video layer is shown only when a frame exists and the state is Playing. For example,
  // Loading with isVideoReady already true from a size change still shows the image, and
  // forceImage overrides both.
  val contentDisplayState = remember(playbackState.value, isVideoReady.value, forceImage) {
    when {
      forceImage -> ContentDisplayState.Image
      isVideoReady.value && playbackState.value == VideoPlaybackState.Playing -> ContentDisplayState.Video
      else -> ContentDisplayState.Image
    }
  }

  // Keyed on the post's uid and videoCover, so a different post starts again with a new player (the
  // release effect below drops the previous one, whose listener holds the previous fallback state),
  // while a refreshed copy of the same post keeps playing. A post without videoCover never creates
  // a player and shows only the image.
  LaunchedEffect(post.uid, post.videoCover) {
    if (fallbackVideo.value != null) {
      // The player may already exist if the reaction effect below built it first; it is then
      // reused and only its media item is replaced.
      if (videoPlayer.value == null) {
        videoPlayer.value = createVideoPlayer(
          context, playbackSpeed, isVideoReady, playbackState,
          currentVideoSource, fallbackVideo
        )
      }
      currentVideoSource.value = fallbackVideo.value
      // Reset before prepare() so the layer turns transparent until the listener sees this clip's
      // first frame; otherwise a ready flag left from an earlier clip would keep it opaque while
      // the new one loads.
      playbackState.value = VideoPlaybackState.Loading
      isVideoReady.value = false

      videoPlayer.value?.apply {
        setMediaItem(MediaItem.fromUri("$urlPrefix${fallbackVideo.value}"))
        // With REPEAT_MODE_ONE the player loops the clip itself; the listener's STATE_ENDED branch
        // also restarts it from 0 if it does end.
        repeatMode = Player.REPEAT_MODE_ONE
        setPlaybackParameters(PlaybackParameters(playbackSpeed))
        prepare()
        playWhenReady = true
      }
    }
  }

  // Applies later speed changes to a running player; the start effects read playbackSpeed only at
  // the moment they load a clip.
  LaunchedEffect(playbackSpeed) {
    videoPlayer.value?.setPlaybackParameters(PlaybackParameters(playbackSpeed))
  }

  // Plays the reaction clip that matches the comment payload for this post, once, without looping
  LaunchedEffect(viewModel.commentPayload, forceImage) {
    // Acts only on a payload aimed at this post's uid whose type is not "Like"; that type then
    // serves as the key into post.videos, so a payload of type X plays post.videos[X].
    if (viewModel.commentPayload != null && viewModel.commentPayload?.type != "Like" && viewModel.commentPayload?.id == post.uid) {
      val targetVideo =
        viewModel.commentPayload?.type?.let { post.videos?.get(it) }.takeIf { !forceImage }

      if (targetVideo != null) {
        // A post without videoCover has no player yet, so a reaction can create one here; when
        // that clip ends, the listener finds the fallback null and leaves the state at Ended,
        // which shows the image.
        if (videoPlayer.value == null) {
          videoPlayer.value = createVideoPlayer(
            context, playbackSpeed, isVideoReady, playbackState,
            currentVideoSource, fallbackVideo
          )
        }

        // Loading a different clip resets the flags so the layer hides until that clip's first
        // frame is rendered.
        if (currentVideoSource.value != targetVideo) {
          currentVideoSource.value = targetVideo
          playbackState.value = VideoPlaybackState.Loading
          isVideoReady.value = false

          videoPlayer.value?.apply {
            setMediaItem(MediaItem.fromUri("$urlPrefix$targetVideo"))
            // REPEAT_MODE_OFF lets the reaction clip reach STATE_ENDED, where the listener
            // switches back to the looping fallback.
            repeatMode = Player.REPEAT_MODE_OFF
            setPlaybackParameters(PlaybackParameters(playbackSpeed))
            prepare()
            playWhenReady = true
          }
        } else {
          // The same clip is already loaded, so it replays from the start without preparing again;
          // isVideoReady was not reset, so the listener's STATE_READY branch returns the state to
          // Playing.
          videoPlayer.value?.seekTo(0)
          videoPlayer.value?.playWhenReady = true
        }
      } else {
        // When no clip exists for this payload type, or forceImage is set, the player is released
        // and dropped. The uid-keyed effect does not run again, so the fallback is not restarted
        // here.
        videoPlayer.value?.run {
          stop()
          clearMediaItems()
          release()
        }
        videoPlayer.value = null
        currentVideoSource.value = null
        playbackState.value = VideoPlaybackState.Loading
        isVideoReady.value = false
      }
    }
  }

  // Performs the same update as the earlier playbackSpeed effect; both run on a speed change and
  // set identical parameters.
  LaunchedEffect(playbackSpeed) {
    videoPlayer.value?.setPlaybackParameters(PlaybackParameters(playbackSpeed))
  }

  val lifecycleOwner = LocalLifecycleOwner.current
  // The observer reads the player through its state holder at event time, so it acts on whichever
  // player exists then, including one created after the observer was added.
  DisposableEffect(lifecycleOwner) {
    val observer = LifecycleEventObserver { _, event ->
      when (event) {
        Lifecycle.Event.ON_RESUME -> {
          // Resume restarts a player that was Playing or still Loading. pause() cleared
          // playWhenReady, and after an error or an end it stays cleared.
          if (playbackState.value == VideoPlaybackState.Playing || playbackState.value == VideoPlaybackState.Loading) {
            videoPlayer.value?.playWhenReady = true
          }
        }

        // pause() clears playWhenReady but keeps the media item and position, so ON_RESUME only
        // needs to set the flag again.
        Lifecycle.Event.ON_PAUSE -> videoPlayer.value?.pause()
        else -> Unit
      }
    }
    lifecycleOwner.lifecycle.addObserver(observer)
    onDispose {
      lifecycleOwner.lifecycle.removeObserver(observer)
    }
  }

  // Keyed like the start effect above, so the player is released when the post changes to another
  // one and when this composable leaves composition.
  DisposableEffect(post.uid, post.videoCover) {
    // A released ExoPlayer cannot be reused, so the reference is dropped and the next start effect
    // builds a fresh player. Clearing currentVideoSource keeps a later reaction clip from being
    // taken as one already loaded.
    onDispose {
      videoPlayer.value?.run {
        stop()
        clearMediaItems()
        release()
      }
      videoPlayer.value = null
      currentVideoSource.value = null
    }
  }

  // The image is drawn first and stays underneath. The video layer is composed whenever a player
  // exists, and only its alpha switches between image and video, so the surface stays attached
  // while a clip loads.
  Box(
    modifier = modifier,
    contentAlignment = Alignment.TopStart
  ) {
    DucDucImage(
      model = imageUrl.value,
      modifier = Modifier.fillMaxSize(),
      contentScale = scale,
      thumbnailSize = index,
    )

    videoPlayer.value?.let { player ->
      VideoView(
        player,
        scale,
        Modifier
          .fillMaxSize()
          .alpha(
            if (contentDisplayState == ContentDisplayState.Video) 1f else 0f
          )
      )
    }
  }
}

/**
 * Renders a PostElement with a sound toggle: only elements of type "video" get a looping clip, and
 * every type draws an image underneath.
 */
@Composable
fun VideoImageV4(
  postElement: PostElement,
  forceImage: Boolean = false,
  modifier: Modifier = Modifier,
  scale: ContentScale = ContentScale.Fit,
  index: Int = 100,
  playbackSpeed: Float = 1f,
  videoAspect: Float = 0f,
  viewModel: SharedViewModel = hiltViewModel(),
  isOpenSound: Boolean = true,
) {
  val context = LocalContext.current
  val playbackState = remember { mutableStateOf(VideoPlaybackState.Loading) }
  val currentVideoSource = remember { mutableStateOf<String?>(null) }
  val isVideoReady = remember { mutableStateOf(false) }
  val videoPlayer = remember { mutableStateOf<ExoPlayer?>(null) }
  val imageUrl = remember(postElement) {
    // A "gif" element hands its contentUrl to the image loader; every other type uses imageUrl,
    // including videos, whose contentUrl is the clip.
    if (postElement.type == "gif") {
      mutableStateOf("$urlPrefix${postElement.contentUrl}")
    } else {
      mutableStateOf("$urlPrefix${postElement.imageUrl}")
    }
  }
  val fallbackVideo = remember(postElement) {
    // Any type other than "video" leaves this null, so no player is created and only the image is
    // drawn.
    mutableStateOf(if (postElement.type == "video") postElement.contentUrl else null)
  }

  val contentDisplayState = remember(playbackState.value, isVideoReady.value, forceImage) {
    when {
      forceImage -> ContentDisplayState.Image
      isVideoReady.value && playbackState.value == VideoPlaybackState.Playing -> ContentDisplayState.Video
      else -> ContentDisplayState.Image
    }
  }

  // Keyed on the element's clip, so a different element starts again with a new player (the
  // release effect below drops the previous one, whose listener holds the previous fallback state).
  LaunchedEffect(fallbackVideo.value) {
    // The key is the clip value rather than the element, so a new element with the same contentUrl
    // keeps the running player and its listener.
    if (fallbackVideo.value != null) {
      if (videoPlayer.value == null) {
        // The starting volume is taken from isOpenSound when the player is built; the isOpenSound
        // effect below keeps it in step afterwards.
        videoPlayer.value = createVideoPlayerWithVolume(
          context, playbackSpeed, isOpenSound, isVideoReady, playbackState,
          currentVideoSource, fallbackVideo
        )
      }
      currentVideoSource.value = fallbackVideo.value
      playbackState.value = VideoPlaybackState.Loading
      isVideoReady.value = false

      videoPlayer.value?.apply {
        setMediaItem(MediaItem.fromUri("$urlPrefix${fallbackVideo.value}"))
        repeatMode = Player.REPEAT_MODE_ONE
        setPlaybackParameters(PlaybackParameters(playbackSpeed))
        prepare()
        playWhenReady = true
      }
    }
  }

  LaunchedEffect(isOpenSound) {
    // Switching between volume 1 and 0 mutes or unmutes without pausing, so toggling sound neither
    // restarts nor seeks the clip.
    videoPlayer.value?.volume = if (isOpenSound) 1f else 0f
  }

  LaunchedEffect(playbackSpeed) {
    videoPlayer.value?.setPlaybackParameters(PlaybackParameters(playbackSpeed))
  }

  val lifecycleOwner = LocalLifecycleOwner.current
  DisposableEffect(lifecycleOwner) {
    val observer = LifecycleEventObserver { _, event ->
      when (event) {
        Lifecycle.Event.ON_RESUME -> {
          // Same rule as in VideoImageV2: only Playing or Loading resumes, while Ended and Error
          // stay paused.
          if (playbackState.value == VideoPlaybackState.Playing || playbackState.value == VideoPlaybackState.Loading) {
            videoPlayer.value?.playWhenReady = true
          }
        }

        Lifecycle.Event.ON_PAUSE -> videoPlayer.value?.pause()
        else -> Unit
      }
    }
    lifecycleOwner.lifecycle.addObserver(observer)
    onDispose {
      lifecycleOwner.lifecycle.removeObserver(observer)
    }
  }

  // Keyed like the start effect above: released when the clip changes and when leaving composition.
  DisposableEffect(fallbackVideo.value) {
    // Runs when the clip value changes and on leaving composition, dropping the player so the
    // restarted start effect finds null and builds a new one bound to this composition's states.
    onDispose {
      videoPlayer.value?.run {
        stop()
        clearMediaItems()
        release()
      }
      videoPlayer.value = null
      currentVideoSource.value = null
    }
  }

  Box(
    modifier = modifier,
    contentAlignment = Alignment.TopStart
  ) {
    DucDucImage(
      model = imageUrl.value,
      modifier = Modifier.fillMaxSize(),
      contentScale = scale,
      thumbnailSize = index,
    )

    videoPlayer.value?.let { player ->
      VideoView(
        player,
        scale,
        Modifier
          .fillMaxSize()
          .alpha(
            if (contentDisplayState == ContentDisplayState.Video) 1f else 0f
          )
      )
    }
  }
}

/**
 * Builds a player whose listener drives every transition of the passed-in states. The load control
 * buffers between 2000 and 5000 ms and starts, or resumes after a stall, once 1000 ms are
 * buffered. The caller holds the states and must release the player.
 */
private fun createVideoPlayer(
  context: Context,
  playbackSpeed: Float,
  isVideoReady: MutableState<Boolean>,
  playbackState: MutableState<VideoPlaybackState>,
  currentVideoSource: MutableState<String?>,
  fallbackVideo: MutableState<String?>
) = ExoPlayer.Builder(context)
  .setLoadControl(
    DefaultLoadControl.Builder()
      .setBufferDurationsMs(2000, 5000, 1000, 1000)
      .build()
  )
  .build().apply {
    videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT
    setPlaybackParameters(PlaybackParameters(playbackSpeed))

    addListener(object : Player.Listener {
      override fun onVideoSizeChanged(videoSize: VideoSize) {
        // A 0x0 size stands for an unknown or cleared video, so only positive dimensions mark the
        // video as ready.
        if (videoSize.width > 0 && videoSize.height > 0) {
          isVideoReady.value = true
        }
      }

      // The first rendered frame lets the layer become opaque: it promotes Loading to Playing but
      // leaves Ended or Error unchanged.
      override fun onRenderedFirstFrame() {
        isVideoReady.value = true
        if (playbackState.value == VideoPlaybackState.Loading) {
          playbackState.value = VideoPlaybackState.Playing
        }
      }

      override fun onPlaybackStateChanged(state: Int) {
        when (state) {
          Player.STATE_READY -> {
            // STATE_READY alone does not show the video. Before the first frame the state stays
            // Loading, and onRenderedFirstFrame is what moves it from Loading to Playing.
            if (isVideoReady.value) {
              playbackState.value = VideoPlaybackState.Playing
            }
          }

          Player.STATE_BUFFERING -> {
            // Rebuffering after a frame has been shown keeps Playing, so the last frame stays
            // visible instead of dropping back to the image.
            if (!isVideoReady.value) {
              playbackState.value = VideoPlaybackState.Loading
            }
          }

          Player.STATE_ENDED -> {
            // Ended hides the video layer until this branch or an effect moves the state on.
            playbackState.value = VideoPlaybackState.Ended
            // The fallback loops; any other clip hands over to the looping fallback when it ends
            if (currentVideoSource.value == fallbackVideo.value) {
              seekTo(0)
              playWhenReady = true
            } else if (currentVideoSource.value != fallbackVideo.value) {
              // A null or empty fallback leaves the state at Ended, so playback stops and the
              // image shows.
              if (!fallbackVideo.value.isNullOrEmpty()) {
                currentVideoSource.value = fallbackVideo.value

                setMediaItem(MediaItem.fromUri("$urlPrefix${fallbackVideo.value}"))
                repeatMode = Player.REPEAT_MODE_ONE
                prepare()
                playWhenReady = true
                // These resets follow prepare() but come before the new clip's first frame, so the
                // layer stays hidden while the looping clip loads.
                playbackState.value = VideoPlaybackState.Loading
                isVideoReady.value = false
              }
            }
          }

          // IDLE follows stop() or a failure, so both flags go back to their starting values.
          Player.STATE_IDLE -> {
            playbackState.value = VideoPlaybackState.Loading
            isVideoReady.value = false
          }
        }
      }

      override fun onPlayerError(error: PlaybackException) {
        // Error keeps the image visible, and because ON_RESUME only restarts Playing or Loading, a
        // resume does not restart playback.
        playbackState.value = VideoPlaybackState.Error
        isVideoReady.value = false
      }
    })
  }

/**
 * Same player and listener as createVideoPlayer, except that the starting volume is set from
 * isOpenSound: 1 with sound, 0 muted.
 */
private fun createVideoPlayerWithVolume(
  context: Context,
  playbackSpeed: Float,
  isOpenSound: Boolean,
  isVideoReady: MutableState<Boolean>,
  playbackState: MutableState<VideoPlaybackState>,
  currentVideoSource: MutableState<String?>,
  fallbackVideo: MutableState<String?>
) = ExoPlayer.Builder(context)
  .setLoadControl(
    DefaultLoadControl.Builder()
      .setBufferDurationsMs(2000, 5000, 1000, 1000)
      .build()
  )
  .build().apply {
    videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT
    setPlaybackParameters(PlaybackParameters(playbackSpeed))
    volume = if (isOpenSound) 1f else 0f

    addListener(object : Player.Listener {
      override fun onVideoSizeChanged(videoSize: VideoSize) {
        if (videoSize.width > 0 && videoSize.height > 0) {
          isVideoReady.value = true
        }
      }

      override fun onRenderedFirstFrame() {
        isVideoReady.value = true
        if (playbackState.value == VideoPlaybackState.Loading) {
          playbackState.value = VideoPlaybackState.Playing
        }
      }

      override fun onPlaybackStateChanged(state: Int) {
        when (state) {
          Player.STATE_READY -> {
            if (isVideoReady.value) {
              playbackState.value = VideoPlaybackState.Playing
            }
          }

          Player.STATE_BUFFERING -> {
            if (!isVideoReady.value) {
              playbackState.value = VideoPlaybackState.Loading
            }
          }

          Player.STATE_ENDED -> {
            playbackState.value = VideoPlaybackState.Ended
            if (currentVideoSource.value == fallbackVideo.value) {
              // this@apply names the player explicitly; it is the same receiver that the seekTo(0)
              // branch of createVideoPlayer uses implicitly.
              this@apply.apply {
                seekTo(0)
                playWhenReady = true
              }
            } else if (currentVideoSource.value != fallbackVideo.value) {
              if (!fallbackVideo.value.isNullOrEmpty()) {
                currentVideoSource.value = fallbackVideo.value

                setMediaItem(MediaItem.fromUri("$urlPrefix${fallbackVideo.value}"))
                repeatMode = Player.REPEAT_MODE_ONE
                prepare()
                playWhenReady = true
                playbackState.value = VideoPlaybackState.Loading
                isVideoReady.value = false
              }
            }
          }

          Player.STATE_IDLE -> {
            playbackState.value = VideoPlaybackState.Loading
            isVideoReady.value = false
          }
        }
      }

      override fun onPlayerError(error: PlaybackException) {
        playbackState.value = VideoPlaybackState.Error
        isVideoReady.value = false
      }
    })
  }
