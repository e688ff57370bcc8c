/*
 * Shows a full-height bottom sheet where the user picks a canvas ratio of 1:1 or 3:4, and applies
 * the pick only when Save is pressed. The pick lives in local state seeded from the draw view
 * model's imageScale, where any value below 1.0 counts as 3:4. RatioButton only draws a pill and
 * reports taps, so no view model changes until Save. Save compares the pick with the stored scale.
 * Only on a real change does it report the switch, write 1.0 or 0.75 to imageScale and copy the
 * new ratio into the shared publishing post.
 */
package com.synelor.ducduc.ui.components.sheets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.ui.screens.draw.DrawViewModel
import com.synelor.ducduc.ui.screens.draw.getToolProps
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.utils.ReportSwitchCanvasRatio

/**
 * The draw and paint-board view models prefer the instances saved on the shared view model. Hilt
 * provides one only when the saved instance is null, so when the saved ones exist the sheet reads
 * and writes them.
 */
@Composable
fun CanvasRatioSheet(
    sharedViewModel: SharedViewModel = hiltViewModel(),
    drawViewModel: DrawViewModel = sharedViewModel.savedDrawViewModel ?: hiltViewModel(),
    paintBoardViewModel: PaintBoardViewModel = sharedViewModel.savedPaintBoardViewModel
        ?: hiltViewModel(),
    canvasItemViewModel: CanvasItemViewModel = hiltViewModel()
) {
    // Seeded once, because remember has no key: an imageScale of 0.75 gives "3:4", and 1.0 or
    // anything above it gives "1:1". Later changes to imageScale while the sheet stays composed do
    // not reset this selection.
    var ratio by remember {
        mutableStateOf(if (drawViewModel.canvasConfig.imageScale < 1.0f) "3:4" else "1:1")
    }

    val context = LocalContext.current

    context.resources.displayMetrics

    val modifierInSettingsSheet =
        Modifier.fillMaxWidth().padding(0.dp)


    // skipPartiallyExpanded makes the sheet open straight to full height, with no half-expanded
    // stop.
    val sheetState =
        rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Keyed on drawViewModel so the same lambda survives recompositions, and a new one is built
    // only for a different view model. It hides this sheet and shows the settings sheet again, so
    // the user returns to where they came from. The unsaved selection is discarded.
    val closeSheet = remember(drawViewModel) {
        {
            drawViewModel.canvasRatioSheetVisibleState = false
            drawViewModel.settingsSheetVisibleState = true
        }
    }

    // Swiping down or tapping outside runs closeSheet, so dismissing never applies the chosen
    // ratio.
    ModalBottomSheet(
        onDismissRequest = closeSheet,
        modifier = modifierInSettingsSheet,
        sheetState = sheetState
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(64.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .height(32.dp)
                        .padding(start = 24.dp, end = 24.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Row(
                        modifier = Modifier.height(32.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = null,
                            modifier = Modifier
                                .padding(top = 4.dp)
                                .size(24.dp)
                                .clickable {
                                    // The back arrow shares the dismiss path, so it also returns
                                    // to settings without saving.
                                    closeSheet()
                                }
                        )
                    }
                }

                // This row takes only the width left after the arrow box, so the title is centred
                // in that remaining space rather than across the whole sheet.
                Row(
                    modifier = Modifier
                        .height(32.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = R.string.canvas_ratio),
                        color = Color(0xFF3F3C44),
                        fontSize = 14.sp,
                        fontFamily = sourceHanBold,
                        lineHeight = 21.sp
                    )
                }
            }

            Spacer(modifier = Modifier.height(24.dp))

            Row(
                modifier = Modifier
                    .height(32.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // Tapping a pill only changes the local ratio string. RatioButton highlights
                // whichever pill has text equal to that string.
                RatioButton("1:1", ratio, { ratio = "1:1" })
                Spacer(modifier = Modifier.width(26.dp))
                RatioButton("3:4", ratio, { ratio = "3:4" })
            }

            Spacer(modifier = Modifier.height(26.dp))

            Row(
                modifier = Modifier
                    .height(20.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.Info,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .size(24.dp)
                )

                // The tip stays visible whichever ratio is selected.
                Text(
                    text = stringResource(id = R.string.switch_canvas_ratio_clear_tips),
                    modifier = Modifier.padding(top = 4.dp),
                    color = Color(0x993F3C44),
                    fontSize = 12.sp,
                    fontFamily = sourceHanMedium,
                    lineHeight = 12.sp
                )
            }

            Spacer(modifier = Modifier.height(26.dp))

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(80.dp)
                    .padding(top = 20.dp, bottom = 20.dp),
                contentAlignment = Alignment.BottomCenter
            ) {
                // Save decides from the stored imageScale, not from the initial selection. With a
                // stored 3:4 (below 1.0) only a pick of "1:1" acts, and with a stored 1:1 only
                // "3:4" acts, so saving an unchanged ratio changes and reports nothing. In every
                // case it then hides the sheet without reopening settings, unlike closeSheet.
                Button(
                    onClick = {
                        val orgRatio = drawViewModel.canvasConfig.imageScale
                        if (orgRatio < 1.0f) {
                            // 3:4
                            if (ratio == "1:1") {
                                // The report runs before imageScale is written, so whatever
                                // getToolProps reads from the view models is taken while the old
                                // ratio is still in place.
                                ReportSwitchCanvasRatio(
                                    getToolProps(
                                        drawViewModel,
                                        paintBoardViewModel,
                                        canvasItemViewModel,
                                        sharedViewModel
                                    ),
                                    "1:1"
                                )
                                // 1.0 is the value read back as 1:1, both by the initial selection
                                // and by the next Save.
                                drawViewModel.canvasConfig.imageScale = 1.0f
                                // The safe call leaves currentPublishingPost null when there is
                                // none. Otherwise it is replaced by a copy carrying the new ratio
                                // string.
                                sharedViewModel.currentPublishingPost = sharedViewModel
                                    .currentPublishingPost?.copy(ratio = "1:1")
                            }
                        } else {
                            // 1:1
                            if (ratio == "3:4") {
                                ReportSwitchCanvasRatio(
                                    getToolProps(
                                        drawViewModel,
                                        paintBoardViewModel,
                                        canvasItemViewModel,
                                        sharedViewModel
                                    ),
                                    "3:4"
                                )
                                // 0.75 is 3 divided by 4. Because it is below 1.0, the next time
                                // the sheet opens its selection starts at "3:4".
                                drawViewModel.canvasConfig.imageScale = 0.75f
                                sharedViewModel.currentPublishingPost = sharedViewModel
                                    .currentPublishingPost?.copy(ratio = "3:4")
                            }
                        }
                        drawViewModel.canvasRatioSheetVisibleState = false
                    },
                    modifier = Modifier
                        .width(248.dp)
                        .background(Color(0xFF56D36D), RoundedCornerShape(20.dp))
                        .height(40.dp),
                    shape = RoundedCornerShape(20.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF56D36D)),
                    border = null,
                    contentPadding = PaddingValues(
                        start = 12.dp,
                        top = 5.dp,
                        end = 12.dp,
                        bottom = 7.dp
                    )
                ) {
                    Row(
                        modifier = Modifier.height(27.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // softWrap false keeps the label on one line inside the fixed 248dp by
                        // 40dp button.
                        Text(
                            text = stringResource(id = R.string.save),
                            color = Color.White,
                            fontSize = 14.sp,
                            fontFamily = sourceHanBold,
                            lineHeight = 21.sp,
                            softWrap = false
                        )
                    }
                }
            }
        }
    }
}

