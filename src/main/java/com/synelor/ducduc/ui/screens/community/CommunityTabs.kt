/*
 * Shows a horizontally scrolling row of community tab labels and reports taps by list index.
 * CommunityTabs marks an entry as selected when its index equals selectedTabIndex and passes that
 * flag to CommunityTab, which only changes the label's styling. The caller owns the selection: a
 * tap just invokes onTabSelected, so the highlight moves only when the caller passes a new index
 * back.
 */
package com.synelor.ducduc.ui.screens.community

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.radiusAllShape
import com.synelor.ducduc.ui.theme.textDefaultColor

/**
 * If selectedTabIndex is outside the list range, such as -1, no tab is highlighted. If
 * onTabSelected is null, taps do nothing.
 */
@Composable
fun CommunityTabs(
    tabs: List<CommunityTabItem>,
    selectedTabIndex: Int,
    onTabSelected: ((Int) -> Unit)? = null,
) {
    LazyRow(
        modifier = Modifier,
        contentPadding = PaddingValues(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        itemsIndexed(tabs) { index, tabItem ->
            CommunityTab(
                selected = selectedTabIndex == index,
                item = tabItem,
                onClick = {
                    onTabSelected?.invoke(index)
                }
            )
        }
    }
}


@Composable
fun CommunityTab(selected: Boolean = false, item: CommunityTabItem, onClick: () -> Unit = {}) {
    // A selected tab gets a green pill background at 20% alpha and bold 13 sp text at full
    // opacity. Other tabs have a transparent background and regular 12 sp text at 40% opacity.
    Text(
        modifier = Modifier
            .noEffectClickable {
                onClick()
            }
            .background(
                color = if (selected) Color(0xFFC4F17B).copy(alpha = 0.2f) else Color.Transparent,
                shape = radiusAllShape
            )
            .padding(
                horizontal = 12.dp,
                vertical = 2.dp
            ),
        text = item.title,
        color = if (selected) textDefaultColor else textDefaultColor.copy(alpha = 0.4f),
        fontSize = if (selected) 13.sp else 12.sp,
        fontFamily = if (selected) sourceHanBold else sourceHanRegular,
        lineHeight = 20.sp,
    )
}
