/*
 * Draws the header row of a post or comment: the author's avatar, name and publish time, an
 * optional god badge, and a follow button. Short taps go to originClickCallback and long presses
 * go to userClickCallback. Each call reports index 0 for the whole row or 1 for the avatar or
 * name. PostItemType picks the sizes, the end padding and which extras appear. Whether the post is
 * the viewer's own and whether its author is followed are worked out once per post and passed to
 * FollowBtn.
 */
package com.synelor.ducduc.ui.screens.post.item

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.fonts.RubikMedium
import com.synelor.ducduc.ui.fonts.RubikRegular
import com.synelor.ducduc.ui.fonts.RubikSemiBold
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.post.FollowBtn
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.theme.NPCAtColor
import com.synelor.ducduc.ui.theme.TextDefaultColor
import com.synelor.ducduc.utils.MediaLoader
import com.synelor.ducduc.utils.formatTime

/**
 * 用户信息部分
 */
@Composable
fun UserInfoBar(
    post: IPostModel,
    type: PostItemType = PostItemType.Post,
    sharedViewModel: SharedViewModel,
    onFollow: ((IPostModel) -> Unit)? = null,
    originClickCallback: (IPostModel, Int) -> Unit,
    userClickCallback: ((IPostModel, Int) -> Unit)? = null,
    modifier: Modifier = Modifier
) {

    // 使用 remember 记忆化开销较大的操作
    val (isOwnPost, isOwnerUserFollowed) = remember(post) {
        // Keyed only on post, so both flags are recomputed when an unequal post arrives, not when
        // sharedViewModel.me changes; with no logged-in user isOwn is false, and a null follow
        // flag counts as not followed.
        val isOwn = sharedViewModel.me != null && sharedViewModel.me!!.userId == post.userInfo?.userId
        val isFollowed = post.userInfo?.follow == true
        Pair(isOwn, isFollowed)
    }

    // Only PostItemType.Post gets the larger layout (16sp name, 11sp time, 40dp avatar in a 40dp
    // row); every other type uses 12sp, 10sp, 32dp and 35dp.
    val userNamefontSize = if (type == PostItemType.Post) 16.sp else 12.sp
    val userNameTimeSize = if (type == PostItemType.Post) 11.sp else 10.sp
    val avatarSize = if (type == PostItemType.Post) 40.dp else 32.dp
    val itemHeight = if (type == PostItemType.Post) 40.dp else 35.dp
    val userNameFontFamily = if (type == PostItemType.Post) RubikSemiBold else RubikMedium
    // Only ProfileCommentList drops the end padding to 0dp; Post and PostComment keep 12dp.
    val endPadding = if (type == PostItemType.ProfileCommentList) 0.dp else 12.dp

    // Each handler is remembered against post and its callback, so recompositions hand
    // combinedClickable the same lambda until one of them changes; index 0 marks a press anywhere
    // on the row outside the avatar and name.
    val onRowLongClick: () -> Unit = remember(post, userClickCallback) {
        {
            userClickCallback?.invoke(post, 0)
        }
    }

    val onRowClick = remember(post, originClickCallback) {
        {
            originClickCallback(post, 0)
        }
    }

    // Index 1 marks a press on the avatar or the name column, letting callers tell a user tap from
    // a row tap.
    val onUserLongClick: () -> Unit = remember(post, userClickCallback) {
        {
            userClickCallback?.invoke(post, 1)
        }
    }

    val onUserClick = remember(post, originClickCallback) {
        {
            originClickCallback(post, 1)
        }
    }

    // With no onFollow supplied, the follow button still renders but tapping it does nothing.
    val onFollowClick: () -> Unit = remember(post, onFollow) {
        {
            onFollow?.invoke(post)
        }
    }

    // Each clickable area gets its own interaction source, so presses on the avatar, name and row
    // are tracked separately; all three pass indication = null, so none shows a ripple.
    val avatarInteractionSource = remember {
        MutableInteractionSource()
    }

    val nameInteractionSource = remember {
        MutableInteractionSource()
    }

    val baseLineInteractionSource = remember {
        MutableInteractionSource()
    }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = 12.dp,
                top = 10.dp,
                end = endPadding,
                bottom = 0.dp
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 用户信息
        Row(
            modifier = Modifier
                .weight(1f)
                .height(itemHeight)
                .combinedClickable(
                    interactionSource = baseLineInteractionSource,
                    indication = null, // 明确移除点击效果
                    onClick = onRowClick,
                    onLongClick = onRowLongClick
                ),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A missing avatar is passed to the formatter as an empty string rather than null.
            val formattedAvatarUrl = MediaLoader.formatMediaUrl(post.userInfo?.avatar ?: "", "image")

            val avatarModifier = Modifier
                .size(avatarSize)
                .clip(CircleShape)

            // The avatar's clickable sits inside the row's clickable, so a tap on the avatar is
            // handled here and reports index 1 instead of the row's 0.
            DucDucImage(
                url = formattedAvatarUrl,
                modifier = avatarModifier
                    .combinedClickable(
                        interactionSource = avatarInteractionSource,
                        indication = null,
                        onClick = onUserClick,
                        onLongClick = onUserLongClick
                    ),
                contentScale = ContentScale.Crop,
                thumbnailSize = 50,
                showPlaceholder = true,
                placeholderModifier = Modifier.clip(CircleShape),
            )

            // 用户名
            Column(
                modifier = Modifier
                    .height(itemHeight)
                    .combinedClickable(
                        interactionSource = nameInteractionSource,
                        indication = null, // 明确移除点击效果
                        onClick = onUserClick,
                        onLongClick = onUserLongClick
                    ),
                verticalArrangement = Arrangement.SpaceBetween
            ) {
                // lineHeight equals fontSize on both texts so the name and the time fit within
                // itemHeight, with SpaceBetween pinning one to the top and the other to the
                // bottom; names of NPC users are drawn in NPCAtColor.
                Text(
                    text = post.userInfo?.userName ?: "",
                    modifier = Modifier.noEffectClickable(onClick = onUserClick),
                    color = if (post.userInfo?.npc == true) NPCAtColor else Color.Black,
                    fontSize = userNamefontSize,
                    fontFamily = userNameFontFamily,
                    lineHeight = userNamefontSize,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )

                // 发布时间
                Text(
                    text = formatTime(post.publishTime, false),
                    modifier = Modifier,
                    color = TextDefaultColor.copy(alpha = 0.5f),
                    fontSize = userNameTimeSize,
                    fontFamily = RubikRegular,
                    lineHeight = userNameTimeSize,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // 显示神的标志
        if (type == PostItemType.PostComment || type == PostItemType.ProfileCommentList) {
            // The badge shows only for comment-style items whose god flag is exactly true; a null
            // flag hides it.
            if (post.god == true) {
                Image(
                    painter = painterResource(id = R.drawable.ic_god_remix),
                    modifier = Modifier
                        .width(48.dp)
                        .height(45.dp),
                    contentDescription = "icon"
                )
                // The 15dp gap after the badge is added only for PostComment; ProfileCommentList
                // places the badge directly at the row's end.
                if (type == PostItemType.PostComment) {
                    Spacer(modifier = Modifier.width(15.dp))
                }
            }
        }
        // 关注用户
        if (sharedViewModel.me?.userId != post.userInfo?.userId && type == PostItemType.Post) {
            // Reached only for Post items whose author id differs from the viewer's id; with no
            // logged-in user, me?.userId is null, so the button appears whenever the author has an
            // id.
            FollowBtn(
                isFollowed = isOwnerUserFollowed,
                hidden = isOwnPost,
                onClick = onFollowClick
            )
        }
    }
}
