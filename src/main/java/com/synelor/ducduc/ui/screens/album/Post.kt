/*
 * Post-card building blocks for the album screen. The `PostModel` extensions line up `likeTypes`,
 * `likeIcons` and the per-type counts in `likeDetail` by position and key, so callers can get a
 * reaction's icon URL, its count and the reaction with the highest count. `createRichTextWithTag`
 * puts an inline image marker in front of a caption. `GenerationCard` and `PostCard` wrap their
 * content in the same white rounded `Card`: a long press opens a delete confirmation, and a tap
 * sends a signed-out user to login or else runs the card's action. `Tag` draws a hashtag chip.
 */
package com.synelor.ducduc.ui.screens.album

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.LikeDetailItem
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.defaultTypes
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CustomDialog
import com.synelor.ducduc.ui.components.atoms.ImageInfo
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import com.synelor.ducduc.ui.theme.tagShape
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.ReportClickUpdate
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Maps each reaction type key to a bundled drawable resource id.
 */
val emojis = mapOf(
    "Like" to R.drawable.like,
    "Flower" to R.drawable.kiss,
    "What" to R.drawable.shakehead,
    "Bomb" to R.drawable.tongue,
    "Boxing" to R.drawable.icon_punch,
    "Ghost" to R.drawable.icon_passaway,
    "Giraffe" to R.drawable.icon_giraffe,
    "Golden" to R.drawable.icon_gold,
    "FerrisWheel" to R.drawable.icon_wheel,
)

/**
 * Returns the text unchanged when `tagInfo` is null. Otherwise it prepends a marker such as
 * `[img:type:path:24x16]`, or `[img:type:path:24x16:4.0,0.0]` when a margin is set.
 */
internal fun createRichTextWithTag(text: String, tagInfo: ImageInfo?): String {
    // 处理标签图片（如果有）
    if (tagInfo != null) {
        val tagImageTag = buildString {
            append("[img:")
            append(tagInfo.type.name.lowercase())
            append(":")
            append(tagInfo.path)
            append(":")
            // `toInt()` truncates instead of rounding, so a width of 24.9f is written as 24.
            append("${tagInfo.width.toInt()}x${tagInfo.height.toInt()}")
            // The margin segment is added only when at least one margin is positive, and both
            // margins are then written as floats, even a zero one.
            if (tagInfo.marginStart > 0f || tagInfo.marginEnd > 0f) {
                append(":")
                append("${tagInfo.marginStart},${tagInfo.marginEnd}")
            }
            append("]")
        }

        return tagImageTag + text
    }

    return text
}

/**
 * Finds the position of `likeType` in `likeTypes` and reads the icon at that same position in
 * `likeIcons`, so the two lists must stay aligned. The result is an empty string for a null type,
 * a null list, an unknown type (`indexOfFirst` gives -1 and `getOrNull(-1)` is null) or an icon
 * list that is too short.
 */
fun PostModel.getEmojiIcon(likeType: String?): String {
    if (likeType == null) {
        return ""
    }
    val index = likeTypes?.indexOfFirst { it == likeType }
    val icon = index?.let { likeIcons?.getOrNull(it) }
    if (icon != null) {
        return urlPrefix + icon
    } else {
        return ""
    }
}

/**
 * Gives 0 when `likeDetail` is null or has no entry for `likeType`, because the default item
 * carries a count of 0.
 */
fun PostModel.getEmojiCount(likeType: String): Long {
    return likeDetail?.getOrDefault(
        likeType,
        LikeDetailItem(0, false)
    )?.count ?: 0L
}

/**
 * Uses `defaultTypes` when `likeTypes` is null. The last type is the starting candidate and the
 * rest are scanned in order, replacing the candidate only on a strictly greater count. Counts
 * [5,5,3] therefore pick the first type with 5, while [2,5,5] keep the last type. The icon is
 * still looked up in `likeTypes`, so it is empty whenever that list is null.
 */
