/*
 * Renders one album as a 3:4 card: a looping muted-controls video cover, a gradient mask, the
 * album's texts, a create button and a heat badge that overhangs the top-right corner. An
 * ExoPlayer keyed on the album id is built during composition, shown through a PlayerView, and
 * released when the card leaves or the id changes. A static cover image sits over the video until
 * the player first reports STATE_READY. Tapping the card opens the album detail. The create button
 * either opens a camera/gallery picker whose visibility and anchor live on InspirationViewModel,
 * or goes straight to the album art screen.
 */
package com.synelor.ducduc.ui.screens.inspiration

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.example.drawingapp.ui.components.MediaPickerPopup
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.AlbumModel
import com.synelor.ducduc.ui.PublisingInfo
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CreateButton
import com.synelor.ducduc.ui.components.sheets.urlPrefix
import com.synelor.ducduc.ui.fonts.duoGuan
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.yuanMo
import com.synelor.ducduc.ui.screens.draw.PublishKind
import com.synelor.ducduc.utils.formatNumberWithUnit
import com.synelor.ducduc.utils.navigateSafely
import com.synelor.ducduc.utils.toComposeColor
import unnamed.rememberCameraLauncher
import unnamed.rememberGalleryLauncher

@Composable
fun AlbumCard(
    album: AlbumModel, 
    navController: NavController,
    viewModel: InspirationViewModel,
    sharedViewModel: SharedViewModel = hiltViewModel()
) {
    // Used only to build the player; the PlayerView factory below receives its own context.
    val context = LocalContext.current
    var videoAspect by remember { mutableStateOf(3f / 4f) }
    var isVideoReady by remember { mutableStateOf(false) }
    // Keyed on albumId, so a different album gets a fresh player while recompositions for the same
    // album reuse this one. The listener writes into the remembered states above, which triggers
    // recomposition from the player's callback thread.
    val player = remember(album.albumId) {
        ExoPlayer.Builder(context).build().apply {
            addListener(object : Player.Listener {
                override fun onVideoSizeChanged(videoSize: VideoSize) {
                    // 视频尺寸变化时更新宽高比
                    videoAspect = videoSize.width.toFloat() / videoSize.height
                }

                // isVideoReady is only ever set to true here. A later buffering state does not
                // bring the cover image back.
                override fun onPlaybackStateChanged(state: Int) {
                    if (state == Player.STATE_READY) {
                        isVideoReady = true
                    }
                }
            })
            // The media path from the theme config is relative and gets urlPrefix prepended, the
            // same as the cover image below.
            setMediaItem(MediaItem.fromUri(urlPrefix + album.themeConfig.app.cover.video))
            prepare()
            // REPEAT_MODE_ALL with a single item loops the cover video. playWhenReady starts
            // playback as soon as the player is prepared.
            repeatMode = Player.REPEAT_MODE_ALL
            playWhenReady = true
        }
    }

    // Shares the albumId key with the remember above. When the album changes or the card is
    // removed, the old player is released, so no decoder is left running.
    DisposableEffect(album.albumId) {
        onDispose {
            player.release()
        }
    }

    LaunchedEffect(album.albumId) {
        player.prepare()
    }

    val topMaskColorHex = album.themeConfig.app.cover.topMaskColor
    // Only the mask color's parse is cached, keyed on its hex string. The button colors below are
    // parsed again on every recomposition.
    val topMaskColor = remember(topMaskColorHex) {
        topMaskColorHex.toComposeColor()
    }
    val textBorderColor = album.themeConfig.app.button.textBorderColor.toComposeColor()
    val textShadowColor = album.themeConfig.app.button.textShadowColor.toComposeColor()
    // borderColor and fillColor must each hold at least two entries. Index 1 is read
    // unconditionally, so a shorter list throws during composition.
    val borderColor0 = album.themeConfig.app.button.borderColor[0].toComposeColor()
    val borderColor1 = album.themeConfig.app.button.borderColor[1].toComposeColor()
    val fillColor0 = album.themeConfig.app.button.fillColor[0].toComposeColor()
    val fillColor1 = album.themeConfig.app.button.fillColor[1].toComposeColor()

    // Receives a Uri from either the camera or the gallery launcher and opens the crop screen.
    // Uri.encode escapes characters such as '?', '&' and '/', so the whole uri survives as one
    // query parameter value.
    val cropLauncher = remember {
        { uri: Uri -> navController.navigateSafely("draw_image_crop?uri=${Uri.encode(uri.toString())}")}
    }

    val galleryLauncher = rememberGalleryLauncher(onImageSelected = cropLauncher)
    val cameraLauncher = rememberCameraLauncher(key = null, onImageCaptured = cropLauncher)
    // Popup visibility and anchor are read from the view model rather than local state. The create
    // button's onClick sets them, and both picker callbacks clear showMediaPicker.
    val showMediaPicker = viewModel.showMediaPicker
    val mediaPickerPosition = viewModel.mediaPickerPosition
    
    MediaPickerPopup(
        show = showMediaPicker,
        position = mediaPickerPosition,
        onDismiss = { 
            viewModel.showMediaPicker = false 
        },
        onOptionSelected = { index ->
            if (index == 0) {
                // Option index 0 means camera. Any other index falls through to the gallery.
                cameraLauncher.launch()  // camera
            } else {
                galleryLauncher.launch()  // gallery
            }
            viewModel.showMediaPicker = false
        }
    )


    // Width fills the parent and height follows at 3:4; for example, 300dp wide gives 400dp tall.
    // indication = null removes the press ripple from the whole card.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(3f / 4f)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {
                    sharedViewModel.setCurAlbum(album)
                    navController.navigateSafely("ALBUM_DETAIL/${album.albumId}")
                }
            )
    ) {
        // The clip comes before the background, so the white fill takes the rounded shape. Its
        // top-right corner is rounded at 120dp, the others at 32dp. The 8dp padding then leaves a
        // white frame around the inner content, which uses the same corner radii.
        Box(
            Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(32.dp, 120.dp, 32.dp, 32.dp))
                .background(Color.White)
                .padding(8.dp)
        ) {
            Box(modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(32.dp, 120.dp, 32.dp, 32.dp))
            ) {
                // RESIZE_MODE_FILL stretches the video to the card's 3:4 box whatever its real
                // size. The update block re-binds the player on recomposition, so the view follows
                // the current album's player instance.
                AndroidView(
                    factory = { context ->
                        PlayerView(context).apply {
                            this.player = player
                            useController = false
                            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                    update = { playerView ->
                        playerView.player = player
                    }
                )

                // Drawn after the AndroidView so it covers the video until the first STATE_READY.
                // FillBounds stretches it the same way the video is stretched.
                if (!isVideoReady) {
                    AsyncImage(
                        model = urlPrefix + album.cover,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds,
                    )
                }

                // Height is derived from width at 180:59; a 284dp inner width gives about 93dp.
                // The vertical gradient fades from the theme's mask color to fully transparent,
                // which keeps the white title text readable over the video.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .aspectRatio(180f / 59f)
                        .background(
                            Brush.verticalGradient(listOf(topMaskColor, topMaskColor.copy(alpha = 0f)))
                        )
                )

                Column(
                    modifier = Modifier
                        .padding(16.dp)
                        .align(Alignment.TopStart),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = album.title,
                        color = Color.White,
                        fontSize = 36.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = yuanMo
                    )
                    Text(
                        text = album.description,
                        modifier = Modifier.padding(top = 4.dp),
                        color = Color.White,
                        fontSize = 10.sp,
                        fontFamily = sourceHanMedium
                    )
                    Text(
                        text = album.creatorName,
                        color = Color.White.copy(alpha = 0.8f),
                        fontSize = 10.sp,
                        fontFamily = sourceHanMedium
                    )
                }

                // Holds the button's top-center point in root coordinates. It is refreshed on
                // every layout pass and read only when the button is clicked.
                var buttonPosition by remember { mutableStateOf(Offset.Zero) }

                CreateButton(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(16.dp)
                        .onGloballyPositioned { coordinates ->
                            val rect = coordinates.positionInRoot()
                            // Horizontal center plus top edge: a button at root x=200 with width
                            // 120 and top y=500 yields (260, 500). This point becomes the popup's
                            // anchor.
                            buttonPosition = Offset(
                                x = rect.x + coordinates.size.width / 2f,
                                y = rect.y
                            )
                        }
                        ,
                    text = "立即创作",
                    gradientStart = borderColor0,
                    gradientEnd = borderColor1,
                    selectedGradientStart = fillColor0,
                    selectedGradientEnd = fillColor1,
                    textColor = textBorderColor,
                    onClick = {
                        if (album.tags?.contains("Inpainting") == true) {
                            // Covers albums whose tags include "Inpainting"; null tags fall to the
                            // else branch. The publishing info is set before the picker opens, so
                            // the crop flow that follows sees the AlbumArt kind.
                            sharedViewModel.currentPublishingPost = PublisingInfo(null,null,null, PublishKind.AlbumArt.value)
                            viewModel.mediaPickerPosition = buttonPosition
                            viewModel.showMediaPicker = true
                        } else {
                            sharedViewModel.setCurAlbum(album)

                            // Clears any remix target left from an earlier flow before entering
                            // album art creation for this album.
                            sharedViewModel.currentRemixTargetInfo = null

                            // Opens the album art screen with a fixed ratio of 1 and no draft,
                            // passing the shared view model to the navigation helper.
                            navController.navigateSafely("album_art?ratio=1f&draft=false", sharedViewModel = sharedViewModel)
                        }
                    }
                )
            }
        }
        // The -32dp offset lifts the badge above the card's top edge. Nothing on this outer Box
        // clips it, so it overhangs the rounded corner.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .offset(0.dp, -32.dp)
        ) {
            Image(
                painter = painterResource(id = R.drawable.like_inspiration),
                contentDescription = null,
            )
            // A 48x20 box is shifted 13dp left and 7dp down, then tilted by -5 degrees, placing
            // the label on the badge artwork beneath it.
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .width(48.dp)
                    .height(20.dp)
                    .offset(-13.dp, 7.dp)
                    .rotate(-5f),
            ) {
                // The heat value is shortened by formatNumberWithUnit and prefixed with the label
                // "热度".
                Text(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .wrapContentSize(Alignment.Center),
                    text = "热度${formatNumberWithUnit(album.heatDegree)}",
                    color = Color(0xff303030),
                    fontSize = 10.sp,
                    fontFamily = duoGuan,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Reproduces the heat badge layout from AlbumCard with a fixed label, inside a 100dp square. The
 * same offsets and rotation put the badge 32dp above the square's top-right corner.
 */
@Composable
fun LikePartPreview() {
    Box(modifier = Modifier
        .width(100.dp)
        .height(100.dp)
    ) {
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .offset(0.dp, -32.dp)
        ) {
            Image(
                painter = painterResource(id = R.drawable.like_inspiration),
                contentDescription = null,
            )
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .width(48.dp)
                    .height(20.dp)
                    .offset(-13.dp, 7.dp)
                    .rotate(-5f),
            ) {
                Text(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .wrapContentSize(Alignment.Center),
                    text = "作品1234",
                    color = Color(0xff303030),
                    fontSize = 10.sp,
                    fontFamily = duoGuan,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
