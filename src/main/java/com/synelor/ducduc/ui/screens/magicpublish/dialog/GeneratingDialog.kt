/*
 * Shows two progress dialogs that block the screen while background generation runs. The first is
 * for a single task and shows its prompt; the second is for an invitation task and shows three
 * playground images. Each composable reads its task from GenerateTaskViewModel and asks
 * DialogViewModel to queue its dialog key once a task appears. It draws only while the task exists
 * and DialogViewModel reports that key as visible. The caller learns of closing only through
 * onDismiss, and the invitation dialog also sends popup reports when it appears and when it leaves
 * composition.
 */
package com.synelor.ducduc.ui.screens.magicpublish.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.DucDucGlobalDialog
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.fonts.WDCH
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.fonts.yuanMo
import com.synelor.ducduc.ui.rememberCurrentLanguageState
import com.synelor.ducduc.ui.screens.canvasitems.StrokeText
import com.synelor.ducduc.ui.theme.radiusAllShape
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.PopupPayload
import com.synelor.ducduc.utils.ReportShowPopup

/**
 * Progress dialog for viewModel.generatingTask. Its close icon and OK button both pass the current
 * "no more tip" choice to onDismiss, so the caller decides what to do with it.
 */
@Composable
fun GeneratingDialog(
    onDismiss: (Boolean) -> Unit = {},
    viewModel: GenerateTaskViewModel = hiltViewModel(),
    dialogViewModel: DialogViewModel = hiltViewModel()
) {
    // Read into a local only to key the effect below; the later checks read
    // viewModel.generatingTask again.
    val task = viewModel.generatingTask

    // Keyed on the task, so each new task object requests the dialog again; a null task makes no
    // request.
    LaunchedEffect(task) {
        if (viewModel.generatingTask != null) {
            dialogViewModel.pushLast(DucDucGlobalDialog.GENERATING_TASK_DIALOG)
        }
    }

    // The effect above sits before this early return so the request is made even while the dialog
    // is still hidden. If it came after, a hidden dialog would never ask to become visible.
    if (viewModel.generatingTask == null || !dialogViewModel.generatingTaskDialogVisible) {
        return
    }

    // Remembered after the early return, so the choice is lost whenever the dialog leaves
    // composition and starts unchecked each time it is shown again.
    var noGeneratingTip by remember { mutableStateOf(false) }

    // onDismissRequest does nothing and back and outside-tap dismissal are off, so the close icon
    // and the OK button are the only ways out.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    ) {
        // The background image uses matchParentSize, so it takes this Box's size without affecting
        // it: the column decides the dialog's height, and the 36dp clip also trims the image.
        Box(
            modifier = Modifier.clip(RoundedCornerShape(36.dp)),
            contentAlignment = Alignment.TopStart,
        ) {
            // 背景图
            Image(
                painter = painterResource(R.drawable.generating_bg),
                contentDescription = "background",
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.FillBounds
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // title
                val closeInteractionSource = remember { MutableInteractionSource() }
                Box(
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Box(
                        modifier = Modifier.align(Alignment.Center)
                    ) {
                        // StrokeText draws the title with an outline. One line with an ellipsis
                        // keeps a long translation from wrapping under the close icon, which
                        // shares this full-width Box at its end.
                        StrokeText(
                            text = stringResource(R.string.working_on_it),
                            textColor = Color.White,
                            fontSize = 32.sp,
                            fontFamily = yuanMo,
                            fontStyle = FontStyle.Italic,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            strokeColor = Color(0xFF282828),
                            strokeWidth = 6.0f
                        )
                    }
                    // indication is null, so a tap draws no ripple; the remembered interaction
                    // source is what this clickable overload requires.
                    Icon(
                        painter = painterResource(R.drawable.close_svg),
                        contentDescription = stringResource(R.string.close),
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .clickable(
                                interactionSource = closeInteractionSource,
                                indication = null,
                                onClick = {
                                    onDismiss(noGeneratingTip)
                                }
                            )
                            .size(24.dp),
                        tint = Color(0xFF3F3C44)
                    )
                }

                // content
                Spacer(Modifier.height(24.dp))
                Image(
                    painter = painterResource(R.drawable.magic_processing),
                    contentDescription = stringResource(R.string.magic_bun),
                    modifier = Modifier.size(90.dp)
                )
                Spacer(Modifier.height(24.dp))
                // Only the language code is used, to pick the separator in the prompt line.
                val (language, _) = rememberCurrentLanguageState()
                // The prompt line and its spacer are skipped when the prompt is null, empty or
                // whitespace. With language "zh" the separator is the full-width "：", otherwise ":
                // ". The template has a space before it, so prompt "cat" in English reads
                // "@<magic_bun text> : cat".
                if (!viewModel.generatingTask?.prompt.isNullOrBlank()) {
                    Text(
                        text = "@${stringResource(R.string.magic_bun)} ${if (language == "zh") "：" else ": "}${viewModel.generatingTask?.prompt}",
                        color = Color.Black.copy(alpha = 0.6f),
                        fontSize = 12.sp,
                        fontFamily = sourceHanRegular,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    Spacer(Modifier.height(24.dp))
                }
                // tips
                Text(
                    text = stringResource(R.string.about_3_minutes),
                    color = Color.Black,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = sourceHanBold,
                    lineHeight = 30.sp
                )
                Spacer(Modifier.height(22.dp))
                // 🔘 确认按钮
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .clip(radiusAllShape)
                        .background(
                            Brush.verticalGradient(
                                colors = listOf(
                                    Color(0xFFD7F47E),
                                    Color(0xFF77EB63)
                                )
                            )
                        )
                        .clickable(onClick = { onDismiss(noGeneratingTip) }),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.ok),
                        color = Color(0xFF333333),
                        fontSize = 14.sp,
                        fontFamily = WDCH
                    )
                }

                // 不再提示
                val checkInteractionSource = remember { MutableInteractionSource() }
                // The whole row toggles the flag, not just the checkbox, so tapping the label
                // works too; the row draws no ripple.
                Row(
                    modifier = Modifier.clickable(
                        interactionSource = checkInteractionSource,
                        indication = null,
                        onClick = { noGeneratingTip = !noGeneratingTip }
                    ),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    // scale changes only drawing, so the checkbox keeps its full layout size while
                    // looking 70% as large. The text offset below closes the gap this leaves.
                    Checkbox(
                        modifier = Modifier
                            .scale(0.7f),
                        checked = noGeneratingTip,
                        onCheckedChange = { noGeneratingTip = it },
                        colors = CheckboxDefaults.colors(
                            checkedColor = Color(0xFF33CD35)
                        ),
                    )
                    // A negative offset moves the label left without changing the row's measured
                    // width.
                    Text(
                        modifier = Modifier.offset(x = -10.dp),
                        text = stringResource(R.string.no_more_tip),
                        color = Color.Black.copy(alpha = 0.6f),
                        fontSize = 12.sp,
                        fontFamily = sourceHanRegular,
                    )
                }
            }
        }
    }
}