fun PostModel.getMostEmoji(fillSvg: Boolean = false): EmojiMeta {
    val list = likeTypes ?: defaultTypes
    var type: String = list.lastOrNull() ?: ""
    var most: Long = getEmojiCount(type)
    // The upper bound leaves out the last element because it is already the starting candidate. An
    // empty list gives an empty range.
    for (i in 0..<(list.size - 1)) {
        val emojiType = list[i]
        val c = getEmojiCount(emojiType)
        if (c > most) {
            most = c
            type = emojiType
        }
    }
    // With no reactions at all, "What" is reported with count 0, whatever type the scan ended on.
    if (most == 0L) {
        type = "What"
    }
    val emoji = getEmojiIcon(type)
    return EmojiMeta(emoji, type, most)
}

/**
 * A card fixed at 157dp tall for a generation task. A long press opens the delete dialog only when
 * the card is enabled and `onDelete` is set. A tap is ignored while disabled or while
 * `generatedState` is "RUNNING"; otherwise a signed-out user goes to PHONE_LOGIN and a signed-in
 * user triggers `onAction`. Confirming calls `onDelete` and does not wait for the returned `Job`.
 */
@Composable
fun GenerationCard(
    modifier: Modifier = Modifier,
    postElement: PostElement,
    navController: NavController,
    onDelete: ((post: PostElement) -> Job)? = null,
    onAction: ((post: PostElement) -> Unit)? = null,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    enabled: Boolean = true,
    dialogTitle: String = stringResource(R.string.confirm_delete_post_dialog),
    isOpenSound: Boolean = false
) {
    // Remembered so the open state survives recomposition. The dialog's visibility also requires
    // `onDelete`, so a flag left true stays hidden if the handler is removed.
    val showDeleteDialog = remember { mutableStateOf(false) }
    // 长按删除确认弹窗
    CustomDialog(
        dialogTitle,
        visible = showDeleteDialog.value && onDelete != null,
        onDismissRequest = { showDeleteDialog.value = false },
        onCancel = { showDeleteDialog.value = false },
        onConfirm = {
            showDeleteDialog.value = false
            onDelete?.invoke(postElement)
        }
    )

    Card(
        modifier = modifier
            .fillMaxWidth()
            .height(157.dp)
            .pointerInput(postElement, enabled, onDelete, onAction) {
                // Keyed on postElement, enabled and the handlers, so a change restarts the gesture
                // detector with fresh callbacks.
                detectTapGestures(
                    onLongPress = {
                        if (!(enabled && onDelete != null)) {
                            // This returns only from the gesture lambda, so the card keeps
                            // listening for later presses.
                            return@detectTapGestures
                        }
                        showDeleteDialog.value = true
                    },
                    onTap = {
                        if (!(enabled && postElement.generatedState != "RUNNING")) {
                            return@detectTapGestures
                        }

                        if (sharedViewModel.me == null) {
                            // A signed-out user is redirected here, and `onAction` is never
                            // invoked for them.
                            navController.navigateSafely(route = "PHONE_LOGIN")
                            return@detectTapGestures
                        }
                        onAction?.invoke(postElement)
                    }
                )
            },
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White,
            contentColor = Color.White
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp), // 去掉材质阴影
        border = BorderStroke(1.dp, Color.Black.copy(alpha = 0.05f)),
    ) {
        // Makes the inner box fill the card's fixed height and full width.
        val boxModifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
        val contentHeight = remember { mutableFloatStateOf(0f) }
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // --- 上半矩形：图片（高度固定 157，宽度撑满卡片）---
            BoxWithConstraints(modifier = boxModifier) {
                // Passes the `BoxWithConstraints` scope, so the video content is laid out against
                // the card's measured constraints.
                GenerationCardVideo(postElement, isOpenSound).content(this)
            }
        }
    }
}


// =================== Composables =====================

