/*
 * Renders the body of a share-activity task dialog: a cover image sized to the content's aspect
 * ratio, a row of three progress steps, an upload button with a dropdown anchored to it, and a
 * close icon. All state is hoisted: the caller owns the holders for uploading, step, dropdown
 * expansion, share-sheet visibility, start timestamp and button text, and this composable writes
 * only expanded and showShareSheet. Which step views appear depends on whether recommendViewModel
 * has a current invitation and a local image Uri. The button branches on step 0, 1 or 2. At step 2
 * with an invitation, it calls sharedViewModel.guardMagicPublish, whose success lambda runs
 * runGroupPhotoTask in the given scope with uploadingState and timestampState.
 */
package com.synelor.ducduc.ui.screens.recommend.activity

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.R
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.network.response.PlayContent
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.fonts.WDCH
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import com.synelor.ducduc.utils.ReportPlayActivity
import com.synelor.ducduc.ui.theme.textDefaultColor
import unnamed.CameraLauncherWrapper
import unnamed.GalleryLauncherWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 分享活动任务弹窗的内容：顶部封面、三个步骤和上传按钮。
 */
@Composable
internal fun ShareActivityTaskDialogContent(
    content: PlayContent,
    recommendViewModel: RecommendViewModel,
    sharedViewModel: SharedViewModel,
    scope: CoroutineScope,
    generateTaskViewModel: GenerateTaskViewModel,
    uploadingState: MutableState<Boolean>,
    stepState: MutableIntState,
    expandedState: MutableState<Boolean>,
    showShareSheetState: MutableState<Boolean>,
    timestampState: MutableState<Long>,
    closeDialog: () -> Unit,
    buttonTextState: MutableState<String>,
    galleryLauncher: GalleryLauncherWrapper,
    cameraLauncher: CameraLauncherWrapper
) {
    // Delegating to the caller's holders means each read subscribes this composable to that state,
    // so changes made elsewhere recompose it; expanded and showShareSheet are var because click
    // handlers below write them back into the caller's state.
    val uploading by uploadingState
    val step by stepState
    var expanded by expandedState
    var showShareSheet by showShareSheetState
    val timestamp by timestampState
    val buttonText by buttonTextState

    // 边框容器
    Box(
        contentAlignment = Alignment.TopStart,
    ) {
        // The card is padded 24dp and clipped to a white 32dp rounded shape; the close icon is a
        // sibling in the outer Box, so this clip does not cut it off.
        Column(
            modifier = Modifier

                .padding(horizontal = 24.dp, vertical = 0.dp)
                .clip(RoundedCornerShape(32.dp))
                .background(Color.White)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally

        ) {
            // 顶部大图
            val coverWidth = content.coverWidth.toFloat()
            // Both dimensions are converted to Float before dividing, so the division is a float
            // division rather than an integer one.
            val coverHeight = content.coverHeight.toFloat()
            // For example, a 750 by 1000 cover gives a ratio of 0.75, so the box below is 0.75
            // times as wide as it is tall.
            val coverRatio = coverWidth / coverHeight
            // A zero width gives 0 and a 0 by 0 cover gives NaN; both fall back to a square box,
            // because aspectRatio needs a positive ratio.
            val aspectRatio = if (coverRatio == 0f || coverRatio.isNaN()) 1f else coverRatio
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(aspectRatio)
            ) {
                // The cover path is prefixed with urlPrefix; when style.v2 or dialogCover is null,
                // an empty string is passed instead.
                DucDucImage(
                    url = content.style.v2?.dialogCover?.let { urlPrefix + it } ?: "",
                    modifier = Modifier
                        .fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )

                // This 190 by 72 dp button image is anchored bottom-center and shifted 30dp down,
                // so it hangs over the cover's lower edge; the 44dp top padding of the next column
                // leaves room for that overhang.
                DucDucImage(
                    url = content.style.v2?.buttonImage?.let { urlPrefix + it } ?: "",
                    modifier = Modifier
                        .width(190.dp)
                        .height(72.dp)
                        .align(Alignment.BottomCenter)
                        .offset(y = 30.dp),
                    contentScale = ContentScale.FillBounds
                )
            }

            // The 44dp top padding clears the 30dp overhang of the button image above it, and the
            // 12dp spacing separates the step row from the upload button.
            Column(
                modifier = Modifier
                    .padding(0.dp, 44.dp, 0.dp, 24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 中间区域
                Row(
                    modifier = Modifier
                        .padding(horizontal = 12.dp, vertical = 0.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.Top
                ) {

                    // 第一步
                    // 没有代言人时：未上传显示"上传你的照片"，已上传显示"上传成功"
                    // 有代言人时显示代言人上传的照片
                    if (recommendViewModel.curPlayingActivityInvitation == null) {
                        // 没有代言人
                        if (recommendViewModel.inviterLocalUri == null) {
                            // 没有本人图片
                            Step(
                                R.drawable.active_cur_step,
                                if (uploading && step == 0) "上传中..." else "上传你的照片",
                                onClick = {
                                    if (!uploading && step == 0) {
                                        // The tap opens the image-source dropdown only when no
                                        // upload is running and the flow is still at step 0; any
                                        // other tap is ignored.
                                        expanded = true
                                    }
                                }
                            )
                        } else {
                            // 有本人图片
                            Step(
                                recommendViewModel.inviterLocalUri!!,
                                "上传成功",
                            )
                        }
                    } else {
                        // 有代言人
                        Step(
                            urlPrefix + recommendViewModel.curPlayingActivityInvitation?.userInput?.image,
                            "用户@${recommendViewModel.curPlayingActivityInvitation?.user?.userName}上传",
                        )
                    }

                    // This arrow separates the first and second steps and is pushed 17dp down
                    // inside the top-aligned row.
                    Icon(
                        painter = painterResource(R.drawable.next_icon_svg),
                        contentDescription = null,
                        modifier = Modifier
                            .size(16.dp, 14.dp)
                            .offset(y = 17.dp),
                    )


                    // Without an invitation, the second step invites friends and opens the share
                    // sheet at any step; with one, the second step is the user's own photo slot.
                    if (recommendViewModel.curPlayingActivityInvitation == null) {
                        // 没有代言人
                        Step(
                            if (step == 1) R.drawable.active_cur_step else R.drawable.active_next_step,
                            "邀请好友上传照片",
                            onClick = {
                                showShareSheet = true
                            }
                        )
                    } else {
                        // 有代言人
                        // 是否有邀请人的图片
                        if (recommendViewModel.inviterLocalUri != null) {
                            // 有邀请人的图片
                            Step(recommendViewModel.inviterLocalUri!!, "你上传的照片")
                        } else {

                            // In this branch the user's upload is the second step, so "uploading"
                            // is shown when step == 1; unlike the first step, the tap does not
                            // check uploading, and the null check always passes because this
                            // branch requires an invitation.
                            Step(
                                R.drawable.active_cur_step,
                                if (uploading && step == 1) "上传中..." else "上传你的照片",
                                onClick = {
                                    if (recommendViewModel.curPlayingActivityInvitation != null)
                                        expanded = true
                                }
                            )

                        }
                    }

                    // This second arrow separates the middle step from the final step.
                    Icon(
                        painter = painterResource(R.drawable.next_icon_svg),
                        contentDescription = null,
                        modifier = Modifier
                            .size(16.dp, 14.dp)
                            .offset(y = 17.dp),
                    )

                    // The last icon switches to its completed form only at step 2; the label uses
                    // style.v2.stepText, or the content name when that is missing.
                    Step(
                        if (step == 2) R.drawable.active_last_step_completed else R.drawable.active_last_step,
                        content.style.v2?.stepText ?: content.name
                    )
                }
                // 上传照片按钮
                Box(
                    modifier = Modifier
                        .padding(horizontal = 24.dp, vertical = 0.dp)
                        .fillMaxWidth()
                        .height(44.dp)
                        .graphicsLayer(alpha = if (uploading) 0.6f else 1f)
                        .noEffectClickable(
                            enabled = !uploading,
                            onClick = {
                                if (step == 0) {
                                    // The button is disabled and drawn at 60% alpha while
                                    // uploading; at step 0 a click opens the image-source
                                    // dropdown.
                                    expanded = true
                                } else if (step == 1) {
                                    // At step 1, a click opens the dropdown when an invitation
                                    // exists (the user still has to upload) and otherwise opens
                                    // the share sheet to invite friends.
                                    if (recommendViewModel.curPlayingActivityInvitation != null)
                                        expanded = true
                                    else
                                        showShareSheet = true
                                } else if (step == 2) {
                                    // At step 2 with no userImage, the click reports a failed play
                                    // with the seconds since timestamp, shows a toast and stops;
                                    // for example, a timestamp of 10,000 ms and a current time of
                                    // 25,500 ms give 15.5 seconds.
                                    if (recommendViewModel.userImage == null) {
                                        ReportPlayActivity(
                                            false,
                                            (System.currentTimeMillis() - timestamp) / 1000f,
                                            recommendViewModel.curPlayingActivityInvitation?.script
                                        )
                                        // The toast asks the user to check that the image was
                                        // uploaded correctly; the return that follows ends the
                                        // click handler.
                                        sharedViewModel.toast("请检查是否正确上传图片")
                                        return@noEffectClickable

                                    }

                                    // Without an invitation, the click reports a failed play and
                                    // goes no further, because the publish path below requires an
                                    // invitation.
                                    if (recommendViewModel.curPlayingActivityInvitation == null) {
                                        ReportPlayActivity(
                                            false,
                                            (System.currentTimeMillis() - timestamp) / 1000f,
                                            recommendViewModel.curPlayingActivityInvitation?.script
                                        )
                                    }
                                    if (recommendViewModel.curPlayingActivityInvitation != null) {
                                        // The invitation is copied into a local value at click
                                        // time, so the launched task keeps using it even if the
                                        // view model's property changes before the coroutine runs.
                                        val invitation = recommendViewModel.curPlayingActivityInvitation!!
                                        // The first lambda reports a failed play with the elapsed
                                        // seconds, and the lambda labelled success starts the
                                        // group-photo task.
                                        sharedViewModel.guardMagicPublish(
                                            {
                                                ReportPlayActivity(
                                                    false,
                                                    (System.currentTimeMillis() - timestamp) / 1000f,
                                                    recommendViewModel.curPlayingActivityInvitation?.script
                                                )
                                            },
                                            success@{
                                                // The task is launched in the caller's scope, so it
                                                // outlives this click handler, and cancelling that
                                                // scope cancels the task.
                                                scope.launch {

                                                    // uploadingState and timestampState are passed to
                                                    // the task as holders rather than values, together
                                                    // with closeDialog.
                                                    runGroupPhotoTask(
                                                        recommendViewModel,
                                                        invitation,
                                                        generateTaskViewModel,
                                                        closeDialog,
                                                        sharedViewModel,
                                                        uploadingState,
                                                        timestampState
                                                    )
                                                }
                                            },
                                        )
                                    }
                                }

                            }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The background image fills the whole 44dp button, and the label and hand
                    // image are drawn on top of it.
                    Image(
                        painter = painterResource(R.drawable.upload_btn),
                        contentDescription = "上传",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                    // The label comes from the caller's buttonTextState, so the caller decides the
                    // button text for each step.
                    Text(
                        text = buttonText,
                        color = Color(0xFF1A1A1A),
                        fontSize = 18.sp,
                        fontFamily = WDCH
                    )

                    // 手指图片
                    Image(
                        painter = painterResource(R.drawable.hand),
                        contentDescription = "",
                        modifier = Modifier
                            .size(64.dp)
                            .align(Alignment.TopEnd)
                            .offset(x = -6.dp, y = 6.dp),
                        contentScale = ContentScale.Crop,
                    )

                    // The menu is anchored to the button Box and raised 164dp; it shows while
                    // expanded is true, and dismissing it sets expanded back to false in the
                    // caller's state.
                    DropdownMenu(
                        expanded = expanded,
                        onDismissRequest = { expanded = false },
                        offset = DpOffset(0.dp, (-164).dp)
                    ) {
                        // DropdownContent receives both view models and the gallery and camera
                        // launcher wrappers that the caller passed in.
                        DropdownContent(
                            sharedViewModel,
                            recommendViewModel,
                            galleryLauncher,
                            cameraLauncher
                        )
                    }
                }

            }
        }

        // 关闭按钮
        Icon(
            painter = painterResource(R.drawable.close_svg),
            contentDescription = null,
            modifier = Modifier
                .size(32.dp)
                .align(Alignment.TopEnd)
                .offset(x = (-32).dp, y = 16.dp)
                .clickable { closeDialog() },
            tint = textDefaultColor,
        )
    }
}