/* ---------- 邀请生成中弹窗 ---------- */
@Composable
fun InvitationGeneratingDialog(
    onDismiss: () -> Unit = {},
    viewModel: GenerateTaskViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel(),
    dialogViewModel: DialogViewModel = hiltViewModel()
) {
    // The dialog depends only on the invitation task's playground; a task whose playground is null
    // shows nothing.
    val playground = viewModel.invitationGeneratingTask?.playground

    // Same pattern as the single-task dialog: the slot is requested before the visibility check,
    // so a hidden dialog can still be queued.
    LaunchedEffect(playground) {
        if (playground != null) {
            dialogViewModel.pushLast(DucDucGlobalDialog.INVITATION_GENERATING_TASK_DIALOG)
        }
    }

    // Everything after this return, including the report effect, exists only while the dialog is
    // shown.
    if (playground == null || !dialogViewModel.invitationGeneratingDialogVisible) {
        return
    }

    // Keyed on Unit, so it runs once each time the dialog enters composition. Because the early
    // return removes it when hidden, each showing sends one "process" popup report, and disposal
    // comes when the dialog is hidden or the screen goes away.
    DisposableEffect(Unit) {
        // Taken when the effect starts, that is, when the dialog appears, and passed on with both
        // view models.
        val startTs = System.currentTimeMillis()
        // 弹窗出现，记录campaign pop
        ReportShowPopup(
            PopupPayload(
                kind = "process",
                stageId = viewModel.invitationGeneratingTask?.stageId,
                userId = sharedViewModel.me?.userId,
                userName = sharedViewModel.me?.userName,
            )
        )

        // As the last expression of the DisposableEffect block, this call's result is the effect's
        // dispose handler, so its work runs when the dialog leaves composition.
        ReportProcessPopupEffect(startTs, viewModel, sharedViewModel)
    }

    // Same setup that cannot be dismissed by back or outside tap. Here onDismiss takes no argument
    // because this dialog has no opt-out checkbox.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    ) {
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(36.dp)),
            contentAlignment = Alignment.TopStart,
        ) {
            Image(
                painter = painterResource(R.drawable.generating_bg),
                contentDescription = "background",
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.FillBounds
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 顶部标题 + 关闭
                val closeInteractionSource = remember { MutableInteractionSource() }
                Box(modifier = Modifier.fillMaxWidth()) {
                    Box(modifier = Modifier.align(Alignment.Center)) {
                        StrokeText(
                            text = stringResource(R.string.task_generating),
                            textColor = Color.White,
                            fontSize = 32.sp,
                            fontFamily = yuanMo,
                            fontStyle = FontStyle.Italic,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            strokeColor = Color(0xFF282828),
                            strokeWidth = 6f
                        )
                    }
                    // onDismiss is the click handler itself, as it is for the OK button below.
                    Icon(
                        painter = painterResource(R.drawable.close_svg),
                        contentDescription = stringResource(R.string.close),
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .clickable(
                                interactionSource = closeInteractionSource,
                                indication = null,
                                onClick = onDismiss
                            )
                            .size(24.dp),
                        tint = Color(0xFF3F3C44)
                    )
                }

                // 三张卡片
                Spacer(Modifier.height(24.dp))
                // Three 96dp cards sit in a 192dp box: the left spans 0–96dp, the right 96–192dp
                // and the centred one 48–144dp. The centred card covers half of each side card and
                // is drawn last, so it sits on top. The side cards turn 15° about their inner
                // bottom corners (bottom-right for the left, bottom-left for the right), so those
                // corners stay under the middle card while the outer tops lean away. Each URL is
                // urlPrefix joined with the playground's image path.
                Box(
                    modifier = Modifier
                        .width(192.dp)
                ) {
                    // 左侧：用户图像（旋转 -15°）
                    DucDucImage(
                        urlPrefix + (playground.userImage),
                        contentDescription = stringResource(R.string.magic_bun),
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .size(96.dp)
                            .graphicsLayer(
                                rotationZ = -15f,
                                transformOrigin = TransformOrigin(1f, 1f) // 旋转锚点：右下
                            )
                            .clip(RoundedCornerShape(24.dp)),
                        contentScale = ContentScale.Crop,
                    )

                    // 右侧：朋友图像（旋转 +15°）
                    DucDucImage(
                        urlPrefix + (playground.participantImage),
                        contentDescription = stringResource(R.string.magic_bun),
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .size(96.dp)
                            .graphicsLayer(
                                rotationZ = 15f,
                                transformOrigin = TransformOrigin(0f, 1f) // 旋转锚点：左下
                            )
                            .clip(RoundedCornerShape(24.dp)),
                        contentScale = ContentScale.Crop,
                    )

                    // 中间：场景图像（不旋转）
                    DucDucImage(
                        urlPrefix + (playground.scriptImage),
                        contentDescription = stringResource(R.string.magic_bun),
                        modifier = Modifier
                            .clip(RoundedCornerShape(24.dp))
                            .align(Alignment.Center)
                            .size(96.dp),
                        contentScale = ContentScale.Crop,
                    )
                }

                // 中段说明
                Spacer(Modifier.height(24.dp))
                // Same three-minute estimate as the single-task dialog, with no prompt line above
                // it.
                Text(
                    text = stringResource(R.string.about_3_minutes),
                    color = Color.Black,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = sourceHanBold,
                    lineHeight = 30.sp
                )

                // 底部按钮
                Spacer(Modifier.height(22.dp))
                // Gradient OK button; it closes through the same onDismiss as the close icon.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .clip(radiusAllShape)
                        .background(
                            Brush.verticalGradient(
                                colors = listOf(
                                    Color(0xFFD7F47E),
                                    Color(0xFF77EB63)
                                )
                            )
                        )
                        .clickable(onClick = onDismiss),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.ok),
                        color = Color(0xFF333333),
                        fontSize = 14.sp,
                        fontFamily = WDCH
                    )
                }
            }
        }
    }
}

