/*
 * Two composables show a video's cover frame, cropped to the given modifier, and draw nothing
 * until the bitmap is ready. Each loads its frame on the IO dispatcher, keyed on its input so that
 * a new Uri or URL starts a fresh load. The first gets its frame from getVideoThumbnailBitmap for
 * a Uri. The second reads a URL's first frame with MediaMetadataRetriever and turns any failure
 * into null.
 */
package com.synelor.ducduc.ui.components

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import com.synelor.ducduc.utils.getVideoThumbnailBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 视频缩略图组件，使用Compose原生状态管理
 */
@Composable
fun VideoThumbnailImage(
    videoUri: Uri,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // This state is not keyed on videoUri, so the previous frame stays on screen until a new load
    // assigns its result.
    val thumbnailBitmap = remember { mutableStateOf<Bitmap?>(null) }

    LaunchedEffect(videoUri) {
        withContext(Dispatchers.IO) {
            val bitmap = getVideoThumbnailBitmap(context, videoUri)
            // State is written back on the main dispatcher.
            withContext(Dispatchers.Main) {
                thumbnailBitmap.value = bitmap
            }
        }
    }

    // When the loader returns null, nothing is drawn.
    thumbnailBitmap.value?.let { bitmap ->
        Image(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = "视频封面",
            modifier = modifier,
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * First frame of a remote video, read off the main thread. Nothing is drawn until it has loaded or
 * when the video can't be read.
 */
@Composable
fun RemoteVideoThumbnailImage(
    videoUrl: String,
    modifier: Modifier = Modifier
) {
    val thumbnail by produceState<Bitmap?>(null, videoUrl) {
        value = withContext(Dispatchers.IO) {
            // runCatching turns any exception from opening or decoding into null.
            runCatching {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(videoUrl, HashMap())
                    // Time 0 asks for the frame nearest the start.
                    retriever.getFrameAtTime(0)
                } finally {
                    // The finally block frees the retriever on both success and failure.
                    retriever.release()
                }
            }.getOrNull()
        }
    }

    thumbnail?.let { bitmap ->
        Image(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = "视频封面",
            modifier = modifier,
            contentScale = ContentScale.Crop
        )
    }
}
