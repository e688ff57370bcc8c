/*
 * Draws a search header: a back button that pops the navigation stack, a grey pill-shaped
 * single-line text field with a search icon, placeholder and clear button, an optional search
 * button, and a hairline divider underneath. The caller owns the text. Every edit goes out through
 * onQueryChange, and the field only changes when the caller passes the new value back in as query.
 * Searching starts from either the keyboard's Search action or the button, and both call onSearch.
 * The caller also supplies the FocusRequester, so it can move focus into the field once it is
 * composed.
 */
package com.synelor.ducduc.ui.screens.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.synelor.ducduc.R
import com.synelor.ducduc.ui.LocalNavController
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.ui.theme.textMainColor

/**
 * The modifier is applied only to the outer Column, not to the text field. When hideSearchButton
 * is left at its default of false, the search button is shown.
 */
@Composable
fun SearchBar(
    query: TextFieldValue,
    onQueryChange: (TextFieldValue) -> Unit,
    onFocus: () -> Unit,
    onSearch: () -> Unit,
    focusRequester: FocusRequester,
    hideSearchButton: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // The back image calls navigateUp on the controller read from this composition local, so
    // SearchBar must sit under a provider of LocalNavController.
    val navController = LocalNavController.current

    val keyboardController = LocalSoftwareKeyboardController.current

    // Total height is fixed at about 74.5dp: 13dp top padding, the 48dp row, the 0.5dp divider and
    // 13dp bottom padding.
    Column(
        modifier = modifier.padding(vertical = 13.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With Top alignment and 3dp top padding, the 36dp inner row sits 3dp below the top of
        // this 48dp row and leaves 9dp under it (48 - 3 - 36).
        Row(
            modifier = Modifier
                .height(48.dp)
                .padding(top = 3.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // The text field's weight(1f) takes all width left after the fixed-size children, so
            // SpaceBetween has no spare space to spread. The 16dp horizontal padding is the only
            // side margin.
            Row(
                modifier = Modifier
                    .height(36.dp)
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {

                // Clipping to CircleShape before clickable keeps the touch feedback inside the
                // 34dp circle.
                Image(
                    painter = painterResource(id = R.drawable.ic_top_back),
                    contentDescription = stringResource(R.string.go_back),
                    modifier = Modifier
                        .size(34.dp)
                        .clip(CircleShape)
                        .clickable {
                            navController.navigateUp()
                        }
                )
                Spacer(Modifier.width(12.dp))
                // A BasicTextField has no built-in styling, so the grey pill, icon, placeholder
                // and clear button all come from decorationBox around the inner text.
                // onFocusChanged reports unfocused states as well, so the isFocused check makes
                // onFocus fire only when the field gains focus.
                BasicTextField(
                    value = query,
                    onValueChange = onQueryChange,
                    modifier = Modifier
                        .clip(RoundedCornerShape(18.dp))
                        .weight(1f)
                        .height(36.dp)
                        .focusRequester(focusRequester)
                        .onFocusChanged { if (it.isFocused) onFocus() },
                    textStyle = TextStyle(
                        color = Color.Black,
                        fontSize = 14.sp,
                        fontFamily = sourceHanRegular,
                        textAlign = TextAlign.Start,
                        lineHeight = 20.sp,
                        platformStyle = PlatformTextStyle(false),
                        lineHeightStyle = LineHeightStyle(
                            alignment = LineHeightStyle.Alignment.Center,
                            trim = LineHeightStyle.Trim.None,
                            mode = LineHeightStyle.Mode.Fixed
                        )
                    ),
                    keyboardOptions = KeyboardOptions(
                        imeAction = ImeAction.Search
                    ),
                    keyboardActions = KeyboardActions(
                        onSearch = {
                            onSearch()
                        }
                    ),
                    singleLine = true,
                    maxLines = 1,
                    cursorBrush = SolidColor(Color(0xFF7CD22C)),
                    decorationBox = { inner ->
                        Row(
                            modifier = Modifier
                                .fillMaxSize()
                                .clip(RoundedCornerShape(18.dp))
                                .background(Color(0xFFEEEEEE))
                                .padding(horizontal = 13.dp),
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // This icon is only decoration, so it has a null content description
                            // and accessibility services skip it.
                            Icon(
                                painter = painterResource(id = R.drawable.ic_input_search),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = Color.Black.copy(alpha = 0.9f)
                            )

                            // The placeholder and the inner field are stacked in the same Box at
                            // TopStart. The placeholder uses the same 14sp size and 20sp line
                            // height as the field's text style, so it lines up where typed text
                            // begins.
                            Box(
                                modifier = Modifier.weight(1f),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // This check reads the caller's query, not the field's own state,
                                // so the placeholder comes back only after the caller passes an
                                // empty value back in.
                                if (query.text.isEmpty()) {
                                    Text(
                                        text = stringResource(R.string.what_are_you_thinking),
                                        color = Color.Black.copy(alpha = 0.2f),
                                        fontSize = 14.sp,
                                        fontFamily = sourceHanMedium,
                                        lineHeight = 20.sp
                                    )
                                }
                                inner()
                            }

                            // The clear button takes space in the Row only while there is text. At
                            // other times the text Box widens by 24dp: the 18dp button plus the
                            // 6dp spacedBy gap.
                            if (query.text.isNotEmpty()) {
                                Box(
                                    modifier = Modifier
                                        .size(18.dp)
                                        .clip(CircleShape)
                                        .background(textDefaultColor.copy(alpha = 0.1f))
                                        .noEffectClickable {
                                            // Clearing creates a new TextFieldValue, so the
                                            // selection and any composing text are reset along
                                            // with the text. It does not call onSearch or change
                                            // focus.
                                            onQueryChange(TextFieldValue(""))
                                        },
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    // align(Center) on the icon overrides the Box's TopStart
                                    // alignment, so the 12dp cross sits centred in the 18dp
                                    // circle.
                                    Icon(
                                        imageVector = Icons.Default.Close,
                                        contentDescription = "clear",
                                        modifier = Modifier
                                            .size(12.dp)
                                            .align(Alignment.Center),
                                        tint = Color.White
                                    )
                                }
                            }
                        }
                    }
                )

                // When hideSearchButton is true, both the 16dp spacer and the button are left out,
                // and the weighted text field stretches to the 16dp side padding.
                if (!hideSearchButton) {
                    Spacer(modifier = Modifier.width(16.dp))
                    // The button's size is fixed at 72 by 34dp. Tapping it calls the same onSearch
                    // as the keyboard action, so both paths must be handled the same way by the
                    // caller.
                    Box(
                        modifier = Modifier
                            .noEffectClickable(onClick = {
                                onSearch()
                            })
                            .clip(RoundedCornerShape(17.dp))
                            .background(Color(0xFFC5FF00))
                            .height(34.dp)
                            .width(72.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(R.string.search),
                            color = textMainColor,
                            fontSize = 14.sp,
                            fontFamily = sourceHanBold
                        )
                    }
                }
            }

        }
        // The divider sits outside the padded inner Row, so it spans the full width of the Column,
        // drawn as a 0.5dp line in textMainColor at 10% alpha.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(0.5.dp)
                .background(textMainColor.copy(alpha = 0.1f))
        )
    }
}
