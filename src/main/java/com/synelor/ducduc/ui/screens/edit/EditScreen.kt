/*
 * Renders the image-editing screen: a top bar with back and home buttons, a rounded preview of the
 * logo1 drawable that fills the leftover height, a three-tab row, and an 80dp sideways-scrolling
 * tool strip at the bottom. The selected tab index is the only state the screen holds, and it
 * drives both the tab indicator and which panel is shown. EditScreen resolves sharedViewModel
 * first, then uses its savedDrawViewModel when present or a Hilt-provided DrawViewModel otherwise.
 * It passes that model and the NavController to the active panel.
 */
package com.synelor.ducduc.ui.screens.edit

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.duoGuan
import com.synelor.ducduc.ui.screens.draw.DrawViewModel
import com.synelor.ducduc.utils.navigateSafely

// ── 主屏幕 ────────────────────────────────────────────────
@Composable
fun EditScreen(
    navController: NavController,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    drawViewModel: DrawViewModel = sharedViewModel.savedDrawViewModel
        ?: hiltViewModel()
) {
    // Plain remember keeps the index only across recompositions, so it starts again at 0 whenever
    // this screen is recreated or re-enters composition. It must stay within 0..2 because the
    // indicator indexes tabPositions with it.
    var selectedTab by remember { mutableStateOf(0) }
    // The titles mean Edit, Style and Effects, and their order fixes each tab's index, which must
    // match the when branches below. For example, tapping the third title sets selectedTab to 2,
    // moves the indicator to tabPositions[2] and shows EffectsToolsPanel.
    val tabs = listOf("编辑", "风格", "效果")

    Column(modifier = Modifier.fillMaxSize().background(Color(0xFFF8F8F8))) {

        // 顶部
        Row(
            modifier = Modifier.fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = { navController.popBackStack() }) {
                Icon(Icons.Default.ArrowBack, null, tint = Color.Black)
            }
            Text(
                text       = "编辑图像",
                fontSize   = 18.sp,
                fontFamily = duoGuan
            )
            // This goes to gallery. When gallery is on the back stack, the options block pops
            // everything through that entry, itself included, so pressing back from the new
            // gallery does not return here.
            IconButton(onClick = {
                navController.navigateSafely("gallery") {
                    popUpTo("gallery") { inclusive = true }  // 切断回退链
                }
            }) {
                Icon(Icons.Default.Home, null, tint = Color.Black)
            }
        }

        // 图片预览区
        Box(
            modifier = Modifier.fillMaxWidth().weight(1f)
                .padding(16.dp)
        ) {
            // weight(1f) on the enclosing Box gives the preview all the height left after the top
            // bar, the tab row and the 80dp panel. ContentScale.Fit keeps the whole drawable
            // visible, and the clip rounds the corners of the image's full-size bounds.
            Image(
                painter            = painterResource(id = R.drawable.logo1),
                contentDescription = null,
                modifier           = Modifier.fillMaxSize()
                    .clip(RoundedCornerShape(16.dp)),
                contentScale       = ContentScale.Fit
            )
        }

        // Tab 切换
        TabRow(
            selectedTabIndex = selectedTab,
            modifier         = Modifier.fillMaxWidth().background(Color.White),
            indicator        = { tabPositions ->
                TabRowDefaults.SecondaryIndicator(
                    modifier = Modifier.tabIndicatorOffset(tabPositions[selectedTab]),
                    color    = BrushColor
                )
            }
        ) {
            // onClick only stores the index, and the recomposition that follows updates the
            // selection, the indicator and the panel together.
            tabs.forEachIndexed { index, title ->
                Tab(
                    selected = selectedTab == index,
                    onClick  = { selectedTab = index },
                    text     = {
                        Text(
                            title,
                            fontFamily = duoGuan
                        )
                    }
                )
            }
        }

        // 各Tab工具面板
        when (selectedTab) {
            // Only one panel is composed at a time, so switching tabs drops the previous panel's
            // composition, including its scroll position.
            0 -> EditToolsPanel(drawViewModel, navController)
            1 -> StyleToolsPanel(drawViewModel, navController)
            2 -> EffectsToolsPanel(drawViewModel, navController)
        }
    }
}

