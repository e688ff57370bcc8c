/*
 * Renders a selected local media item inside a box clipped to rounded corners. It picks a renderer
 * from the item's type string and overlays a play icon for videos.
 */
package com.synelor.ducduc.ui.components.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.synelor.ducduc.ui.components.VideoThumbnailImage
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.dialog.imageselect.SelectImageModel

@Composable
fun LocalMediaImage(
    localMedia: SelectImageModel,
    modifier: Modifier = Modifier,
    padding: Dp = 0.dp,
    cornerRadius: Dp = 16.dp,
) {
    Box(
        modifier = modifier.clip(RoundedCornerShape(cornerRadius)),
        contentAlignment = Alignment.Center
    ) {
        // Type strings are compared exactly: "gif" goes to the animated loader, a "video" with a
        // URI goes to a thumbnail, and everything else goes to the plain image loader, including a
        // "video" whose URI is null.
        if (localMedia.type == "gif") {
            GifImage(
                data = localMedia.localUri,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                scale = ContentScale.Crop)
        } else
            if (localMedia.type == "video" && localMedia.localUri != null) {
                // The non-null check guarding this line makes `!!` safe here. This branch keeps
                // a fresh modifier and skips the padding the other branches add.
                VideoThumbnailImage(localMedia.localUri!!, Modifier.matchParentSize())
            } else {
                // This is the fallback renderer; its content is cropped to fill the padded area.
                DucDucImage(
                    model = localMedia.localUri,
                    contentDescription = "image",
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    contentScale = ContentScale.Crop,
                    thumbnailSize = 100,
                )
            }

        // This is checked apart from the branch above, so the play icon covers any "video" item,
        // even one that fell back to the plain image for lack of a URI.
        if (localMedia.type == "video") {
            PlayIcon(modifier = Modifier.matchParentSize(), ratioForParent = 4)
        }
    }
}
