/*
 * Renders the landing screen for an invitation to a play activity, identified by the invite code
 * passed in. It draws whatever invitation RecommendViewModel holds in
 * curPlayingActivityInvitation: the cover, the inviter's image, a slot for the visitor's own
 * photo, and a single action button. Photos come from a camera launcher or a gallery launcher that
 * share one callback, which runs uploadCurrentImage. Once uploadedImagePath is set, the button
 * either sends an anonymous user to login or runs submitGroupPhoto through guardMagicPublish. A
 * keyed effect checks the invite code when groupPhotoImmediate becomes true, and the uploaded path
 * is cleared when the screen is disposed.
 */
package com.synelor.ducduc.ui.screens.recommend.activity

import android.annotation.SuppressLint
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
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
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.DucDucGlobalDialog
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.LocalNavigationBarHeight
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.components.atoms.GradientImage
import com.synelor.ducduc.ui.fonts.SourceHanBold
import com.synelor.ducduc.ui.fonts.WDCH
import com.synelor.ducduc.ui.fonts.yuanMo
import com.synelor.ducduc.ui.screens.canvasitems.StrokeText
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import com.synelor.ducduc.ui.theme.RadiusAllShape
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.DucActivity
import com.synelor.ducduc.utils.ReportEnterInviteLandingPage
import com.synelor.ducduc.utils.ReportRedeemInviteCode
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.launch
import unnamed.rememberCameraLauncher
import unnamed.rememberGalleryLauncher

/**
 * Composes the whole screen from the view models' state. The code is used both to fetch the
 * invitation for the entry report and to validate it after login. bottomPadding is applied as the
 * top padding of the content column, not the bottom.
 */
