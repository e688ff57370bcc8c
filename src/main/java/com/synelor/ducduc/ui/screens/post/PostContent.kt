/*
 * Shows one post as a swipeable image pager above its title, body text, tag chips and formatted
 * time. PostContent builds the list of relative image paths and hands them to ImageCarousel, which
 * prefixes each with urlPrefix for loading. A tap on a page comes back to PostContent with that
 * relative path. PostContent then fetches the full bitmap in a coroutine, stores it and the post
 * in SharedViewModel, and only then navigates to the preview route that reads them.
 */
package com.synelor.ducduc.ui.screens.post

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.sheets.urlPrefix
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.utils.formatTime
import com.synelor.ducduc.utils.getBitmapFromRemoteUri
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.launch

@Composable
fun PostContent(
    post: PostModel,
    navController: NavController,
    sharedViewModel: SharedViewModel,
    modifier: Modifier = Modifier
) {
    // The scope belongs to this composition, so a bitmap fetch still running when the screen
    // leaves composition is cancelled.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // Recomputed only when post changes; debugMode is read at that moment, so toggling it alone
    // does not rebuild the list.
    val imageUrls = remember(post) {
        buildList {
            // List order is page order in the carousel; any null path is skipped, so the list can
            // hold zero to six entries.
            if (sharedViewModel.debugMode) {
                post.cover?.let { add(it) }
                post.content?.originalImagePath?.let { add(it) }
                post.content?.artworkPath?.let { add(it) }
                post.content?.graffitiPath?.let { add(it) }
                post.content?.strokePath?.let { add(it) }
                post.content?.strokeMaskPath?.let { add(it) }
            } else {
                post.cover?.let { add(it) }
            }
        }
    }

    // With no paths the pager and its indicators are omitted entirely.
    if (imageUrls.isNotEmpty()) {
        // Converting to Float before dividing avoids integer division. For example, 1080 by 720
        // gives 1.5, where integer division would give 1. When either size is missing, the ratio
        // falls back to 1.5.
        val aspectRatio = if (post.coverWidth != null && post.coverHeight != null) {
            post.coverWidth.toFloat() / post.coverHeight.toFloat()
        } else {
            1.5f
        }
        ImageCarousel(
            images = imageUrls,
            aspectRatio = aspectRatio,
            onImageClick = { relativePath ->
                scope.launch {
                    // The callback receives the relative path, so the same prefix used for display
                    // is added here to fetch the full image.
                    val fullUri = Uri.parse(urlPrefix + relativePath)
                    val bitmap = getBitmapFromRemoteUri(context, fullUri)
                    // If the bitmap cannot be obtained, nothing is stored and no navigation
                    // happens, so the tap has no visible effect.
                    if (bitmap != null) {
                        // Both values are set before navigating because the preview destination
                        // reads them from the shared view model, not from route arguments.
                        sharedViewModel.currentRemixTargetInfo = post
                        sharedViewModel.currentGeneralImageBitmap = bitmap.asImageBitmap()
                        navController.navigateSafely("general_image_preview?remixable=true&sharable=false")
                    }
                }
            }
        )
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        // Null and empty titles are treated alike, and the spacer appears only together with its
        // text, so missing fields leave no gap.
        if (!post.title.isNullOrEmpty()) {
            Text(
                text = post.title,
                color = textDefaultColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = sourceHanMedium
            )
            Spacer(modifier = Modifier.height(4.dp))
        }

        if (!post.text.isNullOrEmpty()) {
            Text(
                text = post.text,
                color = textDefaultColor,
                fontSize = 13.sp,
                fontFamily = sourceHanRegular
            )
            Spacer(modifier = Modifier.height(4.dp))
        }

        // FlowRow wraps tags onto further lines when they exceed the width, with 4 dp gaps both
        // ways.
        if (post.tags.isNotEmpty()) {
            FlowRow(
                modifier = Modifier.padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                post.tags.forEach { tag ->
                    PostTag(tag)
                }
            }
        }

        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = formatTime(post.timestamp),
                color = textDefaultColor,
                fontSize = 10.sp,
                fontFamily = sourceHanRegular
            )
        }
    }
}

/**
 * Pages are sized by aspectRatio against the full width, and images are fitted inside without
 * cropping.
 */
@Composable
fun ImageCarousel(images: List<String>, aspectRatio: Float = 1.5f, onImageClick: (String) -> Unit) {
    // Starts on page 0; the state is not keyed on images, so the current page persists across
    // recompositions.
    val pagerState = rememberPagerState(0)

    Column(modifier = Modifier.fillMaxWidth()) {
        HorizontalPager(
            count = images.size,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(ratio = aspectRatio),
            state = pagerState
        ) { page ->
            AsyncImage(
                model = urlPrefix + images[page],
                contentDescription = "\u5e16\u5b50\u56fe\u7247 ${page + 1}/${images.size}",
                modifier = Modifier
                    .fillMaxSize()
                    .clickable { onImageClick(images[page]) },
                contentScale = ContentScale.Fit
            )
        }

        // A single image gets no dot row.
        if (images.size > 1) {
            Row(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // One dot per page, and the dot for pagerState.currentPage is black. For example,
                // three images showing page 1 give grey, black, grey, and swiping recomposes the
                // row.
                repeat(images.size) { iteration ->
                    val color = if (pagerState.currentPage == iteration) Color.Black else Color.LightGray
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 4.dp)
                            .size(8.dp)
                            .clip(CircleShape)
                            .background(color)
                    )
                }
            }
        }
    }
}
