/*
 * Draws one template choice as a thumbnail, an optional corner badge and a one-line name, and
 * makes the whole column tappable. Tapping a template other than the view model's current one
 * stores the current template's input, switches to the tapped template, and then restores that
 * template's saved input. Tapping the current template increments replayCount instead. The green
 * border appears only when this item matches curTemplate and selected is true.
 */
package com.synelor.ducduc.ui.screens.magicpublish.panel.top

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.synelor.ducduc.network.response.Template
import com.synelor.ducduc.ui.components.LabelText
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.components.common.SizeType
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.screens.magicpublish.MagicPublishViewModel
import com.synelor.ducduc.ui.theme.labelBgGreen
import com.synelor.ducduc.ui.theme.labelBgRed
import com.synelor.ducduc.ui.theme.textMainColor
import com.synelor.ducduc.urlPrefix

@Composable
fun TemplateItem(
    item: Template,
    disabled: Boolean = false,
    viewModel: MagicPublishViewModel,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    type: SizeType = SizeType.Big,
    selected: Boolean = true,
) {
    // Kept across recompositions so clickable can run with indication = null, which removes the
    // ripple.
    val interactionSource = remember {
        MutableInteractionSource()
    }

    // The lambda is rebuilt only when viewModel, item or onClick changes, so it never keeps a
    // stale one of these. The order of the calls matters: the save must run while the old template
    // is still current, and the restore must run after the switch so it reads the new template's
    // input.
    val onItemClick: () -> Unit = remember(viewModel, item, onClick) {
        {
            // change current template
            if (viewModel.curTemplate?.uid != item.uid) {
                // cache current template input data
                viewModel.saveCurrentTemplateInput()

                // switching to new one
                viewModel.setCurrentTemplate(item)

                // restore input for new template
                viewModel.restoreTemplateInput()
            } else {
                // When the same template is tapped again, input is neither saved nor restored;
                // only the counter moves.
                viewModel.replayCount++
            }

            // Runs after the view model update in both branches, and is skipped when no callback
            // was given.
            onClick?.invoke()
        }
    }

    // When disabled is true, taps are ignored, so neither the view model nor onClick is touched.
    Column(
        modifier = modifier
            .wrapContentSize()
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = !disabled,
                onClick = onItemClick,
            ),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            // Big gives 76 dp and any other SizeType gives 30 dp. In the highlighted case, the 1
            // dp padding after the border and clip insets the image inside the 2 dp stroke.
            DucDucImage(
                url = urlPrefix + item.thumbnailImage,
                contentDescription = "thumbnail",
                modifier = Modifier
                    .size(if(type == SizeType.Big) 76.dp else 30.dp)
                    .then(
                        if (viewModel.curTemplate?.uid == item.uid && selected) Modifier
                            .border(2.dp, Color(0xFFB2EA19), RoundedCornerShape(12.dp))
                            .clip(RoundedCornerShape(12.dp))
                            .padding(1.dp)
                        else
                            Modifier.clip(RoundedCornerShape(12.dp))
                    ),
                contentScale = ContentScale.Crop
            )

            // Only the first label is shown, and a null or empty list shows no badge. A label such
            // as "New" matches "new" ignoring case and gets the green background with main text
            // colour. Any other label gets red with white text.
            if (item.labels?.isNotEmpty() == true) {
                val label = item.labels[0]
                LabelText(
                    text = label.uppercase(),
                    backgroundColor = if (label.lowercase() == "new") labelBgGreen else labelBgRed,
                    textColor = if (label.lowercase() == "new") textMainColor else Color.White,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 5.dp, end = 5.dp)
                )
            }
        }
        // Long names stay on one line and end in an ellipsis.
        Text(
            text = item.name,
            color = Color(0xFF101010),
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = sourceHanMedium,
            lineHeight = 12.sp,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }
}
