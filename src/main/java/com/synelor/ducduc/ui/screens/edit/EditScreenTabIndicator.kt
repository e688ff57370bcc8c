/*
 * Draws the underline for the selected tab of a tab row: it reads the shared selected index from a
 * MutableState and places a 2 dp bar at that tab's position.
 */
package com.synelor.ducduc.ui.screens.edit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

private class EditScreenTabIndicator(
    private val selectedTab: MutableState<Int>,
) :
    @Composable
    (List<TabPosition>) -> Unit {
    @Composable
    override fun invoke(tabPositions: List<TabPosition>) {
        // Reading value here makes index changes recompose the indicator; the index must be within
        // tabPositions or the lookup throws.
        val selectedTabState =
            selectedTab.value

        Box(
            modifier = with(TabRowDefaults) {
                Modifier
                    .tabIndicatorOffset(tabPositions[selectedTabState])
            }
                .height(2.dp)
                .background(Color(0xFF6B5482)),
        )
    }
}