@Composable
fun PostCard(
    clickFrom: String,
    index: Int,
    modifier: Modifier = Modifier,
    post: PostModel,
    navController: NavController,
    onDelete: ((post: PostModel) -> Job)? = null,
    onAction: ((post: PostModel, String) -> Job)? = null,
    expanded: Boolean = false,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    onPositioned: ((layoutCoordinates: LayoutCoordinates) -> Unit)? = null,
    enabled: Boolean = true,
    info: ImageInfo? = null,
    trailing: (@Composable () -> Unit)? = null,
    hasFooter: Boolean = false,
    dialogTitle: String = stringResource(R.string.confirm_delete_post_dialog),
    npcViewModel: NpcViewModel = hiltViewModel(),
    generateTaskViewModel: GenerateTaskViewModel = hiltViewModel()
) {
    // Navigation to the detail page is launched in this composition-bound scope, which is
    // cancelled when the card leaves composition.
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current

    // Handed to the content as `likeAnimationTrigger`; the card itself only creates it and passes
    // it on.
    val likeImagePath = remember { mutableIntStateOf(0) }

    val showDeleteDialog = remember { mutableStateOf(false) }
    // 长按删除确认弹窗
    CustomDialog(
        dialogTitle,
        visible = showDeleteDialog.value && onDelete != null,
        onDismissRequest = { showDeleteDialog.value = false },
        onCancel = { showDeleteDialog.value = false },
        onConfirm = {
            showDeleteDialog.value = false
            onDelete?.invoke(post)
        }
    )

    // Unlike `GenerationCard`, this card has no fixed height, and taps are blocked while
    // `post.status` is "generating". `onAction` is not one of the gesture keys because it goes to
    // the like button in the content, not to the tap handler.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .pointerInput(post, enabled, onDelete, index, clickFrom) {
                // Keyed on post, enabled, onDelete, index and clickFrom, so a change restarts the
                // gesture detector with fresh callbacks.
                detectTapGestures(
                    onLongPress = {
                        if (enabled && onDelete != null) {
                            showDeleteDialog.value = true
                        }
                    },
                    onTap = {
                        if (!(enabled && post.status != "generating")) {
                            return@detectTapGestures
                        }
                        // 点击分析
                        ReportClickUpdate(post, index, clickFrom)

                        if (sharedViewModel.me == null) {
                            navController.navigateSafely(route = "PHONE_LOGIN")
                            return@detectTapGestures
                        }
                        // 记录当前帖子，供详情页使用
                        sharedViewModel.commentPayload = null
                        sharedViewModel.setCurPost(post)
                        scope.launch(
                            block = OpenPostDetailAction(
                                sharedViewModel = sharedViewModel,
                                post = post,
                                navController = navController)
                        )
                    }
                )
            },
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White,
            contentColor = Color.White
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp), // 去掉材质阴影
        border = BorderStroke(1.dp, Color.Black.copy(alpha = 0.05f)),
    ) {
        // `expanded` becomes the simple mode, `hasFooter` turns off navigation to the profile, and
        // a missing `trailing` becomes an empty composable so the remix slot is always filled.
        PostCardContent(
            post = post,
            tagInfo = info,
            density = density,
            isSimpleMode = expanded,
            remixButton = trailing ?: {},
            onRemixButtonPositioned = { onPositioned?.invoke(it) },
            isEnabled = enabled,
            index = index,
            clickFrom = clickFrom,
            sharedViewModel = sharedViewModel,
            navController = navController,
            likeAnimationTrigger = likeImagePath,
            disableNavigateToProfile = hasFooter,
            onClickLike = onAction
        )
    }
}

/**
 * The border and background share `tagShape` and are drawn only behind the text. The chip stays
 * clickable even when `onClick` is null, in which case a tap does nothing. The label is always
 * shown with a "# " prefix.
 */
@Composable
fun Tag(text: String, modifier: Modifier = Modifier, onClick: ((text: String) -> Unit)? = null) {
    // 容器：背景+描边只铺满内容，不铺满父容器
    Box(
        modifier = modifier
            .border(1.5.dp, Color.White.copy(alpha = 0.4f), tagShape)
            .background(Color.Black.copy(alpha = 0.4f), tagShape)
            .clickable { onClick?.invoke(text) }
            .wrapContentSize(unbounded = false), // 宽高=文字内容
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = "# $text",
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 8.dp, vertical = 4.dp), // 水平8，垂直4
            color = Color.White,
            fontSize = 9.sp,
            lineHeight = 12.sp // 行高12
        )
    }
}

/**
 * Shows a sample chip on a black background to check how the translucent border and fill look.
 */
@Preview(showBackground = true, widthDp = 80, heightDp = 120)
@Composable
fun TagPreview() {
    Box(
        modifier = Modifier
            .width(100.dp)
            .height(60.dp)
            .background(Color.Black),
        contentAlignment = Alignment.TopStart
    ) {
        Tag("测试")
    }
}
