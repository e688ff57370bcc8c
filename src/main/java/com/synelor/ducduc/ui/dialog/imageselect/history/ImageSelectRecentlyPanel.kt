/*
 * Shows a titled horizontal strip of recently used media taken from the shared view model,
 * narrowed by that model's media type filter. The list is rebuilt on each recomposition, then each
 * entry is passed by index to ImageSelectMediaFileItem inside a LazyRow of fixed height. When no
 * instance is passed in, sharedViewModel comes from Hilt.
 */
package com.synelor.ducduc.ui.dialog.imageselect.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.MediaType
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.dialog.imageselect.ImageSelectViewModel
import com.synelor.ducduc.ui.dialog.imageselect.media.ImageSelectMediaFileItem
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.theme.textMainColor

@Composable
fun ImageSelectRecentlyPanel(
    viewModel: ImageSelectViewModel,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    modifier: Modifier = Modifier
) {
    val ctx = LocalContext.current
    // Remembered so the row keeps its scroll position across recompositions.
    val recentlyState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // Only keep recently used items matching the current media type filter
    val recentlyImages = if (sharedViewModel.fliterMediaType == MediaType.ALL) {
        // With ALL the shared list is used as it is; any other filter makes filter build a new
        // list holding only items whose type string equals the filter's typeName.
        sharedViewModel.recentlyImages
    } else {
        sharedViewModel.recentlyImages.filter {
            it.type == sharedViewModel.fliterMediaType.typeName
        }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "\u6700\u8fd1\u4f7f\u7528",
            modifier = Modifier.padding(
                bottom = 10.dp,
            ),
            color = textMainColor,
            fontSize = 12.sp,
            fontFamily = sourceHanMedium,
            lineHeight = 15.sp,
        )

        // The row is held at 120dp high, and the 10dp end padding leaves space after the last item
        // when scrolled to the end.
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp),
            state = recentlyState,
            contentPadding = PaddingValues(end = 10.dp),
            reverseLayout = false,
            horizontalArrangement = Arrangement.spacedBy(
                12.dp
            ),
        ) {
            // Keys are built from the index, for example "recent_image_0" for the first item, so
            // they are unique per position but follow position rather than the item itself.
            items(
                key = { "recent_image_$it" },
                count = recentlyImages.size
            ) {
                ImageSelectMediaFileItem(
                    recentlyImages[it]
                )
            }
        }
    }
}
