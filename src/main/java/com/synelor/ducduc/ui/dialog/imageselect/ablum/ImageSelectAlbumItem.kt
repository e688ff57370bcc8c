/*
 * Draws one album as a full-width row: a rounded 79 dp cover on the left, then the album name
 * above its item count. The cover appears only when the album has a cover URI. Its media type
 * decides whether a video thumbnail or a cropped still image is drawn.
 */
package com.synelor.ducduc.ui.dialog.imageselect.ablum

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.MediaType
import com.synelor.ducduc.feature.mediastore.AlbumBean
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.VideoThumbnailImage
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.theme.textMainColor

@Composable
fun ImageSelectAlbumItem(
    model: SharedViewModel = hiltViewModel(),
    album: AlbumBean,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes before fillMaxWidth and the 20 dp horizontal padding, so
    // anything it sets wraps around them.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // With a null coverUri no cover is drawn, and the text column starts right after the row's
        // start padding.
        album.coverUri?.let {
            Log.e("ImageSelectAlbumItem", "albumname: " + album.albumName)
            Log.e("ImageSelectAlbumItem", "coverUri: " + album.coverUri)
            Log.e("ImageSelectAlbumItem", "typeName: " + album.typeName)
            Log.e("ImageSelectAlbumItem", "coverType: " + album.coverType)
            // For the "all" album, the cover's own media type decides how it is shown
            val type = if (album.typeName == MediaType.ALL.typeName && album.coverType != null){
                // The double-bang follows the null check in the condition. Example: an album whose
                // typeName equals the ALL type name and whose coverType equals the VIDEO type name
                // gets the VIDEO type name.
                album.coverType!!
            }else{
                album.typeName
            }
            // Only an exact match with the VIDEO type name picks the video thumbnail; every other
            // value is drawn as an image.
            if (type == MediaType.VIDEO.typeName) {
                VideoThumbnailImage(
                    videoUri = it,
                    modifier =
                        Modifier
                            .size(79.dp)
                            .clip(RoundedCornerShape(15.dp)),
                )
            } else {
                // Crop scaling fills the 79 dp square and trims the overflow, so covers of any
                // aspect ratio show at one size before the 15 dp rounded clip.
                DucDucImage(
                    model = it,
                    contentDescription = "image",
                    modifier =
                        Modifier
                            .size(79.dp)
                            .clip(RoundedCornerShape(15.dp)),
                    contentScale = ContentScale.Crop,
                )
            }
        }
        // weight(1f) gives the text column all width left after the cover, so a long album name
        // wraps instead of widening the row.
        Column(
            modifier =
                Modifier
                    .weight(1f)
                    .padding(start = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = album.albumName,
                color = textMainColor,
                fontSize = 12.sp,
                fontFamily = sourceHanMedium
            )
            // The count is shown as a bare number beneath the name, at half the alpha of the main
            // text colour.
            Text(
                text = album.count.toString(),
                color = textMainColor.copy(alpha = 0.5f),
                fontSize = 12.sp,
                fontFamily = sourceHanRegular
            )
        }
    }
}
