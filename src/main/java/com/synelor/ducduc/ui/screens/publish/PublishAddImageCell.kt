/*
 * Draws the add-image tile of the publish grid as a rounded white card with an icon above a hint
 * label. A click sets the shared view model's image-selection join type to the publish value and
 * then shows the selection sheet. This only happens while isPublishing is false, so the tile does
 * nothing during a publish.
 */
package com.synelor.ducduc.ui.screens.publish

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.R
import com.synelor.ducduc.SELECTIMAGE_JOINTYPE_PUBLISH
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.textMainColor

/**
 * Holds the cell size and the shared state the tile reads, and is called as a composable with the
 * grid item scope.
 */
internal class PublishAddImageCell(
    private val cellWidth: Dp,
    private val cellHeight: Dp,
    private val sharedViewModel: SharedViewModel,
    private val isPublishing: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(itemScope: LazyStaggeredGridItemScope) {
        // The lambda is remembered per view model, so the same instance survives recomposition. It
        // reads isPublishing at click time, not at creation, so the flag's current value decides
        // each click.
        val onClick = remember(sharedViewModel) {
            {
                if (isPublishing.value.not()) {
                    // The join type is set before the sheet becomes visible, so the sheet already
                    // has the publish join type when it opens.
                    sharedViewModel.modelSelectImageJoinType = SELECTIMAGE_JOINTYPE_PUBLISH
                    sharedViewModel.modelSelectSheetVisible = true
                }
            }
        }
        // Modifier order matters here. Padding after size shrinks the white card by 5dp on each
        // side, so a 120dp-wide cell shows a 110dp card. Clipping before background rounds the
        // white fill, and the click modifier comes last, so the 5dp margin does not take clicks.
        Box(
            modifier = Modifier
                .size(cellWidth, cellHeight)
                .padding(5.dp)
                .clip(
                    RoundedCornerShape(
                        size = 8.dp
                    )
                )
                .background(Color.White)
                .noEffectClickable(
                    onClick = onClick
                ),
            contentAlignment = Alignment.Center
        ) {
            // Centres the icon and label in the card, with 10dp side padding so the label wraps
            // before reaching the card edge.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 10.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(id = R.drawable.icon_push_post_add),
                    contentDescription = stringResource(id = R.string.add),
                    modifier = Modifier.size(15.dp),
                )
                // The label uses the main text colour at half alpha, and filling the width lets
                // centred alignment apply to every wrapped line.
                Text(
                    text = stringResource(id = R.string.publish_item_add_image),
                    modifier = Modifier
                        .padding(top = 10.dp)
                        .fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    color = textMainColor.copy(alpha = 0.5f),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.W400,
                    fontFamily = sourceHanMedium,
                    lineHeight = 12.sp,
                )
            }
        }
    }
}
