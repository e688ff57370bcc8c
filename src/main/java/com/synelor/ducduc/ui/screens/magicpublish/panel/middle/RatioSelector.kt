/*
 * Shows a compact picker for a template's aspect ratio: the current ratio is always visible, and
 * tapping it reveals the other ratios in an animated column above it. Local Compose state holds
 * the shown ratio (selectedRatio), the pending choice (tobeRatio), whether the list is open
 * (expanded) and whether a switch is running (switching). Choosing another ratio sets tobeRatio
 * and switching, and a LaunchedEffect then waits, collapses the list and commits the new ratio
 * through onRatioChange. State resets when defaultRatio, key or the view model's ratioSelectorKey
 * changes, and taps are disabled while the view model reports publishing.
 */
package com.synelor.ducduc.ui.screens.magicpublish.panel.middle

import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.magicpublish.MagicPublishViewModel
import com.synelor.ducduc.ui.theme.textDefaultColor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// 动画持续时间（毫秒）
private const val duration = 150

/**
 *  选择器
 *  选择模版的比例。
 */
@Composable
fun RatioSelector(    
    defaultRatio: String? = null,
    ratios: List<String>? = null,
    key: Int? = null,
    viewModel: MagicPublishViewModel? = null,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    onRatioChange: ((String) -> Unit)? = null
) {
    // Nothing is drawn when ratios is null or empty or defaultRatio is null, so every later line
    // can rely on a non-null selected ratio.
    if (ratios.isNullOrEmpty() || defaultRatio == null) return

    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    
    // 当前选中的比例
    var selectedRatio by remember { mutableStateOf(defaultRatio) }
    
    // 选择器展开状态
    var expanded by remember { mutableStateOf(false) }

    // 切换动画进行中
    var switching by remember { mutableStateOf(false) }

    // 未选中的比例列表
    val unSelectedRatios by remember(ratios) {
        // Reading selectedRatio inside derivedStateOf makes the list update on each selection, and
        // the remember key rebuilds it for a new ratios list. For example, ratios ["1:1", "3:4",
        // "9:16"] with "3:4" selected gives ["1:1", "9:16"].
        derivedStateOf {
            ratios?.filter { it != selectedRatio }
        }
    }
    // 即将切换到的比例
    var tobeRatio by remember { mutableStateOf(selectedRatio) }

    // When the caller supplies a new defaultRatio, the local selection, the pending choice and
    // both flags are overwritten, so outside changes win over any half-finished switch.
    LaunchedEffect(defaultRatio) {
        selectedRatio = defaultRatio
        tobeRatio = selectedRatio
        expanded = false
        switching = false
    }

    // key 或 ratioSelectorKey 变化时收起选择器
    LaunchedEffect(key, viewModel?.ratioSelectorKey) {
        expanded = false
        switching = false
    }

    // 切换时先等收起动画结束，再切换显示的比例
    LaunchedEffect(switching) {
        // The effect also runs when switching goes back to false, and this return makes that run
        // do nothing.
        if (!switching) return@LaunchedEffect
        delay(duration.toLong())
        // The commit runs in the composition-scoped coroutine because setting switching to false
        // below restarts this effect and would cancel its own coroutine during the 100 ms delay.
        // Timeline: tap at 0 ms, the list starts collapsing at about 150 ms, and the ratio changes
        // at about 250 ms, partway through the 150 ms shrink.
        scope.launch {
            delay(100)
            selectedRatio = tobeRatio
            onRatioChange?.invoke(tobeRatio)
        }
        switching = false
        expanded = false
    }

    // 构建选择器
    Box(
        modifier = Modifier
            .background(Color(0xFFE0FFE1).copy(alpha = 0.1f), RoundedCornerShape(14.dp))
            .padding(horizontal = 4.dp, vertical = 0.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The option list sits above the selected item in this Column, so opening the list pushes
        // the current ratio down.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
             Log.e("getCurrentTemplateRatio", "unSelectedRatios:"+unSelectedRatios)
            // 未选中的比例，展开才显示
            AnimatedVisibility(
                visible = expanded,
                enter = expandVertically(
                    animationSpec = tween(duration, easing = LinearEasing),
                    expandFrom = Alignment.Top
                ) + fadeIn(animationSpec = tween(duration, easing = LinearEasing)),
                exit = shrinkVertically(
                    animationSpec = tween(duration, easing = LinearEasing),
                    shrinkTowards = Alignment.Top
                ) + fadeOut(animationSpec = tween(duration, easing = LinearEasing))
            ) {
                Column(
                    modifier = Modifier.padding(bottom = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Options are built from unSelectedRatios, so the current ratio never appears
                    // twice.
                    unSelectedRatios?.forEach { ratio ->
                        Log.e("getCurrentTemplateRatio", "展开的ratio:"+ratio)
                        // Any templateType other than "video", including a null view model, uses
                        // the "图" label in the toast text.
                        val type = if (viewModel?.templateType == "video") "视频" else "图"
                        // During the switch delay, the tapped option keeps a border because it
                        // matches tobeRatio. A second tap in that window only moves tobeRatio and
                        // re-sets switching.
                        RatioItem(
                            ratio = ratio,
                            selected = tobeRatio == ratio,
                            enabled = !(viewModel?.isPublishing?:false),
                            onSelect = { ratio ->
                                    val msg = context.getString(R.string.template_ratio_switched, type, ratio)
                                sharedViewModel.toast(msg)
                                tobeRatio = ratio
                                switching = true
                            }
                        )
                    }
                }
            }

            // 选中的比例，始终显示
            RatioItem(
                ratio = selectedRatio,
                selected = expanded && tobeRatio == selectedRatio,
                enabled = !(viewModel?.isPublishing?:false),
                onSelect = { tapRatio ->
                    if (expanded) {
                        // Tapping the current ratio while the list is open closes it at once with
                        // no delay. It resets tobeRatio to that ratio and still reports it through
                        // onRatioChange.
                        tobeRatio = tapRatio
                        onRatioChange?.invoke(tapRatio)
                        // 无需动画，直接收起
                        switching = false
                        expanded = false
                    } else {
                        // 收起状态下点击：没有其他比例则提示，否则展开
                        if (unSelectedRatios.isNullOrEmpty()) {
                            // With no other ratios to offer, a tap only shows a toast naming the
                            // current ratio, and the list never opens.
                            val msg = context.getString(R.string.template_has_no_other_ratio, selectedRatio)
                            sharedViewModel.toast(msg)
                        } else {
                            expanded = true
                        }
                    }
                }
            )
        }
    }
}

/**
 * Draws one tappable ratio chip with a small frame icon and the ratio text. Only the border
 * depends on selected, fading in over the shared duration. The background animation targets a
 * fixed color, so it stays constant.
 */
@Composable
private fun RatioItem(
    ratio: String,
    selected: Boolean,
    enabled: Boolean = true,
    onSelect: (String) -> Unit // 点击事件
) {
    // 背景颜色动画
    val backgroundColor by animateColorAsState(
        targetValue = Color(0xFFF6F6F6),
        animationSpec = tween(durationMillis = duration, easing = LinearEasing),
        label = "backgroundColor"
    )
    
    // 边框颜色动画
    val borderColor by animateColorAsState(
        targetValue = if (selected) textDefaultColor.copy(alpha = 0.2f) else Color.Transparent,
        animationSpec = tween(durationMillis = duration, easing = LinearEasing),
        label = "borderColor"
    )


    Row(
        modifier = Modifier
            .noEffectClickable(
                enabled = enabled
            ) {
                // The chip reports its own ratio, so callers can reuse one lambda shape for every
                // item.
                onSelect(ratio) // 切换状态
            }
            .background(
                backgroundColor,
                RoundedCornerShape(8.dp)
            )
            .border(1.dp, borderColor, RoundedCornerShape(8.dp))
            .size(55.dp,27.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally)
    ) {
        // The icon is a 14×14 dp square for "1:1" and 10×14 dp for every other ratio, so
        // non-square ratios all share one tall shape.
        Box(
            modifier = Modifier
                .size(
                    width = if (ratio == "1:1") 14.dp else 10.dp,
                    height = 14.dp
                )
                .background(Color(0xFFF6F6F6), RoundedCornerShape(3.dp))
                .border(1.dp, Color(0xFF101010), RoundedCornerShape(3.dp))
        ) {}
        Text(
            text = ratio,
            color = Color(0xFF101010),
            fontSize = 14.sp,
            fontFamily = sourceHanMedium,
            lineHeight =18.sp
        )
    }    
}

/**
 * Here RatioSelector gets no ratios and returns early, so the preview shows only the single
 * unselected "1:1" chip.
 */
@Preview
@Composable
private fun PreviewRatioSelector() {
    Column (
        horizontalAlignment = Alignment.Start
    ){
        RatioItem("1:1", false, onSelect = {})
        RatioSelector(viewModel = null)
    }
}
