/*
 * Shows a share poster for a post inside an overlay dialog, as a horizontal pager with one page
 * per post element. PosterV3 decides whether anything is shown and hands the content to
 * PosterContentV3. That function builds a QR bitmap and one ExoPlayer per video element, and lets
 * only the player of the visible page play. It also writes the current element's share data into
 * both view models. Image pages get an info strip with the avatar, name, title, invite code and QR
 * code, and every size is multiplied by scale.
 */
package com.synelor.ducduc.ui.screens.post

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.LocalColon
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.components.atoms.OverlayDialog
import com.synelor.ducduc.ui.components.atoms.PureVideoImage
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.generateQRCode
import com.synelor.ducduc.utils.isVideo

/**
 * Returns without composing the dialog only when the cover and the elements are both null or
 * empty, so a post with just a cover still opens the overlay. Dismissal goes through onDismiss,
 * both from the dialog and from taps on the content.
 */
@Composable
fun PosterV3(
    post: PostModel? = null,
    visible: Boolean = false,
    size: IntSize = IntSize.Zero,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    viewModel: BasePostViewModel,
    scale: Float = 0f,
    onDismiss: (() -> Unit)? = null
) {
    val data = post?.cover
    val elements = post?.elements
    if (data.isNullOrEmpty() && elements.isNullOrEmpty()) return
    OverlayDialog(visible, size, navigationBack = true, onDismiss = onDismiss) {
        PosterContentV3(scale, post, viewModel, onDismiss)
    }
}

/**
 * Height in dp of the gap that takes the place of the page dots when the post has a single
 * element.
 */
const val POSTER_SPACER = 18
/**
 * Needs a non-empty element list and returns silently otherwise. Player and QR state live in
 * remember blocks, so they survive recomposition and are rebuilt only when their keys change.
 */
