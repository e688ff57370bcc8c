/*
 * Shows a bordered panel with a hint line above a four-column grid of post images, with each
 * square cell sized from the screen width. The caller passes in the elements, how many of them to
 * show and a shared selectedIndex state. Tapping a selectable cell writes its index into that
 * state and then passes the index to onClick. On the remix tab, elements whose isAI is false are
 * dimmed and labelled as not supported, never get the selection border and ignore taps.
 */
package com.synelor.ducduc.ui.screens.post.input

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.synelor.ducduc.AIIMAGE_TAB_INDEX_REMIX
import com.synelor.ducduc.R
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.fonts.rubikRegular
import com.synelor.ducduc.ui.theme.textSubColor
import com.synelor.ducduc.urlPrefix

/**
 * The caller owns the selection through selectedIndex, so clearing or changing it from outside
 * updates the highlight. itemCount must not exceed aiElements.size, and an itemCount of 0 leaves
 * the grid empty.
 */
@Composable
fun AIImageSelectPicturePanel(
    aiElements: List<PostElement>,
    itemCount: Int,
    selectedIndex: MutableState<Int>,
    onClick: (index: Int) -> Unit,
    aiImageTabSelectedIndex: Int
) {
    // Clipping and border use the same 16dp rounded shape, so the border follows the clipped
    // corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 10.dp)
            .clip(RoundedCornerShape(16.dp))
            .border(
                width = 1.dp,
                color = Color(0x1A101010),
                shape = RoundedCornerShape(16.dp)
            )
    ) {
        Text(
            text = stringResource(R.string.input_tips_select_picture),
            fontSize = 11.sp,
            color = textSubColor,
            fontFamily = rubikRegular,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 10.dp)
        )

        // The cell size is based on the full screen width rather than the measured panel width, so
        // it only fits when the panel spans the screen.
        val screenWidth = LocalConfiguration.current.screenWidthDp.dp
        // With a 360dp screen, (360 - 20 - 20 - 30) / 4 = 72.5dp per cell. The subtraction covers the
        // column's and the grid's 10dp padding on each side and the three 10dp gaps between four columns.
        val itemSize = (screenWidth - 10.dp * 2 - 10.dp * 2 - 10.dp * 3) / 4
        LazyVerticalGrid(
            columns = GridCells.Fixed(4), // 4 items per row
            modifier = Modifier.padding(horizontal = 10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Items are the indices 0 until itemCount and each cell reads aiElements[index], so an
            // itemCount above the list size throws. A cell is selectable unless the remix tab is
            // active and isAI is exactly false, so a null isAI stays selectable.
            itemsIndexed((0 until itemCount).toList()) { index, _ ->
                val element = aiElements[index]
                // Grid item content
                val isSelectedSupport =
                    if (aiImageTabSelectedIndex == AIIMAGE_TAB_INDEX_REMIX && element.isAI == false) false else true

                // The border appears only when this index equals selectedIndex and the cell is
                // selectable. A stored index that points at an unsupported cell therefore shows no
                // highlight. Reading selectedIndex.value here recomposes the cells whenever the
                // selection changes.
                Box(
                    modifier = Modifier
                        .size(itemSize)
                        .clip(RoundedCornerShape(15.dp))
                        .then(
                            if (selectedIndex.value == index && isSelectedSupport) Modifier.border(
                                width = 2.dp,
                                color = Color(0xFFC5FF00),
                                shape = RoundedCornerShape(15.dp)
                            ) else Modifier
                        )
                        .clickable {
                            // Unsupported cells still take the click but do nothing. The state is
                            // written before onClick, so the callback already sees the new
                            // selection.
                            if (isSelectedSupport) {
                                selectedIndex.value = index
                                onClick(index)
                            }
                        }
                ) {
                    // The image address is urlPrefix joined directly to imageUrl. Crop scaling
                    // fills the square cell without letterboxing.
                    AsyncImage(
                        model = urlPrefix + element.imageUrl,
                        contentDescription = "Grid Item ${index + 1}",
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(RoundedCornerShape(15.dp)),
                        alignment = Alignment.Center,
                        contentScale = ContentScale.Crop
                    )
                    // The overlay is stacked over the image in the same Box with the same size and
                    // corner shape, and its half-transparent black darkens the picture behind the
                    // label.
                    if (!isSelectedSupport) {
                        Box(
                            modifier = Modifier
                                .size(itemSize)
                                .clip(RoundedCornerShape(15.dp))
                                .background(Color.Black.copy(alpha = 0.5f)),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = stringResource(R.string.input_tips_select_picture_not_support),
                                fontSize = 11.sp,
                                color = Color.White,
                                fontFamily = rubikRegular,
                                modifier = Modifier.padding(
                                    horizontal = 10.dp,
                                    vertical = 10.dp
                                )
                            )
                        }
                    }
                }
            }
        }
        // Leaves 20dp of space under the grid inside the bordered column.
        Spacer(modifier = Modifier.height(20.dp))
    }
}
