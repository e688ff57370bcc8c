/*
 * Renders the post-detail comment bar at the bottom of a full-screen box, with an optional AI
 * panel under the bar and a dimmed backdrop while the keyboard or panel is open. Local flags for
 * panel visibility, AI button selection and a preselected post element start from SharedViewModel
 * and are re-synced each time its trigger flow emits. Keyboard visibility comes from the IME
 * inset, and opening the keyboard closes the panels unless the material input bar is visible.
 * Tapping the backdrop or the image previewer runs dismiss, which clears the comment state, hides
 * the keyboard and closes the panels.
 */
package com.synelor.ducduc.ui.screens.post.input

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel
import com.synelor.ducduc.ui.screens.post.input.preview.CommentImagePreviewer
import com.synelor.ducduc.utils.EnterCreationPageType
import com.synelor.ducduc.utils.ReportEnterCreationPage

@Composable
fun CommentBarWithPanel(
    navController: NavController,
    viewModel: PostDetailViewModel,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    post: PostModel
) {

    val showRemixPanelState = sharedViewModel.showPostDetailRemixPanel.collectAsState()
    val triggerState = sharedViewModel.showPostDetailRemixPanelTrigger.collectAsState()
    // Panel visibility and the button highlight start from the same value but are separate flags;
    // onToggle sets both and closePanels clears both.
    var isAIPanelShow by remember { mutableStateOf(sharedViewModel.isShowPostDetailRemixPanel()) }
    var isAiImageBtnSelected by remember { mutableStateOf(sharedViewModel.isShowPostDetailRemixPanel()) }
    var isPostElementSelected by remember { mutableStateOf(sharedViewModel.showPostDetailRemixPostElement != null) }

    val keyboardController = LocalSoftwareKeyboardController.current
    val density = LocalDensity.current
    val ime = WindowInsets.ime
    // The IME bottom inset is in pixels and is 0 while the keyboard is hidden, so any positive
    // value counts as visible.
    val isKeyboardVisibleState = remember { derivedStateOf { ime.getBottom(density) > 0 } }

    // 使用 remember 包裹回调，确保函数引用稳定
    val hideKeyboard = remember(keyboardController) { { keyboardController?.hide() } }
    val showKeyboard = remember(keyboardController) { { keyboardController?.show() } }
    // Only resets the local flags and leaves the keyboard alone; callers that also need the
    // keyboard hidden use hideKeyboardAndPanels.
    val closePanels = remember {
        {
            isAIPanelShow = false
            isAiImageBtnSelected = false
            isPostElementSelected = false
        }
    }
    val hideKeyboardAndPanels = remember(hideKeyboard) {
        {
            hideKeyboard()
            closePanels()
        }
    }

    val trigger = triggerState.value
    // Keyed on the trigger value rather than the visibility flag, so it re-syncs even when the
    // flag holds the same value as before.
    LaunchedEffect(trigger) {
        isAIPanelShow = showRemixPanelState.value
        isAiImageBtnSelected = showRemixPanelState.value
        // The pending element is handed to PostDetailViewModel and then reset, so later trigger
        // emissions do not apply it again.
        if (sharedViewModel.showPostDetailRemixPostElement != null) {
            val element = sharedViewModel.showPostDetailRemixPostElement!!
            viewModel.updateAiMagicPostElement(element)
            isPostElementSelected = true
            sharedViewModel.resetShowPostDetailRemixPostElement()
        }
    }

    // Runs whenever visibility flips, but acts only when the keyboard becomes visible; while the
    // material input bar is visible the panels stay open.
    LaunchedEffect(isKeyboardVisibleState.value) {
        if (isKeyboardVisibleState.value && !sharedViewModel.materialInputBarVisible) {
            closePanels()
            viewModel.retoreInputBarWhenCommentClick()
        }
    }

    // Wired both to the backdrop and to the image previewer, so either tap fully closes the input
    // state.
    val dismiss = remember(viewModel, hideKeyboardAndPanels) {
        {
            viewModel.clearCommentState()
            hideKeyboardAndPanels()
            closePanels()
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // Dimmed background overlay
        if (isKeyboardVisibleState.value || isAIPanelShow) {
            // Drawn only while the keyboard or the AI panel is open; a tap anywhere on it
            // dismisses.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .noEffectClickable {
                        dismiss()
                    }
                    .background(Color.Black.copy(alpha = 0.2f))
            )
        }

        // Bottom Bar Area
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .wrapContentHeight()
                .fillMaxWidth()
                .noEffectClickable {}
        ) {
            CommentImagePreviewer(
                sharedViewModel = sharedViewModel,
                viewModel = viewModel,
                post = post,
                modifier = Modifier.noEffectClickable {
                    dismiss()
                }
            )
            // imePadding lifts the white bar above the keyboard, and navigationBarsPadding keeps
            // it clear of the navigation bar.
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .background(Color.White)
                    .imePadding()
                    .navigationBarsPadding(),
            ) {

                // Selecting opens the panel, hides the keyboard and reports a BRAINSTORM_BUTTON
                // entry; deselecting only closes the panel and leaves the keyboard as it is.
                val onToggle = remember(hideKeyboard) {
                    { selected: Boolean ->
                        isAIPanelShow = selected
                        isAiImageBtnSelected = selected
                        if (selected) {
                            hideKeyboard()
                            ReportEnterCreationPage(EnterCreationPageType.BRAINSTORM_BUTTON)
                        }
                    }
                }

                // A false value is ignored; a true value hides the keyboard and closes every
                // panel, the AI panel included.
                val onPanelSelected = remember(hideKeyboardAndPanels) {
                    { selected: Boolean ->
                        if (selected) {
                            hideKeyboardAndPanels()
                        }
                    }
                }

                // The bar's isAIPanelShow receives the button-selection flag, not the
                // panel-visibility flag, so its highlight follows selection.
                AIInputBar(
                    viewModel = viewModel,
                    sharedViewModel = sharedViewModel,
                    onToggleAIPanel = onToggle,
                    onPanelSelectedAIButton = onPanelSelected,
                    isAIPanelShow = isAiImageBtnSelected
                )

                if (isAIPanelShow) {
                    // initialPictureSelected is true only after the trigger effect has handed a
                    // post element to the view model.
                    AIInputPanel(
                        navController = navController,
                        viewModel = viewModel,
                        sharedViewModel = sharedViewModel,
                        initialPictureSelected = isPostElementSelected,
                    )
                }
            }
        }
    }
}
