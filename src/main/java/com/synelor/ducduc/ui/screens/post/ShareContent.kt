/*
 * Shows the share bottom sheet for the current post or user and, above it, a scaled poster preview
 * of the shared post. Actions are remembered callbacks that read the shared post from the view
 * model when tapped. Most of them start work in the composition's coroutine scope, and
 * `ShareSheet` gets the callbacks it offers. `viewModel.currSharePost`, `currShareType` and
 * `isShareSheetVisible` are the state that both the sheet and the preview read. Closing always
 * animates the sheet away first, and only then is the view model's visibility cleared, so the
 * sheet and the flag stay in step.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.DEFAULT_SHARE_PLATFORMS
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.getRatio
import com.synelor.ducduc.network.response.GenerateTaskStatus
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.ContentUpdateInfo
import com.synelor.ducduc.ui.LocalIsOversea
import com.synelor.ducduc.ui.LocalNavigationBarHeight
import com.synelor.ducduc.ui.LocalStatusBarHeight
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.NavigateViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.sheets.ShareSheet
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.ReportDeleteUpdate
import com.synelor.ducduc.utils.ReportSaveArtwork
import com.synelor.ducduc.utils.ReportSavePoster
import com.synelor.ducduc.utils.isVideo
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * `onResult` is only forwarded to the delete flow. The two `hiltViewModel()` defaults are resolved
 * from the current navigation owner unless the caller passes them.
 */
