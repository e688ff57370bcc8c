/*
 * Renders one pager page of selectable prompt chips. It takes the prompt group at index from the
 * sheet view model and lays out that group's children as pill buttons in a wrapping row, inside a
 * fixed-height scrollable column. Tapping a chip adds it to or removes it from the caller-owned
 * selectedPrompts list, up to 10 entries. After each change it copies the list into
 * drawViewModel.generationState and sets needGenerate. Because selectedPrompts is a
 * SnapshotStateList, each add or remove triggers recomposition, which redraws the chips' selected
 * styling.
 */
package com.synelor.ducduc.ui.components.sheets

import android.content.Context
import android.util.DisplayMetrics
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.util.TypedValueCompat

import com.google.accompanist.pager.PagerScope
import com.synelor.ducduc.R
import com.synelor.ducduc.domain.PromptItem
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.screens.draw.DrawViewModel

@Composable
fun PromptPageContent(
    paddingSide: Float,
    hiltViewModel: PromptSheetViewModel,
    selectedPrompts: SnapshotStateList<PromptItem>,
    displayMetrics: DisplayMetrics,
    drawViewModel: DrawViewModel,
    current: Context,
    pagerScope: PagerScope,
    index: Int,
) {
    // The 250dp height is fixed, so rows of chips beyond it are reached by scrolling rather than
    // by growing the sheet.
    Column(
        modifier =
            Modifier
                .height(250.dp)
                .verticalScroll(rememberScrollState())
    ) {
        // paddingSide arrives as a plain Float and is read as dp. The 12dp spacing applies both
        // between chips in a row and between wrapped rows.
        FlowRow(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(
                        start = paddingSide.dp,
                        end = paddingSide.dp,
                        top = 24.dp,
                        bottom = 2.dp
                    ),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Nothing renders if prompts has no value yet or the group has no children.
            // selectThisItem is computed during composition and captured by onClick.
            hiltViewModel.prompts.value?.get(index)?.children?.forEach { promptItem ->
                val selectThisItem = exitsThisItem(selectedPrompts, promptItem)
                // The container colour is transparent, so the selected look comes from the
                // gradient background modifier. Its 16dp corner radius is half the 32dp height,
                // which gives a full pill matching the button shape. The 1.5 px border width is
                // converted to dp so that it stays 1.5 physical pixels. For example, at density
                // 3.0 that is 0.5dp.
                Button(
                    modifier = Modifier
                        .height(32.dp)
                        .then(
                            if (selectThisItem) Modifier.background(
                                Brush.verticalGradient(
                                    listOf(
                                        Color(0xff93f0a4),
                                        Color(0xff56d36d)
                                    )
                                ),
                                RoundedCornerShape(16.dp)
                            ) else Modifier
                        ).padding(0.dp),
                    onClick = {
                        if (selectThisItem) {
                            // toList hands generationState its own copy, so later edits to the
                            // state list do not change what was published.
                            selectedPrompts.remove(promptItem)
                            drawViewModel.generationState.selectedPrompts = selectedPrompts.toList()
                            drawViewModel.generationState.needGenerate = true
                        } else if (!exitsThisItem(selectedPrompts, promptItem)) {
                            // At most 10 prompts can be selected at once
                            if (selectedPrompts.size >= 10) {
                                // This branch is reached only when exitsThisItem confirms, at
                                // click time, that the item is still absent. With 10 prompts
                                // already selected, an 11th tap only shows this toast and leaves
                                // the list unchanged.
                                Toast.makeText(
                                    current,
                                    current.getString(R.string.max_select_prompts),
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                // Adding follows the same steps as removing: mutate the state
                                // list, publish a copy, then flag needGenerate.
                                selectedPrompts.add(promptItem)
                                drawViewModel.generationState.selectedPrompts =
                                    selectedPrompts.toList()
                                drawViewModel.generationState.needGenerate = true
                            }
                        }
                    },
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                    contentPadding = PaddingValues(start = 12.dp, end = 12.dp, top = 2.dp, bottom = 2.dp),
                    border = BorderStroke(
                        TypedValueCompat.pxToDp(1.5f, displayMetrics).dp,
                        if (!selectThisItem) Color(0x993f3c44) else Color.Transparent
                    )
                ) {
                    // A prompt whose ui is null shows an empty label rather than being skipped.
                    Text(
                        text = promptItem.ui ?: "",
                        color = if (!selectThisItem) Color(0xff3f3c44) else Color.White,
                        fontSize = 14.sp,
                        fontFamily = sourceHanMedium,
                        lineHeight = 21.sp,
                    )
                }
            }
        }
    }
}
