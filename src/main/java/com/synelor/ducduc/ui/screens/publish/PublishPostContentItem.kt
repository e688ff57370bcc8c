/*
 * Builds the post-body editor for the publish screen: a text field capped at 400 characters, with
 * a clear button and a length counter overlaid at its bottom-right corner. Every edit goes through
 * onContentChanged. It rejects the edit while publishing or past the limit, collapses runs of
 * blank lines, and writes the result to both the shared view model's current post info and the
 * caller-owned content state. The clear button writes the same two places directly, so any new
 * path that changes the text must update both to keep them in sync.
 */
package com.synelor.ducduc.ui.screens.publish

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.R
import com.synelor.ducduc.network.request.PushPostOrCommentRequest
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.SourceHanRegular
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.TextDefaultColor

/**
 * 内容编辑区
 */
internal class PublishPostContentItem(
    private val model: SharedViewModel,
    private val context: Context,
    private val content: MutableState<String>,
    private val isPublishing: MutableState<Boolean>,
    private val toastMessage: MutableState<String>
) {
    /**
     * The text field calls this for each edit. Returning early leaves content unchanged, so a
     * rejected edit never appears in the field.
     */
    private fun onContentChanged(value: String) {
        // Edits are dropped both while publishing and when over 400 characters, but the toast only
        // shows for the length case. A paste that would reach 401 characters is rejected whole,
        // not truncated.
        if (isPublishing.value || value.length > 400) {
            if (!isPublishing.value) {
                toastMessage.value = context.getString(R.string.content_max_length, 400)
                model.toast(toastMessage.value)
            }
            return
        }
        // The length check above runs on the raw value, before this collapse. For example,
        // "a\n\n\n\nb" becomes "a\n\nb", while a single blank line ("\n\n") is kept.
        val processedValue = value.replace("\n{3,}".toRegex(), "\n\n")
        // If currentPublishPostInfo is null, the safe call leaves it null, but content below is
        // still updated.
        model.currentPublishPostInfo = model.currentPublishPostInfo?.copy(text = processedValue)
        content.value = processedValue
    }

    @Composable
    fun LazyStaggeredGridItemScope.Content() {
        // The requester and the focus flag are remembered so they survive recomposition.
        val focusRequester = remember { FocusRequester() }
        val keyboardFocusState = remember { mutableStateOf(false) }
        // The click handler on this box lets a tap anywhere in the 200dp-minimum area, not just on
        // existing text, focus the field.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .noEffectClickable { focusRequester.requestFocus() }
                .heightIn(min = 200.dp)
        ) {
            // The 40dp bottom padding keeps typed text clear of the overlay row drawn at the box's
            // bottom edge.
            BasicTextField(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = 40.dp)
                    .focusRequester(focusRequester)
                    .onFocusChanged { focusState ->
                        if (keyboardFocusState.value != focusState.isFocused) {
                            // The state is written only when focus actually changes, which avoids
                            // redundant writes on every focus event.
                            keyboardFocusState.value = focusState.isFocused
                        }
                    },
                enabled = !isPublishing.value,
                value = content.value,
                onValueChange = ::onContentChanged,
                textStyle = TextStyle(
                    color = TextDefaultColor,
                    fontSize = 14.sp,
                    fontFamily = SourceHanRegular,
                    textAlign = TextAlign.Start,
                    lineHeight = 18.sp,
                    lineHeightStyle = LineHeightStyle(
                        alignment = LineHeightStyle.Alignment.Center,
                        trim = LineHeightStyle.Trim.None
                    ),
                    platformStyle = PlatformTextStyle(includeFontPadding = false)
                ),
                decorationBox = publishPostContentDecoration(
                    context = context,
                    text = content
                ),
            )

            // This row is declared after the field inside the Box, so it is drawn on top of the
            // text at the bottom-end corner.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(8.dp)
                    .background(
                        color = Color.White.copy(alpha = 0.8f),
                        shape = RoundedCornerShape(4.dp)
                    )
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 清空按钮
                if (content.value.isNotEmpty()) {
                    // The clear button exists only while there is text, and its click is disabled
                    // during publishing.
                    Box(
                        modifier = Modifier
                            .size(18.dp)
                            .clip(CircleShape)
                            .background(TextDefaultColor.copy(0.1f))
                            .noEffectClickable(enabled = !isPublishing.value) {
                                // Clearing bypasses onContentChanged, so it resets both the view
                                // model's text and the content state itself.
                                model.currentPublishPostInfo =
                                    model.currentPublishPostInfo?.copy(text = "")
                                content.value = ""
                            }
                    ) {
                        // A lower tint alpha while publishing makes the disabled button look
                        // dimmed.
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = "clear",
                            modifier = Modifier
                                .size(12.dp)
                                .align(Alignment.Center),
                            tint = TextDefaultColor.copy(if (isPublishing.value) 0.3f else 0.6f)
                        )
                    }
                    // The spacer is inside the same condition, so the counter has no gap before it
                    // when the clear button is hidden.
                    Spacer(modifier = Modifier.width(4.dp))
                }

                // 字数计数器
                Text(
                    text = "${content.value.length}/400",
                    color = if (content.value.length == 400) Color.Red else TextDefaultColor.copy(
                        alpha = 0.6f
                    ),
                    fontSize = 12.sp
                )
            }
        }
    }
}

// Shows the placeholder over the field while the text is empty.
private fun publishPostContentDecoration(
    context: Context,
    text: MutableState<String>
): @Composable (innerTextField: @Composable () -> Unit) -> Unit = { innerTextField ->
    Box {
        // The placeholder comes before innerTextField in the Box, so the field is drawn over it.
        // It shows only while the shared text is empty.
        if (text.value.isEmpty()) {
            PublishAddTitleText(context)
        }
        innerTextField()
    }
}
