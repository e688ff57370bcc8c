/*
 * Renders a post's comment thread in Compose. CommentItem draws one top-level comment: avatar,
 * name, images, text, time, a reply control and a like control. It then draws the comment's loaded
 * children through SubComment, which shows the same pieces for a reply plus an optional link to a
 * related post. In both, a long press on the viewer's own comment sets a local flag that opens
 * DeleteBottomModalSheet, and LikeIcon picks the liked or unliked drawable. Likes, replies,
 * deletes and related-post taps leave through callbacks, with true passed for top-level comments
 * and false for replies; loading children goes straight to PostDetailViewModel.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.CommentModel
import com.synelor.ducduc.ui.LocalColon
import com.synelor.ducduc.ui.LocalIsOversea
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel
import com.synelor.ducduc.ui.theme.nPCAtColor
import com.synelor.ducduc.ui.theme.npcColor
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.formatTime
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.ImagePreviewHelper

/**
 * Number of child comments shown while a thread is collapsed, and the reply count above which the
 * expand link is offered.
 */
private const val EXPAND_NUM = 5

/**
 * Base text color; secondary text such as author names and times uses it at 60% alpha through
 * copy(alpha = 0.6f).
 */
val fontColor = Color(0xFF302F32)

/**
 * Draws one top-level comment and the child comments already held in comment.children; requests
 * for more children go to viewModel.loadChildComments, keyed by postId and comment.uid.
 */
