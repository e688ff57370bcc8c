/*
 * Builds a post card that opens a post on tap and offers deletion on long press, plus a helper
 * that prefixes text with an image tag. GenerateCard wraps a Card whose gesture handler either
 * asks for delete confirmation through CustomDialog, or reports the click and routes the user. A
 * signed-in user gets the post stored in SharedViewModel and openPostDetail launched; anyone else
 * is sent to the phone login route. The card's body is delegated to GenerateCardColumnContent,
 * which receives the same SharedViewModel, NavController and a like-animation counter.
 */
package com.synelor.ducduc.ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController

import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CustomDialog
import com.synelor.ducduc.ui.components.atoms.ImageInfo
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import com.synelor.ducduc.utils.ReportClickUpdate
import com.synelor.ducduc.utils.navigateSafely

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Prefixes the text with "[img:type:path:WxH(:start,end)]" when an image tag is given
internal fun createRichTextWithTag(text: String, tagInfo: ImageInfo?): String {
    // A null tag returns the text unchanged; otherwise sizes are truncated by toInt, so path p.png
    // at 120.7 by 80.2 with zero margins yields a tag ending in ":p.png:120x80]".
    return if (tagInfo != null) {
        val tag = buildString {
            append("[img:")
            append(tagInfo.type.name.lowercase())
            append(":")
            append(tagInfo.path)
            append(":")
            append("${tagInfo.width.toInt()}x${tagInfo.height.toInt()}")
            // The margin segment appears only when a margin is positive; start 0 and end 8 adds
            // ":0,8", while zero or negative margins add nothing.
            if (tagInfo.marginStart > 0 || tagInfo.marginEnd > 0) {
                append(":")
                append("${tagInfo.marginStart},${tagInfo.marginEnd}")
            }
            append("]")
        }
        // The tag is joined straight onto the text with no separator.
        tag + text
    } else {
        text
    }
}

@Composable
fun GenerateCard(
    clickFrom : String,
    index: Int,
    modifier: Modifier = Modifier,
    post: PostModel,
    navController : NavController,
    onDelete : ((PostModel) -> Job)? = null,
    onShare : ((PostModel, String) -> Job)? = null,
    isHighlighted:Boolean = false,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    onPositioned: ((LayoutCoordinates) -> Unit)? = null,
    enabled: Boolean = true,
    info: ImageInfo? = null,
    content: (@Composable () -> Unit)? = null,
    isCompact: Boolean = false,
    deleteMessage: String = stringResource(R.string.confirm_delete_post_dialog),
    npcViewModel: NpcViewModel = hiltViewModel(),
    generateTaskViewModel: GenerateTaskViewModel = hiltViewModel(),
) {
    var showDeleteDialog by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    // Held here and handed to the column content, so the counter outlives recompositions of that
    // content.
    val likeAnimationTrigger = remember { mutableIntStateOf(0) }
    // pointerInput is keyed only on post, so its gesture coroutine keeps running across
    // recompositions; these wrappers let it read the latest enabled, index and onDelete instead of
    // the values captured when it started.
    val currentEnabled by rememberUpdatedState(enabled)
    val currentIndex by rememberUpdatedState(index)
    val currentOnDelete by rememberUpdatedState(onDelete)
    
    // The dialog stays hidden whenever onDelete is null, and confirming hides it before calling
    // onDelete; the returned Job is not kept.
    CustomDialog(
        title = deleteMessage,
        visible = showDeleteDialog && onDelete != null,
        onDismissRequest = { showDeleteDialog = false },
        onCancel = { showDeleteDialog = false },
        onConfirm = { 
            showDeleteDialog = false
            onDelete?.invoke(post)
        },
    )
    
    Card(
        modifier = modifier
            .fillMaxWidth()
            .pointerInput(post) {
                detectTapGestures(
                    onLongPress = {
                        if (currentEnabled && currentOnDelete != null) {
                            // A long press only opens the dialog while the card is enabled and a
                            // delete handler exists.
                            showDeleteDialog = true
                        }
                    },
                    onTap = {
                        if (!currentEnabled) return@detectTapGestures
                        if (post.status == "generating") return@detectTapGestures
                        ReportClickUpdate(post, currentIndex, clickFrom)
                        if (sharedViewModel.me != null) {
                            // Clears any comment payload before the current post is set, so a payload from
                            // an earlier post does not carry over to this one.
                            sharedViewModel.commentPayload = null
                            sharedViewModel.setCurPost(post)
                            // The coroutine belongs to this composition's scope, so it is
                            // cancelled if the card leaves the composition.
                            scope.launch {
                                openPostDetail(sharedViewModel, post, navController)
                            }
                        } else {
                            // A null me is treated as signed out, so the tap leads to login
                            // instead of the post.
                            navController.navigateSafely("PHONE_LOGIN")
                        }
                    }
                )
            },
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White, contentColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
    ) {
        // Null content and onPositioned become no-op lambdas, isHighlighted turns off profile
        // navigation, and onShare is passed as the like handler.
        GenerateCardColumnContent(
            post = post,
            tagInfo = info,
            density = density,
            simpleMode = isCompact,
            remixButton = content ?: {},
            onRemixButtonPositioned = onPositioned ?: {},
            enabled = enabled,
            index = index,
            clickFrom = clickFrom,
            sharedViewModel = sharedViewModel,
            navController = navController,
            likeAnimationTrigger = likeAnimationTrigger,
            disableNavigateToProfile = isHighlighted,
            onClickLike = onShare
        )
    }
}
