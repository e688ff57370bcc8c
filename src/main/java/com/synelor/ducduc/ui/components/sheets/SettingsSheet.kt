/*
 * Builds the canvas settings bottom sheet and writes the user's choices back into the draw view
 * model's generation state. SettingsSheet reads the view model's editable flags to decide which
 * rows appear; each row is either the generic item layout or the custom quality row. Changes to
 * quality mode or background colour set needGenerate only when the value really differs. The
 * background colour goes through a separate ColorPickerSheet driven by the showColorSheet state,
 * and dismissing the main sheet only clears settingsSheetVisibleState.
 */
package com.synelor.ducduc.ui.components.sheets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.domain.GenerateMode
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.ColorPickerSheet
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.ui.screens.draw.DrawViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsSheet(
    sharedViewModel: SharedViewModel = hiltViewModel(),
    canvasViewModel: PaintBoardViewModel,
    drawViewModel: DrawViewModel = sharedViewModel.savedDrawViewModel ?: hiltViewModel(),
    canvasItemViewModel: CanvasItemViewModel = hiltViewModel()
) {
    val configuration = LocalConfiguration.current
    val width = configuration.screenWidthDp.dp
    // Scales a 24dp side margin by screen width against a 393dp baseline: 393dp gives 24dp, and
    // 412dp gives 24 * 412 / 393 ≈ 25.2dp.
    val paddingSide = 24 * width / 393

    // This value is read only to seed the quality label below; later mode changes reach the label
    // through DropdownContent, not through this read.
    val generateMode = drawViewModel.generationState.generateMode

    val context = LocalContext.current

    // This is remembered without a key, so the label is computed once, at first composition.
    // context.getString is used because the remember lambda is not composable and stringResource
    // cannot be called there. UPSCALE maps to the fine label and any other mode to the fast label.
    val selectedMode = remember {
        mutableStateOf(
            context.getString(
                if (generateMode == GenerateMode.UPSCALE) R.string.fine_mode
                else R.string.fast_mode
            )
        )
    }

    // This is handed to ColorContent and set back to false on confirm; while it is true the picker
    // below is composed.
    val showColorSheet = remember {
        mutableStateOf(false)
    }

    val colorSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    // Starts from the current background each time the sheet opens or closes. onSelected changes
    // it, and onConfirm writes it as the background only when it differs.
    val curColor = remember(showColorSheet.value) {
        mutableStateOf(drawViewModel.generationState.backgroundColor)
    }
    // The picker is seeded from the stored background rather than curColor. Picking a colour equal
    // to the current background and confirming closes the sheet but leaves needGenerate untouched.
    if (showColorSheet.value) {
        ColorPickerSheet(
            color = drawViewModel.generationState.backgroundColor,
            hideAiDraw = true,
            onConfirm = {
                showColorSheet.value = false
                if (curColor.value != drawViewModel.generationState.backgroundColor) {
                    drawViewModel.generationState.needGenerate = true
                    drawViewModel.generationState.backgroundColor = curColor.value
                }
            },
            onSelected = { color ->
                curColor.value = color
            },
            skipPartiallyExpanded = true,
        )
    }

    // Dismissing only sets settingsSheetVisibleState to false; selections already written to
    // generationState stay in place.
    DucSheet2(
        modifier = Modifier,
        title = stringResource(R.string.canvas_setting),
        onDismiss = {
            drawViewModel.settingsSheetVisibleState = false
        }
    ) {
        val showSelectedModeState = remember {
            mutableStateOf(false)
        }

        val showUnusedState = remember {
            mutableStateOf(false)
        }

        Column(modifier = Modifier.padding(horizontal = paddingSide)) {
            Spacer(modifier = Modifier.requiredHeightIn(20.dp))
            // 提供选择提升质量按钮
            if (drawViewModel.refineEditable) {
                item(
                    width,
                    paddingSide,
                    stringResource(R.string.refine),
                    stringResource(R.string.upscaling_wait)
                ) {
                    RefineContent(drawViewModel, sharedViewModel)
                }
                settingsDivider(paddingSide)
            }


            // 提供快速模式/精细模式切换
            if (drawViewModel.generateModeEditable) {
                // This row is built by hand instead of with item because it needs a two-line
                // subtitle, so it is 68dp tall rather than item's 36dp.
                Row(
                    Modifier
                        .height(68.dp)
                        .fillMaxWidth(),
                ) {
                    Column(
                        Modifier
                            .width(200.dp)
                            .height(68.dp)
                    ) {

                        title(stringResource(R.string.generate_quality))
                        Spacer(
                            Modifier
                                .height(2.dp)
                                .width(200.dp)
                        )
                        Text(
                            text = stringResource(R.string.generate_quality_subtitle),
                            modifier = Modifier
                                .height(42.dp)
                                .width(200.dp),
                            color = Color(0x993F3C44),
                            fontSize = 14.sp,
                            fontFamily = sourceHanRegular,
                            lineHeight = 21.sp
                        )
                    }
                    // Gives the menu button the width left after the 200dp text column and both
                    // margins: at 393dp, 393 - 200 - 48 = 145dp, with the 86dp button aligned to
                    // the end.
                    Column(
                        Modifier
                            .width(width - 200.dp - paddingSide * 2)
                            .height(68.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.End
                    ) {
                        // Scoped to this column; the button sets it to true, and both a menu
                        // dismissal and any entry click set it back to false.
                        val showMenu = remember { mutableStateOf(false) }

                        Button(
                            onClick = { showMenu.value = true },
                            modifier = Modifier
                                .background(Color(0x35DDA01C), RoundedCornerShape(12.5.dp))
                                .width(86.dp)
                                .height(25.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color.Transparent,
                            ),
                            contentPadding = PaddingValues(0.dp)
                        ) {
                           ButtonContent(selectedMode)
                        }

                        DropdownMenu(
                            expanded = showMenu.value,
                            onDismissRequest = { showMenu.value = false },
                            modifier = Modifier
                                .background(Color.White)
                        ) {
                            DropdownContent(
                                drawViewModel = drawViewModel,
                                context = context,
                                selectedMode = selectedMode,
                                showMenu = showMenu
                            )
                        }
                    }
                }
                settingsDivider(paddingSide)
            }
            // This is the only row shown unconditionally; every other row depends on an editable
            // flag of drawViewModel.
            item(
                width,
                paddingSide,
                stringResource(R.string.canvas_color),
                stringResource(R.string.switch_background_color)
            ) {
                ColorContent(
                    drawViewModel,
                    canvasViewModel,
                    canvasItemViewModel,
                    sharedViewModel,
                    showColorSheet
                )
            }

            settingsDivider(paddingSide)

            if (drawViewModel.randomSeedEditable) {
                // 随机种子
                item(
                    width,
                    paddingSide,
                    stringResource(R.string.canvas_switch),
                    stringResource(R.string.switch_canvas_tips)
                ) {
                    RandomSeedContent(
                        drawViewModel = drawViewModel,
                        canvasViewModel = canvasViewModel,
                        canvasItemViewModel = canvasItemViewModel,
                        sharedViewModel = sharedViewModel
                    )
                }

                settingsDivider(paddingSide)
            }

            // As the last row, it is followed only by the bottom spacer and has no divider.
            if (drawViewModel.imageScaleEditable) {
                // 图片比例
                item(
                    width,
                    paddingSide,
                    stringResource(R.string.canvas_ratio),
                    stringResource(R.string.canvas_ratio_tips)
                ) {
                    SettingsSheetItemContent(drawViewModel = drawViewModel)
                }
            }
            Spacer(modifier = Modifier.height(20.dp))

        }



    }
}

/**
 * Lays out one 36dp settings row with the title on the left and caller content on the right. The
 * right column's width is the screen width minus 252dp and both margins, and the title Box takes
 * what remains through weight(1f). At 393dp with 24dp margins, content gets 393 - 252 - 48 = 93dp
 * and the title 252dp.
 */
@Composable
private fun item(
    width: Dp,
    paddingSide: Dp,
    title: String,
    subtitle: String,
    content: @Composable() (ColumnScope.() -> Unit)
) {
    Row(
        Modifier
            .height(36.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(Modifier.weight(1f)) {
            title(title)
        }

        Column(
            Modifier
                .width(width - 252.dp - paddingSide * 2),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.End
        ) {
            content()
        }
    }
}

@Composable
private fun settingsDivider(paddingSide: Dp) {
    // copy(alpha = 0.1f) replaces the 0x33 alpha instead of multiplying it, so the line is black
    // at 10% opacity. The 8dp padding above and below spaces the rows.
    HorizontalDivider(
        modifier = Modifier
            .padding(top = 8.dp, bottom = 8.dp)
            .height(0.1.dp),
        color = Color(0x33000000).copy(alpha = 0.1f)
    )
}

/**
 * The height of 42dp with a 21sp line height leaves room for two lines of text.
 */
@Composable
fun subtitle(text: String) {
    Text(
        text = text, modifier = Modifier
            .height(42.dp)
            .fillMaxWidth(),
        color = Color(0x993F3C44),
        fontSize = 14.sp,
        fontFamily = sourceHanRegular,
        lineHeight = 21.sp
    )
}

/**
 * The fixed 24dp by 200dp box matches the title column width used in the quality row.
 */
@Composable
private fun title(text: String) {
    Text(
        text = text, modifier = Modifier
            .height(24.dp)
            .width(200.dp),
        color = Color(0xFF3F3C44),
        fontSize = 16.sp,
        fontFamily = sourceHanMedium
    )
}

@Preview
@Composable
fun preViewSettingsSheet() {

}

/**
 * Entries of the quality menu: fast and fine (upscale). Picking one sets the generation mode and
 * the label, marks the artwork for regeneration when the mode changed, and closes the menu.
 */
@Composable
private fun DropdownContent(
    drawViewModel: DrawViewModel,
    context: Context,
    selectedMode: MutableState<String>,
    showMenu: MutableState<Boolean>
) {
    // The pair order puts fast first in the menu, and each entry shares one resource id for its
    // displayed text and the stored label.
    listOf(GenerateMode.FAST to R.string.fast_mode, GenerateMode.UPSCALE to R.string.fine_mode).forEach { (mode, label) ->
        DropdownMenuItem(
            text = { Text(text = stringResource(label), fontFamily = sourceHanRegular, fontSize = 14.sp) },
            onClick = {
                if (drawViewModel.generationState.generateMode != mode) {
                    // Assigning the mode and flagging regeneration happen only on an actual
                    // change, so reselecting the current mode does not trigger a new generation.
                    drawViewModel.generationState.generateMode = mode
                    drawViewModel.generationState.needGenerate = true
                }
                selectedMode.value = context.getString(label)
                showMenu.value = false
            }
        )
    }
}
