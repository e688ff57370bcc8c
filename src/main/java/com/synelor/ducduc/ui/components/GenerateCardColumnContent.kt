/*
 * Lays out one post card inside a column: a cover area on top, an optional caption of up to two
 * lines, and a footer row. When the post has a cover URL, GenerateCardBoxContent draws the cover
 * at the post's aspect ratio; otherwise a fixed 180dp tinted box shows the title or text, with
 * GenerateCardLikeOverlay drawn over it. The caption is taken from the title, then the text, then
 * the user prompt, and goes through createRichTextWithTag whenever tagInfo is present. The footer
 * shows a timestamp while the post is generating; otherwise it shows the author's avatar and name
 * and the post's top reaction with its count. likeAnimationTrigger is shared state: the reaction
 * click increments it, and both the cover and the overlay composables receive it.
 */
package com.synelor.ducduc.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.getRatio
import com.synelor.ducduc.network.model.getTitleOrText
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.LocalIsOversea
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.components.atoms.ImageInfo
import com.synelor.ducduc.ui.components.atoms.RichText
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.theme.NPCAtColor
import com.synelor.ducduc.ui.theme.npcColor
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.ui.modifiers.animatedClickScale
import com.synelor.ducduc.ui.screens.album.getMostEmoji
import com.synelor.ducduc.utils.ReportLikeUpdate
import com.synelor.ducduc.utils.formatNumberWithUnit
import com.synelor.ducduc.utils.formatTime
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.Job

/**
 * Emits the card's content into the caller's ColumnScope; the footer uses that scope's weight
 * modifier so the name or timestamp takes up the free width. onClickLike may be null, in which
 * case a reaction tap is still reported and animated locally.
 */
