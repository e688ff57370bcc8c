/*
 * Renders a horizontal bar of like, comment and share actions for one post, each an icon with a
 * formatted count beside it. Like taps go through onOperation with the operation string "Like",
 * while comment and share taps go to their own callbacks. Every callback is optional, so a null
 * one makes its tap do nothing. The share action appears only when type is neither comment-list
 * type, and style chooses how the actions spread across the row.
 */
package com.synelor.ducduc.ui.screens.post.item

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.LocalIsOversea
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.utils.formatNumberWithUnit

/**
 * The caller's modifier is applied to the outer Box before the horizontal padding, so any size or
 * background it sets includes that padding.
 */
@Composable
fun SocialOperationBar(
    post: IPostModel,
    type: PostItemType = PostItemType.ProfileCommentList,
    style: SocialOperationStyle = SocialOperationStyle.SpaceBetween,
    onOperation: ((model: IPostModel, operation: String) -> Unit)? = null,
    onCommentClick: ((model: IPostModel) -> Unit)? = null,
    onShareClick: ((model: IPostModel) -> Unit)? = null,
    modifier: Modifier = Modifier,
    horizontalPadding: Dp = 12.dp
) {

    Box(
        modifier = modifier.padding(
            horizontal = horizontalPadding,
            vertical = 0.dp
        ),
        contentAlignment = Alignment.TopStart
    ) {

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = if (style == SocialOperationStyle.SpaceEvenly) {
                Arrangement.SpaceEvenly
            } else {
                Arrangement.SpaceBetween
            },
            verticalAlignment = Alignment.CenterVertically,
        ) {

            // A null state counts as not liked, so the plain like icon is shown.
            val likeIcon =
                if (post.state?.liked == true) R.drawable.ic_like_light else R.drawable.ic_like
            // Every count is formatted with the LocalIsOversea value, so all counts use the same
            // unit style.
            val likeText =
                formatNumberWithUnit(number = post.likeNumber, isOversea = LocalIsOversea.current)
            IconWithRightText(
                iconRes = likeIcon,
                text = likeText,
                onClick = {
                    onOperation?.invoke(post, "Like")
                }
            )

            val commentText =
                formatNumberWithUnit(
                    number = post.commentNumber,
                    isOversea = LocalIsOversea.current
                )
            IconWithRightText(
                iconRes = R.drawable.ic_comment,
                text = commentText,
                onClick = {
                    onCommentClick?.let { it(post) }
                }
            )

            // Comment lists don't show the share action
            if (
                type != PostItemType.ProfileCommentList &&
                type != PostItemType.MessageCommentList
            ) {
                val shareText =
                    formatNumberWithUnit(
                        number = post.shareNumber,
                        isOversea = LocalIsOversea.current
                    )
                IconWithRightText(
                    iconRes = R.drawable.ic_share,
                    text = shareText,
                    onClick = {
                        onShareClick?.let { it(post) }
                    }
                )
            }
        }
    }
}
