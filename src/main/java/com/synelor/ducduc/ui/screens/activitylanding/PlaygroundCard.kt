/*
 * Renders one playground activity as a tappable card: a cover image with the participant's avatar
 * and name laid over it, or a placeholder panel while the activity is in "process" or "error",
 * followed by a footer with the creation time, status markers and a delete icon. Tapping the card
 * routes on activity.status and activity.update?.status. A successful draft hands its data to
 * GenerateTaskViewModel, and a successful online post is stored on SharedViewModel and opened
 * through GlobalNavigator. Deleting takes two steps: the icon reports the click and raises a local
 * dialog flag, and only the dialog's confirm calls onDelete. The three view models default to
 * hiltViewModel(), so callers can pass their own.
 */
package com.synelor.ducduc.ui.screens.activitylanding

import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.getCover
import com.synelor.ducduc.network.response.ActivityInvitationPlayground
import com.synelor.ducduc.network.response.GenerateTaskStatus
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CustomDialog
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.localIsOversea
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import com.synelor.ducduc.ui.theme.radiusAllShape
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.ReportClickActivityUpdate
import com.synelor.ducduc.utils.ReportDeleteActivityUpdate
import com.synelor.ducduc.utils.formatTime
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.Job

/**
 * Padding in dp units for the name overlay. It is both the inset from the cover's edge and the
 * amount subtracted when capping the name row's width.
 */
private val paddingX = 8
/**
 * aspectRatio is used only by the placeholder panel, since a successful card takes its height from
 * the cover image. onDelete may be null, in which case confirming the dialog only closes it.
 */
