/*
 * Shows a bottom sheet with a row of share platforms on top and, below it, an optional row of
 * actions such as saving, copying, deleting, editing, reporting and blocking. The caller decides
 * when the sheet is open through showSheet and decides which actions exist by passing non-null
 * callbacks. Tapping a platform reports it through onShareClick, animates the sheet closed and
 * then calls onDismiss. Each action tap only calls its callback and leaves the sheet open. The
 * block action is the exception: it keeps its own toggled state for as long as the sheet is shown.
 * ShareActionItem and SharePlatformItem draw the single icon-over-label cells used by both rows.
 */
package com.synelor.ducduc.ui.components.sheets

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.synelor.ducduc.R
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.textDefaultColor

import kotlinx.coroutines.launch

/**
 * Draws nothing while showSheet is false. Of the nullable callbacks, only those in the
 * isValidSEction list decide whether the action row appears, and ownership flags further filter
 * delete, report and block.
 */
@Composable
fun ShareSheet(
    state: SheetState = rememberModalBottomSheetState(),
    showSheet: Boolean,
    isMine: Boolean,
    isAdmin: Boolean?,
    platforms: List<SharePlatform>,
    onShareClick: (String, SharePlatform) -> Unit,
    onSaveArtwork: (() -> Unit)? = null,
    onSavePoster: (() -> Unit)? = null,
    onUnusedClick: (() -> Unit)? = null,
    onBlockUser: ((Boolean) -> Unit)? = null,
    onCopyText: (() -> Unit)? = null,
    onDeleteArtwork: (() -> Unit)? = null,
    onDismiss: () -> Unit,
    onEditPost: (() -> Unit)? = null,
    onTipOffClick: (() -> Unit)? = null,
    onPositioned: ((LayoutCoordinates) -> Unit)? = null,
    onUnusedToggle: ((Boolean) -> Unit)? = null,
    extraText: String? = null,
    isBlocked: Boolean = false,
    shareType : String = "post"
) {
    // The scope is tied to this composition, so a hide animation started from a platform tap is
    // cancelled if ShareSheet leaves composition.
    val coroutineScope = rememberCoroutineScope()
    if (showSheet) {
        // This state is created inside the showSheet branch, so it is dropped when the sheet
        // closes and re-seeded from isBlocked each time it reopens. While the sheet stays open, a
        // new isBlocked value is not picked up, because remember has no key.
        val isBlockUser = remember { mutableStateOf(isBlocked) }
        ModalBottomSheet(
            onDismissRequest = onDismiss,
            sheetState = state,
            shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
            containerColor = Color.White
        ) {
            // onGloballyPositioned calls onPositioned with the column's coordinates after layout,
            // and again whenever its placement changes, so a caller can measure or track the
            // sheet's content.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .onGloballyPositioned { coordinate -> onPositioned?.invoke(coordinate) }
            ) {

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    Text(
                        text = stringResource(R.string.share_to),
                        color = textDefaultColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = sourceHanMedium
                    )
                }




                // Items are placed with SpaceEvenly, so spacing adapts to how many platforms are
                // passed. An empty list still leaves this padded, empty row.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // Items appear in list order. onShareClick gets the platform's id together
                    // with the whole platform object.
                    platforms.forEach { platform ->
                        SharePlatformItem(
                            platform = platform,
                            onClick = {
                                onShareClick(platform.id, platform)
                                coroutineScope.launch { state.hide() }
                                    .invokeOnCompletion {
                                        // hide() suspends until the slide-out animation ends.
                                        // invokeOnCompletion also runs if the coroutine is
                                        // cancelled, so the isVisible check lets onDismiss fire
                                        // only when the sheet really ended up hidden.
                                        if (!state.isVisible) onDismiss()
                                    }
                            },
                        )
                    }
                }
                // These six callbacks decide whether the divider and action row are drawn.
                // onCopyText is not in this list, so passing it alone does not bring up the action
                // row.
                val isValidSEction = listOf(
                    onBlockUser,
                    onSavePoster,
                    onDeleteArtwork,
                    onTipOffClick,
                    onSaveArtwork,
                    onEditPost
                )
                // extraText takes the place of the action row. It shows only when all six listed
                // callbacks are null, and it shows nothing when extraText itself is null.
                if ( isValidSEction.any{ it != null }.not()) {
                    extraText?.let { text ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 8.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top
                        ) {
                            Text(
                                text = text,
                                color = Color.Black.copy(alpha = 0.6f),
                                fontSize = 10.sp,
                                fontFamily = sourceHanMedium
                            )
                        }
                    }
                }

                // This is the same test as above with the opposite result, so exactly one of the
                // action row and the extraText line can appear.
                if (isValidSEction.any{ it != null }) {
                    Divider(
                        thickness = 1.dp,
                        color = Color(0xFFEEEEEE)
                    )

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top
                    ) {

                        // Save poster and save image for a picture, save video for a video.
                        onSavePoster?.let { ShareActionItem(R.drawable.saveposter_icon, R.string.save_poster, it) }
                        // Both save actions share one icon and differ only in their label.
                        onSaveArtwork?.let { ShareActionItem(R.drawable.poster_download_svg, R.string.save_original_image, it) }
                        // The video save uses the same icon and row cell as image saving, with the
                        // save_video label.
                        onUnusedClick?.let { ShareActionItem(R.drawable.poster_download_svg, R.string.save_video, it) }
                        // The lambda parameter shadows the outer onCopyText, so inside the block
                        // it is the non-null callback. This cell is built inline rather than
                        // through ShareActionItem because its label depends on shareType.
                        onCopyText?.let { onCopyText ->
                            Column(
                                modifier = Modifier
                                    .padding(vertical = 15.dp)
                                    .height(55.dp)
                                    .noEffectClickable { onCopyText() },
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Only the exact value "user" yields the copy-link label. The
                                // default "post", or any other string, falls through to copy-text.
                                val copyText:String = when(shareType){
                                    "user" -> stringResource(R.string.copy_link)
                                    else -> stringResource(R.string.copy_text)
                                }
                                Image(
                                    painter = painterResource(R.drawable.ic_share_dialog_copy),
                                    modifier = Modifier.size(30.dp),
                                    contentDescription = copyText
                                )
                                Spacer(
                                    modifier = Modifier.height(2.dp)
                                )
                                Text(
                                    text = copyText,
                                    fontSize = 12.sp,
                                    color = textDefaultColor,
                                    fontFamily = sourceHanRegular
                                )
                            }
                        }

                        // isAdmin == true treats a null isAdmin as not admin. This cell is shown
                        // based on ownership alone, not on whether onDeleteArtwork was passed, so
                        // with a null callback a tap does nothing.
                        if ((isMine || isAdmin == true) && shareType != "user") {
                            // Delete button (for owner/admin)
                            Column(
                                modifier = Modifier
                                    .padding(vertical = 15.dp)
                                    .height(55.dp)
                                    .noEffectClickable { onDeleteArtwork?.invoke() },
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.ic_share_dialog_delete),
                                    contentDescription = stringResource(R.string.delete_artwork),
                                    modifier = Modifier.size(30.dp)
                                )
                                Spacer(
                                    modifier = Modifier.height(2.dp)
                                )
                                Text(
                                    text = stringResource(R.string.delete_artwork),
                                    fontSize = 12.sp,
                                    color = textDefaultColor,
                                    fontFamily = sourceHanRegular
                                )
                            }
                        }
                        // Edit shows whenever onEditPost is given. Unlike delete, it is not gated
                        // on isMine or isAdmin.
                        onEditPost?.let { ShareActionItem(R.drawable.edit_icon, R.string.edit_post, it) }
                        onTipOffClick?.let {
                            // Reporting needs both a callback and content that is not the viewer's
                            // own, so owners never see it even when onTipOffClick is passed.
                            if (!isMine) Column(
                                modifier = Modifier
                                    .padding(vertical = 15.dp)
                                    .height(55.dp)
                                    .noEffectClickable { onTipOffClick() },
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.ic_share_dialog_report),
                                    contentDescription = stringResource(R.string.report),
                                    modifier = Modifier.size(30.dp),
                                )
                                Spacer(
                                    modifier = Modifier.height(2.dp)
                                )
                                Text(
                                    text = stringResource(R.string.report),
                                    fontSize = 12.sp,
                                    color = textDefaultColor,
                                    fontFamily = sourceHanRegular
                                )
                            }
                        }
                        // Like report, block is hidden for the viewer's own content even when a
                        // callback is supplied.
                        onBlockUser?.let { func ->
                            if (!isMine)
                                Column(
                                    modifier = Modifier
                                        .padding(vertical = 15.dp)
                                        .height(55.dp)
                                        .noEffectClickable {
                                            // The local state is flipped before the callback runs,
                                            // so the callback receives the new value. For example,
                                            // with isBlocked false, one tap sets the state to
                                            // true, calls func(true) and switches the icon and
                                            // label to cancel-block. A second tap calls
                                            // func(false).
                                            isBlockUser.value = !isBlockUser.value
                                            func(isBlockUser.value) },
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // The icon and text read isBlockUser.value, so they recompose
                                    // right after a tap, without waiting for the caller to pass a
                                    // new isBlocked.
                                    Image(
                                        painter = painterResource(if (isBlockUser.value) R.drawable.ic_share_dialog_cancel_block_user else R.drawable.ic_share_dialog_block_user),
                                        contentDescription = stringResource(R.string.block),
                                        modifier = Modifier.size(30.dp)
                                    )
                                    Spacer(
                                        modifier = Modifier.height(2.dp)
                                    )
                                    Text(
                                        text = if (isBlockUser.value) stringResource(R.string.cancel_block) else stringResource(R.string.block),
                                        fontSize = 12.sp,
                                        color = textDefaultColor,
                                        fontFamily = sourceHanRegular
                                    )
                                }
                        }
                    }
                }
                // Adds fixed space under the last row, whichever of the action row or extraText
                // was drawn.
                Spacer(Modifier.height(8.dp))
            }
        }
    }
}

