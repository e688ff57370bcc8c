/*
 * Runs an activity invitation flow inside a full-width dialog. It shows the current invitation's
 * script when one exists and otherwise the current activity content, and it hides when both are
 * null. Two effects keep the view-model fields in line with whichever content is shown. Gallery
 * and camera picks both go through one upload callback, and a share sheet sends the invitation to
 * a chosen platform. The step, button text, uploading, expanded and share-sheet flags are
 * remembered here and handed as state holders to the dialog content and the upload routine, so all
 * three read and write the same values.
 */
package com.synelor.ducduc.ui.screens.recommend.activity

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.annotation.DrawableRes
import com.synelor.ducduc.DEFAULT_SHARE_PLATFORMS
import com.synelor.ducduc.network.response.PlayContent
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.components.sheets.ShareSheet
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import kotlinx.coroutines.launch
import unnamed.rememberCameraLauncher
import unnamed.rememberGalleryLauncher

/**
 * 活动邀请和分享流水线。
 */
@Composable
fun ShareActivityTaskDialog(
    recommendViewModel: RecommendViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel(),
    npcViewModel: NpcViewModel = hiltViewModel(),
    generateTaskViewModel: GenerateTaskViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val showShareSheet = remember { mutableStateOf(false) }
    // Holds the content seen on the previous run of the effect below, so a switch to a different
    // uid can be told apart from the same item arriving again.
    var lastestContent = remember { mutableStateOf<PlayContent?>(null) }
    val step = remember { mutableIntStateOf(0) }
    var showDialog = remember { mutableStateOf(false) }
    val btnText = remember { mutableStateOf("上传你的照片") }

    // Runs again whenever curPlayActivityContent stops being equal to its last value. If the new
    // value is null, the invitation, local uri, user image and image source are all cleared. If
    // the uid differs from the stored one, only the uri and image are cleared and step returns to
    // 0, while latestInvitation is kept. For example, going from uid 5 to uid 7 resets step to 0.
    // A new object that still has uid 5 resets nothing.
    LaunchedEffect(recommendViewModel.curPlayActivityContent) {
        if (recommendViewModel.curPlayActivityContent == null) {
            recommendViewModel.latestInvitation = null
            recommendViewModel.inviterLocalUri = null
            recommendViewModel.userImage = null
            recommendViewModel.curImageSource = null
        } else if(lastestContent.value?.uid != recommendViewModel.curPlayActivityContent?.uid)
        {
            recommendViewModel.inviterLocalUri = null
            recommendViewModel.userImage = null
            step.value = 0
        }
        lastestContent.value = recommendViewModel.curPlayActivityContent
    }

    // A non-null in-progress invitation moves the flow to step 1 and restores the default button
    // text. When it becomes null, step keeps whatever value it already had.
    LaunchedEffect(recommendViewModel.curPlayingActivityInvitation) {
        if(recommendViewModel.curPlayingActivityInvitation != null)
        {
            step.value = 1
            btnText.value = "上传你的照片"
        }
    }

    var showInvite = remember { mutableStateOf(false)}

    // Built once and never rebuilt. It captures the view model and the state holders rather than
    // their values, so it still acts on current state after recomposition. Nulling both
    // curPlayActivityContent and curPlayingActivityInvitation makes the let below yield nothing,
    // which removes the dialog and the share sheet.
    val onDismiss = remember {
        {
            recommendViewModel.curPlayActivityContent = null
            recommendViewModel.latestInvitation = null
            recommendViewModel.inviterLocalUri = null
            recommendViewModel.userImage = null
            showInvite.value = false
            step.value = 0
            recommendViewModel.curImageSource = null
            recommendViewModel.curPlayingActivityInvitation = null
            btnText.value = "上传你的照片"
        }
    }

    // Each picked or captured Uri starts a coroutine in the composition scope. The value built by
    // ShareActivityUpload is invoked at once with (). It gets showDialog as expanded and
    // showInvite as uploading, so its writes show up in the dialog content.
    val onUploaded: (Uri) -> Unit = remember {
        { uri ->
            scope.launch {
                ShareActivityUpload(
                    recommendViewModel = recommendViewModel,
                    sharedViewModel = sharedViewModel,
                    uri = uri,
                    expanded = showDialog,
                    uploading = showInvite,
                    step = step,
                    btnText = btnText,
                )()
            }
        }
    }

    // The gallery and camera launchers share onUploaded, so both sources follow the same upload
    // path.
    val galleryLauncher = rememberGalleryLauncher(onImageSelected = onUploaded)
    val cameraLauncher = rememberCameraLauncher(key = null, onImageCaptured = onUploaded)


    (recommendViewModel.curPlayingActivityInvitation?.script ?:  recommendViewModel.curPlayActivityContent)?.let { script  ->
        val timestamp = remember { mutableStateOf(System.currentTimeMillis()) }
        // Any dismiss request from the window runs onDismiss, which resets the whole flow rather
        // than just hiding the window. With usePlatformDefaultWidth set to false, the content
        // decides its own width.
        Dialog(
            onDismissRequest = { onDismiss() },
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
            )
        ) {
            // Receives the state holders themselves instead of their values, so steps, button text
            // and the share-sheet flag it changes are seen by this function and by
            // ShareActivityUpload.
            ShareActivityTaskDialogContent(
                content = script,
                recommendViewModel = recommendViewModel,
                sharedViewModel = sharedViewModel,
                scope = scope,
                generateTaskViewModel = generateTaskViewModel,
                buttonTextState = btnText,
                stepState = step,
                uploadingState = showInvite,
                expandedState = showDialog,
                showShareSheetState = showShareSheet,
                timestampState = timestamp,
                closeDialog = onDismiss,
                galleryLauncher = galleryLauncher,
                cameraLauncher = cameraLauncher,
            )
        }

        // Composed next to the dialog and shown only while showShareSheet is true. onShareClick
        // ignores platformId and passes only platform to shareActivityInvitation. Dismissing the
        // sheet clears only its own flag, so the dialog and the step stay as they were.
        ShareSheet(
            showSheet = showShareSheet.value,
            isMine = false,
            isAdmin = sharedViewModel.me?.admin,
            platforms = DEFAULT_SHARE_PLATFORMS,
            onShareClick = { platformId, platform ->
                scope.launch {
                    shareActivityInvitation(
                        recommendViewModel = recommendViewModel,
                        platform = platform,
                        sharedViewModel = sharedViewModel,
                        context = context,
                    )
                }
            },
            onDismiss = {
                showShareSheet.value = false
            },
            extraText = "邀请进度可以去“我的-玩法”中查看",
        )
    }
}