@Composable
fun PlaygroundCard(
    activity: ActivityInvitationPlayground,
    stageId: String,
    navController: NavController,
    modifier: Modifier = Modifier,
    onDelete: ((ActivityInvitationPlayground) -> Job)? = null,
    aspectRatio: Float?,
    activityLandingViewModel: ActivityLandingViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel(),
    generateTaskViewModel: GenerateTaskViewModel = hiltViewModel()
) {
    // Local flag that drives the delete dialog. remember keeps it across recompositions, so the
    // delete icon and onConfirm both read and write the same instance.
    val showDeleteDialog = remember { mutableStateOf(false) }

    // Keyed on activity and onDelete so that a card rebound to a different activity never deletes
    // the old one. The Job returned by onDelete is not awaited, so the dialog closes as soon as
    // the call is made.
    val onConfirm = remember(activity, onDelete) {
        {
            onDelete?.invoke(activity)
            showDeleteDialog.value = false
        }
    }
    // Always composed, with the second argument deciding visibility, so it stays hidden until the
    // delete icon sets the flag.
    CustomDialog(
        "确认删除该游戏吗?",
        showDeleteDialog.value,
        onDismissRequest = { showDeleteDialog.value = false },
        onCancel = { showDeleteDialog.value = false },
        onConfirm = onConfirm
    )

    // Every tap is reported first, whatever the status. Only status "success" goes further, and
    // then only when the update is "draft" or "online". A success with any other update status or
    // no update, and every process or error card, does nothing beyond the report.
    val onClick = remember(activity, generateTaskViewModel, stageId, sharedViewModel, navController) {
        {
            ReportClickActivityUpdate(activity.status, activity.update)
            if (activity.status == "success") {
                if (activity.update?.status == "draft") {
                    // update cannot be null here, because update?.status just matched a non-null
                    // string. The draft's uid, update and content go into a GenerateTaskStatus on
                    // generateTaskViewModel, and this branch does not navigate.
                    val postUid = activity.update!!.uid
                    val postData = activity.update!!.copy()
                    val playGroundData = activity.content.copy()
                    generateTaskViewModel.generatedTaskResult = GenerateTaskStatus(
                        true,
                        stageId,
                        postUid,
                        postData,
                        null,
                        playGroundData
                    )
                } else if (activity.update?.status == "online") {
                    // currentPost is set before navigating, so it is already in place when the detail
                    // route opens.
                    sharedViewModel.currentPost = activity.update
                    // update is non-null here for the same reason as in the draft branch, and the
                    // same object is both stored and passed to the navigator.
                    GlobalNavigator.navigatePostDetailSafely(navController, activity.update!!)
                }
            }
        }
    }

    Card(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White, contentColor = Color.White
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 0.dp
        )
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {

            BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                // Any status other than process or error, including success, shows the cover,
                // while those two show the placeholder panel instead.
                if (activity.status != "process" && activity.status != "error") {
                    val horizontalPadding = paddingX
                    // two thirds of the measured width, in dp
                    val maxWidthDp = maxWidth * (2f / 3f) - horizontalPadding.dp
                    // The cover fills the width with ContentScale.Fit, so in this branch the
                    // card's height follows the cover's own proportions and the aspectRatio
                    // parameter has no effect.
                    DucDucImage(
                        url = urlPrefix + activity.update?.getCover(),
                        contentDescription = "Cover",
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .fillMaxWidth(),
                        contentScale = ContentScale.Fit,
                    )


                    // Modifier order matters here. The first padding insets the pill 8dp from the
                    // cover's top-left corner, clip and background then shade only the pill, and
                    // the trailing end padding adds 8dp of room inside it after the name.
                    Row(
                        modifier = Modifier
                            .wrapContentHeight()
                            .align(Alignment.TopStart)
                            .padding(horizontalPadding.dp)
                            .clip(radiusAllShape)
                            .background(Color.Black.copy(alpha = 0.3f))
                            .padding(end = horizontalPadding.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The name row is capped at maxWidthDp so a long user name ellipsizes
                        // instead of running across the cover. For example, with
                        // maxWidth 300.dp the cap is 300 * 2/3 - 8 = 192, applied as
                        // 192.dp.
                        Row(
                            modifier = Modifier
                                .wrapContentHeight()
                                .widthIn(max = maxWidthDp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Tapping the avatar sends a signed-out viewer (sharedViewModel.me is
                            // null) to the phone login route and a signed-in viewer to the
                            // participant's UserInfo route. The avatar's own clickable takes the
                            // tap, so the card's draft or detail action does not also run.
                            DucDucImage(
                                url = urlPrefix + activity.participant.avatar,
                                contentDescription = "用户头像",
                                modifier = Modifier
                                    .size(24.dp)
                                    .clip(CircleShape)
                                    .clickable(onClick = remember(
                                        sharedViewModel,
                                        navController,
                                        activity
                                    ) {
                                        {
                                            if (sharedViewModel.me == null) {
                                                navController.navigateSafely("PHONE_LOGIN")
                                            } else {
                                                navController.navigateSafely("UserInfo?userId=${activity.participant.userId}")
                                            }
                                        }
                                    }),
                                contentScale = ContentScale.FillBounds
                            )
                            Spacer(modifier = Modifier.width(6.dp))
                            // Uses the same routing as the avatar, so either target opens the
                            // profile. A null userName shows as empty text that is still
                            // clickable.
                            Text(
                                text = activity.participant.userName ?: "",
                                modifier = Modifier
                                    .clickable(onClick = remember(
                                        sharedViewModel,
                                        navController,
                                        activity
                                    ) {
                                        {
                                            if (sharedViewModel.me == null) {
                                                navController.navigateSafely("PHONE_LOGIN")
                                            } else {
                                                navController.navigateSafely("UserInfo?userId=${activity.participant.userId}")
                                            }
                                        }
                                    }),
                                color = Color.White,
                                fontSize = 12.sp,
                                lineHeight = 24.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                        }
                    }
                } else {
                    Box(
                        modifier = Modifier
                            .background(Color(0xFFF2E6C8))
                            .fillMaxWidth()
                            .let {
                                // A null or zero ratio falls back to 2:3 width to height, and zero
                                // is excluded because Modifier.aspectRatio rejects non-positive
                                // values. For example, at a width of 300.dp the fallback gives a
                                // panel 450.dp tall, while a passed 1f gives 300.dp.
                                if (aspectRatio != null && aspectRatio != 0f) {
                                    it.aspectRatio(aspectRatio)
                                } else {
                                    it.aspectRatio(2f / 3f) // 设置默认宽高比为 2:3
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            verticalArrangement = Arrangement.spacedBy(6.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The error status picks the failure drawable and label. The only
                            // other status that reaches this branch is process, which gets the
                            // processing pair.
                            Image(
                                painter = painterResource(if (activity.status == "error") R.drawable.magic_failed else R.drawable.magic_processing),
                                contentDescription = null,
                                modifier = Modifier.size(45.dp)
                            )
                            Text(
                                text = if (activity.status == "error") "生成失败" else "魔法生图中",
                                fontFamily = sourceHanMedium,
                                color = Color.Black.copy(alpha = 0.6f),
                                fontSize = 10.sp
                            )
                        }
                    }
                    // The activity's userImage sits over the panel's bottom-right corner as a 40dp
                    // tile, 12dp in and tilted 6 degrees. It is a sibling of the panel inside
                    // BoxWithConstraints, which is what lets align place it.
                    DucDucImage(
                        url = urlPrefix + activity.content.userImage,
                        contentDescription = "activity image",
                        modifier = Modifier
                            .padding(12.dp)
                            .align(Alignment.BottomEnd)
                            .size(40.dp)
                            .clip(
                                RoundedCornerShape(12.dp)
                            )
                            .graphicsLayer(rotationZ = 6f),
                        contentScale = ContentScale.Crop,
                    )
                }
            }


            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
                    .padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets this group take the leftover width, so a long time string
                // ellipsizes instead of pushing the delete icon off the row.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The unread dot shows for a successful activity whose update is not online
                    // and whose read flag is false or null. It never appears together with the
                    // published badge below, because the badge needs the update online and the dot
                    // needs it not online.
                    if (activity.status == "success" && activity.update?.status != "online" && activity.read != true) Box(
                        modifier = Modifier
                            .padding(end = 2.dp)
                            .clip(CircleShape)
                            .background(Color(0xFFFD3B31))
                            .size(6.dp)
                    )
                    // formatTime receives the localIsOversea composition value, so the time text
                    // can vary with that setting.
                    Text(
                        text = formatTime(activity.createTime, localIsOversea.current),
                        fontFamily = sourceHanRegular,
                        fontSize = 10.sp,
                        color = textDefaultColor.copy(0.6f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    // The published badge appears only for a successful activity whose update is
                    // online, which is the same case the card tap opens as a post detail.
                    if (activity.status == "success" && activity.update?.status == "online") {
                        Spacer(Modifier.width(6.dp))
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(6.dp))
                                .background(
                                    Brush.verticalGradient(
                                        listOf(
                                            Color(0xFFFFD641), Color(0xFFFBC502)
                                        )
                                    )
                                )
                                .padding(horizontal = 4.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                "已发布",
                                fontFamily = sourceHanMedium,
                                fontSize = 10.sp,
                                color = Color.Black,
                                lineHeight = 18.sp
                            )
                        }
                    }

                }
                // Delete is offered for every status except process, so error cards can be removed
                // too.
                if (activity.status != "process") {
                    Icon(
                        painter = painterResource(R.drawable.delete_svg),
                        contentDescription = null,
                        modifier = Modifier
                            .size(16.dp)
                            .clickable(onClick = remember(activity) {
                                {
                                    // The click only reports and opens the dialog, and onDelete
                                    // runs later from onConfirm. remember is keyed on activity
                                    // alone because showDeleteDialog is the same remembered state
                                    // for the whole life of the card.
                                    val update = activity.update
                                    ReportDeleteActivityUpdate(activity.status, update)
                                    showDeleteDialog.value = true
                                }
                            }),
                        tint = Color.Black,
                    )
                }
            }
        }
    }
}
