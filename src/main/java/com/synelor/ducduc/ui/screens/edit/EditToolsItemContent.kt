/*
 * Renders one entry of a lazy list of edit tools: the index from the lazy list picks a name and
 * icon pair, shown as a circular icon button above a caption. Only the entry whose name matches
 * the fixed label navigates, to the color_picker route through navigateSafely; clicking any other
 * entry does nothing.
 */
package com.synelor.ducduc.ui.screens.edit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.synelor.ducduc.utils.navigateSafely

private class EditToolsItemContent(
    private val items: List<Pair<String, ImageVector>>,
    private val navController: NavController,
) :
    @Composable
    LazyItemScope.(
        Int,
    ) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {

        // The index must be within items or list access throws; the pair's first element is the
        // label and its second is the icon.
        val (name, icon) = items[index]

        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            IconButton(
                onClick = {
                    if (name == "颜色") {
                        navController.navigateSafely("color_picker")
                    }
                },

                modifier =
                    Modifier
                        .size(40.dp)
                        .background(
                            Color(0xFFEEEEEE),
                            CircleShape,
                        ),
            ) {
                // The label also serves as the icon's content description for accessibility.
                Icon(
                    imageVector = icon,
                    contentDescription =
                        name,
                    tint = Color(0xFF333333),
                )
            }

            Text(
                text = name,
                color = Color(0xFF666666),
                fontSize = 12.sp,
            )
        }
    }
}
