package com.synelor.ducduc.ui.screens.post.input

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.synelor.ducduc.R
import com.synelor.ducduc.SELECTIMAGE_JOINTYPE_POSTDETAIL
import com.synelor.ducduc.cache.GlobalCacheManager
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.dialog.DialogHelper
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.post.comment.CommentReplyType
import com.synelor.ducduc.ui.screens.post.comment.CommitCommentStatus
import com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel
import com.synelor.ducduc.ui.theme.radiusAllShape
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.ui.utils.creator.PostObjectCreator
import kotlinx.coroutines.launch

/**
 * The comment bar of the post detail screen: the text field, the button that picks a photo from
 * the gallery, the AI image button that opens the AI panel below, and the send button. The reply
 * target comes from the view model; the picked images are the detail preview items shown above
 * the bar.
 */
@Composable
fun AIInputBar(
    viewModel: PostDetailViewModel,
    sharedViewModel: SharedViewModel,
    onToggleAIPanel: (Boolean) -> Unit,
    onPanelSelectedAIButton: (Boolean) -> Unit,
    isAIPanelShow: Boolean,
) {
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }
    val replyingTo = viewModel.replyToCommentObj

    // Magic rabbit mode is switched off when the bar leaves the screen.
    DisposableEffect(Unit) {
        MagicRabbitDisposeResult(viewModel)
    }

    // A new reply target (a comment, or the post itself) focuses the field and raises the keyboard.
    LaunchedEffect(viewModel.replyToCommentObj, viewModel.replyToPostObj) {
        if (viewModel.replyToCommentObj != null || viewModel.replyToPostObj != null) {
            showKeyboardAfterFocus(focusRequester, keyboardController)
        }
    }

    // Sends the text and the picked images as a root comment, or as a reply when a comment is the
    // reply target. The field and the picked image are cleared by the view model on success.
    val sendComment: () -> Unit = {
        val post = viewModel.currentPost
        val previewItems = GlobalCacheManager.getPostDetailPreviewItems()
        if (post == null) {
            Unit
        } else if (viewModel.newMessage.isBlank() && previewItems.isEmpty()) {
            sharedViewModel.toast(R.string.say_something)
        } else {
            val isReply = replyingTo != null
            val parentId = if (replyingTo == null) {
                post.uid
            } else if (viewModel.replyType == CommentReplyType.ReplyRoot) {
                replyingTo.uid
            } else {
                replyingTo.parentId
            }
            val request = PostObjectCreator.commitCommentRequestMaker(post.uid)
                .text(viewModel.newMessage.trim())
                .entryPostId(post.uid)
                .entryCommentId(viewModel.replyEntryCommentObj?.uid)
                .listElement(previewItems)
                .create()
            request.parentId = parentId
            scope.launch {
                viewModel.commitComment(request, isReply, viewModel.replyType)
                if (viewModel.commitCommentStatus == CommitCommentStatus.Success) {
                    GlobalCacheManager.clearPostDetailPreviewItems()
                    focusManager.clearFocus()
                    viewModel.clearCommentState()
                    keyboardController?.hide()
                    onPanelSelectedAIButton(true)
                } else {
                    sharedViewModel.toast(R.string.send_failed)
                }
            }
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        TextField(
            value = viewModel.newMessage,
            onValueChange = {
                viewModel.newMessage = it
                viewModel.cacheInputText(it)
            },
            modifier = Modifier
                .weight(1f)
                .focusRequester(focusRequester),
            placeholder = {
                val replyName = replyingTo?.userInfo?.userName
                Text(
                    text = if (replyName != null) "${stringResource(R.string.reply)} @$replyName"
                    else stringResource(R.string.say_something),
                    color = textDefaultColor.copy(alpha = 0.6f)
                )
            },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.None),
            singleLine = false,
            maxLines = 5,
            shape = radiusAllShape,
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color(0xFFF5F5F5),
                unfocusedContainerColor = Color(0xFFF5F5F5),
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
            )
        )

        // Select-image button: a photo picked from the gallery joins the preview items above the
        // bar (ImageSelectDialog's post-detail branch), so it is sent with the comment.
        Image(
            painter = painterResource(R.drawable.ic_input_select_image),
            contentDescription = stringResource(R.string.choose_from_library),
            modifier = Modifier
                .size(32.dp)
                .noEffectClickable { DialogHelper.showSingleImageSelectDialog(SELECTIMAGE_JOINTYPE_POSTDETAIL) }
        )

        // AI image button: opens or closes the AI panel under the bar.
        Image(
            painter = painterResource(
                if (isAIPanelShow) R.drawable.ic_input_ai_image_selected else R.drawable.ic_input_ai_image
            ),
            contentDescription = "AI",
            modifier = Modifier
                .size(32.dp)
                .noEffectClickable { onToggleAIPanel(!isAIPanelShow) }
        )

        // 发送按钮
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .background(Color(0xFF56D36D))
                .noEffectClickable {
                    if (viewModel.commitCommentStatus != CommitCommentStatus.Commiting) sendComment()
                },
            contentAlignment = Alignment.Center
        ) {
            if (viewModel.commitCommentStatus == CommitCommentStatus.Commiting) {
                CircularProgressIndicator(modifier = Modifier.size(16.dp), color = Color.White, strokeWidth = 2.dp)
            } else {
                Image(
                    painter = painterResource(R.drawable.ic_input_send),
                    contentDescription = "send",
                    modifier = Modifier.size(24.dp)
                )
            }
        }
    }
}