/**
 * One item of the action row: an icon above its label.
 */
@Composable
private fun ShareActionItem(icon: Int, label: Int, onClick: () -> Unit) {
    // The 15dp vertical padding and 55dp height match the inline copy, delete, report and block
    // columns in ShareSheet. Every cell in the SpaceEvenly action row therefore has the same size.
    Column(
        modifier = Modifier
            .padding(vertical = 15.dp)
            .height(55.dp)
            .noEffectClickable { onClick() },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The same string resource serves as both accessibility description and visible label.
        Image(
            painter = painterResource(icon),
            contentDescription = stringResource(label),
            modifier = Modifier.size(30.dp)
        )
        Spacer(
            modifier = Modifier.height(2.dp)
        )
        Text(
            text = stringResource(label),
            fontSize = 12.sp,
            color = textDefaultColor,
            fontFamily = sourceHanRegular
        )
    }
}

/**
 * Draws one tappable platform cell: a round icon above the platform name. Tapping it only calls
 * onClick; closing the sheet is left to the caller.
 */
@Composable
fun SharePlatformItem(
    platform: SharePlatform,
    onClick: () -> Unit
) {

    // The interaction source is remembered so it survives recomposition. Together with indication
    // = null, it turns off the ripple on tap.
    val interaction = remember{ MutableInteractionSource() }
    Column(
        modifier = Modifier
            .clickable(
            interactionSource = interaction,
            indication = null,
        ) { onClick() },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With FillBounds, the icon is stretched to fill the 48dp square whatever its aspect
        // ratio, and is then clipped to a circle.
        Image(
            painter = painterResource(platform.iconRes),
            contentDescription = platform.name,
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape),
            contentScale = androidx.compose.ui.layout.ContentScale.FillBounds
        )
        Spacer(modifier = Modifier.height(2.dp))
        // platform.name is used both as the visible label and as the icon's content description.
        Text(
            text = platform.name,
            lineHeight = 20.sp,
            color = Color(0xFF666666),
            fontSize = 12.sp,
            fontFamily = sourceHanRegular
        )
    }
}
