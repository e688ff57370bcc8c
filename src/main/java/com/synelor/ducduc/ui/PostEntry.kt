/*
 * Shows a model-selection bottom sheet while the shared view model's `modelSelectSheetVisible`
 * flag is set, and turns each choice into navigation. With no remix target, the drawing options
 * record a publishing kind on the shared model and then open the camera or gallery. The chosen
 * image is then passed to the crop screen. With a remix target, they open the matching drawing
 * route directly, sized by the target cover's ratio.
 */
package com.synelor.ducduc.ui

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.example.drawingapp.ui.components.ModelSelectBottomSheet
import com.synelor.ducduc.ui.screens.draw.PublishKind
import com.synelor.ducduc.utils.navigateSafely
import unnamed.rememberCameraLauncher
import unnamed.rememberGalleryLauncher

@Composable
fun PostEntry(navController: NavController, model: SharedViewModel = hiltViewModel()) {
    val context = LocalContext.current

    // Remembered so both launchers keep one lambda across recompositions; the URI is encoded so
    // its own slashes and query characters stay inside the `uri` parameter.
    val launchCrop: (Uri) -> Unit = remember {
        { uri: Uri ->
            navController.navigateSafely("draw_image_crop?uri=${Uri.encode(uri.toString())}")
        }
    }

    val galleryLauncher = rememberGalleryLauncher(onImageSelected = launchCrop)

    val cameraLauncher = rememberCameraLauncher(key = null, onImageCaptured = launchCrop)

    if (model.modelSelectSheetVisible) {
        // A square cover gives 1.0 and any other gives 0.75, e.g. 1080x1080 gives 1.0 and
        // 1080x1440 gives 0.75; it is only used when a remix target exists.
        val ratio =
            if (model.currentRemixTargetInfo?.coverWidth == model.currentRemixTargetInfo?.coverHeight) 1.0f else 0.75f
        // Every callback clears the visibility flag first, so the sheet closes before any
        // navigation or picker starts.
        com.example.drawingapp.ui.components.ModelSelectBottomSheet(onClose = {
            model.modelSelectSheetVisible = false
        }, onFreeCreation = {
            model.modelSelectSheetVisible = false
            if (model.currentRemixTargetInfo == null) {
                // Without a remix target the freestyle route gets ratio 0 instead of a cover
                // ratio.
                navController.navigateSafely("freestyle?ratio=0&draft=false", sharedViewModel = model)
            } else {
                navController.navigateSafely("freestyle?ratio=$ratio&draft=false", sharedViewModel = model)
            }
        }, onDimensionBreak = { kind: Int? ->
            model.modelSelectSheetVisible = false
            if (model.currentRemixTargetInfo == null) {
                // The crop route carries only the image URI, so the kind is kept on the shared
                // model.
                model.currentPublishingPost = PublisingInfo(kind = PublishKind.InPaint.value)
                // 1) Lấy ảnh trực tiếp
                if (kind == 0) {                      // 0 = camera, 1 = gallery
                    cameraLauncher.launch()
                } else {
                    galleryLauncher.launch()
                }
            } else {
                navController.navigateSafely("inpaint?ratio=$ratio&draft=false", sharedViewModel = model)
            }

        }, onFreeStyleChange = { kind: Int? ->
            model.modelSelectSheetVisible = false
            if (model.currentRemixTargetInfo == null) {
                // Same capture-then-crop flow as the previous option, recorded as Doodle.
                model.currentPublishingPost = PublisingInfo(kind = PublishKind.Doodle.value)
                // 1) Lấy ảnh trực tiếp
                if (kind == 0) {                      // 0 = camera, 1 = gallery
                    cameraLauncher.launch()
                } else {
                    galleryLauncher.launch()
                }
            } else {
                navController.navigateSafely("doodle?ratio=$ratio&draft=false", sharedViewModel = model)
            }
        }, onAbstractOutline = { kind: Int? ->
            model.modelSelectSheetVisible = false
            if (model.currentRemixTargetInfo == null) {
                // Same flow again, recorded as LineArt.
                model.currentPublishingPost = PublisingInfo(kind = PublishKind.LineArt.value)
                // 1) Lấy ảnh trực tiếp
                if (kind == 0) {                      // 0 = camera, 1 = gallery
                    cameraLauncher.launch()
                } else {
                    galleryLauncher.launch()
                }
            } else {
                navController.navigateSafely("line_art?ratio=$ratio&draft=false", sharedViewModel = model)
            }
        }, onImageText = {
            model.modelSelectSheetVisible = false
            model.currentPublishingPost = PublisingInfo(kind = PublishKind.ImageText.value)
            navController.navigateSafely("publish")
        })
    }
}
