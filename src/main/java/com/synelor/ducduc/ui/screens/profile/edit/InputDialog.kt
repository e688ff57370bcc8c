/*
 * Shows a modal dialog for editing one text value. It has a title, a multi-line field, a
 * "length/limit" counter, and cancel and save buttons. The dialog keeps no state of its own. The
 * caller supplies the TextFieldValue and receives each edit through onTextChange. Cancel, save and
 * dismissal (back press or an outside tap) go to three separate callbacks. The dialog closes only
 * when the caller sets visible to false.
 */
package com.synelor.ducduc.ui.screens.profile.edit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.TextFieldDefaultContainerColor
import com.synelor.ducduc.ui.theme.textDefaultColor

/**
 * Dialog with one text field, a "count/limit" line and cancel / save buttons. Like CustomDialog it
 * never hides itself: the caller's [visible] decides, and [onTextChange] decides what is kept.
 */
@Composable
fun InputDialog(
    title: String,
    text: TextFieldValue,
    visible: Boolean,
    limit: Int,
    maxRow: Int,
    onTextChange: (TextFieldValue) -> Unit,
    cancelClick: () -> Unit,
    dismissClick: () -> Unit,
    sendClick: () -> Unit,
) {
    // When visible is false nothing is emitted at all, and the Dialog leaves composition.
    if (visible) {
        // dismissClick handles back presses and outside taps, separately from the cancel button's
        // cancelClick.
        Dialog(onDismissRequest = dismissClick) {
            // The width is fixed at 345dp whatever the screen size, and the height wraps the
            // content.
            Column(
                modifier = Modifier
                    .width(345.dp)
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(24.dp))
                    .background(Color.White)
            ) {
                // The title is centered across the full width, with padding only above it.
                Text(
                    text = title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                    color = textDefaultColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = sourceHanMedium,
                    textAlign = TextAlign.Center
                )
                // The field does not cut text at limit; it shows whatever onTextChange stored. A
                // maxRow of 1 makes it single-line, and larger values let it grow to that many
                // lines.
                BasicTextField(
                    value = text,
                    onValueChange = onTextChange,
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(TextFieldDefaultContainerColor)
                        .padding(12.dp),
                    textStyle = TextStyle(color = textDefaultColor, fontSize = 14.sp, fontFamily = sourceHanRegular),
                    singleLine = maxRow == 1,
                    maxLines = maxRow
                )
                // Counts UTF-16 chars of text.text. For "hello" with limit 20 it shows "5/20", and
                // if the caller keeps 25 chars it shows "25/20".
                Text(
                    text = "${text.text.length}/$limit",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp, bottom = 12.dp),
                    color = Color.Gray,
                    fontSize = 12.sp,
                    fontFamily = sourceHanRegular,
                    textAlign = TextAlign.End
                )

                // A 1dp line separates the input area from the button row.
                Divider(thickness = 1.dp, color = Color(0xFFEEEEEE))

                // The 44dp row gives cancel and save equal weight, with a 1dp divider between
                // them. The whole height of each half is tappable.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    //取消
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .noEffectClickable { cancelClick() },
                        contentAlignment = Alignment.Center
                    ) {
                        // Cancel uses the default text color, unlike the green save label.
                        Text(
                            text = stringResource(R.string.cancel),
                            color = textDefaultColor,
                            fontSize = 14.sp,
                            fontFamily = sourceHanMedium
                        )
                    }
                    //分割线
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(1.dp)
                            .background(Color(0xFFEEEEEE))
                    )
                    //保存
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .noEffectClickable { sendClick() },
                        contentAlignment = Alignment.Center,
                    ) {
                        // Save is drawn in green, and its box calls sendClick without checking
                        // length or limit.
                        Text(
                            text = stringResource(R.string.save),
                            color = Color(0xFF40B155),
                            fontSize = 14.sp,
                            fontFamily = sourceHanMedium
                        )
                    }
                }
            }
        }
    }
}