/**
 * Shows a 56 by 88 dp cell with a 48 dp drawable cut to rounded corners and a caption under it.
 * ContentScale.FillBounds stretches the image to the square. Clicks show no indication because
 * indication is null. When onClick is null, the cell stays clickable but a tap does nothing.
 */
@Composable
internal fun Step(@DrawableRes i: Int, s: String, modifier: Modifier = Modifier, onClick : (()->Unit)? = null)
{
    val interactionSource = remember { MutableInteractionSource() }

    Column(
        modifier = modifier
            .height(88.dp)
            .width(56.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {
                    onClick?.invoke()
                }
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally

    ) {
        Image(
            painter = painterResource(i),
            contentDescription = null,
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(12.dp)),
            contentScale = ContentScale.FillBounds,
        )
        Spacer(modifier = Modifier.height(4.dp))
        StepText(s)
    }
}

/**
 * Same cell layout, but for a Uri. It uses the default clickable indication and crops the image
 * instead of stretching it. DucDucImage gets quality 50.
 */
@Composable
internal fun Step(uri: Uri, s: String, modifier: Modifier = Modifier, onClick : (()->Unit)? = null)
{
    Column(
        modifier = modifier
            .height(88.dp)
            .width(56.dp)
            .clickable(onClick = {
                onClick?.invoke()
            }),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        DucDucImage(
            model = uri,
            contentDescription = null,
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(12.dp)),
            contentScale = ContentScale.Crop,
            quality = 50,
        )
        Spacer(modifier = Modifier.height(4.dp))
        StepText(s)
    }
}


/**
 * Same cell layout, but for a URL string. It handles clicks through noEffectClickable instead of
 * clickable, and it loads, crops and sets quality the same way as the Uri overload.
 */
@Composable
internal fun Step(url: String, s: String, modifier: Modifier = Modifier, onClick : (()->Unit)? = null)
{
    Column(
        modifier = modifier
            .height(88.dp)
            .width(56.dp)
            .noEffectClickable {
                onClick?.invoke()
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        DucDucImage(
            model = url,
            contentDescription = null,
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(12.dp)),
            contentScale = ContentScale.Crop,
            quality = 50,
        )
        Spacer(modifier = Modifier.height(4.dp))
        StepText(s)
    }
}

/**
 * Captions are limited to two lines and cut off with an ellipsis. Text is centred at 12 sp with 18
 * sp line height in 80 percent opaque black, so long labels keep the 88 dp cell height.
 */
@Composable
internal fun StepText(s: String)
{
    return Text(text = s, color = Color.Black.copy(alpha = 0.8f), fontSize = 12.sp,
        fontFamily = sourceHanMedium,
        textAlign = TextAlign.Center, lineHeight = 18.sp,
        overflow = TextOverflow.Ellipsis, maxLines = 2,
    )
}
