/*
 * Splits a bitmap into an opaque grey alpha mask and an opaque colour copy. It fills both in
 * parallel row bands with splitBitmapRows on Dispatchers.Default and returns them once every band
 * finishes.
 */
package com.synelor.ducduc.ui.components.board

import android.graphics.Bitmap

import androidx.core.graphics.createBitmap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

suspend fun splitBitmap(source: Bitmap): Pair<Bitmap, Bitmap> = withContext(Dispatchers.Default) {
    val width = source.width
    val height = source.height

    val alphaBitmap = createBitmap(width, height)
    val onlyPaintedBitmap = createBitmap(width, height)

    val threads = Runtime.getRuntime().availableProcessors()
    // Each band holds at least one row, so a height of 10 on 4 processors gives 2-row bands and
    // five jobs.
    val rowsPerThread = (height / threads).coerceAtLeast(1)

    val jobs = (0 until height step rowsPerThread).map { rowStart ->
        async {
            val rowEnd = (rowStart + rowsPerThread).coerceAtMost(height)
            splitBitmapRows(rowStart, rowEnd, width, source, alphaBitmap, onlyPaintedBitmap)
        }
    }

    jobs.awaitAll()

    alphaBitmap to onlyPaintedBitmap
}
