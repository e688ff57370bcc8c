package com.synelor.ducduc.ui.components.atoms

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest

private val PlaceholderColor = Color(0xFFF0F0F0)

/**
 * Loads an image through Coil: a URL or local path string, a Uri, a File or a drawable resource id.
 *
 * For a remote (http) URL without a query, quality (1..100) and thumbnailSize (percent of the
 * original size) are asked of the image service as imageMogr2 parameters; for local sources they
 * have no effect. With showPlaceholder a light grey box, shaped by placeholderModifier, covers the
 * image until it has loaded.
 */
@Composable
fun DucDucImage(
    model: Any?,
    contentDescription: String? = null,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    quality: Int? = null,
    thumbnailSize: Int? = null,
    showPlaceholder: Boolean = false,
    placeholderModifier: Modifier = Modifier,
    colorFilter: ColorFilter? = null,
) {
    val context = LocalContext.current
    val request = remember(model, quality, thumbnailSize) {
        ImageRequest.Builder(context)
            .data(imageServiceUrl(model, quality, thumbnailSize))
            .crossfade(true)
            .build()
    }
    val painter = rememberAsyncImagePainter(request, contentScale = contentScale)

    // propagateMinConstraints lets the image fill whatever size the caller's modifier gives.
    Box(modifier = modifier, propagateMinConstraints = true) {
        Image(
            painter = painter,
            contentDescription = contentDescription,
            contentScale = contentScale,
            colorFilter = colorFilter
        )
        if (showPlaceholder && painter.state !is AsyncImagePainter.State.Success) {
            Box(
                Modifier
                    .matchParentSize()
                    .then(placeholderModifier)
                    .background(PlaceholderColor)
            )
        }
    }
}

/**
 * Adds the image service's processing parameters to a remote URL; anything else is returned as is.
 */
private fun imageServiceUrl(model: Any?, quality: Int?, thumbnailSize: Int?): Any? {
    if (model !is String || !model.startsWith("http") || model.contains('?')) return model
    val ops = buildList {
        if (thumbnailSize != null && thumbnailSize in 1 until 100) add("thumbnail/!${thumbnailSize}p")
        if (quality != null && quality in 1 until 100) add("quality/$quality")
    }
    return if (ops.isEmpty()) model else model + "?imageMogr2/" + ops.joinToString("/")
}

/**
 * [DucDucImage] for callers that name the image by its url.
 */
@Composable
fun DucDucImage(
    url: String?,
    contentDescription: String? = null,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    quality: Int? = null,
    thumbnailSize: Int? = null,
    showPlaceholder: Boolean = false,
    placeholderModifier: Modifier = Modifier,
    colorFilter: ColorFilter? = null,
) = DucDucImage(
    model = url,
    contentDescription = contentDescription,
    modifier = modifier,
    contentScale = contentScale,
    quality = quality,
    thumbnailSize = thumbnailSize,
    showPlaceholder = showPlaceholder,
    placeholderModifier = placeholderModifier,
    colorFilter = colorFilter,
)
