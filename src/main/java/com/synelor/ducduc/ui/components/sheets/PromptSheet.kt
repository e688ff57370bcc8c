/*
 * Shows a bottom sheet for picking prompts: a header with a clear action, the current picks as
 * chips or a hint, a category tab row and a pager of prompt pages. The picks live in
 * drawViewModel.generationState.selectedPrompts. Each composition copies them into a local
 * snapshot list, which the chips and pages read, and the clear action writes a trimmed copy back
 * and sets needGenerate. Categories come from promptSheetViewModel.prompts. The tab row appears
 * only once that value is non-null, and the tabs and the pager share one pagerState. exitsThisItem
 * tests whether a prompt is already picked by comparing en fields.
 */
package com.synelor.ducduc.ui.components.sheets

import android.util.DisplayMetrics
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.util.TypedValueCompat
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.synelor.ducduc.R
import com.synelor.ducduc.domain.PromptItem
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.ducduc.DucDucScrollableTabRow
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.screens.draw.DrawViewModel

@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class, ExperimentalPagerApi::class)
@Composable
fun PromptSheet(
    sharedViewModel: SharedViewModel = hiltViewModel(),
    drawViewModel: DrawViewModel = sharedViewModel.savedDrawViewModel?: hiltViewModel(),
    promptSheetViewModel: PromptSheetViewModel = hiltViewModel(),
) {
    // remember keeps one list instance across recompositions, but the loop below refills it from
    // generationState on every composition, so a local edit that is not written back is lost on
    // the next recomposition.
    val selectedPrompts = remember {
        mutableStateListOf<PromptItem>()
    }
    selectedPrompts.clear()
    for(prompt in drawViewModel.generationState.selectedPrompts) {
        selectedPrompts.add(prompt)
    }
    // The same state is read by the tab row (currentPage), the indicator and the pager, so the
    // selected tab and the visible page come from one source.
    val pagerState = rememberPagerState()

    // Keyed on Unit, so it runs once when the sheet enters composition and touches
    // promptSheetViewModel.fetchPrompts, a Job, only then.
    LaunchedEffect(Unit) {
        promptSheetViewModel.fetchPrompts.invokeOnCompletion {
        }
    }

    val context = LocalContext.current

    // Used below to turn the tab title size from sp into dp and passed on to every prompt page.
    val displayMetrics: DisplayMetrics = context.resources.displayMetrics

    val promptSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Screen width in dp drives the side padding: at 393dp it is exactly 24dp, and at 360dp it is
    // 360 * 24 / 393, about 21.98dp.
    val screenWidth = LocalConfiguration.current.screenWidthDp.toFloat()
    // Side padding scaled from a 393dp reference width
    val paddingSize = (screenWidth * 24 / 393f).dp

    LaunchedEffect(promptSheetState.isVisible) {
    }

    // Dismissing the sheet only sets drawViewModel.promptSheetVisibleState to false; nothing here
    // resets the selection.
    DucSheet2(
        title = stringResource(R.string.add_prompt),
        modifier = Modifier.pointerInput(Unit) {},
        onDismiss = { drawViewModel.promptSheetVisibleState = false },
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {

            Spacer(
                modifier = Modifier
                    .height(16.dp)
            )
            Column(Modifier.fillMaxWidth()) {
                Row(
                    Modifier
                        .padding(start = paddingSize, end = paddingSize),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = stringResource(R.string.added),
                        color = Color(0x993F3C44),
                        fontSize = 12.sp,
                        fontFamily = sourceHanRegular
                    )
                    // The weighted spacer takes all free width, pushing the clear action to the
                    // right edge of the row.
                    Spacer(modifier = Modifier.weight(1F))
                    Row(
                        Modifier
                            .background(Color.Transparent)
                            .widthIn(min = 20.dp)
                            .clickable {
                                // Keep only the prompts that cannot be removed
                                val iterator = selectedPrompts.iterator()
                                while (iterator.hasNext()) {
                                    val item = iterator.next()
                                    // The test is != true, so a prompt whose unchangeable is null
                                    // counts as removable just like false; only an explicit true
                                    // survives the clear.
                                    if (item.unchangeable != true) {
                                        iterator.remove()
                                    }
                                }
                                // toList hands generationState a new list rather than the snapshot
                                // list, which is cleared and refilled on the next composition;
                                // needGenerate is then raised because the selection changed.
                                drawViewModel.generationState.selectedPrompts = selectedPrompts.toList()
                                drawViewModel.generationState.needGenerate = true
                            },
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.delete_icon2),
                            contentDescription = stringResource(id = R.string.clear),
                            modifier = Modifier
                                .size(14.dp)
                                .offset(y = 4.dp),
                            tint = Color(0xE5E43838)
                        )
                        Text(
                            text = stringResource(id = R.string.clear),
                            modifier = Modifier.padding(start = 2.dp),
                            color = Color(0xE5E43838),
                            fontSize = 12.sp,
                            fontFamily = sourceHanMedium
                        )
                    }
                }

                // The hint shows only when both the local picks and generationState.albumPrompts
                // are empty, so album prompts alone are enough to show the chip row.
                if (selectedPrompts.size == 0 && drawViewModel.generationState.albumPrompts.size == 0) {
                    Row(
                        Modifier
                            .padding(
                                start = paddingSize, end = paddingSize, bottom = 24.dp, top = 16.dp
                            ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = stringResource(id = R.string.select_from_below),
                            color = Color(0xFF3F3C44),
                            fontSize = 14.sp,
                            fontFamily = sourceHanMedium
                        )
                    }
                } else FlowRow(
                    modifier = Modifier
                        .padding(
                            start = paddingSize, end = paddingSize, bottom = 24.dp, top = 16.dp
                        ),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) { PromptChips(drawViewModel = drawViewModel, selectedPrompts = selectedPrompts) }
                Row(
                    Modifier
                        .padding(start = paddingSize, end = paddingSize, bottom = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = stringResource(R.string.prompt_category),
                        color = Color(0x993F3C44),
                        fontSize = 12.sp,
                        fontFamily = sourceHanRegular
                    )
                }
                Row(
                    modifier = Modifier
                        .padding(horizontal = 0.dp, vertical = 0.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // A plain remembered map, not snapshot state, shared by TabsContent and
                    // TabIndicatorContent; writes to it do not by themselves trigger
                    // recomposition.
                    val titleSelected = remember {
                        mutableMapOf<Int, Float>()
                    }
                    // Converts 19.6sp to pixels and back to dp, so the result follows the user's
                    // font scale: at scale 1.0 it is 19.6dp, and at 1.3 it is 19.6 * 1.3 =
                    // 25.48dp.
                    val titleTextFontSize = TypedValueCompat.pxToDp(
                        TypedValueCompat.spToPx(19.6f, displayMetrics),
                        displayMetrics
                    ).dp
                    val coroutineScope = rememberCoroutineScope()
                    // No tab row is shown until prompts has a value, which keeps the tabs from
                    // being built against missing categories.
                    if (promptSheetViewModel.prompts.value != null)
                    // TabsContent and TabIndicatorContent return composable lambdas that are
                    // invoked in place inside the tabs and indicator slots; only the float values
                    // of the title size and padding are passed.
                    DucDucScrollableTabRow(
                        selectedTabIndex = pagerState.currentPage,
                        divider = {},
                        modifier = Modifier
                            .padding(0.dp)
                            .fillMaxWidth(),
                        tabs = {
                            TabsContent(
                                promptSheetViewModel,
                                pagerState,
                                titleTextFontSize.value,
                                coroutineScope,
                                paddingSize.value,
                                titleSelected
                            )()
                        },
                        indicator = {
                            TabIndicatorContent(titleSelected, pagerState)(it)
                        },
                        edgePadding = 0.dp,
                        backgroundColor = Color.Transparent
                    )
                }
                // With prompts still null the count is 0, so the pager has no pages until the
                // categories arrive, in step with the hidden tab row.
                val prompts = promptSheetViewModel.prompts.value
                // The pager has a fixed height of 250dp. Each page gets the shared local
                // selection, the pager scope (this) and its index, and pages are laid out from the
                // same padding as the rows above.
                HorizontalPager(
                    count = prompts?.size ?: 0,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(250.dp),
                    state = pagerState,
                ) { page ->
                    PromptPageContent(
                        paddingSize.value,
                        promptSheetViewModel,
                        selectedPrompts,
                        displayMetrics,
                        drawViewModel,
                        context,
                        this,
                        page
                    )
                }
            }
        }
    }
}

/**
 * Returns true on the first selected prompt whose en equals the given one's, and false for an
 * empty list. Two different prompts with the same en count as the same item.
 */
fun exitsThisItem(
    selectedPrompts: SnapshotStateList<PromptItem>,
    it: PromptItem
): Boolean {
    // Iterating over a toList copy means a change to the snapshot list during the scan cannot
    // disturb the loop.
    selectedPrompts.toList().forEach { item ->
        if (it.en == item.en) {
            return true
        }
    }
    return false
}
