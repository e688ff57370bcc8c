/*
 * Renders one entry of the interaction-message list: it reads a message of one of several
 * subtypes, works out which post a tap opens, an optional emoji or emoji image, an optional
 * comment and quoted item, and a title, then lays them out as unread dot, avatar, text column and
 * a trailing post thumbnail or follow button. Row taps go through onClick into the remembered
 * goToUpdate lambda, which stores the post in SharedViewModel before launching navigation on the
 * caller's scope. Avatar and name taps open the sender's profile instead. Row, avatar and follow
 * taps call ReportClickMessage before acting. The follow button flips local state and the message
 * model at once, then asks MessageViewModel to follow and refresh.
 */
package com.synelor.ducduc.ui.screens.message.interact

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.util.TypedValueCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.BasicMessageModel
import com.synelor.ducduc.network.model.CollectPostMessageModel
import com.synelor.ducduc.network.model.CommentCommentMessageModel
import com.synelor.ducduc.network.model.CommentModel
import com.synelor.ducduc.network.model.CommentUpdateMessageModel
import com.synelor.ducduc.network.model.FollowMessageModel
import com.synelor.ducduc.network.model.LikePostMessageModel
import com.synelor.ducduc.network.model.LikeUpdateMessageModel
import com.synelor.ducduc.network.model.NpcGenerationFailedMessageModel
import com.synelor.ducduc.network.model.NpcGenerationStartMessageModel
import com.synelor.ducduc.network.model.NpcGenerationSuccessMessageModel
import com.synelor.ducduc.network.model.PlayMessageModel
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.RemixUpdateMessageModel
import com.synelor.ducduc.network.model.getCover
import com.synelor.ducduc.ui.LocalColon
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.fonts.SourceHanMedium
import com.synelor.ducduc.ui.fonts.SourceHanRegular
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.album.getEmojiIcon
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import com.synelor.ducduc.ui.screens.message.MessageViewModel
import com.synelor.ducduc.ui.screens.message.formatTimeDifference
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.theme.TextDefaultColor
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.ReportClickMessage
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.ImagePreviewHelper

/**
 * messageViewModel is obtained against the hosting ComponentActivity, so every row and any screen
 * asking the same way share one instance, and LocalContext.current must itself be a
 * ComponentActivity or the cast throws; the other view models use the default owner, and scope has
 * no default, so the caller supplies the coroutine scope used for navigation and following.
 */
