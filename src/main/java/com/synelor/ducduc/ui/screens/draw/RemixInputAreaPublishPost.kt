/*
 * Publishes a remix post. When the canvas has a composite of placed items and the post has an
 * artwork path, the two are combined and the result replaces artworkPath as a Base64 string. For
 * doodles, the graffiti layer is combined with the composite in the same way. The post is stored
 * back on sharedViewModel before publishPost is called with that sharedViewModel, and afterwards a
 * fork action is recorded for the post's uid.
 */
package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import androidx.compose.ui.focus.FocusManager
import androidx.navigation.NavController
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.PostAction
import com.synelor.ducduc.ui.PublisingInfo
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.components.board.asAndroidBitmap
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.utils.bitmapToBase64String
import com.synelor.ducduc.utils.compositeBitmaps
import com.synelor.ducduc.utils.getBitmapFromSource
import kotlinx.coroutines.CoroutineScope

internal suspend fun publishRemixPost(
    sharedViewModel: SharedViewModel,
    canvasItemViewModel: CanvasItemViewModel,
    context: Context,
    viewModel: DrawViewModel,
    navController: NavController,
    focusManager: FocusManager,
    scope: CoroutineScope,
    drawViewModel: DrawViewModel,
    paintBoardViewModel: PaintBoardViewModel,
    mutationViewModel: MutationViewModel
) {
    // Merge compositeBitmap into the publishing post
    var updatedPost: PublisingInfo = sharedViewModel.currentPublishingPost!!
    // Both conditions must hold; otherwise the post is published with its paths unchanged.
    if (canvasItemViewModel.compositeBitmap != null && updatedPost.artworkPath != null) {
        val artworkBitmap = getBitmapFromSource(context, updatedPost.artworkPath!!)
        val canvasWithArtwork = compositeBitmaps(artworkBitmap, canvasItemViewModel.compositeBitmap)
        val artworkBase64 = bitmapToBase64String(canvasWithArtwork!!.asAndroidBitmap())
        
        // Non-doodle kinds only get their artwork merged, while doodles also carry a separate
        // graffiti layer that receives the same composite.
        if (updatedPost.kind != PublishKind.Doodle.value) {
            updatedPost = updatedPost.copy(artworkPath = artworkBase64)
        } else {
            val graffitiBitmap = getBitmapFromSource(context, updatedPost.graffitiPath!!)
            val mergedGraffiti = graffitiBitmap?.let { compositeBitmaps(it, canvasItemViewModel.compositeBitmap) }
            val graffitiBase64 = mergedGraffiti?.let { bitmapToBase64String(it.asAndroidBitmap()) }
            // If the graffiti bitmap can't be loaded, mergedGraffiti is null and the old
            // graffitiPath is kept, while the artwork is still replaced.
            updatedPost = updatedPost.copy(
                artworkPath = artworkBase64,
                graffitiPath = graffitiBase64 ?: updatedPost.graffitiPath
            )
        }
    }
    // This runs even when no merge happened, in which case it stores the same post back.
    sharedViewModel.currentPublishingPost = updatedPost

    // The fork action below is recorded only after publishPost returns. It reads
    // currentPublishingPost again, so nothing is recorded if the post or its uid is null by then.
    viewModel.publishPost(
        navController, sharedViewModel, focusManager,
        scope, drawViewModel, paintBoardViewModel, canvasItemViewModel, context
    )
    
    // Record the fork action for the current publishing post
    sharedViewModel.currentPublishingPost?.uid?.let { targetPostId ->
        mutationViewModel.recordPostAction(targetPostId, PostAction.CREATE_FORK)
    }
}
