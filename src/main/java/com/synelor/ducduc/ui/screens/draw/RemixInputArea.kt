/*
 * Shows a bottom-sheet style text box over a dimmed screen, where the user writes a description
 * for a remix and publishes it. Visibility is driven by viewModel.showRemixInputArea: when it
 * turns true, an effect focuses the text field, and tapping the dimmed area sets it false and
 * clears the draft. Text edits are written straight to viewModel.newDescription after a length
 * check and newline cleanup. The send button hands all view models, the NavController, the focus
 * manager and a composition-bound coroutine scope to publishRemixPost.
 */
package com.synelor.ducduc.ui.screens.draw

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.ui.theme.textDefaultColor
import kotlinx.coroutines.launch

/**
 * The drawViewModel and paintBoardViewModel defaults read sharedViewModel, which is declared
 * earlier in the list, so Kotlin can use it in their defaults. A saved instance on sharedViewModel
 * is used first, and a Hilt-provided one only when that is null.
 */
@Composable
fun RemixInputArea(
    viewModel: DrawViewModel,
    navController: NavController,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    canvasItemViewModel: CanvasItemViewModel = hiltViewModel(),
    modifier: Modifier = Modifier,
    mutationViewModel: MutationViewModel = hiltViewModel(),
    drawViewModel: DrawViewModel = sharedViewModel.savedDrawViewModel ?: hiltViewModel(),
    paintBoardViewModel: PaintBoardViewModel = sharedViewModel.savedPaintBoardViewModel ?: hiltViewModel()
) {

    // Both scopes come from rememberCoroutineScope, so every job launched in them is cancelled
    // when this composable leaves composition.
    val keyboardScope = rememberCoroutineScope()
    val focusScope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    val density = LocalDensity.current
    val context = LocalContext.current
    val keyboardHeight = with(density) { WindowInsets.ime.getBottom(density).toDp() }
    var isKeyboardVisible by remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    LaunchedEffect(key1 = keyboardHeight) {
        isKeyboardVisible = keyboardHeight > 0.dp
    }

    // This effect is declared before the early return below, so it stays in composition while the
    // area is hidden and restarts whenever the flag changes. Effects run after the composition
    // that set the flag to true has also added the TextField, so the focusRequester is attached by
    // the time requestFocus is called.
    LaunchedEffect(viewModel.showRemixInputArea) {
        // Request focus when the input area is shown
        if (viewModel.showRemixInputArea) {
            focusScope.launch {
                focusRequester.requestFocus()
            }
        }
    }

    // When hidden, nothing is drawn, but the remembered state and the effects above are kept.
    if (!viewModel.showRemixInputArea) {
        return
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // Dark overlay background
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.5f))
                .clickable {
                    // Dismissing also sets the draft to null, so reopening starts with an empty
                    // field.
                    viewModel.showRemixInputArea = false
                    viewModel.newDescription = null
                }
        )
        // Declared after the overlay, so it is drawn on top of it and pinned to the bottom edge.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .background(Color(0xFFF0F0F0))
        ) {
            // The caller's modifier is applied here, to the inner column, not to the outer Box.
            // imePadding and navigationBarsPadding lift the content above the keyboard and the
            // navigation bar. The click handler has no ripple.
            Column(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(vertical = 8.dp)
                    .imePadding()
                    .navigationBarsPadding()
                    .clickable(
                        indication = null,
                        interactionSource = remember { MutableInteractionSource() }
                    ) {
                        // Consume all clicks by doing nothing
                    },
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {

                // A null description is shown as an empty field. The placeholder is drawn at 60%
                // alpha while the description is null or blank.
                TextField(
                    value = viewModel.newDescription ?: "",
                    onValueChange = {
                        if (viewModel.isPublishing) {
                            // Edits are dropped while publishing, in addition to the field being
                            // disabled through enabled.
                            return@TextField
                        }
                        // If the input is greater than 400 characters, show a toast, else update the input
                        if (it.length > 400) {
                            // The length check runs on the raw input, before newlines are
                            // collapsed, and an over-limit change is rejected as a whole. For
                            // example, pasting text that brings the field to 401 characters leaves
                            // the previous text unchanged, even if collapsing newlines would have
                            // brought it under 400.
                            Toast.makeText(
                                context,
                                context.getString(R.string.publish_text_length_limit),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            // Runs of three or more newlines become exactly two. For example,
                            // "a\n\n\n\nb" is stored as "a\n\nb", which keeps at most one blank
                            // line between paragraphs.
                            val newText = it.replace(Regex("\n{3,}"), "\n\n")
                            viewModel.newDescription = newText
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester),
                    enabled = !viewModel.isPublishing,
                    placeholder = {
                        Text(
                            text = stringResource(R.string.say_something),
                            color = textDefaultColor.copy(alpha = if (viewModel.newDescription.isNullOrBlank()) .6f else 1f)
                        )
                    },
                    trailingIcon = {
                        Box(
                            modifier = Modifier
                                .size(32.dp)
                                .clip(CircleShape)
                                .background(Color(0xFF56D36D))
                                .clickable {
                                    // The remix is published in keyboardScope, which is
                                    // cancelled when this composable leaves composition.
                                    keyboardScope.launch {
                                        // keyboardScope is also passed in as the scope argument,
                                        // so any further work publishRemixPost starts in it is
                                        // cancelled together with this screen.
                                        publishRemixPost(
                                            sharedViewModel = sharedViewModel,
                                            canvasItemViewModel = canvasItemViewModel,
                                            context = context,
                                            viewModel = viewModel,
                                            navController = navController,
                                            focusManager = focusManager,
                                            scope = keyboardScope,
                                            drawViewModel = drawViewModel,
                                            paintBoardViewModel = paintBoardViewModel,
                                            mutationViewModel = mutationViewModel
                                        )
                                    }
                                }
                        ) {
                            // A 24dp white arrow is centred inside the 32dp green circle that
                            // serves as the send button.
                            Icon(
                                painter = painterResource(id = R.drawable.up_svg),
                                contentDescription = "send svg",
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .size(24.dp),
                                tint = Color.White
                            )
                        }
                    },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.None),
                    keyboardActions = KeyboardActions { /* Not used in multi-line mode */ },
                    singleLine = false,
                    maxLines = 10,
                    shape = RoundedCornerShape(20.dp),
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.White,
                        unfocusedContainerColor = Color.White,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                    )
                )
            }
        }
    }
}