/**
 * Renders one card tilted -6° about its bottom-right corner in a 120dp box, to check the rotation
 * anchor apart from the dialog.
 */
@Preview
@Composable
fun GeneratingDialogPreview() {
    androidx.compose.foundation.layout.Box(
        modifier = Modifier.size(120.dp),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(R.drawable.day1),
            contentDescription = null,
            modifier = Modifier
                .graphicsLayer(
                    rotationZ = -6f,
                    transformOrigin = TransformOrigin(1f, 1f) // 旋转锚点：右下
                )
                .size(96.dp)
                .clip(RoundedCornerShape(24.dp)),
        )
    }
}


/**
 * Static copy of the opt-out row with the box checked and no-op handlers, for checking the scaled
 * checkbox and the label offset.
 */
@Composable
@Preview
private fun PreviewNoMoreTip() {
    val checkInteractionSource = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier.clickable(
            interactionSource = checkInteractionSource,
            indication = null,
            onClick = { }
        ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(0.dp)
    ) {
        Checkbox(
            modifier = Modifier
                .scale(0.7f),
            checked = true,
            onCheckedChange = { },
            colors = CheckboxDefaults.colors(
                checkedColor = Color(0xFF33CD35)
            ),
        )
        Text(
            modifier = Modifier.offset(x = -10.dp),
            text = stringResource(R.string.no_more_tip),
            color = Color.Black.copy(alpha = 0.6f),
            fontSize = 12.sp,
            fontFamily = sourceHanRegular,
        )
    }
}