@Composable
internal fun ColumnScope.GenerateCardColumnContent(
    post: PostModel,
    tagInfo: ImageInfo?,
    density: Density,
    simpleMode: Boolean,
    remixButton: @Composable () -> Unit,
    onRemixButtonPositioned: (LayoutCoordinates) -> Unit,
    enabled: Boolean,
    index: Int,
    clickFrom: String,
    sharedViewModel: SharedViewModel,
    navController: NavController,
    likeAnimationTrigger: MutableIntState,
    disableNavigateToProfile: Boolean,
    onClickLike: ((PostModel, String) -> Job)?,
) {
    // One ratio value serves two purposes: it sizes the cover container, and it is passed on as
    // ratio, so the box and its content agree on the shape.
    val containerAspectRatio = post.getRatio()
    // Created once for this card's composition and handed to GenerateCardBoxContent as
    // imageHeight, so any value written there survives recompositions; it starts at 0f until
    // something sets it.
    val coverBoxWidth = remember { mutableFloatStateOf(0f) }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val coverUrl = post.cover
        // This flag controls the top area and every caption branch below it: a post with a null
        // cover gets only the text box and the footer, with no caption.
        val shouldShowCover = coverUrl != null
        if (shouldShowCover) {
            // fillMaxWidth with aspectRatio makes the height equal to width divided by ratio. For
            // example, a width of 180dp with a ratio of 0.75 gives a 240dp-tall cover.
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(containerAspectRatio)
            ) {
                GenerateCardBoxContent(
                    density = density,
                    imageHeight = coverBoxWidth,
                    ratio = containerAspectRatio,
                    post = post,
                    simpleMode = simpleMode,
                    remixButton = remixButton,
                    onRemixButtonPositioned = onRemixButtonPositioned,
                    enabled = enabled,
                    index = index,
                    clickFrom = clickFrom,
                    sharedViewModel = sharedViewModel,
                    navController = navController,
                    likeAnimationTrigger = likeAnimationTrigger,
                )
            }
        } else {
            // The placeholder box has no image, so it shows the post's title or, failing that, its
            // text.
            val tCard = post.getTitleOrText()
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(180.dp)
                    .background(Color(0xFFE2EFD4))
                    .padding(horizontal = 16.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                // The style depends on whether a title exists: a null title means body text is
                // shown at 14sp medium, while a present title is shown at 16sp bold.
                Text(
                    text = tCard,
                    modifier = Modifier
                        .padding(horizontal = 12.dp)
                        .padding(top = 8.dp),
                    color = textDefaultColor,
                    fontSize = if (post.title == null) 14.sp else 16.sp,
                    fontFamily = if (post.title == null) sourceHanMedium else sourceHanBold,
                    overflow = TextOverflow.Ellipsis,
                )

                // Declared after the Text, so the overlay is placed above it within the Box and
                // fills the whole 180dp area to show the like animation.
                BoxWithConstraints(modifier = Modifier
                    .fillMaxSize()) {
                    GenerateCardLikeOverlay(density, likeAnimationTrigger)
                }
            }
        }

        // Caption below the cover; only shown when the post has a cover image
        val hasUserPrompt = !post.content?.userPrompt.isNullOrBlank()
        // Caption priority is title first, then text, then user prompt; blank strings count as
        // missing, so a title of only spaces falls through to the text.
        if (shouldShowCover && !post.title.isNullOrBlank()) {
            // The isNullOrBlank check above lets title be used as non-null here; trimming turns a
            // title such as " Sunset " into "Sunset" before it is measured against two lines.
            val surfacedTitle = post.title.trim()
            if (tagInfo != null) {
                // With a tag present, the title goes through createRichTextWithTag and is drawn by
                // RichText in the same 13sp style as the plain branch.
                val richText = createRichTextWithTag(surfacedTitle, tagInfo)
                RichText(
                    text = richText,
                    modifier = Modifier
                        .padding(horizontal = 12.dp)
                        .padding(top = 8.dp),
                    fontSize = 13.sp,
                    fontFamily = sourceHanMedium,
                    color = textDefaultColor,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    13f,
                    lineHeight = 16.sp,
                )
            } else {
                // Without a tag, the caption is plain Text, limited to two lines with an ellipsis.
                Text(
                    text = surfacedTitle,
                    modifier = Modifier
                        .padding(horizontal = 12.dp)
                        .padding(top = 8.dp),
                    color = textDefaultColor,
                    fontSize = 13.sp,
                    fontFamily = sourceHanMedium,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    lineHeight = 16.sp,
                )
            }
        } else if (shouldShowCover && !post.text.isNullOrBlank())
        {
            // The NPC prefix is added only when the post has an NPC author and no user prompt; if
            // a prompt exists, the text is shown as-is in the later branch.
            val npc = post.authorNpc
            if (npc != null && !hasUserPrompt) {
                // For example, userName "Bot" and text " hello " become "@Bot: hello".
                val combined = "@${npc.profile.userName}: ${post.text.trim()}"
                if (tagInfo != null) {
                    val richText = createRichTextWithTag(combined, tagInfo)
                    RichText(
                        text = richText,
                        modifier = Modifier
                            .padding(horizontal = 12.dp)
                            .padding(top = 8.dp),
                        fontSize = 13.sp,
                        fontFamily = sourceHanMedium,
                        color = textDefaultColor,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        13f,
                        lineHeight = 16.sp,
                    )
                } else {
                    // Two spans keep the mention visually apart: the "@name" part uses NPCAtColor
                    // and the ": text" remainder uses the default text colour, both at 13sp.
                    val annotated = buildAnnotatedString {
                        withStyle(
                            SpanStyle(
                                color = NPCAtColor,
                                fontSize = 13.sp,
                                fontFamily = sourceHanMedium
                            )
                        ) {
                            append("@${npc.profile.userName}")
                        }
                        withStyle(
                            SpanStyle(
                                color = textDefaultColor,
                                fontSize = 13.sp,
                                fontFamily = sourceHanMedium
                            )
                        ) {
                            append(": ${post.text.trim()}")
                        }
                    }
                    // No colour is passed here, so the span colours inside the annotated string
                    // decide how each part looks.
                    Text(
                        text = annotated,
                        modifier = Modifier
                            .padding(horizontal = 12.dp)
                            .padding(top = 8.dp),
                        fontFamily = sourceHanMedium,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        lineHeight = 16.sp,
                    )
                }
            } else {
                // Used for authors that are not NPCs, and for NPC posts that also carry a user
                // prompt; only the trimmed text is shown, with no name prefix.
                val body = post.text.trim()
                if (tagInfo != null) {
                    val richText = createRichTextWithTag(body, tagInfo)
                    RichText(
                        text = richText,
                        modifier = Modifier
                            .padding(horizontal = 12.dp)
                            .padding(top = 8.dp),
                        fontSize = 13.sp,
                        fontFamily = sourceHanMedium,
                        color = textDefaultColor,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        13f,
                        lineHeight = 16.sp,
                    )
                } else {
                    Text(
                        text = body,
                        modifier = Modifier
                            .padding(horizontal = 12.dp)
                            .padding(top = 8.dp),
                        color = textDefaultColor,
                        fontSize = 13.sp,
                        fontFamily = sourceHanMedium,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        lineHeight = 16.sp,
                    )
                }
            }
        } else if (shouldShowCover && hasUserPrompt) {
            // Reached only when there is a cover, the title and the text are both blank, and the
            // user prompt is non-blank.
            val npc = post.authorNpc
            val displayName = npc?.profile?.userName
            val promptText = post.content?.userPrompt?.trim()
            // With displayName "Bot" and prompt " draw a cat ", this yields "@Bot: draw a cat";
            // with no NPC name it is just "draw a cat".
            val combined = if (displayName != null) "@${displayName}: ${promptText}" else "${promptText}"
            val richText = createRichTextWithTag(combined, tagInfo)

            // The rich-text form is built just above, but RichText is used only when a tag is
            // present; otherwise a styled string is built again below.
            if (tagInfo != null) {
                RichText(
                    text = richText,
                    modifier = Modifier
                        .padding(horizontal = 12.dp)
                        .padding(top = 8.dp),
                    fontSize = 13.sp,
                    fontFamily = sourceHanMedium,
                    color = textDefaultColor,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    13f,
                    lineHeight = 16.sp,
                )
            } else {
                val annotated = buildAnnotatedString {
                    withStyle(
                        SpanStyle(
                            color = NPCAtColor,
                            fontSize = 13.sp,
                            fontFamily = sourceHanMedium
                        )
                    ) {
                        // When there is no NPC name, the coloured span is empty, so only the
                        // prompt appears.
                        append(if (displayName != null) "@${displayName}" else "")
                    }
                    withStyle(
                        SpanStyle(
                            color = textDefaultColor,
                            fontSize = 13.sp,
                            fontFamily = sourceHanMedium
                        )
                    ) {
                        // The ": " separator is added only when a name was shown, so a nameless
                        // prompt does not start with a stray colon.
                        append("${if (displayName != null) ": " else ""}${post.content?.userPrompt?.trim()}")
                    }
                }
                Text(
                    text = annotated,
                    modifier = Modifier
                        .padding(horizontal = 12.dp)
                        .padding(top = 8.dp),
                    fontFamily = sourceHanMedium,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    lineHeight = 16.sp,
                )
            }

        }
        // The footer row appears for every post, whatever the cover and caption branches chose.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, top = 2.dp, end = 12.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A post whose status is "generating" shows only its time. Author and reaction
            // controls appear only once generation has finished.
            if (post.status == "generating") {
                // The time text is formatted with the region flag read from LocalIsOversea, and
                // weight(1f) lets it take the rest of the row.
                val timeText = formatTime(post.timestamp,
                    LocalIsOversea.current)
                Text(
                    text = timeText,
                    color = textDefaultColor.copy(alpha = 0.6f),
                    fontSize = 10.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f)
                )
            }
            else
            {
                // A local tap counter that starts at 0 for this card. Each reaction tap increments
                // it, and it is passed to animatedClickScale to drive the press effect.
                var likeCount by remember { mutableIntStateOf(0) }
                // getMostEmoji returns three values: an image model for the reaction icon, the
                // reaction type string sent on click, and the count shown beside the icon.
                val (emojiType, reactionType, emojiCount) = post.getMostEmoji()
                // A null avatar gives an empty model, and showPlaceholder keeps a circular
                // placeholder visible instead; otherwise urlPrefix is prepended to the stored
                // path.
                DucDucImage(
                    model = post.userInfo.avatar?.let { urlPrefix + it } ?: "",
                    contentDescription = stringResource(R.string.usr_avatar),
                    contentScale = ContentScale.FillBounds,
                    modifier = Modifier
                        .size(16.dp)
                        .clip(CircleShape)
                        .clickable(
                            enabled = enabled && !disableNavigateToProfile,
                        ) {
                            // Profile navigation is disabled when the card is disabled or
                            // disableNavigateToProfile is set. Logged-out users (me is null) are
                            // sent to the phone login route, and everyone else goes to the
                            // author's profile by userId.
                            when {
                                !( enabled && post.status != "generating") -> {}
                                sharedViewModel.me == null -> navController.navigateSafely(
                                    "PHONE_LOGIN",
                                )

                                else -> navController.navigateSafely(
                                    "UserInfo?userId=${post.userInfo.userId}",
                                    sharedViewModel = sharedViewModel,
                                )
                            }
                        },
                    showPlaceholder = true,
                    placeholderModifier = Modifier.clip(CircleShape),
                )

                Spacer(modifier = Modifier.width(4.dp))

                // The name is tinted with npcColor only when the npc flag is exactly true; both
                // null and false fall back to the dimmed default colour.
                Text(
                    text = post.userInfo.userName ?: "",
                    color = if (post.userInfo.npc == true) npcColor
                    else textDefaultColor.copy(alpha = 0.6f),
                    fontSize = 10.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier
                        .weight(1f)
                        .clickable(
                            enabled = enabled && !disableNavigateToProfile,
                        ) {
                            // Follows the same routing as the avatar click, so tapping either the
                            // name or the avatar has the same effect.
                            when {
                                !(enabled && post.status != "generating") -> {}
                                sharedViewModel.me == null -> navController.navigateSafely("PHONE_LOGIN")
                                else -> navController.navigateSafely(
                                    "UserInfo?userId=${post.userInfo.userId}",
                                    sharedViewModel = sharedViewModel
                                )
                            }
                        }
                )

                // The reaction icon is not gated by disableNavigateToProfile, so likes still work
                // on cards where profile navigation is turned off.
                DucDucImage(
                    model = emojiType,
                    contentDescription = null,
                    modifier = Modifier
                        .size(16.dp)
                        .animatedClickScale(likeCount)
                        .clickable(enabled = enabled) {
                            // Order matters: the update is reported first, then the local counter
                            // restarts the scale animation, then the shared trigger fires, and
                            // finally the caller's handler runs.
                            if (enabled && post.status != "generating") {
                                ReportLikeUpdate(post, index, reactionType)
                                likeCount += 1
                                if (reactionType == "Like") {
                                    // Only a "Like" reaction bumps the shared trigger watched by
                                    // the cover or overlay animation; other reaction types animate
                                    // just the icon.
                                    likeAnimationTrigger.intValue++
                                }

                                // The Job returned by onClickLike is not kept, so this card
                                // neither waits for it nor cancels it.
                                onClickLike?.invoke(post, reactionType)
                            }
                        }
                )
                Spacer(modifier = Modifier.width(2.dp))
                // The count comes from the same getMostEmoji result as the icon and is formatted
                // for the region given by LocalIsOversea.
                Text(
                    text = formatNumberWithUnit(emojiCount, LocalIsOversea.current),
                    color = textDefaultColor.copy(alpha = 0.9f),
                    fontSize = 10.sp
                )
            }
        }
    }
}
