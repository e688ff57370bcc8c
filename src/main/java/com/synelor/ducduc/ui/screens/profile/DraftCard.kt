/*
 * Renders one draft post as a card with its cover, title, time and delete icon, and reopens the
 * draft in an editor when tapped. A tap writes the post into SharedViewModel state and then
 * navigates to a route chosen by the post's kind. A LaunchedEffect watches MutationViewModel's
 * UPDATE_DRAFT entry for this post's uid, reloads the draft through ProfileViewModel.getDraft and
 * sets a local flag meanwhile. That flag shows an overlay on the cover and blocks taps and
 * deletes. Deletion goes through a confirm dialog before the caller's onDelete runs, and
 * PreviewDialog is a standalone layout of a two-button dialog.
 */
package com.synelor.ducduc.ui.screens.profile

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.domain.GenerateStatus
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.PromptStructModel
import com.synelor.ducduc.ui.LocalIsOversea
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.PostAction
import com.synelor.ducduc.ui.PublisingInfo
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CustomDialog
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.screens.draw.PublishKind
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.ReportClickDraft
import com.synelor.ducduc.utils.ReportDeleteDraft
import com.synelor.ducduc.utils.formatTime
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.launch

/**
 * Card for a single draft; the three view models default to Hilt-provided instances, so callers
 * normally pass only the post, navController, the ProfileViewModel and optionally onDelete.
 */
