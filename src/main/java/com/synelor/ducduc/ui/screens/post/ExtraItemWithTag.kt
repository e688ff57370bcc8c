/*
 * Renders a 40 dp post thumbnail with a tag badge over its bottom-end corner. Tapping it opens a
 * full image preview through ImagePreviewHelper, or runs a caller's action in the second variant.
 * Both composables build the image URL by joining urlPrefix with the given image path, and take
 * the preview's name from the signed-in user held by SharedViewModel. The second variant uses
 * noEffectClickable instead of clickable and has larger corner radii. It can also show a link
 * badge at the top-start corner.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.urlPrefix
import unnamed.ImagePreviewHelper

@Composable
fun ExtraItemWithTag(
    tag: Int,
    image: String,
    sharedViewModel: SharedViewModel,
    enabled: Boolean = true,
    navController: NavController,
    index: Int = 0,
) {
    // The offset and rotation come first in the chain, so the whole tile is moved up 10 dp and
    // tilted 6 degrees. The 12 dp end padding adds space after it.
    Box(
        modifier = Modifier
            .offset(y = (-10).dp)
            .graphicsLayer(rotationZ = 6f)
            .padding(end = 12.dp)
            .clickable(enabled = enabled) {
                val url = urlPrefix + image
                // With no signed-in user, the preview gets an empty name instead of failing.
                val name = sharedViewModel.me?.userName ?: ""
                ImagePreviewHelper.showPreview(
                    navController, name, url, index
                )
            }, contentAlignment = Alignment.TopStart
    ) {
        DucDucImage(
            urlPrefix + image,
            modifier = Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop,
            quality = 70,
            showPlaceholder = true,
            placeholderModifier = Modifier.clip(RoundedCornerShape(8.dp)),
        )

        // tag is a drawable resource ID. The badge is aligned bottom-end and pushed 2 dp outward
        // on each axis, so it overhangs the thumbnail's corner.
        Image(
            painterResource(tag),
            "tag",
            modifier = Modifier
                .width(24.5.dp)
                .align(Alignment.BottomEnd)
                .offset(2.dp, 2.dp), contentScale = ContentScale.Fit
        )

    }
}

@Composable
fun ExtraItemWithTagV2(
    tag: Int,
    image: String,
    link: String? = null,
    sharedViewModel: SharedViewModel,
    enabled: Boolean = true,
    navController: NavController,
    onClick: (() -> Unit)? = null,
    index: Int = 0,
) {
    Box(modifier = Modifier
        .noEffectClickable(enabled) {
            // A caller-supplied onClick fully replaces the default preview, so navController and
            // sharedViewModel go unused on that path.
            if (onClick == null) {
                val ext = urlPrefix + image
                val name = sharedViewModel.me?.userName ?: ""
                ImagePreviewHelper.showPreview(
                    navController, name, ext, index
                )
            } else onClick.invoke()
        }, contentAlignment = Alignment.TopStart) {
        // Uses a 12 dp corner radius, against 8 dp in the first variant, for both the image and
        // its placeholder.
        DucDucImage(
            urlPrefix + image,
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .size(40.dp),
            contentScale = ContentScale.Crop,
            quality = 70,
            showPlaceholder = true,
            placeholderModifier = Modifier.clip(RoundedCornerShape(12.dp)),
        )

        // Pushed 3 dp right and 2 dp down past the bottom-end corner, one more dp to the right
        // than in the first variant.
        Image(
            painterResource(tag),
            "tag",
            modifier = Modifier
                .width(24.5.dp)
                .align(Alignment.BottomEnd)
                .offset(3.dp, 2.dp), contentScale = ContentScale.Fit
        )

        // The link's text is never read. Only whether it is non-null decides if the badge is
        // drawn, 6 dp up and left past the top-start corner.
        if (link != null) {
            Image(
                painterResource(R.drawable.post_link_tag),
                null,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset((-6).dp, (-6).dp)
                    .size(26.dp),
                contentScale = ContentScale.Fit,
            )
        }

    }

}
