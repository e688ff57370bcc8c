/*
 * Shows a bold heading above a horizontally scrolling row of rounded, tappable keyword chips, and
 * passes the tapped keyword back through the caller's callback. HotSearchSection owns the keyword
 * list and the callback. It hands each chip a no-argument lambda that captures that chip's
 * keyword, so HotSearchChip only displays text and reports a tap.
 */
package com.synelor.ducduc.ui.screens.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.theme.textDefaultColor

@Composable
private fun HotSearchSection(
    list: List<String>,
    onKeywordClick: (String) -> Unit
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            text = "热门搜索",
            color = textDefaultColor,
            fontSize = 16.sp,
            fontFamily = sourceHanBold
        )
        // The 12dp gap separates the heading from the chip row.
        Spacer(Modifier.height(12.dp))

        // An empty list still shows the heading above an empty row.
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Duplicate keywords each get their own chip and report the same string.
            items(list) { keyword ->
                HotSearchChip(keyword) {
                    onKeywordClick(keyword)
                }
            }
        }
    }
}

@Composable
private fun HotSearchChip (text: String, onClick:() -> Unit){
    // The 4dp padding sits outside the clickable surface, so neighbouring chips are 4 + 8 + 4 =
    // 16dp apart visually.
    Surface(
        onClick = onClick,
        modifier = Modifier.padding(4.dp),
        shape = RoundedCornerShape(16.dp),
        color = Color(0xFFF3F4F6)
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = textDefaultColor,
            fontSize = 14.sp,
            fontFamily = sourceHanRegular
        )
    }
}