@Composable
fun DraftCard(
    modifier: Modifier = Modifier,
    post: PostModel,
    navController: NavController,
    onDelete: ((PostModel) -> Unit)? = null,
    viewModel: ProfileViewModel,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    mutationViewModel: MutationViewModel = hiltViewModel(),
    generateTaskViewModel: GenerateTaskViewModel = hiltViewModel()
) {

    // Scope tied to this card's composition; the reload launched from the effect runs here, so it
    // is cancelled when the card leaves composition, not when the effect's key changes.
    val scope = rememberCoroutineScope()
    // Drives the CustomDialog's visibility; set only from the delete icon and cleared on dismiss,
    // cancel or confirm.
    var showDeleteDialog by remember { mutableStateOf(false) }
    // True while this card's draft is being reloaded; it gates the card click and the delete icon
    // and shows the "updating" overlay.
    var isUpdating by remember { mutableStateOf(false) }

    // Restarts whenever the value stored under UPDATE_DRAFT differs from the one seen in the
    // previous composition.
    LaunchedEffect(mutationViewModel.postActionInfos[PostAction.UPDATE_DRAFT]) {
        val infos = mutationViewModel.postActionInfos[PostAction.UPDATE_DRAFT]
        // Only the card whose uid is in the set reacts; a missing entry or an absent uid leaves
        // the card untouched.
        if (infos?.contains(post.uid) == true) {
            isUpdating = true
            // The uid is removed only after getDraft returns, and the flag is cleared last, so the
            // overlay stays up for the whole reload.
            scope.launch {
                viewModel.getDraft(post.uid)
                mutationViewModel.postActionInfos[PostAction.UPDATE_DRAFT]?.remove(post.uid)
                isUpdating = false
            }
        }
    }

    // Confirm reports the deletion and hides the dialog before calling onDelete; with a null
    // onDelete only the report and hiding happen.
    CustomDialog(
        title = stringResource(R.string.confirm_delete_draft),
        visible = showDeleteDialog,
        onDismissRequest = { showDeleteDialog = false },
        onCancel = { showDeleteDialog = false },
        onConfirm = {
            ReportDeleteDraft(post.uid)
            showDeleteDialog = false
            onDelete?.invoke(post)
        }
    )

    // All navigation for reopening a draft happens in this click handler.
    Card(
        onClick = {
            if (!isUpdating) {
                // The click is reported only when not updating; taps during a reload do nothing at
                // all.
                ReportClickDraft(post.uid)
            // Editor ratio is 1 for a square cover and 0.75 otherwise; 1024x1024 gives 1f,
            // 768x1024 gives 0.75f, and both dimensions null also gives 1f because null == null.
            val ratio = when (post.coverWidth == post.coverHeight) {
                true -> 1f
                else -> 0.75f
            }
            // Stored for every kind before branching, so editors reached below can read the source
            // post from SharedViewModel.
            sharedViewModel.currentRemixTargetInfo = post
            // A kind matching none of these values still gets the report and the
            // currentRemixTargetInfo assignment but no navigation.
            when(post.kind){
                PublishKind.ImageText.value -> {
                    // The image path is prefixed with urlPrefix to form a Uri; a null content or
                    // image leaves localImage null.
                    sharedViewModel.localImage = post.content?.image?.let { Uri.parse(urlPrefix + it) }
                    // Rebuilds the publishing state from the draft's content. A null content
                    // leaves every path null. A missing generation status stays null rather than
                    // being mapped. published starts false because the draft is only being
                    // reopened.
                    sharedViewModel.currentPublishingPost = PublisingInfo(
                        kind = post.kind,
                        parentId = post.parentId,
                        uid = post.uid,
                        originalImagePath = post.content?.originalImagePath,
                        artworkPath = post.content?.artworkPath,
                        graffitiPath = post.content?.graffitiPath,
                        promptStruct = PromptStructModel(post.content?.promptStruct?.prompts),

                        generateStatus = post.content?.generationStatus?.let { GenerateStatus.fromValue(it) },
                        strokeMaskPath = post.content?.strokeMaskPath,
                        strokePath = post.content?.strokePath,
                        stylePath = post.content?.stylePath,
                        referencePath = post.content?.referencePath,
                        backgroundPath = post.content?.backgroundPath,
                        topicId = post.topicId,
                        topicType = post.topicType,
                        prompt = post.content?.prompt,
                        seed = post.content?.seed,
                        mode = post.content?.mode,
                        title = post.title,
                        text = post.text,
                        tags = post.tags,
                        publicVisible = post.publicVisible,
                        communityVisible = post.communityVisible,
                        remixable = post.remixable,
                        published = false
                    )

                    // The image-text flow goes straight to "publish" without a ratio, relying on
                    // the state set just above.
                    navController.navigateSafely("publish")
                }
                PublishKind.Doodle.value -> {
                    // The drawing editors receive the ratio and draft=true as route arguments and
                    // get sharedViewModel passed to navigateSafely, unlike the "publish" route.
                    navController.navigateSafely("doodle?ratio=$ratio&draft=true", sharedViewModel = sharedViewModel)
                }
                PublishKind.LineArt.value -> {
                    navController.navigateSafely("line_art?ratio=$ratio&draft=true", sharedViewModel = sharedViewModel)
                }
                PublishKind.InPaint.value -> {
                    navController.navigateSafely("inpaint?ratio=$ratio&draft=true", sharedViewModel = sharedViewModel)
                }
                PublishKind.FreeStyle.value -> {
                    navController.navigateSafely("freestyle?ratio=$ratio&draft=true", sharedViewModel = sharedViewModel)
                }
                PublishKind.AlbumArt.value -> {
                    navController.navigateSafely("album_art?ratio=$ratio&draft=true", sharedViewModel = sharedViewModel)
                }
            }
                }
        },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White, contentColor = Color.White
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        modifier = modifier.fillMaxWidth(),
    ) {

        // Aspect ratio is applied only when both cover dimensions are non-null and non-zero, which
        // keeps the division away from zero; 1080x1440 gives 0.75, while any missing or zero size
        // leaves only full width so the image decides the height.
        val coverModifier =
            if (post.coverWidth != null && post.coverWidth != 0 && post.coverHeight != null && post.coverHeight != 0) {
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(post.coverWidth!!.toFloat() / post.coverHeight!!.toFloat())
            } else {
                Modifier.fillMaxWidth()
            }

        Column {
            // Without a cover there is no image box, so the updating overlay is not drawn either.
            if (post.cover != null) {
                Box(modifier = coverModifier) {
                    DucDucImage(
                        model = urlPrefix + post.cover,
                        modifier = Modifier
                            .fillMaxSize(),
                        contentScale = ContentScale.Fit,
                        contentDescription = null,
                        showPlaceholder = true
                    )
                    // Covers the whole image with 60% black and a centred "updating" label while
                    // the reload runs.
                    if (isUpdating) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color.Black.copy(alpha = 0.6f)),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = stringResource(R.string.updating),
                                color = Color.White,
                                fontSize = 16.sp,
                                fontFamily = sourceHanRegular
                            )
                        }
                    }
                }
            }

            // Blank or null titles take no space; longer titles are cut to two lines with an
            // ellipsis.
            if (!post.title.isNullOrBlank()) {
                Text(
                    text = post.title ?: "",
                    color = textDefaultColor,
                    fontSize = 13.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    modifier = Modifier
                        .padding(horizontal = 12.dp)
                        .padding(top = 8.dp)
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // Weight 1f lets the time take the remaining width so the delete icon stays at the
                // row's end; formatting depends on the LocalIsOversea value.
                Text(
                    text = formatTime(post.timestamp, LocalIsOversea.current),
                    color = textDefaultColor.copy(alpha = 0.6f),
                    fontSize = 10.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    modifier = Modifier.weight(1f)
                )
                // Drafts whose status is "generating" show no delete icon at all.
                if (post.status != "generating") {

                    // Clickable with no indication, so tapping the icon shows no ripple.
                    Icon(
                        painter = painterResource(R.drawable.delete_svg),
                        contentDescription = stringResource(R.string.delete),
                        modifier = Modifier
                            .size(16.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = {
                                    when (post.status) {
                                        "generating" -> {}
                                        else -> {
                                            // Deletion is also refused during a reload, so the
                                            // dialog cannot open while getDraft is running.
                                            if (!isUpdating) {
                                                showDeleteDialog = true
                                            }
                                        }
                                    }
                                }
                            ),
                        tint = Color.Black

                    )
                }
            }
        }
    }
}

/**
 * Fixed 345dp-wide rounded white dialog body with the delete-draft title, a divider and two equal
 * buttons; both buttons have empty click handlers and fixed literal labels.
 */
@Composable
fun PreviewDialog(){
    val dialogWidth = 345.dp
    Column(
        modifier = Modifier
            .width(dialogWidth)
            .wrapContentHeight()
            .clip(RoundedCornerShape(24.dp))
            .background(Color.White)
    ) {
        // Title row has a fixed 76dp height with its text centred across the full width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(76.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Text(
                text = stringResource(R.string.confirm_delete_draft),
                color = textDefaultColor,
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp,
                fontFamily = sourceHanMedium,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth()
            )
        }
        // Same light grey as the vertical separator between the buttons.
        Divider(
            thickness = 1.dp,
            color = Color(0xFFEEEEEE)
        )
        // Button row is 44dp high; the two weighted buttons split the width left after the 1dp
        // separator.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            TextButton(
                onClick = {},
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = "233",
                    color = textDefaultColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = sourceHanRegular
                )
            }
            // fillMaxHeight takes the row's 44dp, drawing a full-height vertical line between the
            // buttons.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp)
                    .background(color = Color(0xFFEEEEEE))
            )
            TextButton(
                onClick = {},
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = "456",
                    color = textDefaultColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = sourceHanRegular
                )
            }
        }
    }
}
