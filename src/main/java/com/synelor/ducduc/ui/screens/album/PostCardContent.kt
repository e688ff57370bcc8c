/*
 * Renders the body of one post card inside a column. The top block is a cover image, or a tinted
 * text block when the post has no cover. Below it comes a caption chosen from the post's title,
 * text or user prompt, then a footer with the author's avatar, name and like control. The footer
 * and LikeAnimationOverlay share likeAnimationTrigger: a like tap with the emoji "Like" increments
 * it, and the overlay in whichever top block is shown replays its heart pop on each new value. The
 * remix button appears only over a cover, after the image reports a nonzero height, and its
 * coordinates go to onRemixButtonPositioned.
 */
package com.synelor.ducduc.ui.screens.album

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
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
import com.synelor.ducduc.network.model.Npc
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.getCover
import com.synelor.ducduc.network.model.getRatio
import com.synelor.ducduc.network.model.getTitleOrText
import com.synelor.ducduc.ui.LocalIsOversea
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.components.atoms.ImageInfo
import com.synelor.ducduc.ui.components.atoms.RichText
import com.synelor.ducduc.ui.fonts.SourceHanBold
import com.synelor.ducduc.ui.fonts.SourceHanMedium
import com.synelor.ducduc.ui.modifiers.animatedClickScale
import com.synelor.ducduc.ui.theme.NPCAtColor
import com.synelor.ducduc.ui.theme.NpcColor
import com.synelor.ducduc.ui.theme.TextDefaultColor
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.ReportLikeUpdate
import com.synelor.ducduc.utils.formatNumberWithUnit
import com.synelor.ducduc.utils.formatTime
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.Job

/**
 * Caller supplies the remix button content, a like callback and the shared trigger state. The
 * overlay reads the trigger's current value, so every card given the same MutableIntState animates
 * together. clickFrom is accepted but not read in this body. When onClickLike is null, a tap still
 * reports the like and animates, but no callback is made.
 */
