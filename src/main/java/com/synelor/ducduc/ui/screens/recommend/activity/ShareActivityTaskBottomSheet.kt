/*
 * Shows a full-height modal bottom sheet that invites friends to play an activity. The sheet shows
 * the activity cover over a background picked by the cover's aspect ratio, the activity name, two
 * tilted image slots, and a divider-framed caption. Below these sit either an upload button with a
 * camera/gallery menu or a row of share platforms. Whether the sheet is open depends only on
 * recommendViewModel.showActivityTaskSheet: closeSheet animates the hide and then clears that
 * flag, and a LaunchedEffect keyed on the flag then resets the image fields in the view model. A
 * picked image's uri is stored in the view model and handed to uploadShareActivityImage together
 * with the uploading and dropdown state holders, and TrianglesDivider draws the centred triangle
 * rows beside the caption.
 */
package com.synelor.ducduc.ui.screens.recommend.activity

import android.app.Activity
import android.net.Uri
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.DEFAULT_SHARE_PLATFORMS
import com.synelor.ducduc.R
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.components.atoms.GradientImage
import com.synelor.ducduc.ui.components.sheets.SharePlatformItem
import com.synelor.ducduc.ui.fonts.WDCH
import com.synelor.ducduc.ui.fonts.yuanMo
import com.synelor.ducduc.ui.screens.canvasitems.StrokeText
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import com.synelor.ducduc.ui.theme.RadiusAllShape
import com.synelor.ducduc.utils.DucActivity
import com.synelor.ducduc.utils.ReportInviteUserToPlayActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.CameraLauncherWrapper
import unnamed.GalleryLauncherWrapper
import unnamed.rememberCameraLauncher
import unnamed.rememberGalleryLauncher

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShareActivityTaskBottomSheet(
    recommendViewModel: RecommendViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel(),
) {
    // Only the share-platform click handler reads this, passing it to shareActivityToPlatform.
    val context = LocalContext.current
    // This scope is tied to this composition, so its jobs are cancelled when the composable
    // leaves. Both the hide animation and the image upload run in it.
    val scope = rememberCoroutineScope()
    // With partial expansion skipped, the sheet is either fully expanded or hidden, so isVisible
    // in closeSheet becomes false only after a complete hide.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The remembered lambda keeps the scope, sheet state and view model captured on first
    // composition, and it is shared by the scrim/swipe dismissal and the close icon.
    val handleClose = remember { { closeSheet(scope, sheetState, recommendViewModel) } }
    // The flag is read into a local here so it can key the effect below: each change of the flag
    // restarts the effect.
    val showActivityTaskSheet = recommendViewModel.showActivityTaskSheet
    // This effect runs on first composition and again each time the flag flips. Nothing is done
    // while the flag is true. When it is false, the image and invitation state from the last
    // opening is wiped, so a reopened sheet starts with the upload placeholder and button again.
    LaunchedEffect(showActivityTaskSheet) {
        if (!recommendViewModel.showActivityTaskSheet) {
            recommendViewModel.activityBgBitmap = null
            recommendViewModel.latestInvitation = null
            recommendViewModel.inviterLocalUri = null
            recommendViewModel.userImage = null
            recommendViewModel.curImageSource = null
        }
    }

    /** 上传方式下拉菜单是否展开 */
    val dropMenuExpandedState = remember { mutableStateOf(false) }
    // The MutableState objects are kept as values so they can be passed to
    // uploadShareActivityImage, which can then change them. The by-delegates let the UI below read
    // and write the same objects.
    var dropMenuExpanded by dropMenuExpandedState
    /** 是否正在上传图片 */
    val uploadingState = remember { mutableStateOf(false) }
    var uploading by uploadingState

    /** 选图或拍照后上传图片 */
    val callback: (Uri) -> Unit = remember {
        { uri ->
            scope.launch {
                // The local uri is stored before the upload so the picked image shows at once.
                // Because the checks below test inviterLocalUri, the share platforms also replace
                // the upload button straight away. The upload raises the uploading flag, which
                // disables the upload button and shows "上传中..." until the upload returns.
                recommendViewModel.inviterLocalUri = uri
                // The state holders themselves are passed, not their current Boolean values, so
                // the changes made during the upload reach this UI.
                uploadShareActivityImage(recommendViewModel, sharedViewModel, uri, uploadingState, dropMenuExpandedState)
            }
        }
    }

    /** 从相册选图 */
    val galleryLauncher: GalleryLauncherWrapper = rememberGalleryLauncher(
        onImageSelected = callback,
    )

    /** 拍照 */
    val cameraLauncher: CameraLauncherWrapper = rememberCameraLauncher(
        key = null,
        onImageCaptured = callback,
    )
    // The sheet is in the composition only while the flag is true. Setting the flag to false
    // elsewhere removes it at once, without the hide animation that closeSheet plays.
    if (recommendViewModel.showActivityTaskSheet) {
        // A swipe-down or scrim tap also goes through handleClose, so the flag is cleared only
        // after the hide finishes rather than inside the dismiss callback.
        ModalBottomSheet(
            onDismissRequest = { handleClose() },
            modifier = Modifier.padding(0.dp),
            sheetState = sheetState,
            containerColor = Color.White,
            dragHandle = null
        ) {
            // When curPlayActivityContent is null, nothing is drawn inside the sheet, not even the
            // close icon. Example for the ratio below: a 1080×1920 cover gives 0.5625, which is
            // under 1 and selects activity_start_bg43, while a 1080×1080 cover gives 1.0 and
            // selects activity_start_bg11.
            recommendViewModel.curPlayActivityContent?.let { data ->
                val coverRatio = data.coverWidth.toFloat() / data.coverHeight
                // The background image uses matchParentSize, so it never sets this Box's size. The
                // size comes from the cover box and the bottom column, and the background is
                // stretched over it with FillBounds.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // 背景图
                    Image(
                        painter = painterResource(if (coverRatio < 1) R.drawable.activity_start_bg43 else R.drawable.activity_start_bg11),
                        contentDescription = null,
                        modifier = Modifier.matchParentSize(),
                        contentScale = ContentScale.FillBounds
                    )
                    // 封面图
                    Box(
                        modifier = Modifier
                            .padding(bottom = 188.dp)
                            .fillMaxWidth()
                            .aspectRatio(coverRatio),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The cover box is full width and has a height of width / coverRatio, plus
                        // 188dp of bottom padding. That padding makes the outer Box tall enough
                        // for the bottom-aligned column, which overlaps the cover if it is taller
                        // than 188dp. The image url is urlPrefix followed by the cover path.
                        GradientImage(
                            url = urlPrefix + data.cover,
                            modifier = Modifier.fillMaxSize()
                        )
                    }

                    // The column is aligned to BottomCenter of the outer Box, so it is drawn over
                    // the lower part of the area the cover box reserves, not stacked after it.
                    Column(
                        modifier = Modifier
                            .wrapContentSize()
                            .align(Alignment.BottomCenter),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Column(
                            modifier = Modifier.padding(horizontal = 24.dp).fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Column(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.spacedBy(2.dp)
                            ) {
                                // The like image is aligned to TopEnd of the name text and then
                                // moved 28dp right and 16dp up, so it sticks out past the text's
                                // top-right corner instead of widening the Box.
                                Box(
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    // The name is drawn in the yuanMo family, in italic with a 6f
                                    // stroke, white on black.
                                    StrokeText(
                                        data.name,
                                        textColor = Color.White,
                                        strokeColor = Color.Black,
                                        fontSize = 28.sp,
                                        fontFamily = yuanMo,
                                        fontStyle = FontStyle.Italic,
                                        strokeWidth = 6f
                                    )
                                    Image(
                                        painter = painterResource(R.drawable.like_text),
                                        contentDescription = "赞",
                                        modifier = Modifier
                                            .size(24.dp)
                                            .align(Alignment.TopEnd)
                                            .offset(28.dp, -16.dp),
                                        contentScale = ContentScale.Fit
                                    )
                                }
                            }

                            // The row is a fixed 250dp wide. SpaceBetween puts the first slot at
                            // the left edge, the plus sign in the middle and the second slot at
                            // the right edge, whatever the sheet's width.
                            Row(
                                modifier = Modifier
                                    .padding(top = 24.dp, bottom = 16.dp)
                                    .width(250.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                // 星星 + 用户选择的图
                                Box(
                                    modifier = Modifier.wrapContentSize(),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    // The star sits at the slot's top-right, shifted 12dp right
                                    // and 16dp up and rotated 8 degrees. Offset and graphicsLayer
                                    // move only the drawing, not the layout bounds.
                                    Image(
                                        painter = painterResource(R.drawable.start_deco),
                                        contentDescription = "star",
                                        modifier = Modifier
                                            .size(21.dp, 27.dp)
                                            .align(Alignment.TopEnd)
                                            .offset(12.dp, -16.dp)
                                            .graphicsLayer(rotationZ = 8f)
                                    )
                                    // The slot is tilted 6 degrees counter-clockwise about its
                                    // bottom-left corner, TransformOrigin(0f, 1f). Like the star,
                                    // this does not change how much space it takes.
                                    Box(
                                        modifier = Modifier
                                            .graphicsLayer(
                                                rotationZ = -6f,
                                                transformOrigin = TransformOrigin(0f, 1f)
                                            ),
                                        contentAlignment = Alignment.TopStart
                                    ) {
                                        // The placeholder shows only while both the local uri and
                                        // the server userImage are null. The reverse of this
                                        // condition, at the action row below, switches between the
                                        // upload button and the share platforms, so the two checks
                                        // must be changed together.
                                        if (recommendViewModel.inviterLocalUri == null && recommendViewModel.userImage == null) {
                                            Image(
                                                painter = painterResource(R.drawable.share_upload_placeholder),
                                                contentDescription = "选择的图",
                                                modifier = Modifier.size(65.dp),
                                                contentScale = ContentScale.Fit
                                            )
                                        } else {
                                            // A freshly picked local uri wins over the server
                                            // path, so the picked image shows whatever the
                                            // upload's state. With no uri and a userImage of
                                            // "a.jpg", the model becomes urlPrefix + "a.jpg".
                                            DucDucImage(
                                                model = recommendViewModel.inviterLocalUri
                                                    ?: (urlPrefix + recommendViewModel.userImage),
                                                contentDescription = "选择的图",
                                                modifier = Modifier
                                                    .size(65.dp)
                                                    .clip(RoundedCornerShape(12.dp)),
                                                contentScale = ContentScale.Crop
                                            )
                                        }

                                        Image(
                                            painter = painterResource(R.drawable.p1),
                                            contentDescription = "p1",
                                            modifier = Modifier
                                                .width(24.dp)
                                                .align(Alignment.TopEnd)
                                                .offset(6.dp, -6.dp),
                                            contentScale = ContentScale.Fit
                                        )
                                    }
                                }
                                // + 号
                                Image(
                                    painter = painterResource(R.drawable.activity_task_add),
                                    contentDescription = "选择的图",
                                    modifier = Modifier
                                        .size(30.dp),
                                    contentScale = ContentScale.FillBounds
                                )
                                // 星星 + 第二张图(占位)
                                Box(
                                    modifier = Modifier.wrapContentSize(),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    // The second star is pinned to the slot's bottom-right
                                    // instead, shifted 24dp right and 12dp down.
                                    Image(
                                        painter = painterResource(R.drawable.start_deco),
                                        contentDescription = "star",
                                        modifier = Modifier
                                            .size(21.dp, 27.dp)
                                            .align(Alignment.BottomEnd)
                                            .offset(24.dp, 12.dp)
                                            .graphicsLayer(rotationZ = 8f)
                                    )
                                    // This mirrors the first slot: it is tilted 6 degrees
                                    // clockwise about its bottom-right corner. The slot always
                                    // shows the placeholder, because no state feeds it.
                                    Box(
                                        modifier = Modifier
                                            .graphicsLayer(
                                                rotationZ = 6f,
                                                transformOrigin = TransformOrigin(1f, 1f)
                                            ),
                                        contentAlignment = Alignment.TopStart
                                    ) {
                                        Image(
                                            painter = painterResource(R.drawable.share_upload_placeholder),
                                            contentDescription = "选择的图",
                                            modifier = Modifier.size(65.dp),
                                            contentScale = ContentScale.Fit
                                        )
                                        Image(
                                            painter = painterResource(R.drawable.p2),
                                            contentDescription = "p2",
                                            modifier = Modifier
                                                .width(24.dp)
                                                .align(Alignment.TopEnd)
                                                .offset(6.dp, -6.dp),
                                            contentScale = ContentScale.Fit
                                        )
                                    }
                                }
                            }
                            // Each divider has weight 1f, so the two split the width left after
                            // the caption equally and the caption stays centred.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Center
                            ) {
                                // This divider and the one after the caption use the same height
                                // and colour, so the caption is framed by matching triangle rows.
                                TrianglesDivider(
                                    height = 6.dp,
                                    color = Color(0xFF333333),
                                    modifier = Modifier
                                        .weight(1f)
                                        .wrapContentHeight()
                                )
                                // When the activity style has no shareText, a fixed invitation
                                // caption is shown instead.
                                Text(
                                    text = data.style.shareText ?: "邀请好友一起玩",
                                    color = Color(0xFF333333),
                                    fontFamily = WDCH,
                                    fontSize = 14.sp,
                                    modifier = Modifier.padding(horizontal = 16.dp)
                                )
                                TrianglesDivider(
                                    height = 6.dp,
                                    color = Color(0xFF333333),
                                    modifier = Modifier
                                        .weight(1f)
                                        .wrapContentHeight()
                                )
                            }
                            // The row has a fixed 70dp height, so the sheet keeps the same height
                            // whether it shows the upload button or the platform icons.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(0.dp, 4.dp, 0.dp, 16.dp)
                                    .height(70.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.SpaceAround
                            ) {
                                // This test is true as soon as a local uri is stored, before any
                                // upload has finished, so the platforms replace the button
                                // straight after picking.
                                if (recommendViewModel.inviterLocalUri != null || recommendViewModel.userImage != null) {
                                    // 已有图片时显示分享平台
                                    for (platform in DEFAULT_SHARE_PLATFORMS) {
                                        // One item is drawn for each entry in
                                        // DEFAULT_SHARE_PLATFORMS, in the order of that list, and
                                        // each click passes its own platform's channel and id.
                                        SharePlatformItem(platform) {
                                            // The content is read again at click time. If it has
                                            // become null by then, the report is skipped, but the
                                            // share below still runs.
                                            recommendViewModel.curPlayActivityContent?.let {
                                                ReportInviteUserToPlayActivity(
                                                    DucActivity(it.uid, it.name, it.type, it.degree),
                                                    sharedViewModel.me,
                                                    platform.channel
                                                )
                                            }
                                            // The flag is cleared before sharing, so the sheet
                                            // leaves the composition without animation. The
                                            // clearing effect runs only after this handler
                                            // returns, so shareActivityToPlatform is called while
                                            // the image fields still hold their values.
                                            recommendViewModel.showActivityTaskSheet = false
                                            // The user name falls back to an empty string when me
                                            // or its userName is null. The share runs in
                                            // sharedViewModel.backgroundScope, not this
                                            // composable's scope.
                                            recommendViewModel.shareActivityToPlatform(
                                                sharedViewModel.me?.userName ?: "",
                                                platform.id,
                                                sharedViewModel.backgroundScope,
                                                context,
                                                sharedViewModel.componentActivity as Activity
                                            )
                                        }
                                    }
                                } else {
                                    Box(
                                        contentAlignment = Alignment.TopStart
                                    ) {
                                        // Clip comes before background so the gradient takes the
                                        // rounded RadiusAllShape. Clicks are disabled while
                                        // uploading, so the menu cannot be reopened during an
                                        // upload.
                                        Box(
                                            modifier = Modifier
                                                .padding(horizontal = 6.dp)
                                                .fillMaxWidth()
                                                .height(40.dp)
                                                .clip(RadiusAllShape)
                                                .background(
                                                    Brush.horizontalGradient(
                                                        listOf(Color(0xFFA6EF4C), Color(0xFF88EE77))
                                                    )
                                                )
                                                .clickable(enabled = !uploading) { dropMenuExpanded = true },
                                            contentAlignment = Alignment.Center
                                        ) {
                                            // The label shows "上传中..." while the uploading flag is
                                            // set and "上传图片" otherwise, and may wrap to two lines
                                            // before it is cut off with an ellipsis.
                                            Text(
                                                text = if (uploading) "上传中..." else "上传图片",
                                                fontSize = 16.sp,
                                                color = Color(0xFF333333),
                                                fontFamily = WDCH,
                                                overflow = TextOverflow.Ellipsis,
                                                maxLines = 2
                                            )
                                        }
                                        // The menu is anchored to the enclosing Box and offset by
                                        // 6dp and -6dp. Its items do not set dropMenuExpanded to
                                        // false themselves; only dismissal does here, and the
                                        // state holder is also passed to uploadShareActivityImage.
                                        DropdownMenu(
                                            expanded = dropMenuExpanded,
                                            onDismissRequest = { dropMenuExpanded = false },
                                            modifier = Modifier.background(Color.White),
                                            offset = DpOffset(6.dp, -6.dp)
                                        ) {
                                            // Both items use the shared callback, so a captured
                                            // photo and a gallery pick go through the same
                                            // store-then-upload path.
                                            DropdownMenuItem(
                                                text = { Text("拍照") },
                                                onClick = { cameraLauncher.launch() }
                                            )
                                            DropdownMenuItem(
                                                text = { Text("从相册选择") },
                                                onClick = { galleryLauncher.launch() }
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A zIndex of 99f draws the icon above the cover and background siblings. The
                    // clickable has no indication, so taps give no ripple, and it goes through the
                    // same animated close path as a swipe.
                    Icon(
                        painter = painterResource(R.drawable.close_svg),
                        contentDescription = "关闭",
                        modifier = Modifier
                            .padding(24.dp)
                            .size(24.dp)
                            .align(Alignment.TopEnd)
                            .zIndex(99f)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { handleClose() },
                        tint = Color.White.copy(alpha = 0.9f)
                    )
                }
            }
        }
    }
}

/**
 * Starts the hide animation and clears the flag only when the job completes with the sheet no
 * longer visible. If the hide is cancelled and the sheet stays visible, the flag stays true and
 * the sheet stays composed. The returned handle is ignored by its callers.
 */
@OptIn(ExperimentalMaterial3Api::class)
private fun closeSheet(
    scope: CoroutineScope,
    sheetState: SheetState,
    viewModel: RecommendViewModel
) =
    scope.launch { sheetState.hide() }
        .invokeOnCompletion { if (!sheetState.isVisible) viewModel.showActivityTaskSheet = false }

/**
 * Draws one row of right-pointing triangles, each as tall and as wide as height, centred across
 * the width the modifier gives. The row's height is forced to height.
 */
@Composable
fun TrianglesDivider(
    height: Dp = 6.dp,
    color: Color = Color(0xFF333333),
    modifier: Modifier = Modifier
) {
    // The height is converted to pixels outside the Canvas with the current density, so the
    // triangle's side in pixels follows the screen density.
    val h = with(LocalDensity.current) { height.toPx() }
    Canvas(modifier = modifier.height(height)) {
        // For the example below: at density 2, the default 6dp gives triSide 12px, spacing 8px and
        // stepX 20px.
        val triSide = h
        // 三角形之间的间距为边长的 2/3
        val spacing = 2 * triSide / 3f
        val stepX = triSide + spacing
        // The spacing is added to the width because the last triangle has no gap after it. For a
        // width of 100px: (100 + 8) / 20 = 5.4, which gives 5 triangles, a total width of 5·12 +
        // 4·8 = 92 and leftOffset 4. At least one triangle is always drawn: for a width of 6px,
        // count is 1 and leftOffset is -3, so it spills evenly past both edges.
        val count = ((size.width + spacing) / stepX).toInt()
            .coerceAtLeast(1)
        val totalContentWidth = count * triSide + (count - 1) * spacing
        val leftOffset = (size.width - totalContentWidth) / 2f
        for (i in 0 until count) {
            val startX = i * stepX + leftOffset
            // The left edge is vertical from y 0 to y triSide, and the tip is at (startX +
            // triSide, triSide / 2). The triangle is therefore as wide as it is tall, not
            // equilateral.
            val path = Path().apply {
                moveTo(startX, 0f)
                lineTo(startX + triSide, triSide / 2f)
                lineTo(startX, triSide)
                close()
            }
            drawPath(path = path, color = color)
        }
    }
}

@Preview(
    showBackground = true,
    showSystemUi = true
)
@Composable
private fun PreviewContent() {
    // 白色背景，居中显示 100dp 的分割线
    Box(
        modifier = Modifier
            .background(Color.White)
            .size(100.dp),
        contentAlignment = Alignment.Center
    ) {
        // It is called with all defaults, so it is 6dp high in Color(0xFF333333) and takes its
        // width only from the constraints the Box gives it.
        TrianglesDivider()
    }
}
