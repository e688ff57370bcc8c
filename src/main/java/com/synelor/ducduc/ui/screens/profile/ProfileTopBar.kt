/*
 * Draws the header of a profile screen: a fixed top row with back, coin, share and message
 * actions, then the avatar and name, the bio and a stats row that ends in either owner buttons or
 * a follow button. Collapse is driven by the caller's scrollOffset and collapseFraction together
 * with the bar's own height. That height is measured after each layout, stored in state, and
 * turned into a vertical offset and an alpha. The three lower blocks share that offset and alpha
 * through scrollBehavior. A small avatar in the top row fades in with the opposite alpha.
 * ExtraText draws each count-and-label pair in the stats row.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.UserModel
import com.synelor.ducduc.ui.LocalColon
import com.synelor.ducduc.ui.LocalIsOversea
import com.synelor.ducduc.ui.NavigationItem
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.message.MessageViewModel
import com.synelor.ducduc.ui.screens.post.FollowBtn
import com.synelor.ducduc.ui.screens.message.MessageBadge
import com.synelor.ducduc.ui.theme.RadiusAllShape
import com.synelor.ducduc.ui.theme.TextProfileTopColor
import com.synelor.ducduc.utils.formatNumberWithUnit
import com.synelor.ducduc.utils.navigateSafely
import kotlin.ranges.coerceIn
import kotlin.text.Regex
import kotlin.text.take

/**
 * Applies the y offset first and the alpha after it, so a block moves and fades as one unit. The
 * default alpha of 1 leaves opacity unchanged. Every caller in this file passes -negativeScrollDp
 * together with the shared alpha.
 */
fun Modifier.scrollBehavior(offset: Dp, alpha: Float = 1f) = this.then(
    Modifier.offset(y = offset).alpha(alpha)
)