// ── 编辑工具面板 ──────────────────────────────────────────
@Composable
fun EditToolsPanel(
    drawViewModel: DrawViewModel,
    navController: NavController
) {
    // The strip is a fixed 80dp high and scrolls sideways when the five tiles don't fit. spacedBy
    // puts 16dp between tiles, and the 8dp side padding sits inside the white background.
    LazyRow(
        modifier = Modifier.fillMaxWidth()
            .height(80.dp)
            .background(Color.White)
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment     = Alignment.CenterVertically
    ) {
        // Each pair is a label (brush, eraser, colour, undo, redo) and the icon drawn above it,
        // and items destructures it into name and icon.
        val tools = listOf(
            "笔刷" to Icons.Default.Edit,
            "橡皮" to Icons.Default.Delete,
            "颜色" to Icons.Default.Delete,
            "撤销" to Icons.Default.Delete,
            "恢复" to Icons.Default.Delete
        )
        // Modifier order matters here. Clip before background gives the grey fill rounded corners,
        // and clickable before padding makes the whole padded tile the touch target, with its
        // ripple clipped to the same shape.
        items(tools) { (name, icon) ->
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0xFFF8F8F8))
                    .clickable { /* 工具选择 */ }
                    .padding(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Icons are tinted with BrushColor, the same colour as the tab indicator.
                Icon(icon, null, tint = BrushColor, modifier = Modifier.size(24.dp))
                Text(
                    name,
                    fontSize   = 11.sp,
                    fontFamily = duoGuan,
                    modifier   = Modifier.padding(top = 4.dp)
                )
            }
        }
    }
}

// ── 风格工具面板 ──────────────────────────────────────────
@Composable
fun StyleToolsPanel(
    drawViewModel: DrawViewModel,
    navController: NavController
) {
    LazyRow(
        modifier = Modifier.fillMaxWidth()
            .height(80.dp)
            .background(Color.White)
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment     = Alignment.CenterVertically
    ) {
        // The labels are style names (cartoon, watercolour, sketch, oil painting, pixel), each
        // paired with a drawable id.
        val styles = listOf(
            "卡通" to R.drawable.logo1,
            "水彩" to R.drawable.logo1,
            "素描" to R.drawable.logo1,
            "油画" to R.drawable.logo1,
            "像素" to R.drawable.logo1
        )
        // The underscore drops the drawable id, so each tile is built from the name alone. It uses
        // the same clip, background, clickable and padding order as the edit tiles.
        items(styles) { (name, _) ->
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0xFFF8F8F8))
                    .clickable { /* 风格选择 */ }
                    .padding(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Each swatch is a 40dp light-grey circle with the name centred at 10sp, repeated
                // as an 11sp caption below.
                Box(
                    modifier = Modifier.size(40.dp)
                        .clip(CircleShape)
                        .background(Color.LightGray),
                    contentAlignment = Alignment.Center
                ) {
                    Text(name, fontSize = 10.sp, fontFamily = duoGuan)
                }
                Text(
                    name,
                    fontSize   = 11.sp,
                    fontFamily = duoGuan,
                    modifier   = Modifier.padding(top = 4.dp)
                )
            }
        }
    }
}

// ── 效果工具面板 ──────────────────────────────────────────
@Composable
fun EffectsToolsPanel(
    drawViewModel: DrawViewModel,
    navController: NavController
) {
    // This is the same 80dp strip as the other panels, so switching tabs leaves the preview height
    // unchanged.
    LazyRow(
        modifier = Modifier.fillMaxWidth()
            .height(80.dp)
            .background(Color.White)
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment     = Alignment.CenterVertically
    ) {
        // The labels are adjustments (blur, sharpen, brightness, contrast, saturation), each
        // paired with the icon drawn above it.
        val effects = listOf(
            "模糊"   to Icons.Default.Delete,
            "锐化"   to Icons.Default.Delete,
            "亮度"   to Icons.Default.Delete,
            "对比度" to Icons.Default.Delete,
            "饱和度" to Icons.Default.Delete
        )
        items(effects) { (name, icon) ->
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0xFFF8F8F8))
                    .clickable { /* 效果调整 */ }
                    .padding(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Effect icons are 20dp against 24dp in the edit panel, so these tiles are
                // slightly shorter while the row stays 80dp.
                Icon(icon, null, tint = BrushColor, modifier = Modifier.size(20.dp))
                Text(
                    name,
                    fontSize   = 11.sp,
                    fontFamily = duoGuan,
                    modifier   = Modifier.padding(top = 4.dp)
                )
            }
        }
    }
}