@Composable
fun PosterContentV3(
    scale: Float = 0f, post: PostModel? = null, viewModel: BasePostViewModel,
    onDismiss: (() -> Unit)? = null, sharedViewModel: SharedViewModel = hiltViewModel()
) {
    val mediaList = post?.elements ?: return
    if (mediaList.isEmpty()) return
    // 初始图片比例，宽/高
    var aspectRatio = 1f
    var qrcode by remember { mutableStateOf<Bitmap?>(null) }
    // Keyed on uid, so the QR code is generated again only for a different post; until then qrcode
    // is null and no QR image is drawn.
    LaunchedEffect(post.uid) {
        qrcode = generateQRCode(
            // 拼接二维码链接
            "https://www.share-host.example/cn/post2d?uid=${post.uid ?: ""}",
            lightColor = android.graphics.Color.argb(1f, 0.9529412f, 0.9529412f, 0.9529412f)
        )
    }
    val exoPlayers: List<ExoPlayer?>
    val ctx = LocalContext.current
    val pagerState = rememberPagerState(pageCount = { mediaList.size })
    // Maps page index to whether that page's player is in STATE_READY. The whole map is replaced
    // on each change, because mutating it in place would not notify Compose.
    var videoReadyStates by remember { mutableStateOf<Map<Int, Boolean>>(mutableMapOf()) }
    // 创建ExoPlayer实例，非视频元素不创建播放器
    exoPlayers = remember(mediaList) {
        mediaList.mapIndexed { index, item ->
            if (item.type != "video" && !isVideo(item.contentUrl)) return@mapIndexed null
            ExoPlayer.Builder(ctx)
                .build().apply {
                    // 默认等比缩放适配模式
                    videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT
                    setMediaItem(MediaItem.fromUri(urlPrefix + item.contentUrl))
                    // The player prepares at once but waits on playWhenReady = false, so it
                    // buffers without playing until its page becomes current.
                    prepare()
                    repeatMode = Player.REPEAT_MODE_ONE
                    playWhenReady = false
                    addListener(object : Player.Listener {
                        override fun onPlaybackStateChanged(playbackState: Int) {
                            super.onPlaybackStateChanged(playbackState)
                            // Any state other than STATE_READY, such as buffering or idle, stores
                            // false for this index.
                            videoReadyStates = videoReadyStates.toMutableMap()
                                .apply { put(index, playbackState == Player.STATE_READY) }
                        }
                    })
                }
        }
    }
    // Reruns on each page change; getOrNull yields null for an out-of-range page instead of
    // throwing.
    LaunchedEffect(pagerState.currentPage, exoPlayers) {
        viewModel.currentShareContentMediaSource = mediaList.getOrNull(pagerState.currentPage)?.imageUrl
        // 切换页面时，只播放当前页的视频
        exoPlayers.forEachIndexed { index, player ->
            player?.playWhenReady = index == pagerState.currentPage
        }
    }
    // Keyed on the player list, so this runs when the poster leaves composition or the list is
    // rebuilt. It clears the share source and releases every player.
    DisposableEffect(exoPlayers) {
        PosterV3OnDispose(viewModel, exoPlayers)
    }
    LocalConfiguration.current.let {
        // 海报宽度占屏幕宽度的288/392
        val posterWidth = 288f * it.screenWidthDp / 392
        Column(Modifier
            .noEffectClickable { onDismiss?.invoke() }
            .wrapContentSize(), horizontalAlignment = Alignment.CenterHorizontally) {
            // Every page, including neighbours being swiped in, uses the current page's ratio, so
            // page sizes jump when the swipe settles.
            val currentElement = mediaList[pagerState.currentPage]
            val src = currentElement.contentShape
            // Widths of 0 or less keep the default 1. For example, 1080 × 1350 gives 0.8.
            if (src.width > 0) aspectRatio = src.width * 1f / src.height
            // Height of the info strip in unscaled units. It is added to the image height before
            // scaling.
            val bottomTextH = 82
            // With posterWidth 288, ratio 0.8 and scale 1, the pager is (360 + 82) = 442dp tall.
            // Spacing on a 392dp screen at scale 1 is (392 − 288) / 2 = 52dp. Up to three pages on
            // each side stay composed, so their players and images are kept.
            HorizontalPager(pagerState, modifier = Modifier
                .noEffectClickable { }
                .clipToBounds()
                .background(Color.Transparent)
                .width((posterWidth * scale).dp)
                .height(((posterWidth / aspectRatio + bottomTextH) * scale).dp),
                pageSpacing = ((it.screenWidthDp - 288f * scale) / 2 / scale).dp,
                beyondViewportPageCount = 3) {
                // Here it is the page index, shadowing the configuration it of the outer let.
                val element = mediaList[it]
                // The type field and the URL check together choose the image layout.
                if (element.type != "video" && !isVideo(element.contentUrl)) {
                    Box(Modifier
                        .clip(RoundedCornerShape(24.dp))
                        .background(Color.White)
                        .fillMaxSize(), contentAlignment = Alignment.TopStart) {
                        Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.Start) {
                            DucDucImage(urlPrefix + element.contentUrl, "artwork",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .aspectRatio(
                                        aspectRatio,
                                        matchHeightConstraintsFirst = false
                                    ),
                                contentScale = ContentScale.Fit
                            )
                            // Strip height and padding scale with the poster; the 6dp gap between
                            // text and QR code does not.
                            Row(modifier = Modifier
                                .fillMaxWidth()
                                .height((bottomTextH * scale).dp)
                                .padding((16 * scale).dp), horizontalArrangement = Arrangement.spacedBy(6.dp),
                                    verticalAlignment = Alignment.CenterVertically) {
                                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy((2 * scale).dp), horizontalAlignment = Alignment.Start) {
                                    Row(horizontalArrangement = Arrangement.spacedBy((2 * scale).dp), verticalAlignment = Alignment.CenterVertically) {
                                        // Passes an empty string when there is no avatar.
                                        DucDucImage(post?.userInfo?.avatar?.let { urlPrefix + it } ?: "", stringResource(R.string.usr_avatar),
                                            modifier = Modifier.size((20 * scale).dp).clip(CircleShape),
                                            contentScale = ContentScale.Fit)
                                        Text(post?.userInfo?.userName ?: "--", color = Color.Black, fontSize = (10 * scale).sp,
                                            fontFamily = sourceHanBold, lineHeight = (16 * scale).sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                    }
                                    // Uses the title if it is not blank, otherwise the text if
                                    // that is not blank, otherwise an empty string.
                                    Text(post?.title?.takeIf { it.isNotBlank() } ?: (post?.text?.takeIf { it.isNotBlank() } ?: ""), color = Color.Black, fontSize = (10 * scale).sp,
                                        fontFamily = sourceHanBold, lineHeight = (16 * scale).sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                    Text(text = buildAnnotatedString {
                                        // Label, locale colon and a space in the regular font,
                                        // then the code in bold, or dashes when there is no invite
                                        // info.
                                        withStyle(SpanStyle(fontFamily = sourceHanRegular)){ append("${stringResource(R.string.invitation_code)}${LocalColon.current} ") }
                                        withStyle(SpanStyle(fontFamily = sourceHanBold)){ append(sharedViewModel.inviteInfo?.invitationCode ?: "------") }
                                    }, color = Color.Black.copy(0.75f), maxLines = 1,
                                        fontSize = (7 * scale).sp, lineHeight = (11 * scale).sp)
                                }
                                qrcode?.let {
                                    Image(it.asImageBitmap(), "qrcode",
                                        modifier = Modifier
                                            .size((50 * scale).dp))
                                }
                            }
                        }
                    }
                    // Ends this page's lambda so the video layout below is skipped for image
                    // pages.
                    return@HorizontalPager
                }
                // Video pages have no info strip; the box only takes the image-height share of the
                // pager's height.
                Box(Modifier
                    .clipToBounds()
                    .fillMaxWidth()
                    .aspectRatio(aspectRatio, matchHeightConstraintsFirst = false), contentAlignment = Alignment.Center) {
                    // Gets this page's player, or null, plus the element's imageUrl. forceImage is
                    // false until the player has reported STATE_READY.
                    PureVideoImage(Modifier
                        .fillMaxWidth()
                        .aspectRatio(
                            aspectRatio,
                            matchHeightConstraintsFirst = false
                        ), exoPlayers.getOrNull(it),
                        element.imageUrl, forceImage = videoReadyStates.getOrDefault(it, false),
                        scale = ContentScale.Crop, secondScale = ContentScale.Fit, cornerRadius = 24.dp, borderWidth = 2f)
                }
            }
            // Assigned during composition on every recomposition; the size check keeps a stale
            // page index from indexing out of bounds.
            post.elements?.let { elements ->
                if (pagerState.currentPage < elements.size)
                    sharedViewModel.shareElement = elements[pagerState.currentPage]
            }
            // 多张时显示页码指示点
            if (mediaList.size > 1) Row(modifier = Modifier.padding(vertical = 9.dp), horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically) {
                repeat(mediaList.size) {
                    Box(Modifier
                        .size(4.dp)
                        .background(if (it == pagerState.currentPage) Color(0xFFD9D9D9) else Color(0xFFD9D9D9).copy(alpha = 0.4f), CircleShape))
                }
            } else  Spacer(Modifier.height(POSTER_SPACER.dp))
            Column(Modifier
                .wrapContentHeight()
                .width(270.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // The hint takes the currency number, with "18" when invite info is missing, and
                // the refresh time, with an empty string.
                Text(stringResource(R.string.invite_friend_hint, sharedViewModel.inviteInfo?.inviteAddCurrencyNumber ?: "18",
                        sharedViewModel.inviteInfo?.currencyRefreshTime ?: ""),
                    color = Color.White, fontSize = 10.sp, fontFamily = sourceHanBold,
                    textAlign = TextAlign.Center, lineHeight = TEXT_LINE_HEIGHT.sp)
            }
            Spacer(Modifier.height(BOTTOM_SPACER.dp))
        }
    }
}
/**
 * Line height in sp of the invite hint text.
 */
const val TEXT_LINE_HEIGHT = 13
/**
 * Height in dp of the gap under the invite hint at the bottom of the poster.
 */
const val BOTTOM_SPACER = 8