// 个人主页 AppBar
@Composable
fun ProfileTopBar(
    model: UserModel?,
    scrollOffset: Dp,
    collapseFraction: Float? = 0f,
    isOwner: Boolean,
    showBack: Boolean,
    modifier: Modifier = Modifier,
    sharedViewModel: SharedViewModel,
    messageViewModel: MessageViewModel = hiltViewModel(LocalContext.current as ComponentActivity),
    navController: NavController,
    onClick: (() -> Unit)? = null,
    onFollowClick: (() -> Unit)? = null
) {
    // measured height of the bar, updated on layout
    var containerHeightDp by remember { mutableStateOf(0.dp) }
    // A null collapseFraction throws here because of !!. The value is (measured height −
    // scrollOffset − 50dp top row) × fraction, then negated. With height 300dp, scrollOffset 40dp
    // and fraction 0.5 it is −105dp, so each block gets offset(+105dp). On the first frame the
    // measured height is still 0dp until onGloballyPositioned reports the real size.
    val negativeScrollDp = -(containerHeightDp - scrollOffset - 50.dp) * collapseFraction!!
    // Lower blocks fade twice as fast as the collapse. Fraction 0 gives 1, fraction 0.25 gives
    // 0.5, and any fraction of 0.5 or more gives 0. The clamp also keeps negative fractions at
    // full opacity.
    val alpha = 1 - (2 * collapseFraction).coerceIn(0f, 1f)

    val localDensity = LocalDensity.current
    // Both values are keyed on the model instance, so they are recomputed only when a different
    // model is passed in, not when its fields change. A null model gives false and 0. followNumber
    // holds fansNumber and is shown under the follower label.
    val isFollowing = remember(model) { model?.follow == true }
    val followNumber = remember(model) { model?.fansNumber ?: 0 }
    val context = LocalContext.current

    // onGloballyPositioned runs after the padding modifiers, so the stored height includes the
    // scrollOffset top padding and the 4dp bottom padding. Writing that height to state triggers a
    // recomposition that feeds negativeScrollDp.
    Row(
        modifier
            .padding(horizontal = 24.dp)
            .padding(top = scrollOffset)
            .padding(bottom = 4.dp)
            .fillMaxWidth()
            .onGloballyPositioned { box ->
                containerHeightDp = with(localDensity) { box.size.height.toDp() }
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // This row keeps a fixed 50dp height, the same 50dp that is subtracted in
            // negativeScrollDp, so it stays in place while the blocks below it move. The back icon
            // and the small avatar are both aligned CenterStart, so they overlap when both are
            // shown.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
            ) {
                if (showBack) {
                    Icon(
                        painter = painterResource(id = R.drawable.back_svg),
                        contentDescription = stringResource(R.string.go_back),
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .size(24.dp)
                            .noEffectClickable {
                                // Pops the current destination off the NavController back stack.
                                navController.popBackStack()
                            },
                        tint = Color.White
                    )
                }
                // This avatar uses 1 − alpha, so it is invisible when the header is expanded and
                // fully visible once collapseFraction reaches 0.5, mirroring the fade of the large
                // avatar below.
                if (model?.avatar != null) {
                    Box(Modifier.align(Alignment.CenterStart)) {
                        DucDucImage(
                            url = urlPrefix + model.avatar,
                            contentDescription = "avatar",
                            modifier = Modifier
                                .size(40.dp)
                                .clip(CircleShape)
                                .alpha((1 - alpha).coerceIn(0f, 1f)),
                            contentScale = ContentScale.FillBounds,
                            placeholderModifier = Modifier.clip(CircleShape)
                        )
                    }
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.align(Alignment.CenterEnd),
                ) {
                    // 积攒
                    if (isOwner) {
                        // The coin chip is shown only to the owner and opens the Task route. The
                        // clickable modifier comes before the background and padding, so the whole
                        // 34dp-high chip is the tap target.
                        Row(
                            modifier = Modifier
                                .noEffectClickable { navController.navigateSafely(NavigationItem.Task.route) }
                                .background(Color.Black.copy(alpha = 0.1f), RadiusAllShape)
                                .padding(start = 5.dp, end = 8.dp)
                                .height(34.dp),
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The width is fixed at 24dp and the height follows from the given
                            // aspect ratio.
                            Image(
                                painter = painterResource(id = R.drawable.coin),
                                contentDescription = null,
                                modifier = Modifier
                                    .width(24.dp)
                                    .aspectRatio(0.9357798f),
                                contentScale = ContentScale.Fit
                            )
                            // Reads sharedViewModel.currency on each recomposition. The number
                            // format depends on the LocalIsOversea composition local.
                            Text(
                                formatNumberWithUnit(sharedViewModel.currency, isOversea = LocalIsOversea.current),
                                color = TextProfileTopColor,
                                fontSize = 14.sp,
                                fontFamily = sourceHanBold,
                                lineHeight = 20.sp,
                            )
                        }
                    }
                    // 分享
                    Box(Modifier.noEffectClickable { onClick?.invoke() }) {
                        // Tapping the share icon forwards to the caller's onClick. A null callback
                        // makes the tap do nothing.
                        Image(
                            painter = painterResource(id = R.drawable.ic_share_white),
                            contentDescription = null,
                            modifier = Modifier.size(34.dp, 34.dp),
                            contentScale = ContentScale.Fit
                        )
                    }
                    // Message
                    Box(
                        modifier = Modifier
                            .noEffectClickable {
                                // Navigates by the literal "Message" route string rather than a
                                // NavigationItem constant.
                                navController.navigateSafely("Message")
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_top_message_white),
                            contentDescription = null,
                            modifier = Modifier.size(34.dp, 34.dp),
                            contentScale = ContentScale.Fit
                        )
                        // The unread count is shown only when sharedViewModel.me is set, otherwise
                        // 0 is passed. The offset of +10dp x and −10dp y moves the badge toward
                        // the icon's top-right corner.
                        MessageBadge(
                            messageCount = if (sharedViewModel.me != null) messageViewModel.unreadCount else 0,
                            modifier = Modifier.offset(x = 10.dp, y = -10.dp)
                        )
                    }
                }
            }
            // Row: Avatar / UserName
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth().scrollBehavior(-negativeScrollDp, alpha),
            ) {
                // When the avatar is present, noEffectClickable receives isOwner, and a tap opens
                // the profile_image_picker route.
                if (model?.avatar != null) {
                    DucDucImage(url = urlPrefix + (model.avatar ?: ""),
                        contentDescription = "avatar",
                        modifier = Modifier
                            .noEffectClickable(isOwner) {
                                navController.navigateSafely("profile_image_picker")
                            }
                            .size(64.dp)
                            .clip(CircleShape),
                        contentScale = ContentScale.FillBounds,
                        showPlaceholder = true,
                        placeholderModifier = Modifier.clip(CircleShape)
                    )
                } else {
                    // Without an avatar, a plain 64dp circle takes the same space, so the name
                    // column does not shift.
                    Box(
                        modifier = Modifier
                            .size(64.dp)
                            .clip(CircleShape)
                            .background(Color.Blue)
                    )
                }
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // A missing userName renders as an empty string. Long names are cut to one
                    // line with an ellipsis.
                    Text(
                        text=model?.userName ?: "",
                        color = TextProfileTopColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = sourceHanRegular,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1

                    )
                    if (isOwner)  {
                        Row (
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The text is built as the label, then the locale's colon from
                            // LocalColon, a space, and the code, with an empty code when
                            // inviteInfo is null. Only this text copies the code through
                            // copyMyInviteCode; the copy icon beside it has no click handler.
                            Text(
                                text = stringResource(R.string.invitation_code) + LocalColon.current + " " + (sharedViewModel.inviteInfo?.invitationCode ?: ""),
                                color = TextProfileTopColor.copy(alpha = 0.5f),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = sourceHanRegular,
                                lineHeight = 22.sp,
                                modifier = Modifier.noEffectClickable{
                                    sharedViewModel.copyMyInviteCode(context)
                                }
                            )
                            Image(
                                painter = painterResource(id = R.drawable.ic_copy),
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                                contentScale = ContentScale.Fit
                            )
                        }
                    }
                }
            }
            // 详情
            Text(
                text = (model?.description?.let { it ->
                    val processedText = it.replace(Regex("(\r?\n){2,}"), "\n\n")
                    // First, any run of two or more line breaks (\n or \r\n) collapses to a single
                    // blank line. Then text over 150 characters is cut: 200 characters become the
                    // first 150 plus "...", 153 in total. maxLines = 8 below can shorten it
                    // further.
                    if (processedText.length > 150) processedText.take(150) + "..." else processedText
                }) ?: "",
                color = Color.White.copy(alpha = 0.9f),
                fontSize = 11.sp,
                lineHeight = 15.sp,
                fontFamily = sourceHanRegular,
                overflow = TextOverflow.Ellipsis,
                maxLines = 8,
                modifier = Modifier.scrollBehavior(-negativeScrollDp, alpha),
            )
            // 粉丝 按钮
            Row (
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth().scrollBehavior(-negativeScrollDp, alpha)
            ) {
                // weight(1f) gives the three counts all the remaining width, which pushes the
                // owner buttons or the follow button to the end of the row.
                Row (
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(32.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Likes gets no onClick, so ExtraText's empty default is used. The follower
                    // and follow counts navigate only for the owner, to Follow with index 0 and
                    // index 1.
                    ExtraText(model?.theme, model?.likeNumber, stringResource(R.string.likes))
                    ExtraText(model?.theme, followNumber, stringResource(R.string.follower), onClick = { if (isOwner) {navController.navigateSafely("Follow?index=0") }})
                    ExtraText(model?.theme, model?.followNumber, stringResource(R.string.follow), onClick = { if (isOwner) {navController.navigateSafely("Follow?index=1") }})
                }
                // The owner sees edit and settings buttons. Others see a follow button only when
                // the userIds differ. Kotlin's != treats two nulls as equal, so a null model with
                // no logged-in user shows neither.
                if (isOwner) {
                    Row (
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The clip comes before the clickable and the white background, so the
                        // pill shape bounds both the tap area and the fill.
                        Text(stringResource(R.string.edit_profile),
                            color = Color(0xFF202020),
                            fontSize = 12.sp,
                            modifier = Modifier
                                .clip(RadiusAllShape)
                                .noEffectClickable { navController.navigateSafely("edit_profile") }
                                .background(Color.White)
                                .padding(horizontal = 18.dp, vertical = 4.dp)
                        )
                        // A 32dp white circle opens the settings route. Its 24dp icon is centered
                        // inside it.
                        Box(
                            modifier = Modifier
                                .noEffectClickable { navController.navigateSafely("settings") }
                                .size(32.dp)
                                .clip(CircleShape)
                                .background(Color.White)
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.settings_svg),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(24.dp)
                                    .align(Alignment.Center),
                                tint = Color(0xFF202020)
                            )
                        }
                    }
                } else if (model?.userId !=  sharedViewModel.me?.userId) {
                    // Receives the isFollowing value remembered from the model, so it reflects the
                    // model passed in rather than any local toggle. A tap is forwarded to
                    // onFollowClick, if one was given.
                    FollowBtn(isFollowing, false, { onFollowClick?.invoke() }, true)
                }
            }
        }
    }
}

