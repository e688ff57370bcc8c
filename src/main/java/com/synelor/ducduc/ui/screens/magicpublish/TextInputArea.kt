/*
 * Shows a bottom text-entry bar over a dimmed backdrop for the view model's current input
 * component, and draws nothing while curInputComponent is null. A local TextFieldValue mirrors
 * viewModel.curTextInputValue in both directions. Edits write the cleaned text to both. Two
 * effects load the view model text back into the field, with the cursor at the end, when that text
 * changes from outside or a new component is selected. Selecting a component also requests
 * keyboard focus. Tapping the backdrop or the send button passes the text to updateTextFormInput,
 * then clears curInputComponent and curTextInputValue, and that clearing closes the overlay.
 */
package com.synelor.ducduc.ui.screens.magicpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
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
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import kotlinx.coroutines.launch

@Composable
fun TextInputArea(
    viewModel: MagicPublishViewModel
) {
    // The captured component also keys the load-and-focus effect below, so picking a different
    // component reruns it.
    val curInputComponent = viewModel.curInputComponent ?: return

    val ctx = LocalContext.current
    // Uses the placeholder of the first alternative whose type is "text". It falls back to the
    // role_name string when there is no such alternative or its placeholder is null.
    val curTextPlaceholder by remember {
        derivedStateOf {
            val component = viewModel.curInputComponent
            val alts = component?.input?.alternatives

            alts?.firstOrNull { it.type == "text" }
                ?.placeholder
                ?: ctx.getString(R.string.role_name)
        }
    }

    val scope = rememberCoroutineScope()
    val focusScope = rememberCoroutineScope()

    val focusManager = LocalFocusManager.current

    val density = LocalDensity.current
    val ime = WindowInsets.ime
    // getBottom gives pixels, so it is converted to dp. For example, a 900 px keyboard inset at
    // density 3 becomes 300.dp.
    val imeBottom = ime.getBottom(density)
    val imeHeight = with(density) { imeBottom.toDp() }

    var keyboardVisible by remember { mutableStateOf(false) }
    // Keyed on imeHeight, so the flag is recomputed each time the inset changes, including back to
    // 0.dp when the keyboard hides.
    LaunchedEffect(imeHeight) {
        keyboardVisible = imeHeight > 0.dp
    }

    val textFieldFocusRequester = remember { FocusRequester() }

    // Held locally because it carries the selection and cursor position, which the view model's
    // plain string does not.
    var textFieldValue by remember {
        mutableStateOf(TextFieldValue(""))
    }

    // Replaces the value only when the text differs. Typing updates both sides to the same string,
    // so the user's cursor stays put. Only a change made from outside moves the cursor to the end.
    LaunchedEffect(viewModel.curTextInputValue) {
        val text = viewModel.curTextInputValue ?: ""
        if (textFieldValue.text != text) {
            textFieldValue = TextFieldValue(
                text = text,
                selection = TextRange(text.length)
            )
        }
    }

    // Unlike the effect above, this always reloads the text, even when it equals the current one,
    // so each newly opened component starts with the cursor at the end.
    LaunchedEffect(curInputComponent) {
        if (viewModel.curInputComponent != null) {
            val text = viewModel.curTextInputValue ?: ""
            textFieldValue = TextFieldValue(
                text = text,
                selection = TextRange(text.length)
            )

            // requestFocus throws if the requester is not yet attached to a focusable node. The
            // exception is swallowed so a failed focus attempt cannot crash the screen.
            focusScope.launch {
                try {
                    textFieldFocusRequester.requestFocus()
                } catch (_: Exception) {
                }
            }
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.5f))
                .clickable {
                    // A backdrop tap commits only non-empty text, so dismissing an empty entry
                    // leaves the stored form value as it was.
                    if (!viewModel.curTextInputValue.isNullOrEmpty()) {
                        viewModel.curInputComponent?.let { input ->
                            viewModel.updateTextFormInput(
                                compName = input.name,
                                inputValue = viewModel.curTextInputValue
                            )
                        }
                    }
                    // Clearing the component triggers the early return above on the next
                    // recomposition, which removes the whole overlay.
                    viewModel.curInputComponent = null
                    viewModel.curTextInputValue = ""
                },
        )

        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .background(Color(0xFF282828))
        ) {
            // imePadding lifts the bar above the keyboard. The click handler with no indication
            // consumes taps on the bar, so they never reach the backdrop beneath, whose click
            // would commit and close the entry.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, end = 3.dp)
                    .padding(vertical = 12.dp)
                    .imePadding()
                    .navigationBarsPadding()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {}
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // onValueChange strips every newline, so the value is always a single line.
                // maxLines = 5 only lets long text wrap to at most five visual lines.
                BasicTextField(
                    value = textFieldValue,
                    onValueChange = {
                        val newText = it.text.replace("\n","")

                        textFieldValue = it.copy(text = newText)
                        viewModel.curTextInputValue = newText
                    },
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentHeight()
                        .focusRequester(textFieldFocusRequester),
                    maxLines = 5,
                    textStyle = TextStyle(
                        fontSize = 14.sp,
                        fontFamily = sourceHanMedium,
                        color = Color.White,
                        textAlign = TextAlign.Start,
                        lineHeight = 21.sp,
                        platformStyle = PlatformTextStyle(includeFontPadding = false),
                        lineHeightStyle = LineHeightStyle(
                            alignment = LineHeightStyle.Alignment.Center,
                            trim = LineHeightStyle.Trim.None,
                            mode = LineHeightStyle.Mode.Fixed
                        )
                    ),
                    cursorBrush = SolidColor(Color.White),
                    decorationBox = { innerTextField ->
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(10.dp))
                                .background(Color.Companion.Black.copy(alpha = 0.4f))
                                .padding(horizontal = 8.dp, vertical = 9.dp),
                            contentAlignment = Alignment.CenterStart
                        ) {
                            // Blank means empty or whitespace-only, so a field holding just spaces
                            // still shows the placeholder. The placeholder is drawn first, and the
                            // inner field draws over it in the same Box.
                            if (textFieldValue.text.isBlank()) {
                                Text(
                                    text = curTextPlaceholder,
                                    color = Color.Companion.White.copy(alpha = 0.6f),
                                    fontSize = 12.sp,
                                    fontFamily = sourceHanMedium
                                )
                            }
                            innerTextField()
                        }
                    },
                )

                // Unlike the backdrop, the send button commits even empty text, passing it to
                // updateTextFormInput before closing the overlay.
                Box(
                    Modifier
                        .clickable {
                            viewModel.curInputComponent?.let { input ->
                                viewModel.updateTextFormInput(
                                    compName = input.name,
                                    inputValue = viewModel.curTextInputValue
                                )
                            }
                            viewModel.curInputComponent = null
                            viewModel.curTextInputValue = ""
                        }
                        .size(48.dp)
                        .clip(CircleShape)
                        .background(Color(0xFF3CD157))
                        .requiredSize(30.dp)
                ) {
                    // The icon is centred in the button and tinted white whatever colours the
                    // drawable itself holds.
                    Icon(
                        painter = painterResource(id = R.drawable.up_svg),
                        contentDescription = "send svg",
                        modifier = Modifier
                            .align(alignment = Alignment.Center)
                            .size(26.dp),
                        tint = Color.White
                    )
                }
            }
        }
    }
}
