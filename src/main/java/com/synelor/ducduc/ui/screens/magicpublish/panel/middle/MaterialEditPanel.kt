/*
 * Draws the middle editing card: a white, rounded, bordered panel centred at the top of the given
 * area and raised above its siblings. When the current template is not freestyle, its name is
 * shown as a faded label in the top-left corner. The template content from NotTemplateContainer
 * always fills the card below that label. All display choices come from viewModel.curTemplate.
 */
package com.synelor.ducduc.ui.screens.magicpublish.panel.middle

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.screens.magicpublish.MagicPublishViewModel
import com.synelor.ducduc.ui.screens.magicpublish.panel.middle.notemplate.NotTemplateContainer

@Composable
fun MaterialEditPanel(
    sharedViewModel: SharedViewModel,
    viewModel: MagicPublishViewModel,
    modifier: Modifier
) {
    viewModel.templates
    // A z-index of 10 draws this panel above any sibling in the same parent that has a lower
    // z-index.
    Box(
        modifier = modifier.zIndex(10f),
        contentAlignment = Alignment.TopCenter,
    ) {
        // Padding comes before fillMaxWidth, so the card is inset 16dp on each side. The height
        // then follows from the ratio: a 328dp-wide card is about 193.8dp tall. Clipping comes
        // before the background so the white fill gets the rounded corners.
        Box(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(Color(0xFFFFFFFF))
                .border(
                    width = 0.50.dp,
                    color = Color(0xFF000000).copy(alpha = 0.1f),
                    shape = RoundedCornerShape(16.dp)
                )
                .fillMaxWidth()
                .aspectRatio(1.6926606f),
            contentAlignment = Alignment.TopStart
        ) {
            // A null curTemplate gives null here, which is not false, so the label is hidden.
            if (viewModel.curTemplate?.freestyle == false) {
                viewModel.curTemplate?.name?.let {
                    Text(
                        modifier = Modifier
                            .padding(top = 10.dp, start = 10.dp)
                            .align(Alignment.TopStart),
                        text = it,
                        color = Color(0xFF101010).copy(alpha = 0.5f),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W400,
                        fontFamily = sourceHanRegular
                    )
                }
            }
            // Declared after the label, so in Box stacking it draws on top of the label where they
            // overlap.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 10.dp),
                contentAlignment = Alignment.TopStart
            ) {
                NotTemplateContainer(viewModel, sharedViewModel)
            }

        }
    }
}