/**
 * The whole column is the tap target for onClick. A null number displays as the formatted 0. The
 * theme parameter is accepted but not read in this body.
 */
@Composable
fun ExtraText(theme: String? = "light", number: Int? = 0, text: String, onClick: (() -> Unit) = {}) {
    Column(
        modifier = Modifier.noEffectClickable {
            onClick()
        },
        horizontalAlignment = Alignment.CenterHorizontally
    ){
        // The count uses the same unit formatter as the coin chip, so large numbers follow the
        // same oversea or local format.
        Text(
            formatNumberWithUnit(number ?: 0, isOversea = LocalIsOversea.current),
            color = TextProfileTopColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = sourceHanRegular
        )
        // The label is drawn at half the count color's alpha and a smaller size, so it reads as
        // secondary to the number.
        Text(
            text,
            color = TextProfileTopColor.copy(alpha = 0.5f),
            fontSize = 10.sp,
            fontFamily = sourceHanMedium
        )
    }
}

@Composable
fun PreivewProfileTopBar() {
    // Builds a UserModel with name "hello" and other fields empty, null or false, and draws an
    // empty green Box.
    val user = UserModel("", "hello", null, null, null, null, false, false, null, null, null)
    Box(modifier = Modifier.background(Color.Green)) {
    }
}
