/*
 * Shows the template picker: a row of template-type buttons, an optional category tab row, and a
 * horizontally scrolling row of template items, all read from MagicPublishViewModel. A tap on an
 * item writes curTemplateIndex on the view model, and the row recomposes from that state. An
 * effect keyed on the selected index and current tab scrolls the row toward the selection until
 * the user taps an item, after which a local flag stops further auto-scrolling. While publishing,
 * the tabs and items are disabled.
 */
package com.synelor.ducduc.ui.screens.magicpublish.panel.top

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.navigation.NavController
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.common.SizeType
import com.synelor.ducduc.ui.screens.magicpublish.MagicPublishViewModel
import kotlinx.coroutines.launch

@Composable
fun TemplateSelectPanel(
    navController: NavController,
    sharedViewModel: SharedViewModel,
    viewModel: MagicPublishViewModel,
) {
    val templateType = viewModel.templateType
    val listState = rememberLazyListState()

    val templates = viewModel.templates
    val selectedIndex = viewModel.curTemplateIndex
    val isPublishing = viewModel.isPublishing
    // A "gif" type hides the category tabs and draws small, unselected items.
    val isGif = templateType == "gif"

    // Set once the user picks a template, so the auto-scroll below no longer moves the list
    var isClickSwitch by remember { mutableStateOf(false) }

    // Null when templatesAll has no entry for this type, in which case the tab row gets null
    // items.
    val tabItem = viewModel.templatesAll[templateType]

    // 滚动到选中项。
    val scope = rememberCoroutineScope()
    // Reruns whenever the selection or the category tab changes.
    LaunchedEffect(selectedIndex, viewModel.currentTabIndex) {
        if (!isClickSwitch && selectedIndex >= 0 && templates.isNotEmpty()) {
            scope.launch {
                // LazyRow index 0 is the leading spacer, so template t sits at index t+1. For
                // selectedIndex 5 this scrolls to index 3, which is template 2, so templates 2
                // through 4 stay visible before the selection. For selectedIndex 1 it clamps to 0.
                listState.animateScrollToItem(
                    index = (selectedIndex - 2).coerceAtLeast(0).coerceAtMost(templates.size - 1)
                )
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clipToBounds()
            .zIndex(10f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TemplateTypeButtonRow(
            navController = navController,
            sharedViewModel = sharedViewModel,
            viewModel = viewModel,
        )

        if (!isGif) {
            TemplateCategoryTabRow(
                taggedTemplates = tabItem?.items,
                selectedIndex = viewModel.currentTabIndex,
                enabled = !isPublishing,
                showWhenEmpty = false,
                onSwitchTab = remember(viewModel) {
                    { index: Int -> viewModel.changeTemplatesByTabIndex(index) }
                },
            )
        }

        Spacer(modifier = Modifier.height(16.dp))

        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            state = listState,
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalAlignment = Alignment.Top
        ) {
            // This spacer shifts every template one place in the row's item indices.
            item {
                Spacer(modifier = Modifier.width(8.dp))
            }

            items(templates.size) { index ->
                TemplateItem(
                    item = templates[index],
                    disabled = isPublishing,
                    viewModel = viewModel,
                    onClick = remember(viewModel, index) {
                        {
                            // Set before changing the index, so the effect that the new index
                            // triggers finds the flag and skips scrolling.
                            isClickSwitch = true
                            viewModel.curTemplateIndex = index
                        }
                    },
                    modifier = Modifier,
                    type = if (isGif) SizeType.Small else SizeType.Big,
                    selected = !isGif,
                )
            }

            //底部的占位
            item{
                Spacer(
                    modifier = Modifier
                        .height(100.dp)
                        .width(100.dp)
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp))
    }
}
