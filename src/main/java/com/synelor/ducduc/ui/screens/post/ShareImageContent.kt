/*
 * Composes the share bottom sheet for one image of a post, with a scaled poster preview above it.
 * Sheet actions become remembered lambdas that call a Report function where relevant and then
 * launch suspend helpers on the composition's coroutine scope. Closing goes through handleDismiss,
 * which hides the sheet first and clears the view model's visibility flag afterwards; editing
 * takes the same path and then hands a GenerateTaskStatus to the GenerateTaskViewModel. The view
 * model's isShareSheetVisible flag drives both the sheet and the poster, and a LaunchedEffect
 * recomputes the poster scale whenever the post changes.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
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
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.ContentUpdateInfo
import com.synelor.ducduc.ui.LocalIsOversea
import com.synelor.ducduc.ui.LocalNavigationBarHeight
import com.synelor.ducduc.ui.LocalStatusBarHeight
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.sheets.ShareSheet
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.getRatio
import com.synelor.ducduc.network.response.GenerateTaskStatus
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import com.synelor.ducduc.utils.isVideo
import com.synelor.ducduc.utils.ReportDeleteUpdate
import com.synelor.ducduc.utils.ReportSaveArtwork
import com.synelor.ducduc.utils.ReportSavePoster
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShareImageContent(
    navController: NavController,
    viewModel: BasePostViewModel,
    post: PostModel,
    element: PostElement,
    mutationViewModel: MutationViewModel,
    sharedViewModel: SharedViewModel,
    generateTaskViewModel: GenerateTaskViewModel = hiltViewModel()
) {
    val context = LocalContext.current                              // Gets the current context
    val scope = rememberCoroutineScope()                            // Remembers the coroutine scope
    val sheetState = rememberModalBottomSheetState()                // Remembers the bottom sheet state
    val postStateHolder = remember { mutableStateOf<PostModel?>(post) }
    var postState by postStateHolder                                // Remembers the post shown in the sheet
    val isOversea = LocalIsOversea.current                          // Gets the oversea status

    // Keyed on post and element so the lambda follows the image currently shown.
    val handleSavePoster = remember(post, element) {
        {
            if (post != null) {
                // The second argument is the time since viewStartTimestamp in seconds as a Float,
                // so 2500 ms gives 2.5.
                ReportSavePoster(
                    sharedViewModel.inviteInfo?.invitationCode,
                    (System.currentTimeMillis() - viewModel.viewStartTimestamp) / 1000f,
                    post
                )
                scope.launch {
                    SavePoster(sharedViewModel, context, post, element)
                }
            }
        }
    }
    // Keyed only on post, so a new element alone keeps the earlier lambda.
    val handleSaveArtwork = remember(post) {
        {
            if (post != null) {
                ReportSaveArtwork(
                    (System.currentTimeMillis() - viewModel.viewStartTimestamp) / 1000f,
                    post
                )
                scope.launch {
                    saveArtwork(this, post, context, sharedViewModel, isOversea)
                }
            }
        }
    }
    // The view model's flag is cleared only after the hide coroutine completes and only if the
    // sheet really ended hidden, so an interrupted hide leaves the flag set and the sheet still
    // shown.
    val handleDismiss = remember(sheetState) {
        {
            scope.launch {
                hideShareSheet(sheetState)
            }.invokeOnCompletion {
                if (!sheetState.isVisible) {
                    viewModel.hideShareSheet()
                }
            }
        }
    }

    // Follows the same hide-then-check order as handleDismiss; the edit hand-off runs only once
    // the sheet is no longer visible.
    val handleEditPost: () -> Unit = remember(post) {
        {
            scope.launch {
                hideShareSheetAfterEdit(sheetState)
            }.invokeOnCompletion {
                if (!sheetState.isVisible) {
                    viewModel.hideShareSheet()
                    // The callback is assigned before generatedTaskResult so it is already in
                    // place when the result is set; on success it writes the new content into both
                    // this view model and the mutation view model under the same uid.
                    generateTaskViewModel.onSuccessCallback = { uid, _, content ->
                        viewModel.updatePostContentUpdate(uid, ContentUpdateInfo(uid, content))
                        mutationViewModel.recordPostContentUpdate(uid, content)
                    }
                    val title = context.getString(R.string.edit_post_title)
                    val successMessage = context.getString(R.string.content_update_success)
                    val failureMessage = context.getString(R.string.content_update_failure)
                    // Seeds the edit flow with the post's current content and the localized title
                    // and toast texts read from resources just above.
                    generateTaskViewModel.generatedTaskResult = GenerateTaskStatus(
                        success = true,
                        uid = post.uid,
                        update = post,
                        content = post.content,
                        title = title,
                        successToast = successMessage,
                        failedToast = failureMessage
                    )
                }
            }
        }
    }

    // A null media source counts as not video; for video both save actions are passed as null.
    val isVideoContent = viewModel.currentShareContentMediaSource != null &&
        isVideo(viewModel.currentShareContentMediaSource!!)

    ShareSheet(
        // Sets the bottom sheet state
        state = sheetState,
        // Sets the visibility of the bottom sheet
        showSheet = viewModel.isShareSheetVisible.value,
        // Sets whether the current user is the owner
        isMine = sharedViewModel.me?.userId == post.userInfo?.userId,
        // Sets whether the current user is an admin
        isAdmin = sharedViewModel.me?.admin,
        // Handles share button clicks
        onShareClick = { platformId, platform ->
            scope.launch {
                // Receives the scope as well as running inside it, plus the element, so the share
                // targets the image currently shown.
                shareImagePlatform(
                    viewModel,
                    platformId,
                    scope,
                    context,
                    sharedViewModel,
                    post,
                    element
                )
            }
        },
        // Sets the share sheet items
        platforms = DEFAULT_SHARE_PLATFORMS,
        // Handles save artwork button clicks
        onSaveArtwork = if (isVideoContent) null else handleSaveArtwork,
        // Handles save poster button clicks
        onSavePoster = if (isVideoContent) null else handleSavePoster,
        // Handles save image button clicks
        onUnusedClick = null,
        // Sets whether the post author is disliked
        isBlocked = postState?.userInfo?.dislike == true,
        // Handles like button clicks
        onBlockUser = { isLiked ->
            scope.launch {
                // Gets the state holder rather than its value, and isBlocked below reads
                // postState, so the sheet can show a changed dislike flag without a new post
                // argument.
                toggleBlockUser(postStateHolder, viewModel, isLiked, sharedViewModel)
            }
        },
        // Handles delete button clicks
        onDeleteArtwork = {
            ReportDeleteUpdate(post, (System.currentTimeMillis() - post.timestamp) / 1000)
            post.uid?.let {
                scope.launch {
                    deleteSharePost(
                        sharedViewModel,
                        it,
                        mutationViewModel,
                        navController,
                        { handleDismiss() }
                    )
                }
            }
        },
        // Handles report button clicks
        onTipOffClick = {
            scope.launch {
                reportSharePost(
                    viewModel,
                    post,
                    sharedViewModel
                )
            }
        },
        // Handles bottom sheet closing
        onDismiss = { handleDismiss() },
        // Handles edit button clicks
        onEditPost = if (post.authorNpc != null) handleEditPost else null
    )

    val density = LocalDensity.current
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    val navigationBarHeight = LocalNavigationBarHeight.current
    val statusBarHeight = LocalStatusBarHeight.current
    // Usable height in pixels excludes both system bars.
    val screenHeightPx = with(density) { (screenHeight - navigationBarHeight - statusBarHeight).toPx() }
    // 0.5 is shown until the effect below computes the real scale.
    var scale by remember { mutableFloatStateOf(0.5f) }
    // Remembered without keys, so the sheet height is computed once from the density and
    // navigation bar height of the first composition; width is left at 0.
    val (shareSheetHeight, shareSheetSize) = remember {
        val height = with(density) { 235.dp.toPx() + navigationBarHeight.toPx() }
        height to IntSize(0, height.roundToInt())
    }
    val screenWidthDp = LocalConfiguration.current.screenWidthDp

    // Scales the card so it fits into the space left above the share sheet
    LaunchedEffect(post) {
        val ratio = post.getRatio()
        // The card height in dp is the width scaled by 288/392, divided by the image ratio, plus
        // 82. On a 392 dp wide screen with ratio 0.75 that is 384 + 82 = 466 dp.
        val cardHeightPx = with(density) { (screenWidthDp * 288f / 392 / ratio + 82).dp.toPx() }
        // The room above the sheet minus a 65 dp margin, at 90%, is divided by the card height.
        // With density 1, 800 px usable and a 283 px sheet: (800 − 283 − 65) × 0.9 = 406.8, and
        // 406.8 / 466 ≈ 0.87. With ratio 1 the card is 370 dp, giving 1.10, which is clamped to 1.
        scale = ((screenHeightPx - shareSheetHeight - with(density) { 65.dp.toPx() }) * 0.9f / cardHeightPx)
            .coerceIn(0f, 1f)
    }
    // The poster of the previewed image stands above the open sheet; it gives the share its
    // element and media source.
    val posterPost = remember(post, element) { post.copy(elements = listOf(element)) }
    // Visibility follows the same flag as the sheet, and the poster gets the sheet's pixel size
    // and the computed scale; its dismissal uses the same handleDismiss path.
    PosterV3(
        post = posterPost,
        visible = viewModel.isShareSheetVisible.value,
        size = shareSheetSize,
        sharedViewModel = sharedViewModel,
        viewModel = viewModel,
        scale = scale,
        onDismiss = { handleDismiss() }
    )
}
