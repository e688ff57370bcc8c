package com.synelor.ducduc.ui.screens.magicpublish.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.urlPrefix

// Draws the background, the arrow, an optional thumbnail with its tag, and a lazy row of references.
@Composable
private fun ReferencesContainer(
    isPlayground: Boolean = false,
    controller: NavController,
    status: Int = 0,
    model: SharedViewModel = hiltViewModel(),
    imageUrl: String? = null,
    references: List<String>? = null,
    tags: List<String>? = null,
    label: String? = null,
) {
    Box(Modifier.wrapContentSize().padding(top = 12.dp, bottom = 12.dp)) {
        // matchParentSize lets the background follow the row's size without adding to it. The 44dp
        // strip stays pinned to the bottom.
        Box(
            modifier = Modifier
                .matchParentSize()
                .align(Alignment.BottomCenter),
            contentAlignment = Alignment.BottomCenter
        ) {
            // Status 0 picks the normal drawables; any other value picks the failed variants, here
            // and for the arrow.
            Image(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp),
                painter = painterResource(
                    if (status == 0) R.drawable.split_bg
                    else R.drawable.split_failed_bg
                ),
                contentDescription = "background",
                contentScale = ContentScale.FillBounds
            )
        }
        Row(
            modifier = Modifier.align(Alignment.BottomStart),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom,
        ) {
            // The offset draws the arrow 8dp left and 22dp up, but it still takes its 45dp slot in
            // the row. The 12dp top padding on the outer box leaves room for this overflow.
            Image(
                modifier = Modifier
                    .size(45.dp)
                    .offset(x = (-8).dp, y = (-22).dp),
                painter = painterResource(
                    if (status == 0) R.drawable.arrow
                    else R.drawable.generated_failed_arrow
                ),
                contentDescription = "arrow",
                contentScale = ContentScale.FillWidth
            )
            Row(
                modifier = Modifier.offset(x = (-4).dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom
            ) {
                // With a null imageUrl, the thumbnail and tag are skipped and the references start
                // right after the arrow.
                if (imageUrl != null)
                    // Offset and rotation only move the drawing, not the layout. The rotation
                    // pivots on the centre of the padded box: 56dp plus 18dp end padding gives
                    // 74×56dp, so the pivot sits at (37, 28) dp.
                    Box(
                        modifier = Modifier
                            .offset(y = (-8).dp)
                            .graphicsLayer(
                                rotationZ = 6f
                            )
                            .padding(end = 18.dp)
                    ) {
                        DucDucImage(
                            urlPrefix + imageUrl,
                            modifier = Modifier
                                .size(56.dp)
                                .clip(RoundedCornerShape(12.dp)),
                            contentScale = ContentScale.Crop,
                            quality = 70
                        )
                        // The padding sits outside the content area, so BottomEnd lands on the
                        // thumbnail's corner. The tag then sticks out 3dp past it.
                        Image(
                            modifier = Modifier
                                .width(28.dp)
                                .align(Alignment.BottomEnd)
                                .offset(x = 3.dp, y = 3.dp),
                            painter = painterResource(
                                if (isPlayground) R.drawable.playground_tag
                                else R.drawable.parent_tag
                            ),
                            contentDescription = "reference image tag",
                            contentScale = ContentScale.Fit
                        )
                    }
                // weight(1f) gives the references only the width left after the arrow and
                // thumbnail.
                LazyRow(modifier = Modifier.weight(1f)) {
                    referencesContainerItems(references, tags, model, controller, label, this)
                }
            }
        }
    }
}