@Composable
fun InteractMessageItem(
    navController: NavController,
    message: BasicMessageModel,
    messageViewModel: MessageViewModel = hiltViewModel(LocalContext.current as ComponentActivity),
    sharedViewModel: SharedViewModel = hiltViewModel(),
    generateTaskViewModel: GenerateTaskViewModel = hiltViewModel(),
    mutationViewModel: MutationViewModel = hiltViewModel(),
    scope: CoroutineScope
) {
    // Returning here, before any remember call, means a message with an empty type draws nothing
    // at all, not even the divider at the bottom.
    if (message.type.isEmpty()) {
        return
    }
    val context = LocalContext.current
    var showRefer by remember {
        mutableStateOf(false)
    }
    // This is remembered against the view model, scope and navController, so it is rebuilt only
    // when one of those changes. Deleted posts only show a toast, and playground drafts are
    // ignored. Otherwise the post is handed over before navigating, because the detail screen reads
    // it from GlobalNavigator rather than from the route.
    val goToUpdate = remember(sharedViewModel, scope, navController) {
        { update: PostModel, likeType: String? ->
            if (update.status == "deleted") {
                // A deleted post only produces a toast; currentPost is left untouched and no
                // navigation starts.
                sharedViewModel.toast(R.string.post_deleted)
            } else if (update.playground != null && update.status == "draft") {
                // Drafts of playground posts are not opened
                Unit
            } else {
                // Both SharedViewModel fields are written synchronously, before the coroutine is
                // launched, so they already hold this post when the detail screen is reached; the
                // scroll flag is cleared so the detail screen is not asked to jump to its
                // comments.
                sharedViewModel.currentPost = update
                sharedViewModel.autoScrollToCommentArea = false
                scope.launch {
                    // The navigation call runs inside a coroutine launched on the scope passed in
                    // by the caller, not on a scope owned by this row.
                    GlobalNavigator.navigatePostDetailSafely(navController, update)
                }
            }
        }
    }
    // sender is read once and used for the avatar, the name, the profile route and the follow
    // request; a null sender leaves the name blank and makes onUserClick do nothing.
    val sender = message.sender
    // post starts as message.getUpdate(), and the when below can replace it: NPC start and failed
    // messages set it to null, and NPC success sets it to content.remixUpdate. For
    // LikePostMessageModel it is replaced again by content.post further down, and onClick reads
    // whatever it holds at tap time.
    var post: PostModel? = message.getUpdate()
    mapOf(
        "Bomb" to R.drawable.tongue,
        "What" to R.drawable.shakehead,
        "Like" to R.drawable.like,
        "Flower" to R.drawable.kiss
    )
    // These defaults mean "show nothing": an empty emoji and a null emojiIcon leave the subtitle
    // with only the title and time, a null comment or refer skips those blocks, and isSubTitleNpc
    // false keeps the default name colour.
    var emoji: String = ""
    var emojiIcon: String? = null
    var comment: CommentModel? = null
    var refer: Any? = null
    var isSubTitleNpc = false

    // Per-type setup. For example, a CollectPostMessageModel gets a fixed emoji and keeps the post
    // from getUpdate, while an NpcGenerationStartMessageModel loses its post, so its row has no
    // thumbnail and a tap on it does nothing.
    when (message) {
        is LikeUpdateMessageModel -> {
            val likeType = message.content?.likeType
            // LikeUpdate rows are the only ones that set an emoji image instead of emoji text; the
            // image URL comes from the updated post's getEmojiIcon for the message's likeType.
            emojiIcon = message.content?.update?.getEmojiIcon(likeType)
        }

        is CollectPostMessageModel -> {
            emoji = "\u2b50\ufe0f"
        }

        is LikePostMessageModel -> {
            // refer holds the liked item itself and is later cast to IPostModel, so whatever
            // content.post holds must implement that interface for the quoted block to render.
            refer = message.content?.post
        }

        is RemixUpdateMessageModel -> {
            showRefer = true
        }

        is CommentUpdateMessageModel -> {
            showRefer = true
            // Comment messages set comment, which the text column later casts to IPostModel to
            // show its image and text.
            comment = message.content?.comment
        }

        is CommentCommentMessageModel -> {
            // For a reply, comment is the new reply and refer is the comment it answers, so the
            // row shows the reply first and the quoted original below it.
            comment = message.content?.comment
            refer = message.content?.referComment
            showRefer = true
        }

        is NpcGenerationStartMessageModel -> {
            // A generation that has only started has no finished post yet, so post is cleared: no
            // trailing thumbnail and no navigation on tap.
            post = null
            emoji = "\u231b"
            isSubTitleNpc = true
        }

        is NpcGenerationFailedMessageModel -> {
            // A failed generation is treated like a started one: post is cleared and only the
            // emoji, title and the user's prompt block are shown.
            post = null
            emoji = "\u274c"
            isSubTitleNpc = true
        }

        is NpcGenerationSuccessMessageModel -> {
            // On success post becomes the generated post, so a tap opens it and the trailing
            // thumbnail shows its cover.
            post = message.content?.remixUpdate
            emoji = "\u2705"
            isSubTitleNpc = true
        }

        else -> {

        }
    }

    // Does nothing when post is null, so NPC start and failed rows and posts that could not be
    // resolved ignore taps, and in that case no click is reported either.
    fun onClick() {
        var target = post
        if (target != null) {
            // The click is reported before any navigation, using the message's own id, catalogue,
            // read flag and timestamp.
            ReportClickMessage(message.id, message.catalogue, message.read, message.timestamp)
            var tag: String? = null
            // Only LikeUpdate messages carry a tag, their likeType; every other type passes null.
            if (message is LikeUpdateMessageModel) {
                tag = message.content?.likeType
            }
            if (message is LikePostMessageModel) {
                // For a like message the entry-point post, when present, wins over post. Trace:
                // with content.post = P and content.entryPointPost = E, post is set to P further
                // down during composition, then a tap starts with target P and switches to E; with
                // no entry point the tap opens P.
                if (message.content?.entryPointPost != null) {
                    // Non-null by the check just above, read again through content.
                    target = message.content!!.entryPointPost!!
                }
            }
            goToUpdate(target, tag)
        }
    }

    // Opens the profile route built from the sender's userId through navigateSafely; with no
    // sender nothing is reported or opened.
    fun onUserClick() {
        if (sender != null) {
            ReportClickMessage(message.id, message.catalogue, message.read, message.timestamp)
            navController.navigateSafely("UserInfo?userId=${sender.userId}")
        }
    }

    // title is a val that each branch of the when assigns exactly once, which the compiler checks
    // through definite assignment.
    val title: String
    when (message) {
        is LikeUpdateMessageModel -> {
            // count 1 and 2 pick dedicated strings; any other value, such as 5, goes through the
            // formatted string with that number, and a null count also lands in else and formats
            // as 0.
            val count = message.content?.count
            title =
                when (count) {
                    1 -> stringResource(R.string.liked_your_post_once)
                    2 -> stringResource(R.string.liked_your_post_twice)
                    else -> stringResource(R.string.liked_your_post_times, message.content?.count ?: 0)
                }

        }

        is CollectPostMessageModel -> {
            title = stringResource(R.string.liked_your_post)
        }

        is LikePostMessageModel -> {
            // Only a content type equal to "comment" selects the comment wording; any other type,
            // including null, uses the post wording.
            title = if (message.content?.type == "comment") {
                stringResource(R.string.liked_your_comment)
            } else {
                stringResource(R.string.liked_your_post)
            }
        }

        is RemixUpdateMessageModel -> {
            title = stringResource(R.string.remixed_your_post)
        }

        is CommentUpdateMessageModel -> {
            title = stringResource(R.string.commented_your_post)
        }

        is CommentCommentMessageModel -> {
            title = stringResource(R.string.replied_your_comment)
        }

        is FollowMessageModel -> {
            title = stringResource(R.string.started_following_you)
        }

        is NpcGenerationStartMessageModel -> {
            title = stringResource(R.string.start_generating_your_post)
        }

        is NpcGenerationFailedMessageModel -> {
            title = stringResource(R.string.failed_to_complete_your_post)
        }

        is NpcGenerationSuccessMessageModel -> {
            title = stringResource(R.string.completed_your_post)
        }

        is PlayMessageModel -> {
            // The string template turns a null content or title into the literal text "null"
            // rather than an empty title.
            title = "${message.content?.title}"
        }

        else -> {
            // Types not listed, and types handled only for layout, get an empty title, leaving
            // just the separator and time in the subtitle.
            title = ""
        }
    }

    // The " · " prefix below supplies the spacing, so the rendered text reads " ·
    // <time>".
    val timestamp = formatTimeDifference(message.timestamp)

    // The outer column stacks the message row and its bottom divider.
    Column(
        modifier = Modifier
    ) {
        // The whole row is the tap target for onClick; the avatar and name rows attach their own
        // handlers, so taps on them open the profile instead of the post. The 8dp start padding is
        // smaller than the 16dp end padding because the 6dp dot column follows it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, top = 16.dp, end = 16.dp, bottom = 16.dp)
                .noEffectClickable(onClick = ::onClick),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Unread indicator
            Box(
                modifier = Modifier
                    .width(6.dp)
                    .padding(top = 17.dp)
            ) {
                // The 6dp box is laid out whether or not the message is read, so read and unread
                // rows keep their avatars at the same x position; its 17dp top padding plus half
                // the 6dp dot puts the dot's centre 20dp down, half the 40dp avatar height.
                if (!message.read) {
                    Box(
                        modifier = Modifier
                            .size(6.dp)
                            .background(Color(0xFFFD3B31), CircleShape)
                    )
                }
            }
            // The avatar URL is urlPrefix followed by sender.avatar, so a null sender or avatar
            // puts the text "null" at the end of the URL.
            DucDucImage(
                "$urlPrefix${sender?.avatar}",
                null,
                Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .noEffectClickable(onClick = ::onUserClick)
            )
            // weight(1f) gives this column whatever width is left after the dot, avatar and
            // trailing thumbnail or button, so long text wraps or ellipsizes instead of pushing
            // them off screen.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                // The fixed 40dp height matches the avatar, and the centred arrangement keeps the
                // name and subtitle lines vertically centred against it.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp),
                    verticalArrangement = Arrangement.Center
                ) {
                    Row(
                        modifier = Modifier.noEffectClickable(onClick = ::onUserClick)
                    ) {
                        // NPC generation messages colour the sender name with a fixed colour
                        // instead of TextDefaultColor; the name is clipped to one line with an
                        // ellipsis.
                        Text(
                            text = sender?.userName ?: "",
                            color = if (isSubTitleNpc)
                                Color(0xFF966EEC)
                            else TextDefaultColor,
                            fontWeight = FontWeight.Bold,
                            fontFamily = SourceHanMedium,
                            fontSize = 14.sp,
                            lineHeight = 21.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Emoji text takes priority over the emoji image; in the when above only
                        // LikeUpdate sets emojiIcon, and it leaves emoji empty, so both never
                        // compete in practice.
                        if (emoji.isNotEmpty()) {
                            Text(
                                text = emoji,
                                color = TextDefaultColor,
                                fontSize = 12.sp,
                                fontFamily = SourceHanMedium,
                                lineHeight = 16.sp
                            )
                        } else if (emojiIcon != null) {
                            DucDucImage(
                                emojiIcon,
                                "emoji",
                                Modifier.size(16.dp),
                                contentScale = ContentScale.FillBounds
                            )
                        }
                        // The title is drawn at 60% of the default text colour, one step dimmer
                        // than the name.
                        Text(
                            text = title,
                            color = TextDefaultColor.copy(alpha = 0.6f),
                            fontFamily = SourceHanRegular,
                            fontSize = 10.sp,
                            lineHeight = 10.sp
                        )
                        Text(
                            text = " \u00b7 $timestamp",
                            color = TextDefaultColor.copy(alpha = 0.6f),
                            fontFamily = SourceHanMedium,
                            fontSize = 10.sp,
                            lineHeight = 10.sp
                        )
                    }
                }

                // The comment is cast to IPostModel to read its content. Its image is shown only
                // when metadata, the image string and a non-empty value are all present, at 96dp
                // wide with a height that imageMetadata.getHeight computes for that width; its
                // text is shown when non-empty.
                if (comment != null) {
                    val commentPost = comment as IPostModel
                    if (commentPost.content?.imageMetadata != null && commentPost.content?.image != null &&
                        commentPost.content?.image!!.isNotEmpty()
                    ) {
                        Spacer(Modifier.height(12.dp))
                        DucDucImage(
                            "$urlPrefix${commentPost.content?.image}",
                            null,
                            Modifier
                                .width(96.dp)
                                .height(commentPost.content?.imageMetadata!!.getHeight(96.dp))
                                .clip(RoundedCornerShape(8.dp))
                        )
                    }
                    if (commentPost.content?.text != null && commentPost.content?.text!!.isNotEmpty()) {
                        Spacer(Modifier.height(12.dp))
                        Text(
                            text = commentPost.content?.text ?: "",
                            color = TextDefaultColor,
                            fontFamily = SourceHanMedium,
                            fontSize = 14.sp
                        )
                    }
                }

                // The inline 96dp cover comes from content.remixUpdate for remix and NPC success
                // messages and from content.update for play messages; NPC success rows therefore
                // show this cover and also the trailing thumbnail of the same post.
                var remixUpdate: PostModel? = if (message is RemixUpdateMessageModel) {
                    message.content?.remixUpdate
                } else {
                    null
                }
                if (message is NpcGenerationSuccessMessageModel) {
                    remixUpdate = message.content?.remixUpdate
                }
                if (message is PlayMessageModel) {
                    remixUpdate = message.content?.update
                }
                if (remixUpdate != null) {
                    Spacer(Modifier.height(12.dp))
                    // Only the width is fixed here, so the height follows the loaded image rather
                    // than a fixed box.
                    DucDucImage(
                        "$urlPrefix${remixUpdate.cover}",
                        null,
                        Modifier
                            .width(96.dp)
                            .clip(RoundedCornerShape(8.dp))
                    )
                }

                // The three NPC message types copy the same four content fields; a play message
                // then takes its image list from content.images and its caption from post, which
                // for this type is still the value from getUpdate.
                var userPrompt: String? = null
                var userImage: String? = null
                var images: List<String>? = null
                var userTitle: String? = null
                if (message is NpcGenerationStartMessageModel) {
                    userPrompt = message.content?.userPrompt
                    userImage = message.content?.userImage
                    images = message.content?.userImages
                    userTitle = message.content?.userTitle
                }
                if (message is NpcGenerationSuccessMessageModel) {
                    userPrompt = message.content?.userPrompt
                    userImage = message.content?.userImage
                    images = message.content?.userImages
                    userTitle = message.content?.userTitle
                }
                if (message is NpcGenerationFailedMessageModel) {
                    userPrompt = message.content?.userPrompt
                    userImage = message.content?.userImage
                    images = message.content?.userImages
                    userTitle = message.content?.userTitle
                }
                var playText: String? = null
                if (message is PlayMessageModel) {
                    images = message.content?.images
                    playText = post?.text
                }

                // Display metrics convert the pixel heights measured by onSizeChanged back to dp
                // for the side bars of the prompt and quote blocks.
                val displayMetrics = LocalContext.current.resources.displayMetrics
                // The prompt block appears when there is a non-empty prompt, a user image or a
                // non-empty image list. A play message with caption text but no images does not
                // enter it, so its caption is not shown.
                if (!(userPrompt.isNullOrEmpty() && userImage == null && images.isNullOrEmpty())) {
                    // The side bar height is measured, not laid out: onSizeChanged stores the
                    // column's height in pixels, that state change recomposes the row, and pxToDp
                    // turns it back into dp, so 300px at density 3 gives a 100dp bar. On the first
                    // frame the value is 0 and the bar has no height.
                    var promptHeight by remember { mutableFloatStateOf(0f) }
                    Row {
                        // Vertical bar matching the height of the content beside it
                        Box(
                            modifier = Modifier
                                .width(4.dp)
                                .height(TypedValueCompat.pxToDp(promptHeight, displayMetrics).dp)
                                .padding(top = 13.5.dp, bottom = 1.5.dp)
                                .clip(RoundedCornerShape(2.dp))
                                .background(TextDefaultColor.copy(alpha = 0.1f), RoundedCornerShape(2.dp))
                        )
                        Spacer(Modifier.width(6.dp))
                        Column(
                            modifier = Modifier.onSizeChanged { promptHeight = it.height.toFloat() }
                        ) {
                            // A list of images takes priority over the single userImage. Each
                            // listed image is a cropped 40dp square that opens a preview labelled
                            // with the current user's name, or an empty name when me is null; the
                            // single image is capped at 40dp wide and has no tap action.
                            if (userImage != null || !images.isNullOrEmpty()) {
                                Spacer(Modifier.height(12.dp))
                                Row {
                                    if (!images.isNullOrEmpty()) {
                                        for (image in images) {
                                            // The spacer comes before each image, the first
                                            // included, so the row starts 7dp in from the side
                                            // bar.
                                            Spacer(Modifier.width(7.dp))
                                            DucDucImage(
                                                "$urlPrefix$image",
                                                null,
                                                Modifier
                                                    .width(40.dp)
                                                    .height(40.dp)
                                                    .clip(RoundedCornerShape(8.dp))
                                                    .noEffectClickable {
                                                        ImagePreviewHelper.showPreview(
                                                            navController,
                                                            sharedViewModel.me?.userName ?: "",
                                                            "$urlPrefix$image"
                                                        )
                                                    },
                                                contentScale = ContentScale.Crop
                                            )
                                        }
                                    } else {
                                        Spacer(Modifier.width(7.dp))
                                        DucDucImage(
                                            "$urlPrefix$userImage",
                                            null,
                                            Modifier
                                                .widthIn(max = 40.dp)
                                                .height(40.dp)
                                                .clip(RoundedCornerShape(8.dp))
                                        )
                                    }
                                }
                            }
                            // spacing is 4dp when a title line is shown and 12dp otherwise, so the
                            // prompt sits close under the title but keeps the full gap when it is
                            // the first line of text.
                            val spacing: Dp
                            if (userTitle != null) {
                                spacing = 4.dp
                                Spacer(Modifier.height(12.dp))
                                Text(
                                    text = userTitle,
                                    color = TextDefaultColor.copy(alpha = 0.4f),
                                    fontFamily = SourceHanRegular,
                                    fontSize = 12.sp,
                                    lineHeight = 14.sp,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            } else {
                                spacing = 12.dp
                            }
                            // The prompt takes priority over the play caption and is written as
                            // "@", the sender name, LocalColon and the prompt. The caption check
                            // uses isNullOrBlank, so a whitespace-only caption is skipped, while a
                            // whitespace-only prompt still shows.
                            if (!userPrompt.isNullOrEmpty()) {
                                Spacer(Modifier.height(spacing))
                                Text(
                                    text = "@${sender?.userName}${LocalColon.current} $userPrompt",
                                    color = TextDefaultColor.copy(alpha = 0.4f),
                                    fontFamily = SourceHanRegular,
                                    fontSize = 12.sp,
                                    lineHeight = 14.sp,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            } else if (!playText.isNullOrBlank()) {
                                Spacer(Modifier.height(spacing))
                                Text(
                                    text = playText,
                                    color = TextDefaultColor.copy(alpha = 0.4f),
                                    fontFamily = SourceHanRegular,
                                    fontSize = 12.sp,
                                    lineHeight = 14.sp,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                        }
                    }
                }

                // The quote block repeats the side-bar pattern of the prompt block with its own
                // measured height, so the two bars size themselves independently.
                if (refer != null) {
                    var referHeight by remember { mutableFloatStateOf(0f) }
                    Row {
                        Box(
                            modifier = Modifier
                                .width(4.dp)
                                .height(TypedValueCompat.pxToDp(referHeight, displayMetrics).dp)
                                .padding(top = 13.5.dp, bottom = 1.5.dp)
                                .clip(RoundedCornerShape(2.dp))
                                .background(TextDefaultColor.copy(alpha = 0.1f), RoundedCornerShape(2.dp))
                        )
                        Spacer(Modifier.width(6.dp))
                        Column(
                            modifier = Modifier.onSizeChanged { referHeight = it.height.toFloat() }
                        ) {
                            // The quoted item is cast to IPostModel in the same way as the
                            // comment, and its image follows the same three conditions and 96dp
                            // width.
                            val referPost = refer as IPostModel
                            if (referPost.content?.imageMetadata != null && referPost.content?.image != null &&
                                referPost.content?.image!!.isNotEmpty()
                            ) {
                                Spacer(Modifier.height(12.dp))
                                DucDucImage(
                                    "$urlPrefix${referPost.content?.image}",
                                    null,
                                    Modifier
                                        .width(96.dp)
                                        .height(referPost.content?.imageMetadata!!.getHeight(96.dp))
                                        .clip(RoundedCornerShape(8.dp))
                                )
                            }
                            // Quoted text uses 60% alpha where the comment above uses the full
                            // colour, so the new comment reads stronger than the item it quotes.
                            if (referPost.content?.text != null && referPost.content?.text!!.isNotEmpty()) {
                                Spacer(Modifier.height(12.dp))
                                Text(
                                    text = referPost.content?.text ?: "",
                                    color = TextDefaultColor.copy(alpha = 0.6f),
                                    fontFamily = SourceHanMedium,
                                    fontSize = 14.sp
                                )
                            }
                        }
                    }
                }
            }

            // Replacing post here during composition also changes the tap target, because onClick
            // reads post only when tapped; for like messages the thumbnail and the default target
            // are content.post, not getUpdate.
            if (message is LikePostMessageModel) {
                post = message.content?.post
            }
            if (post != null) {
                // The thumbnail uses getCover() first and falls back to the first element's
                // imageUrl when elements is non-empty. Example: with no cover and elements [a, b],
                // a's imageUrl is shown; with no cover and no elements, the white text box below
                // is used.
                var cover = post?.getCover()
                if (cover == null) {
                    if (post?.elements?.isNotEmpty() == true) {
                        cover = post?.elements?.get(0)?.imageUrl
                    }
                }
                if (cover != null) {
                    DucDucImage(
                        "$urlPrefix$cover",
                        null,
                        Modifier
                            .size(40.dp)
                            .heightIn(min = 40.dp)
                            .clip(RoundedCornerShape(8.dp)),
                        contentScale = ContentScale.Crop,
                        quality = 50
                    )
                } else {
                    // With no image, the post text fills a 40dp box, cut to three lines with an
                    // ellipsis, or left empty when the text is null.
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(Color.White),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            modifier = Modifier.padding(start = 2.dp),
                            text = post?.text ?: "",
                            color = TextDefaultColor.copy(alpha = 0.6f),
                            fontFamily = SourceHanMedium,
                            fontSize = 10.sp,
                            lineHeight = 10.sp,
                            maxLines = 3,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            } else if (message is FollowMessageModel) {
                // A follow message is reached only when no post was resolved; its content is read
                // without null checks, unlike the other message types.
                val content = message.content
                Row(
                    modifier = Modifier
                        .wrapContentWidth()
                        .height(40.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Keyed by the message, so a tap keeps the button in its followed state across
                    // recompositions even before the refreshed list arrives, and a row that shows
                    // a different message starts again from that message's own follow state.
                    var followed by remember(message) { mutableStateOf(content.iamFollowed) }
                    // Three states follow from keepFollowing and followed: both true shows the
                    // mutual-follow badge, followed false shows the tappable follow button, and
                    // followed with keepFollowing false shows the plain followed badge. For
                    // example, keepFollowing true and iamFollowed false shows the button, and a
                    // tap turns it into the mutual badge.
                    if (content.keepFollowing && followed) {
                        Row(
                            modifier = Modifier
                                .widthIn(min = 92.dp)
                                .height(29.dp)
                                .border(0.5.dp, Color(0xFF828282), RoundedCornerShape(24.dp))
                                .padding(horizontal = 8.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.icon_each_follow),
                                contentDescription = "Each_Follow",
                                modifier = Modifier.size(16.dp),
                                tint = Color(0xFF828282)
                            )
                            Text(
                                text = stringResource(R.string.mutual_follow),
                                color = Color(0xFF828282),
                                fontFamily = SourceHanRegular,
                                fontSize = 12.sp
                            )
                        }
                    } else if (!followed) {
                        Row(
                            modifier = Modifier
                                .widthIn(min = 68.dp)
                                .height(29.dp)
                                .border(0.5.dp, TextDefaultColor, RoundedCornerShape(24.dp))
                                .noEffectClickable {
                                    // The tap reports the click first, then marks the model and
                                    // local state as followed before any network work, so the
                                    // badge changes immediately.
                                    ReportClickMessage(
                                        message.id,
                                        message.catalogue,
                                        message.read,
                                        message.timestamp
                                    )
                                    // Writing the flag into the message itself means that if this
                                    // row's state is created again for the same message object,
                                    // for example when it leaves and re-enters composition, it
                                    // starts from true instead of showing the button again.
                                    message.content.iamFollowed = true
                                    followed = true
                                    scope.launch {
                                        // With no sender userId the coroutine returns before both
                                        // calls, so nothing is followed or refreshed while the row
                                        // still shows followed; otherwise refresh runs after
                                        // followUser in the same coroutine.
                                        messageViewModel.followUser(message.sender?.userId ?: return@launch, mutationViewModel)
                                        messageViewModel.refresh()
                                    }
                                }
                                .padding(horizontal = 8.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.icon_add_follow),
                                contentDescription = "Has_Follow",
                                modifier = Modifier.size(16.dp)
                            )
                            Text(
                                text = stringResource(R.string.follow),
                                color = TextDefaultColor,
                                fontFamily = SourceHanRegular,
                                fontSize = 12.sp
                            )
                        }
                        Spacer(Modifier.height(8.dp))
                    } else {
                        // The plain followed badge appears when the user is followed without a
                        // mutual follow; like the mutual badge it has no tap action.
                        Row(
                            modifier = Modifier
                                .widthIn(min = 80.dp)
                                .height(29.dp)
                                .border(0.5.dp, Color(0xFF828282), RoundedCornerShape(24.dp))
                                .padding(horizontal = 8.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.icon_has_follow),
                                contentDescription = "Has_Follow",
                                modifier = Modifier.size(16.dp),
                                tint = Color(0xFF828282)
                            )
                            Text(
                                text = stringResource(R.string.followed),
                                color = Color(0xFF828282),
                                fontFamily = SourceHanRegular,
                                fontSize = 12.sp
                            )
                        }
                    }
                }
            }
        }
        // The divider is drawn below every row that passed the empty-type check, separating it
        // from the next message.
        HorizontalDivider(
            modifier = Modifier.height(0.1.dp),
            color = TextDefaultColor.copy(alpha = 0.1f)
        )
    }
}
