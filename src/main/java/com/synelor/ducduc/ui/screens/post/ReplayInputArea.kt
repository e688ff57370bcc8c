/*
 * A Compose input bar that writes a new comment on a post, or a reply to an existing comment, with
 * an optional picked image. Nearly all of its state lives on PostDetailViewModel: the reply
 * target, the draft text, the picked image URI, the upload flag and the uploader instance.
 * SharedViewModel supplies toasts, the bottom layout padding and the resource API. The IME inset
 * is turned into a keyboard-visible flag that adjusts padding and offset. On send, the bar checks
 * for content, posts either a reply or a root comment depending on the reply target, then clears
 * focus and calls onSend.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.theme.radiusAllShape
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.utils.CosImageUploader
import kotlinx.coroutines.launch
import unnamed.rememberGalleryLauncher

// 回复评论输入框
@Composable
fun ReplyInputArea(
    viewModel: PostDetailViewModel,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    postId: String,
    modifier: Modifier = Modifier,
    onSend: () -> Unit,
) {
    // This scope runs the send coroutine; it is bound to this composition, so a send still in
    // flight is cancelled if the bar leaves the screen.
    val scope = rememberCoroutineScope()
    // Read again on every recomposition; the send lambda captures this snapshot, so a click posts
    // a reply when it is non-null and a root comment when it is null.
    val replyingTo = viewModel.replyToCommentObj
    val focusManager = LocalFocusManager.current
    val density = LocalDensity.current

    // Converts the IME bottom inset from pixels to dp; it is re-read on each recomposition, so it
    // follows the keyboard as it opens and closes.
    val imeHeight = with(density) {
        WindowInsets.ime.getBottom(density).toDp()
    }

    var isKeyboardVisible by remember{ mutableStateOf(false) }

    // Restarts on every new inset value; any height above zero counts as visible, so even 1.dp
    // partway through the keyboard animation sets the flag.
    LaunchedEffect(imeHeight) {
        isKeyboardVisible = imeHeight > 0.dp
    }

    val context = LocalContext.current
    // The picked URI is stored on the view model; it drives the thumbnail below, and it counts as
    // content in the send check.
    val galleryLauncher = rememberGalleryLauncher({ uri ->
        viewModel.commentImageUri = uri
    })

    // A separate scope handed to the uploader, so upload work lives only as long as this
    // composable.
    val scope2 = rememberCoroutineScope()

    // Runs once each time the bar enters composition, replacing the view model's uploader with one
    // bound to scope2.
    LaunchedEffect(Unit) {
        viewModel.imageUploader =
            CosImageUploader(context, sharedViewModel.resourceApi, scope2)
    }

    // While the keyboard is up, the top padding is dropped and the column is shifted down by the
    // shared bottom padding; imePadding then lifts the column above the keyboard.
    val topPadding = if (isKeyboardVisible) 0.dp else 8.dp
    // The trailing clickable has an empty handler and no ripple; it consumes taps on the bar's
    // blank area so they do not reach whatever lies beneath.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .offset(y = if (isKeyboardVisible) sharedViewModel.layoutPaddings.bottom else 0.dp)
            .padding(top = topPadding, bottom = 8.dp)
            .imePadding()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,   // 禁用水波纹
                onClick = { }
            ),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {

        // 回复
        AnimatedVisibility(
            visible = replyingTo != null,
            enter = fadeIn() + slideInVertically(),
            exit = fadeOut() + slideOutVertically()
        ) {
            // AnimatedVisibility keeps showing its content during the exit animation after
            // replyingTo has become null; this check is needed for the smart cast, and it makes
            // the label disappear at once instead of fading out.
            if (replyingTo != null) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Shows the target author and the comment text on a single line, cut off with
                    // an ellipsis, e.g. 回复@name: a long comment….
                    Text(
                        text = "回复@${replyingTo.author.userName}: ${replyingTo.content.text}",
                        modifier = Modifier
                            .fillMaxWidth(),
                        color = textDefaultColor.copy(alpha = 0.6f),
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
        }

        // 评论图片
        viewModel.commentImageUri?.let { uri ->
            AsyncImage(
                model = uri,
                contentDescription = "评论图片",
                modifier = Modifier
                    .height(40.dp)
                    .clickable(onClick = { viewModel.commentImageUri = null })
                    .clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Fit
            )
        }

        // 上传进度条
        if (viewModel.isUploading) {
            // While uploading, the spinner takes the place of both the text field and the action
            // row, so neither sending nor picking an image is possible until the flag clears.
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = Color(0xFF56D36D)
            )

        } else {
            // 输入框
            TextField(
                value = viewModel.newMessage,
                onValueChange = { viewModel.newMessage = it },
                modifier = Modifier
                    .fillMaxWidth(),
                placeholder = {
                    Text(
                        text =
                            if (replyingTo?.author?.userName != null) "回复 @${replyingTo.author.userName}"
                            else "说点什么...",
                        color = textDefaultColor.copy(alpha = if (viewModel.newMessage.isBlank()) 0.6f else 1f)
                    )
                },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.None),
                keyboardActions = KeyboardActions { },
                singleLine = false,
                maxLines = 10,
                shape = radiusAllShape,
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.White,
                    unfocusedContainerColor = Color.White,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                )
            )

            // The image picker sits at the left edge and the send button at the right, pushed
            // apart by SpaceBetween.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Opens the gallery; the chosen URI arrives through the callback given to
                // rememberGalleryLauncher.
                Image(
                    painter = painterResource(R.drawable.import_image_svg),
                    contentDescription = "选择图片",
                    modifier = Modifier
                        .size(32.dp)
                        .clickable(onClick = { galleryLauncher.launch() })
                )

                // 发送按钮
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(color = Color(0xFF56D36D).copy(
                            alpha = if (viewModel.newMessage.isBlank() && viewModel.commentImageUri == null) 0.6f else 1f
                        ))
                        .clickable(onClick = {
                            scope.launch {
                                // This first try covers only the content check and the posting
                                // call; any exception shows a toast and ends the coroutine,
                                // leaving the draft and focus as they were.
                                try {
                                    // Whitespace-only text with no image is rejected, while an
                                    // image alone with blank text is accepted; this is the same
                                    // condition that dims the button to 0.6 alpha.
                                    if (viewModel.newMessage.isBlank() && viewModel.commentImageUri == null) {
                                        sharedViewModel.toast("请输入内容或添加图片")
                                        return@launch
                                    }

                                    // Uses the replyingTo captured at the last recomposition,
                                    // passing its id as the parent of the reply.
                                    if (replyingTo != null) {
                                        viewModel.replyComment(
                                            postId,
                                            replyingTo.id,
                                            viewModel.newMessage,
                                        )
                                    } else {
                                        // With no reply target, the draft is posted as a top-level
                                        // comment on the post.
                                        viewModel.postRootComment(postId, viewModel.newMessage)
                                    }
                                } catch (e: Exception) {
                                    sharedViewModel.toast("发送失败，请稍后再试")
                                    return@launch
                                }

                                // This second try is kept separate so that a failure here happens
                                // after the comment has already been posted; the toast shows, but
                                // the post stays in place.
                                try {
                                    // Clearing focus hides the keyboard, which drops the inset to
                                    // zero, so the effect above resets isKeyboardVisible and the
                                    // padding returns.
                                    focusManager.clearFocus()
                                    onSend()
                                } catch (e: Exception) {
                                    sharedViewModel.toast("发送失败，请稍后再试")
                                }
                            }

                        }),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The Box aligns its content to the top-start, so the icon needs an explicit
                    // Center alignment to sit in the middle of the 32.dp circle.
                    Icon(
                        painter = painterResource(R.drawable.up_svg),
                        contentDescription = "send svg",
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(24.dp),
                        tint = Color.White
                    )
                }
            }
        }
    }
}