@Composable
fun CommentItem(
    modifier: Modifier = Modifier,
    comment: CommentModel,
    postId: String,
    autoLoad: Boolean = false,
    forceReload: Boolean = false,
    viewModel: PostDetailViewModel,
    sharedViewModel: SharedViewModel,
    onLike: ((CommentModel, Boolean) -> Job)? = null,
    onReply: ((CommentModel) -> Unit)? = null,
    navController: NavController,
    onRelatedClick: ((String) -> Unit)? = null,
    onDelete: ((CommentModel, Boolean) -> Job)? = null
) {
    // Set only by a long press on the viewer's own comment and cleared by the sheet's onClose;
    // DeleteBottomModalSheet draws nothing while it is false.
    var showActionModal by remember { mutableStateOf(false) }
    // 一级评论自动加载所有追评
    LaunchedEffect(comment.uid, autoLoad, forceReload) {
        // The effect reruns whenever comment.uid, autoLoad or forceReload changes, so flipping
        // forceReload triggers a fresh load even for the same comment. Comments with no replies
        // skip the request.
        if (comment.replyNumber > 0) viewModel.loadChildComments(postId, comment.uid)
    }


    val configuration = LocalConfiguration.current
    // Thumbnail width uses integer division and a 90dp cap. A 360dp screen gives (360 - 112) / 3 =
    // 82dp; a 411dp screen gives 299 / 3 = 99, capped to 90dp.
    val imageSize =
        minOf(((configuration.screenWidthDp - 112) / 3), 90).dp
    // On delete the sheet first closes, then passes this comment with true, the value this file
    // uses for top-level comments.
    DeleteBottomModalSheet(showActionModal, onClose = { showActionModal = false }, onDelete = {
        onDelete?.invoke(comment, true)
    })


    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // When no user is signed in, me is null, so myUserId is null as well.
    val me = sharedViewModel.me
    val myUserId = me?.userId
    // Starts true, so long threads first show only EXPAND_NUM children; only the expand link sets
    // it to false. remember keeps it across recompositions, but not after the item leaves
    // composition.
    var collapsed by remember { mutableStateOf(true) }
    Row(
        modifier = modifier.fillMaxWidth().noEffectClickable {}
            .pointerInput(comment, myUserId) {
                // A long press opens the delete sheet only when the author matches the current
                // user; a plain tap anywhere on the row starts a reply to this comment.
                detectTapGestures(onLongPress = {
                    if (myUserId == comment.userInfo.userId) {
                        showActionModal = true
                    }
                }, onTap = {
                    onReply?.invoke(comment)
                })
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The avatar path from the model is appended to urlPrefix; tapping it opens the author's
        // profile through the same route as the name below.
        DucDucImage(
            "$urlPrefix${comment.userInfo.avatar}",
            stringResource(R.string.usr_avatar),
            modifier = Modifier.size(24.dp).clip(CircleShape).clickable {
                navController.navigateSafely("UserInfo?userId=${comment.userInfo.userId}")
            })
        Spacer(modifier = Modifier.width(8.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 评论区
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The name is empty when null. NPC authors get npcColor, everyone else the 60%
                    // fontColor.
                    Text(
                        text = comment.userInfo.userName ?: "",
                        modifier = Modifier.clickable {
                            navController.navigateSafely("UserInfo?userId=${comment.userInfo.userId}")
                        },
                        color = if (comment.userInfo.npc == true) {
                            npcColor
                        } else {
                            fontColor.copy(alpha = 0.6f)
                        }
                    )

                    val metadata = comment.content.imageMetadata
                    // Cached per metadata object; without metadata, images fall back to a square
                    // 1:1 box. One ratio applies to every image in the list.
                    val aspectRatio = remember(metadata) {
                        comment.content.imageMetadata?.ratio ?: 1f
                    }


                    val displayImages = comment.content.images
                    // A non-empty images list takes priority over the single image field. List
                    // images are cropped to fill their box, while the single image uses Fit with a
                    // thumbnail size of 70.
                    if (displayImages != null && displayImages.isNotEmpty()) {

                        FlowRow(
                            modifier = Modifier.padding(0.dp),
                            horizontalArrangement = Arrangement.spacedBy(4.dp), // 水平间距
                            verticalArrangement = Arrangement.spacedBy(4.dp)    // 垂直间距
                        ) {
                            // Each thumbnail opens the preview for its own full URL, titled with
                            // the author name or an empty string.
                            for (i in displayImages) {
                                DucDucImage(
                                    "$urlPrefix$i", null, modifier = Modifier.width(imageSize)
                                        .aspectRatio(aspectRatio).clickable {
                                            ImagePreviewHelper.showPreview(
                                                navController, comment.userInfo.userName ?: "",
                                                "$urlPrefix$i"
                                            )
                                        }, contentScale = ContentScale.Crop
                                )
                            }
                        }

                    } else if (comment.content.image != null) {
                        FlowRow(
                            modifier = Modifier.padding(0.dp),
                            horizontalArrangement = Arrangement.spacedBy(4.dp), // 水平间距
                            verticalArrangement = Arrangement.spacedBy(4.dp)    // 垂直间距
                        ) {
                            // Wraps the one image in a list so it shares the FlowRow layout used
                            // by the multi-image branch.
                            for (i in listOf(comment.content.image)) {
                                DucDucImage(
                                    "$urlPrefix$i",
                                    null,
                                    modifier = Modifier.width(imageSize).aspectRatio(
                                        aspectRatio,
                                    ).clickable {
                                        ImagePreviewHelper.showPreview(
                                            navController, comment.userInfo.userName ?: "",
                                            "$urlPrefix$i"
                                        )
                                    },
                                    contentScale = ContentScale.Fit,
                                    thumbnailSize = 70
                                )
                            }


                        }
                    }
                    // A single 8dp gap follows the images whenever either branch above drew
                    // something.
                    if (displayImages != null && displayImages.isNotEmpty() || comment.content.image != null) {
                        Spacer(modifier = Modifier.height(8.dp))
                    }

                    // Null or blank text draws nothing here, including the @mention, so an
                    // image-only comment shows no referenced user.
                    if (!comment.content.text.isNullOrBlank()) {
                        val annotatedString = buildAnnotatedString {
                            // The @name prefix and the colon separator share one condition. With
                            // referUser "Ann" and text "hi", the result is "@Ann", then the colon,
                            // then "hi"; without a named referUser, only "hi" is shown.
                            if (comment.displayReferUser && comment.referUser?.userName != null) {
                                withStyle(
                                    style = SpanStyle(
                                        color = if (comment.referUser?.npc == true) {
                                            nPCAtColor
                                        } else {
                                            fontColor.copy(alpha = 0.6f)
                                        }, fontFamily = sourceHanRegular
                                    )
                                ) {
                                    // NPC referenced users get nPCAtColor; others get the same 60%
                                    // color used for names.
                                    append("@${comment.referUser?.userName ?: ""}")
                                }
                            }
                            withStyle(
                                style = SpanStyle(
                                    color = fontColor, fontFamily = sourceHanRegular
                                )
                            ) {
                                append(
                                    ((if (comment.displayReferUser && comment.referUser?.userName != null) LocalColon.current else "") + comment.content.text)
                                )
                            }
                        }
                        Text(
                            text = annotatedString
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                    }

                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Top-level times are formatted with the LocalIsOversea flag, while
                        // SubComment passes only the time.
                        Text(
                            text = formatTime(comment.createTime, LocalIsOversea.current),
                            color = fontColor.copy(alpha = 0.6f),
                            fontSize = 10.sp,
                            fontFamily = sourceHanRegular
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        // Same action as tapping the row: hands this comment to onReply.
                        Text(
                            text = stringResource(R.string.reply),
                            modifier = Modifier.noEffectClickable {
                                onReply?.invoke(comment)
                            },
                            color = fontColor,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }


                }
                // A 32dp column where a tap anywhere calls onLike with true. The icon and count
                // come straight from comment.isLiked and likeNumber, so they change only when a
                // new model arrives.
                Column(
                    modifier = Modifier.width(32.dp).noEffectClickable {
                        onLike?.invoke(comment, true)
                    },
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    LikeIcon(comment.isLiked)
                    Text(
                        text = comment.likeNumber.toString(),
                        color = fontColor,
                        fontSize = 10.sp,
                        fontFamily = sourceHanRegular
                    )
                }

            }
            // 子评论
            if (!comment.children.isNullOrEmpty()) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The cut applies only while collapsed and when more than EXPAND_NUM children
                    // are loaded. With 8 loaded children, the first 5 show; with 4, the else
                    // branch shows all of them.
                    if (comment.children.size > EXPAND_NUM && collapsed) {
                        for (i in 0..< EXPAND_NUM) {
                            SubComment(
                                subComment = comment.children[i],
                                onLike = onLike,
                                onReply = onReply,
                                navController = navController,
                                onRelatedClick = onRelatedClick,
                                onDelete = onDelete,
                                sharedViewModel = sharedViewModel,
                                userId = myUserId
                            )
                        }
                        // The label's count comes from replyNumber, not from the loaded children.
                        // For example, replyNumber 12 offers 12 - 5 = 7 more replies.
                        if (comment.replyNumber > EXPAND_NUM) {
                            Text(text = stringResource(
                                R.string.expand_more_replies,
                                comment.replyNumber - EXPAND_NUM
                            ), modifier = Modifier.clickable {
                                // From here on, the else branch renders every loaded child.
                                collapsed = false
                            })
                        }
                    } else {
                        // Reached when the list is expanded or has at most EXPAND_NUM children.
                        for (rpl in comment.children) {
                            SubComment(
                                subComment = rpl,
                                onLike = onLike,
                                onReply = onReply,
                                navController = navController,
                                onRelatedClick = onRelatedClick,
                                onDelete = onDelete,
                                sharedViewModel = sharedViewModel,
                                userId = myUserId
                            )
                        }
                        // Offers to load the rest while fewer children are loaded than replyNumber
                        // reports. For example, 12 replies with 8 loaded shows the link, and 12
                        // with 12 does not.
                        if (comment.replyNumber - comment.children.size > 0) {
                            Text(
                                text = stringResource(R.string.expand_rest_replies),
                                modifier = Modifier.clickable {
                                    // Runs in the composable's remembered scope on Dispatchers.IO,
                                    // so the call is cancelled if this item leaves composition.
                                    // Unlike the effect at the top, this load happens only on tap.
                                    scope.launch(Dispatchers.IO) {
                                        viewModel.loadChildComments(
                                            postId, comment.uid
                                        )
                                    }
                                },
                            )
                        }
                    }

                }
            }


        }
    }
}


