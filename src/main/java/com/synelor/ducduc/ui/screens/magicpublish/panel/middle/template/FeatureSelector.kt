/*
 * Renders a small chip that shows the current generate mode, "keep" or otherwise "fusion", and
 * lets the user switch it through a popup menu. The starting mode comes from the feature's
 * generateMode.defaultOption and is copied into MagicPublishViewModel.selectedGenerateMode. A pick
 * in the popup updates the local selection, then the view model, then the optional onFeatureChange
 * callback, and then shows a toast through SharedViewModel. Switching is allowed only when the
 * screen is not publishing and the feature offers at least two options, and a lock badge marks
 * features with fewer than two options. CustomDialog draws the two fixed choices and reports the
 * chosen code back.
 */
package com.synelor.ducduc.ui.screens.magicpublish.panel.middle.template

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.network.response.Feature
import com.synelor.ducduc.network.response.GenerateOption
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.magicpublish.MagicPublishViewModel

@Composable
fun FeatureSelector(
    feature: Feature? = null,
    viewModel: MagicPublishViewModel? = null,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    onFeatureChange: ((String) -> Unit)? = null
) {
    // showDialog decides whether the Popup is composed at all. The chip click sets it to true, and
    // every dismissal path sets it back to false: an outside click, the back press, or an option
    // pick.
    var showDialog by remember { mutableStateOf(false) }
    // The context is captured here because the toast text is built inside a click callback, where
    // composition locals can't be read.
    val context = LocalContext.current
    
    // 选中的模式（从feature.generateMode.defaultOption获取默认值）
    val defaultCode = feature?.generateMode?.defaultOption ?: "fusion"
    var selectedCode by remember(defaultCode) { 
        // Falls back to "fusion" when feature, generateMode or defaultOption is null. remember is
        // keyed on the default, so a feature with a different default resets the selection.
        mutableStateOf(defaultCode) 
    }
    // This runs only when defaultCode changes, not on every recomposition, so a later user pick
    // stays in the view model until a feature with a different default arrives. When viewModel is
    // null, only the local state holds the mode.
    LaunchedEffect(defaultCode) {
        viewModel?.selectedGenerateMode = defaultCode
    }

    // 用于计算弹窗偏移
    val density = LocalDensity.current

    // list is read only by the lock badge below. canSwitch reads the same options again through
    // feature.generateMode.
    val list = feature?.generateMode?.options

    // 可切换：未在发布中，且feature和generateMode存在，且options>=2
    val canSwitch = run {
        // 发布中不可切换
        val isLocked = viewModel?.isPublishing == true
        
        // Publishing is checked first and overrides everything else. For example, isPublishing
        // true with three options gives false; not publishing with one option gives false; not
        // publishing with two options gives true.
        if (isLocked) {
            false
        } else {
            // 必须有feature且有generateMode才可以切换
            if (feature?.generateMode == null) {
                // 无feature或无generateMode时不允许切换
                false
            } else {
                // The null check above lets feature and generateMode be used here without safe
                // calls.
                val optionsList = feature.generateMode.options
                // options>=2才允许切换
                optionsList != null && optionsList.size >= 2
            }
        }
    }

    Box {
        // 主要内容区域：图标 + 间距6dp + 文字
        Row(
            modifier = Modifier
                .noEffectClickable(canSwitch) {
                    // canSwitch is passed to noEffectClickable together with this handler. The
                    // chip is a fixed 69×27dp with a light grey rounded background.
                    showDialog = true
                }
                .background(
                    color = Color(0xFFF6F6F6),
                    shape = RoundedCornerShape(8.dp)
                )
                .size(width = 69.dp, height = 27.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Any code other than "keep" shows the fusion icon, including an unexpected value from
            // the feature data. The label below follows the same rule.
            Image(
                painter = painterResource(
                    id = if (selectedCode == "keep") R.drawable.ic_ai_keep else R.drawable.ic_ai_fusion
                ),
                contentDescription = null,
                modifier = Modifier
                    .size(16.dp)
                    .align(Alignment.CenterVertically)
                    .padding(start = 1.dp)
            )


            Text(
                text = if (selectedCode == "keep") {
                    stringResource(R.string.ai_magic_keep)
                } else {
                    stringResource(R.string.ai_magic_fusion)
                },
                color = Color(0xFF101010),
                fontSize = 14.sp,
                fontFamily = sourceHanRegular
            )
        }
        // 锁图标 - 当list为空或长度小于2时显示
        if(list.isNullOrEmpty() || list.size<2){
            // The badge looks only at the options, not at isPublishing, so during publishing a
            // two-option feature shows no lock even though canSwitch is false. The offset pushes
            // the 16dp icon 5dp beyond the chip's top-right corner.
            Image(
                painter = painterResource(id = R.drawable.icon_ai_feature_lock),
                contentDescription = null,
                modifier = Modifier
                    .size(16.dp)
                    .align(Alignment.TopEnd)
                    .offset(x = 5.dp, y = (-5).dp)
            )
        }

        // 下拉菜单
        if (showDialog) {
            // The popup is anchored at the Box's top end and moved up by the card's 100dp height
            // plus an 8dp gap, so it sits above the chip. At density 2.0 the offset is x = -16px
            // and y = -200 - 16 = -216px.
            Popup(
                alignment = Alignment.TopEnd,
                offset = IntOffset(
                    // x偏移：负数表示向左移动
                    x = with(density) { (-8).dp.roundToPx() },
                    // y偏移：负数表示向上移动
                    y = with(density) { (-100).dp.roundToPx() - (8).dp.roundToPx() }
                ),
                onDismissRequest = { showDialog = false },
                properties = PopupProperties(
                    dismissOnBackPress = true,
                    dismissOnClickOutside = true
                )
            ) {
                // This label becomes the first format argument of template_mode_switched. Any
                // templateType other than "video", including null, counts as an image template.
                val type = if (viewModel?.templateType == "video") "视频" else "图"
                // No comparison with the current selection is made, so picking the mode that is
                // already active still writes it again, calls onFeatureChange and shows the toast.
                CustomDialog(
                    onDismiss = { showDialog = false },
                    onOptionSelected = { selectedValue ->
                        selectedCode = selectedValue
                        viewModel?.selectedGenerateMode = selectedValue
                        onFeatureChange?.invoke(selectedValue)

                        sharedViewModel.toast(
                            context.getString(
                                R.string.template_mode_switched,
                                type,
                                if (selectedValue == "keep") "保持" else "融合"
                            )
                        )
                    }
                )
            }
        }
    }
}

/**
 * Draws the two fixed choices, "keep" above "fusion". Each click calls onOptionSelected with that
 * code first and onDismiss second, so the caller's selection is updated before the popup is
 * removed.
 */
@Composable
fun CustomDialog(
    onDismiss: () -> Unit,
    onOptionSelected: (String) -> Unit,
    list: List<GenerateOption>? = null
) {

    // The 100dp height must stay in step with the -100dp y offset that FeatureSelector gives the
    // Popup. If they differ, the card will overlap the chip or float away from it.
    Card(
        modifier = Modifier
            .width(158.dp)
            .height(100.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
        border = BorderStroke(1.dp, Color(0x1A101010))
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(0.dp)
        ) {
            // 保持选项 - paddingStart=12, paddingTop=8
            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(start = 12.dp, top = 8.dp)
                    .noEffectClickable {
                        // This "keep" literal must match the check in FeatureSelector exactly,
                        // because any other string is shown there as fusion.
                        onOptionSelected("keep")
                        onDismiss()
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_ai_keep),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp)
                )
                Column(
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .wrapContentHeight(),
                    verticalArrangement = Arrangement.spacedBy(0.dp)
                ) {
                    Text(
                        text = stringResource(R.string.ai_magic_keep),
                        color = Color(0xFF101010),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W400,
                        fontFamily = sourceHanRegular,
                        lineHeight = 20.sp
                    )
                    Text(
                        text = stringResource(R.string.ai_magic_keep_desc),
                        color = Color(0xFF101010),
                        modifier = Modifier.alpha(0.5f),  // 透明度50%
                        fontSize = 10.sp,
                        fontWeight = FontWeight.W400,
                        fontFamily = sourceHanRegular,
                        lineHeight = 14.sp
                    )
                }
            }

            // 融合选项 - paddingStart=12, paddingTop=16
            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(start = 12.dp, top = 16.dp)
                    .noEffectClickable {
                        // FeatureSelector has no separate branch for "fusion". It is simply the
                        // fallback whenever the code is not "keep".
                        onOptionSelected("fusion")
                        onDismiss()
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_ai_fusion),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp)
                )
                Column(
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .wrapContentHeight(),
                    verticalArrangement = Arrangement.spacedBy(0.dp)
                ) {
                    Text(
                        text = stringResource(R.string.ai_magic_fusion),
                        color = Color(0xFF101010),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W400,
                        fontFamily = sourceHanRegular,
                        lineHeight = 20.sp
                    )
                    Text(
                        text = stringResource(R.string.ai_magic_fusion_desc),
                        color = Color(0xFF101010),
                        modifier = Modifier.alpha(0.5f),  // 透明度50%
                        fontSize = 10.sp,
                        fontWeight = FontWeight.W400,
                        fontFamily = sourceHanRegular,
                        lineHeight = 14.sp
                    )
                }
            }
        }
    }
}
