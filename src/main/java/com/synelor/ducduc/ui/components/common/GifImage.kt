/*
 * Shows an image that Coil loads from any data source. It can be stacked over a placeholder image
 * and under a centered progress spinner. Both requests use the same corner rounding and content
 * scale. The main request's success callback sets a remembered flag, and that flag hides the
 * spinner.
 */
package com.synelor.ducduc.ui.components.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.rememberAsyncImagePainter
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation

@Composable
fun GifImage(
    data: Any? = null,
    placeholder: Any? = null,
    contentDescription: String? = null,
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Crop,
    cornerRadius: Float = 0f,
    showProgress: Boolean = false
) {
    val context = LocalContext.current
    val coilState = remember { mutableStateOf(true) }
    var show: Boolean by coilState
    // Set to true by the main painter's onSuccess callback; it stays false while loading or after
    // a failure, so the spinner stays visible.
    var gifLoadedState = remember { mutableStateOf(false) }
    val request = ImageRequest.Builder(context)
        .data(data)
        .apply {
            // cornerRadius goes to Coil as pixels, not dp: 12f gives 12-pixel corners, while 0 or
            // a negative value adds no transformation.
            if (cornerRadius > 0f) {
                val radiusPx = cornerRadius
                transformations(RoundedCornersTransformation(radiusPx))
            }

        }
        .apply {
            // Asks Coil for software bitmaps instead of hardware ones, and keeps results in both
            // the memory and disk caches.
            allowHardware(false)
            memoryCachePolicy(CachePolicy.ENABLED)
            diskCachePolicy(CachePolicy.ENABLED)
        }
        .build()
    val painter = rememberAsyncImagePainter(
        request,
        onSuccess = { gifLoadedState.value = true },
        contentScale = scale
    )

    // Children draw in order, so the placeholder sits beneath the main image, which covers it once
    // the image has content.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Placeholder is drawn underneath the main image
        if (show && placeholder != null) {
            val requestNormal = ImageRequest.Builder(context)
                .data(placeholder)
                .apply {
                    if (cornerRadius > 0f) {
                        val radiusPx = cornerRadius
                        transformations(RoundedCornersTransformation(radiusPx))
                    }
                }
                .build()
            val normalPainter = rememberAsyncImagePainter(requestNormal, contentScale = scale)
            Image(
                painter = normalPainter,
                contentDescription = "Placeholder Image",
                modifier = Modifier.fillMaxSize(),
                contentScale = scale
            )
        }

        Image(
            painter = painter,
            contentDescription = contentDescription,
            modifier = Modifier.fillMaxSize(),
            contentScale = scale
        )
        // Needs the show flag too, so the spinner appears only while the main image has not
        // reported success.
        if (showProgress && show) {
            if (!gifLoadedState.value)
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center)
                )
        }
    }
}