@SuppressLint("UseOfNonLambdaOffsetOverload")
@Composable
fun ShareActivityScreen(
    navController: NavController,
    code: String,
    source: String? = null,
    bottomPadding: Dp,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    dialogViewModel: DialogViewModel = hiltViewModel(),
    recommendViewModel: RecommendViewModel = hiltViewModel(),
    npcViewModel: NpcViewModel = hiltViewModel(),
) {
    // The scope is bound to this composition, so uploads and submissions launched from it are
    // cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    //上传图片状态变量管理
    val isUploadImagePressState = remember { mutableStateOf(false) }
    // The flag is kept as a MutableState object as well as a delegated var. uploadCurrentImage
    // receives the State holders themselves, so it can read and write these flags from a coroutine
    // outside the composable body.
    var isUploadImagePress by isUploadImagePressState
    val isUploadingImageState = remember { mutableStateOf(false) }
    // Only read by the button label, which shows the uploading text while this is true and no path
    // exists yet.
    var isUploadingImage by isUploadingImageState
    // This is read once per recomposition. The click handler, the right-hand image slot and the
    // button label all branch on whether it is null, so they always agree within one frame.
    val uploadedImagePath = recommendViewModel.uploadedImagePath

    // 登录回来后立即处理邀请码
    LaunchedEffect(sharedViewModel.groupPhotoImmediate) {
        // The effect restarts whenever groupPhotoImmediate changes. Returning early on false means
        // the reset at the end only triggers a harmless rerun.
        if (!sharedViewModel.groupPhotoImmediate) return@LaunchedEffect
        // While isProcessing is true the button is disabled (see isBtnClickable) and, once a photo
        // exists, shows the verifying label.
        recommendViewModel.isProcessing = true
        val result = recommendViewModel.getInviteCodeResult(code)
        // A null result is treated as an invalid code: a failed redemption is reported with
        // all-null/false arguments and a toast is shown. Any non-null result pops the invite-code
        // dialog instead.
        if (result == null) {
            ReportRedeemInviteCode(null, null, false, false)
            sharedViewModel.toast("无效的邀请码")
        } else {
            dialogViewModel.forcePopAndCheckNext(DucDucGlobalDialog.INVITE_CODE_DIALOG)
        }
        // Both resets run on either branch, so the button is re-enabled and the trigger flag is
        // cleared even when the code is invalid.
        recommendViewModel.isProcessing = false
        sharedViewModel.groupPhotoImmediate = false
    }

    /**选择照片后上传*/
    val callback: (Uri) -> Unit = remember {
        { uri: Uri ->
            scope.launch {
                // The lambda is remembered once, so both launchers below receive the same callback
                // instance across recompositions. It captures the scope and the two State holders,
                // not their current values.
                uploadCurrentImage(recommendViewModel, sharedViewModel, uri, isUploadingImageState, isUploadImagePressState)
            }
        }
    }
    // Any image picked from the gallery goes through the shared upload callback.
    val galleryLauncher = rememberGalleryLauncher(onImageSelected = callback)

    // The camera launcher is created with a null key and feeds captured images into the same
    // upload path as the gallery.
    val cameraLauncher = rememberCameraLauncher(key = null, onImageCaptured = callback)


    //进入页面埋点
    LaunchedEffect(Unit) {
        // Runs once per entry into the composition. The entry event is reported only when both the
        // invitation and its script are non-null; otherwise nothing is reported.
        val d = recommendViewModel.getPlayingActivityInvitation(code)
        d?.script?.let {
            ReportEnterInviteLandingPage(DucActivity(
                id = it.uid,
                name = it.name,
                type = it.type,
                degree = it.degree
            ))
        }
    }

    // 组件卸载时清空已上传的图片
    DisposableEffect(Unit) {
        // Clearing the path on dispose means a later visit starts again from the placeholder and
        // the upload label rather than showing the previous photo.
        onDispose {
            recommendViewModel.uploadedImagePath = null
        }
    }
    // Drawn before the Box, so the static background sits under the cover and all content.
    Image(painterResource(R.drawable.activity_screen_bg), null, Modifier.fillMaxSize(), contentScale = ContentScale.FillBounds)

    Box(modifier = Modifier
        .fillMaxSize()
        .padding(bottom = LocalNavigationBarHeight.current), contentAlignment = Alignment.TopStart
    ){
        // While no invitation is loaded, only the background is visible and the screen offers no
        // back button.
        recommendViewModel.curPlayingActivityInvitation?.let { invitation ->
            val script = invitation.script
            // Width over height of the cover, e.g. 1080×1440 gives 0.75, so the box is taller than
            // wide. A 0×0 cover gives NaN, which, like 0, falls back to a square box on the next
            // modifier.
            val ratio = script.coverWidth.toFloat()/script.coverHeight.toFloat()
            // 图片
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(if (ratio == 0f || ratio.isNaN()) 1f else ratio)
                    .align(Alignment.TopCenter)
            ) {
                // The cover path from the script is resolved against urlPrefix, as are the other
                // remote images here.
                GradientImage(urlPrefix + script.cover, Modifier.fillMaxSize())
            }

            // UI内容
            Column(
                modifier = Modifier
                    .padding(top = bottomPadding, bottom = 24.dp)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A fixed 50dp top bar whose only control is the back icon, which pops one
                // destination.
                Row (
                    modifier = Modifier
                        .height(50.dp)
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(painter = painterResource(R.drawable.back_svg), "返回",
                        modifier = Modifier
                            .size(24.dp)
                            .clickable { navController.navigateUp() },
                        tint = Color.White)
                }
                Column(
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Column(Modifier
                        .fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        Box(contentAlignment = Alignment.TopStart){
                            // The activity name is drawn with a 6f black stroke around white
                            // italic text.
                            StrokeText(text = script.name, fontSize = 28.sp, fontFamily = yuanMo, fontStyle = FontStyle.Italic, textColor = Color.White, strokeColor = Color.Black, strokeWidth = 6.00f)
                            // The badge is aligned to the title's top-end corner, then shifted
                            // 28dp right and 16dp up, so it overhangs the text.
                            Image(painterResource(R.drawable.like_text), "赞", Modifier
                                .size(24.dp)
                                .align(Alignment.TopEnd)
                                .offset(28.dp, -16.dp), contentScale = ContentScale.Fit)
                        }
                        // A fixed 250dp row spreads three items to its ends and centre: the
                        // inviter's image, a plus icon, and the visitor's photo slot.
                        Row(Modifier.padding(top = 18.dp).width(250.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                            Box (Modifier.wrapContentSize(), contentAlignment = Alignment.TopStart){
                                // The star is aligned to the card's top-end corner and pushed 16dp
                                // right and 16dp up, so it sits outside the card.
                                Image(painterResource(R.drawable.start_deco), "star", Modifier
                                    .size(21.dp, 27.dp)
                                    .align(Alignment.TopEnd)
                                    .offset(16.dp, -16.dp)
                                    .graphicsLayer(rotationZ = 8f))
                                // Rotating about the bottom-left corner (0f, 1f) tilts the
                                // inviter's card −6°. The visitor's card below uses the
                                // bottom-right corner and +6°, so the two lean away from each
                                // other.
                                Box (Modifier.graphicsLayer(
                                    rotationZ = -6f,
                                    transformOrigin = TransformOrigin(0f, 1f)
                                ), contentAlignment = Alignment.TopStart){
                                    // Shows the image the inviter submitted for this invitation,
                                    // cropped into a rounded 65dp square.
                                    DucDucImage(
                                        urlPrefix + invitation.userInput.image, "p1选择的图",
                                        modifier = Modifier
                                            .size(65.dp)
                                            .clip(RoundedCornerShape(12.dp)),
                                        contentScale = ContentScale.Crop
                                    )
                                    Image(painterResource(R.drawable.p1), "p1", Modifier
                                        .width(24.dp)
                                        .align(Alignment.TopEnd)
                                        .offset(6.dp, -6.dp), contentScale = ContentScale.Fit)
                                }
                            }
                            // The plus icon sits between the two cards and has no click action.
                            Image(painterResource(R.drawable.activity_task_add), "选择的图", Modifier.size(30.dp), contentScale = ContentScale.FillBounds)
                            Box (Modifier.wrapContentSize(), contentAlignment = Alignment.Center){
                                // This star is aligned bottom-end and shifted only 24dp
                                // horizontally, unlike the top-end star on the left card.
                                Image(painterResource(R.drawable.start_deco), "star", Modifier
                                    .size(21.dp, 27.dp)
                                    .align(Alignment.BottomEnd)
                                    .offset(24.dp)
                                    .graphicsLayer(rotationZ = 8f))
                                Box(Modifier.graphicsLayer(
                                    rotationZ = 6f,
                                    transformOrigin = TransformOrigin(1f, 1f)
                                ), contentAlignment = Alignment.TopStart){
                                    // Until an upload has completed, a placeholder stands in the
                                    // slot; afterwards the uploaded image replaces it at the same
                                    // 65dp size and rounding.
                                    if (uploadedImagePath == null) {
                                        Image(painterResource(R.drawable.share_upload_placeholder), "选择的图", Modifier.size(65.dp), contentScale = ContentScale.Fit)
                                        Image(painterResource(R.drawable.p2), "p2", Modifier
                                            .width(24.dp)
                                            .align(Alignment.TopEnd)
                                            .offset(6.dp, -6.dp), contentScale = ContentScale.Fit)
                                    } else {
                                        DucDucImage( urlPrefix + uploadedImagePath, "上传的图2", modifier = Modifier
                                            .size(65.dp)
                                            .clip(RoundedCornerShape(12.dp)), contentScale = ContentScale.Crop)
                                        Image(painterResource(R.drawable.p2), "p1", Modifier
                                            .width(24.dp)
                                            .align(Alignment.TopEnd)
                                            .offset(6.dp, -6.dp), contentScale = ContentScale.Fit)
                                    }
                                }
                            }
                        }
                        // Landscape or square covers (ratio ≥ 1) get 60dp of space above the
                        // button, portrait covers get 18dp. For example, a ratio of 0.75 uses
                        // 18dp.
                        Box (Modifier.padding(top = if (ratio >= 1f) 60.dp else 18.dp), contentAlignment = Alignment.TopStart){
                            // The button is disabled while either a publish or an invite-code
                            // check is running, so neither can be started twice.
                            val isBtnClickable = !recommendViewModel.isPublishing && !recommendViewModel.isProcessing
                            Box ( modifier = Modifier
                                .padding(horizontal = 4.dp)
                                .fillMaxWidth()
                                .height(40.dp)
                                .clip(RadiusAllShape)
                                .background(
                                    brush = Brush.horizontalGradient(
                                        colors = listOf(
                                            Color(0xFFA6EF4C), // 渐变起始颜色
                                            Color(0xFF88EE77), // 渐变结束颜色
                                        ),
                                    ),
                                )
                                .clickable(isBtnClickable) {
                                    //根据图片状态判断要上传图片还是进行魔法生成
                                    if (uploadedImagePath == null) {//还没上传过图片，弹出选图菜单
                                        // With no photo yet, a tap only opens the camera/gallery
                                        // menu anchored to this Box.
                                        isUploadImagePress = true
                                    } else {
                                        if (sharedViewModel.me == null) {
                                            // An anonymous user is sent to login instead of
                                            // publishing. setGroupPhotoImmediate is set on the
                                            // shared view model before returning from the click.
                                            navController.navigateSafely("PHONE_LOGIN")
                                            sharedViewModel.setGroupPhotoImmediate = true
                                        } else {
                                            // The submission is passed to guardMagicPublish as a
                                            // lambda, so whether and when it runs is decided
                                            // there, not here.
                                            sharedViewModel.guardMagicPublish(){
                                                scope.launch {
                                                    // Receives the path captured in this recomposition,
                                                    // i.e. the image currently shown in the right-hand
                                                    // slot.
                                                    submitGroupPhoto(
                                                        recommendViewModel = recommendViewModel,
                                                        invitation = invitation,
                                                        uploadedImagePath = uploadedImagePath,
                                                        sharedViewModel = sharedViewModel,
                                                        navController = navController
                                                    )
                                                }

                                            }
                                        }
                                    }
                                },
                                contentAlignment = Alignment.Center) {

                                // Label priority: without a photo, uploading versus upload; with a
                                // photo, publishing wins over processing, which wins over the idle
                                // start label.
                                val buttonText = if (uploadedImagePath == null) {
                                    if (isUploadingImage) {
                                        "\u4e0a\u4f20\u4e2d..."
                                    } else {
                                        "\u4e0a\u4f20\u7167\u7247"
                                    }
                                } else {
                                    if (recommendViewModel.isPublishing) {
                                        "\u9b54\u6cd5\u751f\u6210\u4e2d..."
                                    } else {
                                        if (recommendViewModel.isProcessing) {
                                            "\u9a8c\u8bc1\u4e2d..."
                                        } else {
                                            "\u5f00\u59cb\u9b54\u6cd5\u751f\u6210"
                                        }
                                    }
                                }

                                // Allowing two lines with an ellipsis keeps long labels inside the
                                // fixed 40dp button height.
                                Text(
                                    text = buttonText,
                                    fontSize = 16.sp,
                                    fontFamily = WDCH,
                                    overflow = TextOverflow.Ellipsis,
                                    color = Color(0xFF333333),
                                    maxLines = 2,
                                )
                            }
                            // 选择拍照或相册的菜单
                            DropdownMenu(
                                expanded = isUploadImagePress,
                                onDismissRequest = { isUploadImagePress = false },
                                modifier = Modifier.background(Color.White),
                                offset = DpOffset(0.dp, (-6).dp)
                            ) {
                                // Each menu item first calls checkOppoMediaPrivacyDialog(5); a
                                // true result skips the launch entirely.
                                DropdownMenuItem(
                                    text = { Text("拍照") },
                                    onClick = {
                                        if (!sharedViewModel.checkOppoMediaPrivacyDialog(5)) {
                                            // The image source and the current script are stored
                                            // on the view model before the camera opens, so they
                                            // are already set when the capture callback runs.
                                            recommendViewModel.curImageSource = "Camera"
                                            recommendViewModel.curPlayActivityContent = script
                                            cameraLauncher.launch()
                                        }
                                    }
                                )
                                DropdownMenuItem(
                                    text = { Text("从相册选择") },
                                    onClick = {
                                        if (!sharedViewModel.checkOppoMediaPrivacyDialog(5)) {
                                            // Same order as the camera item, but records "Gallery"
                                            // before the picker opens.
                                            recommendViewModel.curImageSource = "Gallery"
                                            recommendViewModel.curPlayActivityContent = script
                                            galleryLauncher.launch()
                                        }
                                    }
                                )
                            }
                        }
                        Row (Modifier
                            .padding(top = 16.dp)
                            .width(260.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top){
                            // The invitation line is built from the inviter's userName and the
                            // activity name and sits centred in a 260dp row under the button.
                            val text = "@${invitation.user.userName} \u6b63\u5728\u9080\u8bf7\u4f60\u4e00\u8d77\u73a9\u3010${script.name}\u3011\uff0c\u5feb\u53bb\u4e0a\u4f20\u4f60\u7684\u7167\u7247\u5427\uff01"
                            Text(
                                text = text,
                                fontSize = 13.sp,
                                fontFamily = SourceHanBold,
                                lineHeight = 20.sp,
                                color = Color(0xFF1F1F1F).copy(0.8f),
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders one remote image from a fixed resource path: tilted −6°, then sized to 72dp and clipped
 * to rounded corners. It has no preview annotation and nothing in the screen above calls it.
 */
@Composable
fun PreviewTest() {
    // The fixed path is joined to urlPrefix exactly as the screen joins its relative image paths.
    val path: String = urlPrefix + "ducduc/resource/user/00000000-0000-0000-0000-000000000000/play_activity_1747717762970.png"
    DucDucImage(
        path, "选择的图",
        modifier = Modifier
            .graphicsLayer(rotationZ = -6f)
            .size(72.dp)
            .clip(RoundedCornerShape(12.dp)),
        contentScale = ContentScale.Crop
    )
}