/**
 * 子评论
 */
@Composable
fun SubComment(
    subComment: CommentModel,
    userId: String? = null,
    onRelatedClick: ((String) -> Unit)? = null,
    onLike: ((CommentModel, Boolean) -> Job)? = null,
    onReply: ((CommentModel) -> Unit)? = null,
    navController: NavController,
    onDelete: ((CommentModel, Boolean) -> Job)? = null,
    sharedViewModel: SharedViewModel,
    onExtra: (() -> Unit)? = null
) {
    // Draws one reply inside a thread. Ownership is checked against the userId passed in, not read
    // from sharedViewModel, and likes and deletes pass false to the callbacks.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    var showActionModal by remember { mutableStateOf(false) }

    val configuration = LocalConfiguration.current
    // Same width rule as CommentItem, so reply thumbnails match top-level ones: a 360dp screen
    // gives 82dp, and wider screens stop at 90dp.
    val imageSize =
        minOf(((configuration.screenWidthDp - 112) / 3), 90).dp
    // The sheet closes, then hands this reply to onDelete with false.
    DeleteBottomModalSheet(showActionModal, onClose = { showActionModal = false }, onDelete = {
        onDelete?.invoke(subComment, false)
    })

    // 8dp of top padding separates consecutive replies. Keys and gesture rules match CommentItem:
    // a long press only for the author, a tap to reply.
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp)
            .pointerInput(subComment, userId) {
                detectTapGestures(onLongPress = {
                    if (userId == subComment.userInfo.userId) {
                        showActionModal = true
                    }
                }, onTap = {
                    onReply?.invoke(subComment)
                })
            }, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
    ) {
        // Avatar and name both navigate to the same profile route for the reply's author.
        DucDucImage(
            "$urlPrefix${subComment.userInfo.avatar}",
            stringResource(R.string.usr_avatar),
            modifier = Modifier.size(24.dp).clip(CircleShape).clickable {
                navController.navigateSafely("UserInfo?userId=${subComment.userInfo.userId}")
            })
        Spacer(modifier = Modifier.width(8.dp))

        Column(
            modifier = Modifier.fillMaxWidth().weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // NPC authors get npcColor, others the 60% fontColor; a null name shows as empty.
            Text(
                text = subComment.userInfo.userName ?: "", modifier = Modifier.clickable {
                    navController.navigateSafely("UserInfo?userId=${subComment.userInfo.userId}")
                }, color = if (subComment.userInfo.npc == true) {
                    npcColor
                } else {
                    fontColor.copy(alpha = 0.6f)
                }
            )
            // Replies show only the single image field, never the images list, and always fit it
            // inside the box.
            if (subComment.content.image != null) {
                FlowRow(
                    modifier = Modifier.padding(0.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp), // 水平间距
                    verticalArrangement = Arrangement.spacedBy(4.dp)    // 垂直间距
                ) {
                    // 从元数据获取宽高比，提供合理默认值
                    val metadata = subComment.content.imageMetadata
                    // Recomputed only when the metadata object changes, with a square default when
                    // it is absent.
                    val aspectRatio = remember(metadata) {
                        subComment.content.imageMetadata?.ratio ?: 1f
                    }
                    for (i in listOf(subComment.content.image)) {
                        DucDucImage("$urlPrefix$i", null, modifier = Modifier.width(imageSize).aspectRatio(aspectRatio).clickable {
                            ImagePreviewHelper.showPreview(
                                navController, subComment.userInfo.userName ?: "",
                                "$urlPrefix$i"
                            )
                        }, contentScale = ContentScale.Fit)
                    }
                }
            }

            if (!subComment.content.text.isNullOrBlank()) {
                val annotatedString = buildAnnotatedString {
                    // A reply to a named user reads as the reply label, a space, "@name", the
                    // colon, then the text. Here the mention always uses the 60% color, whether or
                    // not the referenced user is an NPC.
                    if (subComment.displayReferUser && subComment.referUser?.userName != null) {
                        withStyle(
                            style = SpanStyle(
                                color = fontColor, fontFamily = sourceHanRegular
                            )
                        ) {
                            append("${stringResource(R.string.reply)} ")
                        }
                        withStyle(
                            style = SpanStyle(
                                color = fontColor.copy(0.6f), fontFamily = sourceHanRegular
                            )
                        ) {
                            append("@${subComment.referUser?.userName ?: ""}")
                        }
                    }
                    withStyle(
                        style = SpanStyle(
                            color = fontColor, fontFamily = sourceHanRegular
                        )
                    ) {
                        // The colon is added only alongside the mention, so an ordinary reply
                        // shows its text alone.
                        append(
                            (if (subComment.displayReferUser && subComment.referUser?.userName != null) LocalColon.current else "") + subComment.content.text
                        )
                    }
                }
                Text(text = annotatedString)
            }
            // The related-post row appears only when the content carries a relatedUpdateId, after
            // a 4dp gap.
            if (subComment.content.relatedUpdateId != null) {
                Spacer(modifier = Modifier.height(4.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(
                        painter = painterResource(R.drawable.post_link),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        contentScale = ContentScale.Fit
                    )
                    Text(
                        text = stringResource(R.string.view_post_detail),
                        modifier = Modifier.noEffectClickable {
                            // Passes the related post id to onRelatedClick; with no callback, the
                            // tap does nothing.
                            onRelatedClick?.invoke(subComment.content.relatedUpdateId)
                        },
                        color = fontColor,
                        fontSize = 12.sp,
                        fontFamily = sourceHanMedium,
                        lineHeight = 18.sp,
                    )
                }

            }

            Row(
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
            ) {
                // Formatted from createTime alone, without the LocalIsOversea flag used for
                // top-level comments.
                Text(
                    text = formatTime(subComment.createTime),
                    color = fontColor.copy(alpha = 0.6f),
                    fontSize = 10.sp,
                    fontFamily = sourceHanRegular
                )
                Spacer(modifier = Modifier.width(4.dp))
                // Tapping the label starts a reply to this reply, the same action as tapping the
                // row.
                Text(
                    text = stringResource(R.string.reply),
                    modifier = Modifier.noEffectClickable {
                        onReply?.invoke(subComment)
                    },
                    color = fontColor,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        // Tapping anywhere in the 32dp column calls onLike with false; the count is the model's
        // likeNumber as given.
        Column(
            modifier = Modifier.width(32.dp).noEffectClickable {
                onLike?.invoke(subComment, false)
            },
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            LikeIcon(subComment.isLiked)
            Text(
                text = subComment.likeNumber.toString(),
                color = fontColor,
                fontSize = 10.sp,
                fontFamily = sourceHanRegular
            )
        }
    }
}


/**
 * Picks the liked or unliked drawable from the flag, drawn at a fixed 16dp with the same content
 * description in both states.
 */
@Composable
fun LikeIcon(isLiked: Boolean) {
    val iconRes = if (isLiked) {
        R.drawable.like_svg2 // 已点赞状态
    } else {
        R.drawable.like_svg // 未点赞状态
    }

    Image(
        painter = painterResource(id = iconRes),
        contentDescription = "icon",
        modifier = Modifier.size(16.dp)
    )
}


/**
 * Callers own the show flag: the sheet never changes it, so onClose must clear it. Returning early
 * when show is false removes the sheet from composition, which is how callers hide it.
 */
@Composable
fun DeleteBottomModalSheet(
    show: Boolean, onClose: (() -> Unit)? = null, onDelete: (() -> Unit)? = null
) {
    if (!show) return
    // skipPartiallyExpanded opens the sheet straight to full height. Dismissing by swipe or
    // outside tap calls only onClose, never onDelete.
    ModalBottomSheet(
        onDismissRequest = { onClose?.invoke() },
        modifier = Modifier.fillMaxWidth().padding(0.dp),
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ) {

        Column(
            modifier = Modifier.fillMaxWidth().background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().height(50.dp).clickable {
                    // Close runs before delete, so the caller's flag is cleared and the sheet goes
                    // away on the next recomposition; nothing here waits for the deletion to
                    // finish.
                    onClose?.invoke()
                    onDelete?.invoke()
                },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.delete),
                    color = Color(0xFFE13333),
                    fontSize = 14.sp,
                    fontFamily = sourceHanMedium,
                    lineHeight = 21.sp
                )
            }
            // A 4dp band at 10% of the default text color separates the destructive action from
            // cancel.
            HorizontalDivider(
                modifier = Modifier.height(4.dp),
                thickness = 4.dp,
                color = textDefaultColor.copy(0.1f)
            )
            // 取消按钮 - 点击时关闭弹窗
            Row(
                modifier = Modifier.fillMaxWidth().clickable {
                    // Cancel only closes the sheet and leaves the comment untouched.
                    onClose?.invoke()
                }.height(50.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.cancel),
                    color = textDefaultColor,
                    fontSize = 14.sp,
                    fontFamily = sourceHanMedium,
                    lineHeight = 21.sp
                )
            }
            // Bottom spacing under the cancel row inside the white column.
            Spacer(modifier = Modifier.height(20.dp))
        }
    }

}
