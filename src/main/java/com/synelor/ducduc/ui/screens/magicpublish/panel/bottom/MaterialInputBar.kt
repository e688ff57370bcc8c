/*
 * Shows a full-screen dimmed overlay with an input bar at the bottom, as long as the shared view
 * model marks it visible. The view model holds the bar's visibility, text and target component
 * name. A local TextFieldValue mirrors that text and adds the cursor position, which the view
 * model does not store. Two effects pull the view model's values into local state and request
 * focus, and each edit writes the text back. Tapping the backdrop or the send button runs the same
 * hide routine: it passes the text to onSend when there is a target and some text, then hides the
 * bar and clears it.
 */
package com.synelor.ducduc.ui.screens.magicpublish.panel.bottom

import androidx.compose.foundation.ExperimentalFoundationApi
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
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.dialog.DialogHelper
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import kotlinx.coroutines.launch

/**
 * onSend receives the component name first and the text second, matching the call in hide(); with
 * a null onSend the typed text is dropped on close but the view model is still cleared.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MaterialInputBar(
    placeholder: String = "",
    model: SharedViewModel = hiltViewModel(),
    onSend: ((String, String) -> Unit)? = null,
) {
    // This return comes before every remember call, so hiding the bar discards the local text
    // state and focus requester; reopening starts fresh and resyncs from the view model through
    // the effects below.
    if (!model.materialInputBarVisible) {
        return
    }

    val coroutineScope = rememberCoroutineScope()
    val density = LocalDensity.current
    val imeBottom = WindowInsets.ime.getBottom(density)
    val imeHeight: Dp = with(density) { imeBottom.toDp() }

    val focusRequester = remember { FocusRequester() }
    // Local state keeps the selection alongside the text, so the cursor survives recompositions
    // that the view model alone could not drive.
    var textFieldValue by remember {
        mutableStateOf(TextFieldValue(text = ""))
    }

    // 只有在文本不同时才更新本地 TextFieldValue
    LaunchedEffect(model.materialInputBarTextValue) {
        // A null text in the view model is treated as empty, so the field shows the placeholder.
        val newText = model.materialInputBarTextValue ?: ""
        // The equality check stops an echo: each keystroke writes the same text to the view model,
        // and this effect then finds it unchanged and leaves the cursor alone instead of jumping
        // it to the end mid-edit.
        if (textFieldValue.text != newText) {
            // The cursor is placed after the last character, e.g. text "abc" gives TextRange(3), a
            // collapsed selection at index 3.
            val selection = TextRange(newText.length)
            textFieldValue = TextFieldValue(text = newText, selection = selection)
        }
    }

    // 当 componentName 变化时，根据当前 text 设置 selection 并请求焦点
    LaunchedEffect(model.materialInputBarComponentName) {
        // With no target component there is nothing to send to, so no focus is requested.
        if (model.materialInputBarComponentName != null) {
            val txt = model.materialInputBarTextValue ?: ""
            // Unlike the effect above, this always resets the selection to the end, even when the
            // text already matches.
            textFieldValue = TextFieldValue(text = txt, selection = TextRange(txt.length))
            coroutineScope.launch {
                try {
                    // requestFocus throws if the requester is not yet attached to a focusable
                    // node; the catch swallows that, and the field is then just left unfocused.
                    focusRequester.requestFocus()
                } catch (e: Exception) {
                    // ignore focus request errors
                }
            }
        }
    }

    // Reads the text from the view model, not local state; onValueChange keeps the two equal.
    fun hide() {
        val text = model.materialInputBarTextValue
        // Empty or null text skips sending but still closes the bar.
        if (!text.isNullOrEmpty()) {
            val componentName = model.materialInputBarComponentName
            if (componentName != null && onSend != null) {
                onSend(componentName, text)
            }
        }
        // Sending happens before the reset below; clearing first would pass an empty string, which
        // this check would then skip.
        DialogHelper.hideMaterialInputBar()
        model.materialInputBarVisible = false
        model.materialInputBarTextValue = ""
    }

    // The backdrop is drawn first and the bar second, so the bar sits on top and receives taps in
    // its own area.
    Box(modifier = Modifier.fillMaxSize()) {
        // 背景遮罩：点击背景也让输入栏收起（并发送）
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.5f))
                .clickable {
                    // 点击阴影层：行为与发送/消失一致，发送并隐藏输入栏
                    hide()
                },
        ) {
            // no-op
        }

            // Anchored to the bottom centre of the full-screen box, so the keyboard padding below
            // pushes it up from the screen edge.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .background(Color(0xFF282828))
            ) {
            // 内容容器
            val clearFocusSource = remember { MutableInteractionSource() }

            // imePadding lifts the row above the soft keyboard and navigationBarsPadding keeps it
            // clear of the system bar. The indication-free clickable consumes taps on empty parts
            // of the row so they never reach the backdrop's hide().
            Row(
                modifier = Modifier.fillMaxWidth()
                    .padding(start = 12.dp, end = 3.dp)
                    .padding(vertical = 12.dp)
                    .imePadding()
                    .navigationBarsPadding()
                    .clickable(indication = null, interactionSource = clearFocusSource) {
                        // 拦截点击，避免触发背景遮罩的收起
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 输入框（BasicTextField + decorationBox 实现 placeholder）
                BasicTextField(
                    value = textFieldValue,
                    onValueChange = { newVal ->
                        // 禁止换行：移除所有换行符（无论是单个 '\n' 还是多个连续）
                        val sanitized = newVal.text.replace("\n", "")

                        // 直接更新本地 textFieldValue，并把状态同步到 ViewModel
                        textFieldValue = newVal.copy(text = sanitized)
                        model.materialInputBarTextValue = sanitized
                    },
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentHeight()
                        .focusRequester(focusRequester),
                    textStyle = TextStyle(
                        color = Color.White,
                        fontSize = 14.sp,
                        fontFamily = sourceHanMedium,
                        textAlign = TextAlign.Start,
                        lineHeight = 21.sp,
                        platformStyle = PlatformTextStyle(includeFontPadding = false),
                        lineHeightStyle = LineHeightStyle(
                            alignment = LineHeightStyle.Alignment.Center,
                            trim = LineHeightStyle.Trim.None,
                            mode = LineHeightStyle.Mode.Fixed,
                        )


                    ),
                    singleLine = false,
                    maxLines = 5,
                    cursorBrush = SolidColor(Color.White),
                    decorationBox = { innerTextField ->
                        // Rounded corner container
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(10.dp))
                                .background(Color.Black.copy(alpha = 0.4f))
                                .padding(horizontal = 8.dp, vertical = 9.dp),
                            contentAlignment = Alignment.CenterStart
                        ) {
                            // isBlank also covers whitespace-only text, e.g. "  " still shows the
                            // placeholder under the typed spaces.
                            if (textFieldValue.text.isBlank()) {
                                Text(
                                    text = placeholder,
                                    color = Color.White.copy(alpha = 0.6f),
                                    fontSize = 12.sp,
                                    fontFamily = sourceHanMedium
                                )
                            }
                            // The inner field is drawn after the placeholder, so the text and
                            // cursor paint over it.
                            innerTextField()
                        }
                    }
                )

                // 发送按钮
                Box(
                    modifier = Modifier
                        .clickable {
                            // 点击按钮也走统一的 hide/send 流程
                            hide()
                        }
                        .size(48.dp)
                        .clip(CircleShape)
                        .background(Color(0xFF3CD157))
                        .requiredSize(30.dp)
                ) {
                    // The 26dp icon is centred in the 30dp required-size area, which in turn is
                    // centred in the 48dp green circle that also serves as the tap target.
                    Icon(
                        painter = painterResource(id = R.drawable.up_svg),
                        contentDescription = "send svg",
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(26.dp),
                        tint = Color.White
                    )
                }
            }
        }

    }
}
