/*
 * Adds camera and gallery items to a dropdown column. Each item records its image source on the
 * recommend view model and then starts the matching launcher. Both steps are skipped when the
 * shared view model's privacy check returns true.
 */
package com.synelor.ducduc.ui.screens.recommend.activity

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel

import unnamed.CameraLauncherWrapper
import unnamed.GalleryLauncherWrapper

@Composable
fun ColumnScope.ShareActivityTaskDropdownContent(
    sharedViewModel: SharedViewModel,
    recommendViewModel: RecommendViewModel,
    cameraLauncher: CameraLauncherWrapper,
    galleryLauncher: GalleryLauncherWrapper
) {
    DropdownMenuItem(
        text = { Text("拍照") },
        onClick = remember(sharedViewModel, recommendViewModel, cameraLauncher){{
            if (!sharedViewModel.checkOppoMediaPrivacyDialog(6)) {
                // The source is set before launching because the upload step reads it later for
                // reporting.
                recommendViewModel.curImageSource = "Camera"
                cameraLauncher.launch()
            }
        }}
    )
    DropdownMenuItem(
        text = { Text("相册") },
        onClick = remember(sharedViewModel, recommendViewModel, galleryLauncher){{
            if (!sharedViewModel.checkOppoMediaPrivacyDialog(6)) {
                recommendViewModel.curImageSource = "Gallery"
                galleryLauncher.launch()
            }
        }}
    )
}
