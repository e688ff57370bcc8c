/*
 * Two composables draw an image after passing it through composeImageWithAlphaGradient. One
 * fetches the source with getBitmapFromRemoteUri from a parsed URL; the other takes a Bitmap
 * directly. Each keeps the processed ImageBitmap in remembered state, which a LaunchedEffect keyed
 * on the input fills, so the Box is empty until that work finishes.
 */
package com.synelor.ducduc.ui.components.atoms

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import com.synelor.ducduc.utils.composeImageWithAlphaGradient
import com.synelor.ducduc.utils.getBitmapFromRemoteUri

@Composable
fun GradientImage(
    url: String,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // The state starts as null, so nothing is drawn on the first frames, and remember keeps the
    // processed result across recompositions.
    val imageBitmapState = remember { mutableStateOf<ImageBitmap?>(null) }

    // A new url cancels the running load and starts another one, while the state keeps showing the
    // previous image until the new one is ready.
    LaunchedEffect(url) {
        val uri = Uri.parse(url)
        val bitmap = getBitmapFromRemoteUri(context, uri)

        // When the fetch yields null, the state is left unchanged, so the Box stays empty or keeps
        // the earlier image.
        if (bitmap != null) {
            imageBitmapState.value = composeImageWithAlphaGradient(
                src = bitmap.asImageBitmap(),
                width = bitmap.width,
                height = bitmap.height
            )
        }
    }

    val imageBitmap = imageBitmapState.value

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // While the state is null nothing is drawn, so the Box takes its size from the modifier
        // alone.
        imageBitmap?.let {
            Image(
                bitmap = it,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
        }
    }
}

@Composable
fun GradientImage(
    bitmap: Bitmap,
    modifier: Modifier = Modifier
) {
    val imageBitmapState = remember { mutableStateOf<ImageBitmap?>(null) }

    // Runs again only when a different Bitmap is passed in, and the processed copy is sized to
    // that bitmap's own width and height.
    LaunchedEffect(bitmap) {
        imageBitmapState.value = composeImageWithAlphaGradient(
            src = bitmap.asImageBitmap(),
            width = bitmap.width,
            height = bitmap.height
        )
    }

    val imageBitmap = imageBitmapState.value

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        imageBitmap?.let {
            Image(
                bitmap = it,
                contentDescription = null,
                modifier = Modifier.Companion.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
        }
    }
}
