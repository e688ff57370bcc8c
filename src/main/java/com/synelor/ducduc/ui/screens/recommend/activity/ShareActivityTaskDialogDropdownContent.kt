/*
 * Adds two entries to a dropdown column, one opening the gallery and one opening the camera. Each
 * click first calls sharedViewModel.checkOppoMediaPrivacyDialog(7). Only when that returns false
 * does it record the source on recommendViewModel.curImageSource and launch the matching launcher.
 */
package com.synelor.ducduc.ui.screens.recommend.activity

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import unnamed.CameraLauncherWrapper
import unnamed.GalleryLauncherWrapper

// Menu entries for picking the user's photo from the gallery or the camera
@Composable
internal fun ColumnScope.DropdownContent(
    sharedViewModel: SharedViewModel,
    recommendViewModel: RecommendViewModel,
    galleryLauncher: GalleryLauncherWrapper,
    cameraLauncher: CameraLauncherWrapper,
) {
    DropdownMenuItem(
        text = { Text("相册") },
        onClick = {
            if (!sharedViewModel.checkOppoMediaPrivacyDialog(7)) {
                // The source is stored before launching, so anything reading curImageSource after
                // the picker returns sees "gallery".
                recommendViewModel.curImageSource = "gallery"
                galleryLauncher.launch()
            }
        }
    )
    DropdownMenuItem(
        text = { Text("拍照") },
        onClick = {
            if (!sharedViewModel.checkOppoMediaPrivacyDialog(7)) {
                // This uses the same guard with argument 7 as the gallery entry. A true result
                // leaves both the source and the launcher untouched.
                recommendViewModel.curImageSource = "camera"
                cameraLauncher.launch()
            }
        }
    )
}