@Composable
fun ShareContent(
    navController: NavController,
    viewModel: BasePostViewModel,
    mutationViewModel: MutationViewModel,
    sharedViewModel: SharedViewModel,
    generateTaskViewModel: GenerateTaskViewModel = hiltViewModel(),
    isEnabled: Boolean = true,
    navigateViewModel: NavigateViewModel = hiltViewModel(),
    onResult: ((Boolean, IPostModel?) -> Unit)? = null
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val isOversea = LocalIsOversea.current


    // `remember` has no keys, so the lambda is built once, but it reads `currSharePost` when
    // tapped, so it always saves the post being shared at that moment.
    val onSavePoster: () -> Unit = remember {
        {
            viewModel.currSharePost?.let {
                val inviteCode = sharedViewModel.inviteInfo?.invitationCode
                // Elapsed viewing time in seconds as a float, e.g. a 4500 ms difference gives 4.5.
                val viewDuration = (System.currentTimeMillis() - viewModel.viewStartTimestamp) / 1000.0f
                ReportSavePoster(
                    invitationCode = inviteCode,
                    timeConsumed = viewDuration,
                    post = it
                )
                // `this` is the launched coroutine's scope, handed to `savePoster` so its own work
                // runs inside it.
                scope.launch {
                    savePoster(this, sharedViewModel, context, it)
                }
            }
        }
    }

    val onSaveVideo: () -> Unit = remember {
        {
            // The try covers the toast and URL building done before `launch`; anything `saveVideo`
            // throws later inside the coroutine goes to the scope instead.
            try {
                viewModel.currSharePost?.let { post ->
                    viewModel.currentShareContentMediaSource?.let { mediaSource ->
                        sharedViewModel.toast(R.string.processing_video)
                        // The media source is a relative path, so the share URL is formed by
                        // prefixing it. The file name is made unique per save by the millisecond
                        // timestamp.
                        val videoUrl = urlPrefix + mediaSource
                        val currentTime = "ducduc_share_video_" + System.currentTimeMillis()
                        scope.launch {
                            saveVideo(context, videoUrl, post, currentTime, sharedViewModel)
                        }
                    }
                }
            } catch (_: Exception) {
                sharedViewModel.toast(R.string.save_picture_failure)
            }
        }
    }

    val onSaveArtwork: () -> Unit = remember {
        {
            viewModel.currSharePost?.let { post ->
                val viewDuration = (System.currentTimeMillis() - viewModel.viewStartTimestamp) / 1000.0f
                ReportSaveArtwork(timeConsumed = viewDuration, post = post)
                scope.launch {
                    // `isOversea` is the value captured on the first composition, because the
                    // lambda is remembered without keys.
                    saveArtwork(this, post, context, sharedViewModel, isOversea)
                }
            }
        }
    }

    // With `skipPartiallyExpanded = false` the sheet may rest half open.
    val shareSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    // Keyed on the sheet state so the lambda always hides the sheet that is shown.
    // `invokeOnCompletion` also runs when the hide is cancelled, so the visibility check keeps the
    // view model flag set if the sheet is still on screen.
    val onShareSheetDismiss = remember(shareSheetState) {
        {
            sharedViewModel.shareElement = null
            scope.launch {
                hideShareSheet(shareSheetState)
            }.invokeOnCompletion {
                if (!shareSheetState.isVisible) {
                    viewModel.hideShareSheet()
                }
            }
        }
    }
    // Editing only proceeds once the sheet is fully hidden. The success callback is installed
    // before `generatedTaskResult` is set, so it is already in place when the task state changes.
    val onEditPost: () -> Unit = remember {
        {
            viewModel.currSharePost?.let { post ->
                scope.launch {
                    hideShareSheetAfterEdit(shareSheetState)
                }.invokeOnCompletion {
                    if (!shareSheetState.isVisible) {
                        viewModel.hideShareSheet()
                        // A successful edit is recorded twice: the post view model updates its
                        // copy of the post, and the mutation view model records the new text for
                        // the same post id.
                        generateTaskViewModel.onSuccessCallback = { uid, contentGeneratedReqUid, content ->
                            viewModel.updatePostContentUpdate(
                                postId = uid,
                                content = ContentUpdateInfo(
                                    uid,
                                    content
                                )
                            )
                            mutationViewModel.recordPostContentUpdate(
                                postId = uid,
                                text = content
                            )
                        }
                        // Seeds the task with the post's current content and localized title and
                        // toasts, marked successful.
                        generateTaskViewModel.generatedTaskResult = (
                            GenerateTaskStatus(
                                success = true,
                                uid = post.uid,
                                update = post,
                                content = post.content,
                                title = context.getString(R.string.edit_post_title),
                                successToast = context.getString(R.string.content_update_success),
                                failedToast = context.getString(R.string.content_update_failure)
                            )
                        )
                    }
                }
            }
        }
    }
    val isCurrentShareContentVideo = viewModel.currentShareContentMediaSource?.let { isVideo(it) }
    // No media source means the content is treated as non-video.
    val isVideo: Boolean = if (isCurrentShareContentVideo == null) false else isCurrentShareContentVideo
    val currPost = viewModel.currSharePost
    var currUser = currPost?.userInfo
    // For a user share, the shared user replaces the post's author. This user drives `isMine`,
    // blocking and `isBlocked`.
    if (viewModel.currShareType == "user") currUser = viewModel.currShareUser
    // For video, the artwork and poster save actions are passed as null and the video save goes
    // through `onUnusedClick`. Editing is offered only when the post has an `authorNpc`, and
    // `shareType` falls back to "post".
    ShareSheet(
        state = shareSheetState,
        showSheet = viewModel.isShareSheetVisible.value,
        isMine = sharedViewModel.me?.userId == currUser?.userId,
        isAdmin = sharedViewModel.me?.admin,
        platforms = DEFAULT_SHARE_PLATFORMS,
        onShareClick = { platformId, platform ->
            sharedViewModel.shareElement
            scope.launch {
                // Sharing to a platform is delegated with the same scope and context.
                shareContentPlatformShare(viewModel, platformId, scope, context, sharedViewModel)
            }
        },
        onSaveArtwork = if (isVideo) null else onSaveArtwork,
        onSavePoster = if (isVideo) null else onSavePoster,
        onUnusedClick = if (isVideo) onSaveVideo else null,
        onBlockUser = { isInvite ->
            scope.launch {
                // `currUser` is the value computed in this composition, so blocking targets the
                // user shown when the sheet was built.
                shareContentBlockUser(currUser, viewModel, isInvite, sharedViewModel)
            }
        },
        onCopyText = {
            scope.launch {
                shareContentCopyText(viewModel, sharedViewModel, context)
            }
        },
        onDeleteArtwork = {
            viewModel.currSharePost?.let { post ->
                ReportDeleteUpdate(
                    update = post,
                    timeSurvived = (System.currentTimeMillis() - post.timestamp) / 1000
                )
            }
            viewModel.currSharePost?.let { post ->
                post.uid?.let { uid ->
                    scope.launch {
                        // The delete flow is given the dismiss lambda and `onResult` so it can
                        // close the sheet and report the outcome.
                        shareContentDeletePost(
                            sharedViewModel,
                            uid,
                            mutationViewModel,
                            navigateViewModel,
                            onResult,
                            viewModel,
                            navController,
                            onShareSheetDismiss
                        )
                    }
                }
            }
        },
        onDismiss = { onShareSheetDismiss() },

        onEditPost = if (viewModel.currSharePost?.authorNpc != null) onEditPost else null,
        onTipOffClick = {
            scope.launch {
                // Reporting uses only the view models' current share state.
                shareContentReport(viewModel, sharedViewModel)
            }
        },
        isBlocked = currUser?.dislike == true,
        shareType = viewModel.currShareType ?: "post"
    )

    val density = LocalDensity.current
    val screenHeightDp = LocalConfiguration.current.screenHeightDp.dp
    val navigationBarHeight = LocalNavigationBarHeight.current
    val statusBarHeight = LocalStatusBarHeight.current
    // Usable height in pixels excludes both system bars. For example, an 800dp screen with a 40dp
    // navigation bar and a 24dp status bar leaves 736dp.
    val screenHeightPx = with(density) { (screenHeightDp - navigationBarHeight - statusBarHeight).toPx() }
    // The preview starts at half size until the effect below computes a fitted scale.
    var scale by remember { mutableFloatStateOf(0.5f) }
    // Computed once, so the sheet height stays fixed at 235dp plus the navigation bar inset even
    // if that inset changes later. The size passed on has zero width.
    val (shareSheetHeight, shareSheetSize) = remember {
        // Sheet content height plus the navigation bar inset
        val height = with(density) { 235.dp.toPx() + navigationBarHeight.toPx() }
        Pair(height, IntSize(0, height.roundToInt()))
    }
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    // Reruns whenever the shared post changes. If the post has no ratio, the previous scale is
    // kept.
    LaunchedEffect(viewModel.currSharePost) {
        viewModel.currSharePost?.getRatio()?.let { ratio ->
            with(density) {
                // Shrink the preview so it fits above the sheet, never enlarging it
                val previewHeight = (screenWidthDp * 288f / 392 / ratio + 82).dp.toPx()
                // Worked case on a 392dp-wide screen with 800dp usable height, no navigation bar
                // and a 235dp sheet, so the space budget is (800 − 235 − 65) × 0.9 = 450dp. A
                // ratio of 1 gives a 370dp preview (288 + 82), and 450 / 370 ≈ 1.22 is clamped to
                // 1. A ratio of 0.5 gives 658dp, so the scale is about 0.68.
                scale = ((screenHeightPx - shareSheetHeight - 65.dp.toPx()) * 0.9f / previewHeight).coerceIn(0f, 1f)
            }
        }
    }
    // The shared post's poster stands above the open sheet (a user's share has none); its page
    // gives the share its element and media source.
    PosterV3(
        post = viewModel.currSharePost,
        visible = viewModel.isShareSheetVisible.value && viewModel.currShareType != "user",
        size = shareSheetSize,
        sharedViewModel = sharedViewModel,
        viewModel = viewModel,
        scale = scale,
        onDismiss = { onShareSheetDismiss() }
    )
}
