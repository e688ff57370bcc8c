/*
 * Renders one root comment on the post detail screen together with its inline replies. The top row
 * is delegated to CommentItemCell, whose callbacks put reply state into PostDetailViewModel and
 * open the comment panel through SharedViewModel. Each loaded child reply is then built as one
 * annotated line made of a clickable author name, an optional replied-to name, a separator,
 * tappable media tags and the text. Tapping either the root or a child runs the same sequence: set
 * the reply type, show the panel, set the reply target, then restore the input bar. A trailing row
 * asks the view model for more replies when the server count exceeds the number already loaded.
 */
package com.synelor.ducduc.ui.screens.post.detail

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.CommentModel
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.RubikMedium
import com.synelor.ducduc.ui.screens.post.comment.CommentReplyType
import com.synelor.ducduc.ui.screens.post.item.CommentItemCell
import com.synelor.ducduc.ui.screens.post.item.PostItemType
import com.synelor.ducduc.ui.theme.textHightLightColor
import com.synelor.ducduc.ui.theme.textMainColor
import com.synelor.ducduc.ui.utils.update.PostContentUtils
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ImagePreviewHelper

/**
 * 评论Item条目
 *
 */
@Composable
fun PostDetailCommentItem(
    comment: CommentModel, // 评论数据文件
    entryPointPost: PostModel, // 从Post默认进入、需要默认传递这个数值


    navController: NavController, // 全局路由，处理一些请求
    viewModel: PostDetailViewModel, // 详情页的ViewModel
    sharedViewModel: SharedViewModel, // 用于点击回复、展开评论区等
) {
    // 局部作用域
    val scope = rememberCoroutineScope()

    // The outer column stacks the root cell and the optional reply block vertically at full width.
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // entryPointPost is passed as post, while the comment itself is passed both as comment and
        // as postItem. The callbacks below are how this cell drives reply, share and delete flows.
        CommentItemCell(
            comment = comment,
            post = entryPointPost,
            postItem = comment,
            itemType = PostItemType.PostComment,
            // 点击动作之后处理
            onClickComment = { commentItem->
                scope.launch{   // 同步更新一下comment状态
                    // A tap on the root comment starts a reply of the ReplyRoot kind. A tap on a
                    // child sets ReplyChild further down.
                    viewModel.replyType = CommentReplyType.ReplyRoot
                    sharedViewModel.needShowCommentPanel = true // 直接显示评论区域
                    // The uid falls back to an empty string when it is null, so clickPost always
                    // receives a non-null id.
                    sharedViewModel.clickPost(commentItem.uid?:"")    // 展开评论区

                    // Only a CommentModel updates the reply target, the entry comment and the AI
                    // post. Any other item still gets the panel opened and the input bar restored.
                    if (commentItem is CommentModel) { // 如果是回复的是评论
                        viewModel.setReplyToComment(commentItem)    // 更新回复评论
                        viewModel.replyEntryCommentObj = commentItem  // 直接作为评论的载体
                        viewModel.updateAiMagicPost(commentItem)
                    }
                    // Runs last in the coroutine, after the reply type and reply target are set.
                    viewModel.retoreInputBarWhenCommentClick()
                }
            },
            onClickShare = { post ->
                post.entryPostId = viewModel.currentPost!!.uid
                viewModel.showSharePostPanel(PostContentUtils.convertPostModel(post))
            },
            viewModel = viewModel,
            navController = navController,
            onOriginLongClick = { currentPost, shareType ->
                Log.e("DeleteCopyDialog", "postId: ${entryPointPost.uid}");
                Log.e("DeleteCopyDialog", "commentId: ${comment.uid}");
                // 更新删除对话框信息
                viewModel.showDeleteCopyDialog(comment, true)
                // 弹出dialog、可复制和删除

            }
        )
        // 展开评论之后显示的Item
        if (comment.children != null && comment.children.isNotEmpty()) {
            // The replies block is indented 52dp on the start side and drawn on a white card with
            // rounded corners.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 52.dp, end = 10.dp)
                    .background(Color.White, shape = RoundedCornerShape(16.dp))
            ) {
                // children holds only the replies that are loaded so far. childrenNumber is the
                // total reply count used to size the expand row.
                val childrenDataList = comment.children
                val showDataSize = childrenDataList.size
                val totalReplyNum = comment.childrenNumber
                // The count is clamped at zero. For example, a total of 7 with 3 loaded gives 4,
                // and a total of 2 with 3 loaded gives 0, so no expand row appears.
                val leftReplyNum = if(totalReplyNum > showDataSize) totalReplyNum - showDataSize else 0
                // Each loaded reply produces one Text line. The index is used only to read the
                // reply from comment.children.
                for (index in 0 until showDataSize) {
                    val childData = comment.children[index]
                    val children = childData
                    val originUserName = children.userInfo.userName
                    val replyUserName = children.referUser?.userName
                    val commentText = children.text
                    // The spans are appended in a fixed order: name, optional reply-to, colon
                    // separator, media tags, then the comment text.
                    val usernameAnnotatedString = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                color = textMainColor,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        ) {
                            // Only the author name is wrapped in this link, so tapping it
                            // navigates instead of reaching the line's onClick.
                            withLink(
                                LinkAnnotation.Clickable(tag = "ACTION", linkInteractionListener = LinkInteractionListener {
                                    // 跳转用户的动作
                                    val userInfo = children.userInfo
                                    val userId = userInfo?.userId
                                    // The route is built as a query string that holds the reply
                                    // author's userId.
                                    navController.navigateSafely("UserInfo?userId=${userId}")
                                })
                            ) {
                                append(originUserName)
                            }
                        }
                        // The reply-to part appears only when the referenced user has a non-empty
                        // name. It is drawn at half alpha between the author and the colon.
                        if (!replyUserName.isNullOrEmpty()) {
                            withStyle(
                                style = SpanStyle(
                                    color = textMainColor.copy(alpha = 0.5f),
                                    fontWeight = FontWeight.Medium
                                )
                            ) {
                                // stringResource can be called here because buildAnnotatedString
                                // runs inline inside the composable body.
                                append(" " + stringResource(R.string.post_detail_text_reply) + " $replyUserName");
                            }
                        }
                        withStyle(
                            style = SpanStyle(
                                color = textMainColor,
                                fontWeight = FontWeight.Medium
                            )
                        ) {
                            append(" : ");
                        }
                        // Each media element becomes its own clickable bracketed tag in the
                        // highlight color, appended before the comment text.
                        if (!children.elements.isNullOrEmpty()) {
                            for (elementIndex in 0 until children.elements.size) {
                                val element = children.elements[elementIndex]
                                withStyle(
                                    style = SpanStyle(
                                        color = textHightLightColor,
                                        fontWeight = FontWeight.Light
                                    )
                                ) {
                                    withLink(
                                        LinkAnnotation.Clickable(
                                            tag = "ACTION",
                                            linkInteractionListener = LinkInteractionListener {
                                                // 展开图片动作
                                                Log.e("PostCommentItemCell", "elementIndex: $elementIndex")
                                                // Passes the tapped element's position together with
                                                // the whole reply, so the preview knows which
                                                // element was tapped.
                                                ImagePreviewHelper.showPreviewV2(elementIndex, viewModel, children)
                                            }
                                        )
                                    ) {
                                        // The types "video" and "gif" get their own labels. Any
                                        // other type, including null, falls through to the else
                                        // label.
                                        val type = element.type
                                        val typeString = when(type) {
                                            "video" -> "视频"
                                            "gif" -> "GIF"
                                            else -> "图片"
                                        }
                                        append("[$typeString]")
                                        // The trailing space keeps consecutive tags, and the text
                                        // after them, apart.
                                        append(" ")
                                    }
                                }
                            }
                        }
                        // The comment body is appended last in light weight, after the name,
                        // reply-to and media spans.
                        withStyle(
                            style = SpanStyle(
                                color = textMainColor,
                                fontWeight = FontWeight.Light
                            )
                        ) {
                            append(commentText);
                        }
                    }
                    // Link spans handle taps on the name and media tags. combinedClickable covers
                    // the rest of the line for tap and long press.
                    Text(
                        text = usernameAnnotatedString,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(all = 10.dp)
                            .combinedClickable(
                                indication = null,
                                interactionSource = remember {
                                    // This source is paired with indication = null, so presses
                                    // draw no ripple. It is remembered per loop position in the
                                    // composition.
                                    MutableInteractionSource()
                                },
                                onLongClick = {
                                    viewModel.showDeleteCopyDialog(children, false);
                                    // 弹出dialog、可复制和删除
                                },
                                onClick = {
                                    // 触发到评论区
                                    scope.launch{   // 同步更新一下comment状态
                                        // ReplyChild marks that the reply targets a child comment
                                        // and not the root.
                                        viewModel.replyType = CommentReplyType.ReplyChild // 回复评论
                                        sharedViewModel.needShowCommentPanel = true // 直接显示评论区域
                                        // The same empty-string fallback as for the root is
                                        // applied when the child uid is null.
                                        sharedViewModel.clickPost(children.uid?:"")    // 展开评论区

                                        if (children is CommentModel) { // 如果是回复的是评论
                                            viewModel.setReplyToComment(children)   // 更新回复评论
                                            // This reads replyToCommentObj after setReplyToComment
                                            // has run, so it must come after that call. It sets
                                            // parentId to the root's uid, keeping the new reply
                                            // under the root comment.
                                            viewModel.replyToCommentObj!!.apply {
                                                parentId = comment.uid
                                            }
                                            // 还只有最根源的comment才是Comment实体类
                                            viewModel.replyEntryCommentObj = comment  // 直接作为评论的载体
                                            viewModel.updateAiMagicPost(children)
                                        }
                                        // As in the root handler, the input bar is restored only
                                        // after the reply target is in place.
                                        viewModel.retoreInputBarWhenCommentClick()
                                    }
                                }
                            )
                        ,fontSize = 12.sp, lineHeight = 17.sp
                    )
                }
                // Shown only when the server total exceeds the number of loaded children, as
                // computed above.
                if (leftReplyNum > 0) { // 剩余回复个数 REPLIES
                    val originCommentString = "展开 $leftReplyNum 条评论"
                    Text(
                        text = originCommentString,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(10.dp)
                            .clickable {
                                Log.e("PostCommentItemCell", "REPLIES点击")
                                // Loading runs on the IO dispatcher, using the view model's postId
                                // and the root comment's uid as the parent.
                                scope.launch(Dispatchers.IO) {
                                    val postId = viewModel.postId
                                    val commentId = comment.uid
                                    viewModel.loadChildComments(parentCommentId = commentId, postId = postId)
                                }
                            },
                        fontFamily = RubikMedium,
                        fontSize = 12.sp, lineHeight = 17.sp
                    )
                }
            }
        }
    }
}
