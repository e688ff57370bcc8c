/*
 * Draws a row of three equal-width pill buttons for the image, gif and video template types of
 * MagicPublishViewModel. Each pill compares viewModel.templateType with its own type string to
 * choose between an inverted dark style and the default light style. Tapping a pill calls
 * initTemplatesByType with that same string. The row keeps no selection state of its own, so the
 * highlight follows whatever templateType holds when it composes.
 */
package com.synelor.ducduc.ui.screens.magicpublish.panel.top

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.magicpublish.MagicPublishViewModel

@Composable
fun TemplateTypeButtonRow(
    navController: NavController,
    sharedViewModel: SharedViewModel,
    viewModel: MagicPublishViewModel
) {

    // Read once per composition and compared with the literals "image", "gif" and "video". Any
    // other value, null included, leaves all three pills in the light style.
    val templateType = viewModel.templateType

    // Each pill takes weight(1f), so the width left after 16dp side padding and two 8dp gaps is
    // split evenly. For example, a 360dp row gives 360 - 32 - 16 = 312dp, or 104dp per pill.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(start = 16.dp, end = 16.dp, top = 16.dp)
        , horizontalArrangement = Arrangement.spacedBy(8.dp)
        , verticalAlignment = Alignment.CenterVertically
    ) {
        // Keying remember on viewModel hands noEffectClickable the same lambda on every
        // recomposition. A new viewModel instance produces a new lambda bound to it.
        val onClickImage = remember(viewModel) {
            {  viewModel.initTemplatesByType("image") }
        }
        // The selected fill is opaque 0xFF101010. The border uses the same color at alpha 0x1A
        // (about 10%), so unselected white pills still show an outline.
        Box(
            modifier = Modifier
                .weight(1f)
                .height(30.dp)
                .background(
                    color = if (templateType == "image") Color(0xFF101010) else Color(0xFFffffff),
                    shape = RoundedCornerShape(20.dp)
                )
                .border(1.dp, Color(0x1A101010), RoundedCornerShape(20.dp))
                .noEffectClickable(onClick = onClickImage)
            , contentAlignment = Alignment.Center
        ) {
            // The text color is the inverse of the box fill (white on dark, dark on white), so the
            // label stays readable in both states.
            Text(
                text = stringResource(R.string.ai_magic_tab_image),
                modifier = Modifier
                    .wrapContentWidth(Alignment.CenterHorizontally)
                    .padding(horizontal = 16.dp)
                    .zIndex(1f),
                color = if (templateType == "image") Color(0xFFffffff) else Color(0xFF101010),
                fontSize = 10.sp,
                fontWeight = FontWeight.W500,
                fontFamily = sourceHanRegular
            )
        }

        // Same stable-lambda pattern as the image pill, passing "gif".
        val onClickGif = remember(viewModel) {
            {  viewModel.initTemplatesByType("gif") }
        }
        // The styling matches the image pill. Only the compared type string and the click handler
        // differ.
        Box(
            modifier = Modifier
                .weight(1f)
                .height(30.dp)
                .background(
                    color = if (templateType == "gif") Color(0xFF101010) else Color(0xFFffffff),
                    shape = RoundedCornerShape(20.dp)
                )
                .border(1.dp, Color(0x1A101010), RoundedCornerShape(20.dp))
                .noEffectClickable(onClick = onClickGif)
                , contentAlignment = Alignment.Center
        ) {
            // The label colors invert against the gif pill's fill in the same way as the image
            // label.
            Text(
                text = stringResource(R.string.ai_magic_tab_gif),
                modifier = Modifier
                    .wrapContentWidth(Alignment.CenterHorizontally)
                    .padding(horizontal = 16.dp)
                    .zIndex(1f),
                color = if (templateType == "gif") Color(0xFFffffff) else Color(0xFF101010),
                fontSize = 10.sp,
                fontWeight = FontWeight.W500,
                fontFamily = sourceHanRegular
            )
        }

        // Same stable-lambda pattern, passing "video".
        val onClickVideo = remember(viewModel) {
            {  viewModel.initTemplatesByType("video") }
        }
        // The last pill in the row. It shares the weight, height, shape and border of the other
        // two.
        Box(
            modifier = Modifier
                .weight(1f)
                .height(30.dp)
                .background(
                    color = if (templateType == "video") Color(0xFF101010) else Color(0xFFffffff),
                    shape = RoundedCornerShape(20.dp)
                )
                .border(1.dp, Color(0x1A101010), RoundedCornerShape(20.dp))
                .noEffectClickable(onClick = onClickVideo)
            , contentAlignment = Alignment.Center
        ) {
            // The label colors invert against the video pill's fill, matching the other two
            // labels.
            Text(
                text = stringResource(R.string.ai_magic_tab_video),
                modifier = Modifier
                    .wrapContentWidth(Alignment.CenterHorizontally)
                    .padding(horizontal = 16.dp)
                    .zIndex(1f),
                color = if (templateType == "video") Color(0xFFffffff) else Color(0xFF101010),
                fontSize = 10.sp,
                fontWeight = FontWeight.W500,
                fontFamily = sourceHanRegular
            )
        }
    }
}