/**
 * Stateless pill that is highlighted when its own text equals selectedRatio, compared as plain
 * strings. For example, with selectedRatio "3:4", only the "3:4" pill gets the full-opacity border
 * and text, and the "1:1" pill gets a border at 10% alpha.
 */
@Composable
private fun RatioButton(ratioText: String, selectedRatio: String, onClick: () -> Unit) {
    // clip comes before clickable and background, so the touch ripple and the white fill stay
    // inside the 16dp corners. 16dp is half the 32dp height, which gives fully rounded ends.
    Row(
        modifier = Modifier
            .width(78.dp)
            .height(32.dp)
            .clip(RoundedCornerShape(16.dp))
            .clickable { onClick.invoke() }
            .background(Color.White)
            .border(
                1.dp,
                color = if (selectedRatio == ratioText) textDefaultColor
                else textDefaultColor.copy(alpha = 0.1f),
                shape = RoundedCornerShape(16.dp),
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Unselected text uses alpha 0x99, which is 153/255, about 60% of the same colour that the
        // selected pill shows at full opacity.
        Text(
            ratioText,
            color = Color(if (selectedRatio == ratioText) 0xFF3F3C44 else 0x993F3C44),
            fontSize = 14.sp,
            fontFamily = sourceHanMedium,
            lineHeight = 14.sp
        )
    }
}