@Composable
internal fun ColumnScope.PostCardContent(
    post: PostModel,
    tagInfo: ImageInfo?,
    density: Density,
    isSimpleMode: Boolean,
    remixButton: @Composable () -> Unit,
    onRemixButtonPositioned: (LayoutCoordinates) -> Unit,
    isEnabled: Boolean,
    index: Int,
    clickFrom: String,
    sharedViewModel: SharedViewModel,
    navController: NavController,
    likeAnimationTrigger: MutableIntState,
    disableNavigateToProfile: Boolean,
    onClickLike: ((post: PostModel, emoji: String) -> Job?)?
) {
    // getRatio feeds aspectRatio, so the cover's height follows from the card width. For example,
    // a ratio of 0.75 on a 160.dp wide card gives a 213.3.dp tall image.
    val ratio = post.getRatio()
    val imageModifier = Modifier
        .fillMaxWidth()
        .aspectRatio(ratio)

    // Starts at 0 so the remix button stays hidden until the cover image has been measured. It is
    // held per card composition and is not reset when the post changes.
    var imageHeightPx by remember { mutableFloatStateOf(0f) }

    Column {
        // Decides both the top block and whether any caption is shown below it. Cardless posts
        // show their text only inside the tinted block.
        val hasCover = post.getCover() != null

        if (hasCover) {
            BoxWithConstraints(imageModifier) {
                // The cover URL is urlPrefix joined to getCover, and the title, or an empty
                // string, is passed as the second argument. Each global positioning writes the
                // measured pixel height into imageHeightPx, which recomposes the card and lets the
                // remix visibility check pass.
                DucDucImage(
                    urlPrefix + post.getCover(),
                    post.title ?: "",
                    Modifier
                        .fillMaxSize()
                        .onGloballyPositioned { coords -> imageHeightPx = coords.size.height.toFloat() },
                    contentScale = ContentScale.Crop
                )

                // Remix entry
                androidx.compose.animation.AnimatedVisibility(
                    visible = !isSimpleMode && imageHeightPx > 0f,
                    enter = fadeIn() + scaleIn(initialScale = 0.92f),
                    exit = fadeOut() + scaleOut(targetScale = 0.92f),
                    modifier = Modifier,
                    label = "remixButton"
                ) {
                    // The 12.dp x offset shifts the button right within the cover box. Its
                    // reported coordinates include that offset, so callers receive the position
                    // where the button actually appears.
                    Box(modifier = Modifier
                        .offset(12.dp, 0.dp)
                        .onGloballyPositioned { coords -> onRemixButtonPositioned(coords) }
                    ) {
                        remixButton()
                    }
                }

                // Added after the image and the remix button, so the heart draws on top of both.
                // It is sized from this box's constraints, which match the cover's width and
                // aspect height.
                LikeAnimationOverlay(density, likeAnimationTrigger)
            }
        } else {
            // No-cover fallback: a fixed 180.dp tall tinted block with the text centered
            // vertically and left aligned.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(180.dp)
                    .background(Color(0xFFE2EFD4))
                    .padding(horizontal = 16.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                // A null title switches both font and size, 14.sp medium, so body text reads
                // lighter than a 16.sp bold title. Only null is tested, so a blank non-null title
                // still gets the bold style.
                Text(
                    text = post.getTitleOrText(),
                    color = TextDefaultColor,
                    overflow = TextOverflow.Ellipsis,
                    fontFamily = if (post.title == null) SourceHanMedium else SourceHanBold,
                    fontSize = if (post.title == null) 14.sp else 16.sp,
                    modifier = Modifier
                        .padding(horizontal = 12.dp)
                        .padding(top = 8.dp)
                )

                // Wrapped in its own BoxWithConstraints because LikeAnimationOverlay needs that
                // scope for its constraints. The heart is sized from the 180.dp block, less its
                // 16.dp horizontal padding.
                BoxWithConstraints(Modifier.fillMaxSize()) {
                    LikeAnimationOverlay(density, likeAnimationTrigger)
                }
            }
        }

        // Only a non-blank prompt counts. This flag both suppresses the NPC-prefixed text branch
        // and enables the prompt fallback below.
        val showPrompt = !post.content?.userPrompt.isNullOrBlank()

        // Caption priority under a cover is: non-blank title, then non-blank text, then non-blank
        // user prompt. If none applies, no caption line is added.
        if (hasCover) {
            if (!post.title.isNullOrBlank()) {
                // The !! holds because isNullOrBlank just returned false for title. Trimming stops
                // leading newlines from using up one of the two allowed lines.
                val displayText = post.title!!.trim()
                if (tagInfo == null) {
                    Text(
                        text = displayText,
                        color = TextDefaultColor,
                        fontSize = 13.sp,
                        modifier = Modifier
                            .padding(horizontal = 12.dp)
                            .padding(top = 8.dp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        fontFamily = SourceHanMedium,
                        lineHeight = 16.sp
                    )
                } else {
                    // With a tag, the caption goes through RichText, with a 13 image size and the
                    // same 16.sp line height as the plain Text branch.
                    RichText(text = createRichTextWithTag(displayText, tagInfo),
                        modifier = Modifier
                            .padding(horizontal = 12.dp)
                            .padding(top = 8.dp),
                        fontSize = 13.sp,
                        fontFamily = SourceHanMedium,
                        color = TextDefaultColor,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        imageSize = 13f,
                        lineHeight = 16.sp)
                }
            } else if (!post.text.isNullOrBlank()) {
                // 创建一个对象，包含需要展示的文本内容，如果有需要可以追加作者 NPC 名称
                val authorNpc: Npc? = post.authorNpc
                // Text gets the "@name: " prefix only when there is an author NPC and no prompt.
                // With a prompt present, the text is shown without the NPC name.
                if (authorNpc != null && !showPrompt) {
                    // Plain string form of the prefixed caption, used only by the tagged RichText
                    // path. The untagged path below builds the same text as styled spans instead.
                    val displayText = "@" + authorNpc.profile.userName + ": " + post.text!!.trim()

                    if (tagInfo == null) {
                        Text(
                            text = buildAnnotatedString {
                                // The @name span uses NPCAtColor and the rest uses
                                // TextDefaultColor, with matching size and font, so only the color
                                // marks the mention.
                                withStyle(SpanStyle(color = NPCAtColor, fontSize = 13.sp, fontFamily = SourceHanMedium)) {
                                    append("@" + authorNpc.profile.userName)
                                }
                                withStyle(SpanStyle(color = TextDefaultColor, fontSize = 13.sp, fontFamily = SourceHanMedium)) {
                                    append(": " + post.text!!.trim())
                                }
                            },
                            modifier = Modifier
                                .padding(horizontal = 12.dp)
                                .padding(top = 8.dp),
                            lineHeight = 16.sp,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            fontFamily = SourceHanMedium
                        )
                    } else {
                        RichText(text = createRichTextWithTag(displayText, tagInfo),
                            modifier = Modifier
                                .padding(horizontal = 12.dp)
                                .padding(top = 8.dp),
                            fontSize = 13.sp,
                            fontFamily = SourceHanMedium,
                            color = TextDefaultColor,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            imageSize = 13f,
                            lineHeight = 16.sp)
                    }
                } else {
                    // 用户提示模版，不允许单独显示 NPC
                    val displayText = post.text?.trim() ?: ""
                    // Same tag or no-tag split as the title branch. displayText falls back to an
                    // empty string only if text is null, which cannot happen after the non-blank
                    // check above.
                    if (tagInfo == null) {
                        Text(
                            displayText,
                            color = TextDefaultColor,
                            fontSize = 13.sp,
                            modifier = Modifier
                                .padding(horizontal = 12.dp)
                                .padding(top = 8.dp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            fontFamily = SourceHanMedium,
                            lineHeight = 16.sp
                        )
                    } else {
                        RichText(text = createRichTextWithTag(displayText, tagInfo),
                            modifier = Modifier
                                .padding(horizontal = 12.dp)
                                .padding(top = 8.dp),
                            fontSize = 13.sp,
                            fontFamily = SourceHanMedium,
                            color = TextDefaultColor,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            imageSize = 13f,
                            lineHeight = 16.sp)
                    }
                }
            } else if (showPrompt) {
                val authorNpc: Npc? = post.authorNpc
                // userPrompt is non-null here because showPrompt required it to be non-blank. An
                // author NPC adds the "@name: " prefix, for example "@Bob: draw a cat".
                val displayText = (if (authorNpc != null) "@" + authorNpc.profile.userName + ": " else "") + post.content?.userPrompt?.trim()
                // Built before the tagInfo check and passed the possibly null tagInfo. Its result
                // is used only when tagInfo is present.
                val richText = createRichTextWithTag(displayText, tagInfo)
                if (tagInfo != null) {
                    RichText(text = richText,
                        modifier = Modifier
                            .padding(horizontal = 12.dp)
                            .padding(top = 8.dp),
                        fontSize = 13.sp,
                        fontFamily = SourceHanMedium,
                        color = TextDefaultColor,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        imageSize = 13f,
                        lineHeight = 16.sp)
                } else {
                    // Without a tag, the prompt is drawn as two spans mirroring displayText. When
                    // there is no author NPC, the first span is empty and the second has no colon,
                    // so the line is just the trimmed prompt.
                    Text(
                        buildAnnotatedString {
                            withStyle(
                                SpanStyle(
                                    color = NPCAtColor,
                                    fontSize = 13.sp,
                                    fontFamily = SourceHanMedium
                                )
                            ) {
                                append(if (authorNpc != null) "@" + authorNpc.profile.userName else "")
                            }
                            withStyle(
                                SpanStyle(
                                    color = TextDefaultColor,
                                    fontSize = 13.sp,
                                    fontFamily = SourceHanMedium
                                )
                            ) {
                                append((if (authorNpc != null) ": " else "") + post.content?.userPrompt?.trim())
                            }
                        },
                        modifier = Modifier
                            .padding(horizontal = 12.dp)
                            .padding(top = 8.dp),
                        lineHeight = 16.sp,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        fontFamily = SourceHanMedium
                    )
                }
            }
        }

        // 底部信息：头像、昵称、点赞数
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp, 2.dp, 12.dp, 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only a post whose status is not "generating" gets the avatar, name and like
            // controls. A generating post shows just its formatted timestamp in the footer.
            if (post.status != "generating") {

                // A counter rather than a flag: each tap increments it, and it is passed to
                // animatedClickScale on the like icon. It is remembered inside this branch, so it
                // restarts from 0 if the branch leaves composition.
                var isCliking by remember { mutableIntStateOf(0) }
                // The first component of getMostEmoji is discarded. emoji decides what a tap
                // reports and whether the heart plays, and emojiCount is the number shown beside
                // the icon.
                val (_, emoji, emojiCount) = post.getMostEmoji()

                // A missing avatar gives an empty URL over a faint black circle. The click is
                // disabled, with no ripple, when the card is disabled or profile navigation is
                // turned off.
                DucDucImage(
                    post.userInfo.avatar?.let { urlPrefix + it } ?: "",
                    stringResource(R.string.usr_avatar),
                    Modifier.size(16.dp)
                        .clip(CircleShape)
                        .background(Color.Black.copy(alpha = 0.05f))
                        .clickable(isEnabled && !disableNavigateToProfile, null, null, onClick = {

                            if (!isEnabled) {
                                return@clickable
                            }

                            if (post.status == "generating") {
                                return@clickable
                            }

                            if (sharedViewModel.me == null) {
                                // With no current user in sharedViewModel, tapping an author goes
                                // to phone login instead of a profile.
                                navController.navigateSafely("PHONE_LOGIN")
                            } else {
                                // The profile route carries userId as a query argument, and
                                // sharedViewModel is passed through navigateSafely.
                                val userId = post.userInfo.userId
                                navController.navigateSafely("UserInfo?userId=$userId", sharedViewModel = sharedViewModel)
                            }
                        }),
                    contentScale = ContentScale.FillBounds
                )

                Spacer(modifier = Modifier.width(6.dp))

                // weight(1f) gives the name all leftover width, pushing the like icon and count to
                // the right edge. A single ellipsized line keeps the row's height fixed. NPC
                // authors are colored with NpcColor.
                Text(
                    text = post.userInfo.userName ?: "",
                    fontSize = 10.sp,
                    modifier = Modifier.weight(1f).clickable(isEnabled && !disableNavigateToProfile, null, null, {
                        // Same checks and navigation as the avatar tap, so the name and avatar
                        // always lead to the same place.
                        if (!isEnabled) {
                            return@clickable
                        }

                        if (post.status == "generating") {
                            return@clickable
                        }

                        if (sharedViewModel.me == null) {
                            navController.navigateSafely("PHONE_LOGIN")
                        } else {
                            val userId = post.userInfo.userId
                            navController.navigateSafely("UserInfo?userId=$userId", sharedViewModel = sharedViewModel)
                        }
                    }),
                    color = if (post.userInfo.npc == true) NpcColor else TextDefaultColor.copy(alpha = 0.6f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )

                // The 10.dp like icon is clickable whenever the card is enabled, even when profile
                // navigation is disabled.
                Image(
                    painter = painterResource(R.drawable.ic_like),
                    contentDescription = null,
                    modifier = Modifier
                        .size(10.dp)
                        .animatedClickScale(isCliking)
                        .clickable(isEnabled, null, null) {
                            if (!isEnabled) {
                                return@clickable
                            }

                            if (post.status == "generating") {
                                return@clickable
                            }

                            // Steps run in a fixed order: report the update for this post, index
                            // and emoji, then bump the local press counter, then the shared heart
                            // trigger, then the caller's callback. The callback's returned Job is
                            // ignored.
                            ReportLikeUpdate(post, index, emoji)
                            isCliking++
                            if (emoji == "Like") {
                                // Only the "Like" emoji increments the shared trigger. A tap on
                                // any other emoji animates the icon but shows no heart.
                                likeAnimationTrigger.intValue++
                            }
                            onClickLike?.invoke(post, emoji)
                        }
                )

                Spacer(modifier = Modifier.width(2.dp))

                // The locale flag is read from composition locals and passed with emojiCount to
                // formatNumberWithUnit to build the count text.
                val isOversea = LocalIsOversea.current
                Text(
                    text = formatNumberWithUnit(emojiCount, isOversea),
                    fontSize = 10.sp,
                    color = TextDefaultColor.copy(alpha = 0.9f),
                )
            } else {
                val isOversea = LocalIsOversea.current
                // Takes weight(1f) so the timestamp fills the row as the name does in the other
                // branch, and is ellipsized to one line.
                Text(
                    text = formatTime(post.timestamp, isOversea),
                    fontSize = 10.sp,
                    modifier = Modifier.weight(1f),
                    color = TextDefaultColor.copy(alpha = 0.6f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
    }
}

// Heart that pops up over the card each time the like trigger is bumped
@Composable
private fun BoxWithConstraintsScope.LikeAnimationOverlay(density: Density, likeAnimationTrigger: MutableIntState) {
    // Reading intValue during composition subscribes this overlay, so each increment recomposes it
    // and restarts the effect below.
    val trigger = likeAnimationTrigger.intValue
    // Starts at 0, so no heart is drawn until a trigger arrives.
    val scale = remember { Animatable(0f) }
    // Keyed on the trigger value. A new tap cancels any running pop and starts again from 0.6, so
    // fast repeated likes restart the heart instead of queueing.
    LaunchedEffect(trigger) {
        // Skips the initial 0 so a freshly composed card does not pop. Any positive value plays,
        // including the value already held when a card recomposes into view.
        if (trigger > 0) {
            // Snaps to 0.6, grows past full size to 1.2, then shrinks to 0. Each animateTo
            // suspends until it finishes, so the steps run in order.
            scale.snapTo(0.6f)
            scale.animateTo(1.2f)
            scale.animateTo(0f)
        }
    }
    // A third of the smaller constraint, found by integer division in pixels and then converted to
    // dp. For example, 540 by 720 px gives 180 px, which is 60.dp at density 3.
    val heartSize = with(density) { (minOf(constraints.maxWidth, constraints.maxHeight) / 3).toDp() }
    // scale.value is read in composition, so each animation frame recomposes here. The Image
    // leaves composition once the scale returns to 0.
    if (scale.value > 0f) {
        Image(
            painter = painterResource(R.drawable.ic_like),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.Center)
                .size(heartSize)
                .graphicsLayer {
                    // Scaling in the graphics layer changes only the drawn size, so layout stays
                    // fixed at heartSize, centered.
                    scaleX = scale.value
                    scaleY = scale.value
                }
        )
    }
}
