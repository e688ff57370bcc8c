/*
 * Adds camera and gallery entries to a dropdown column. Each click first asks the shared view
 * model whether a media privacy dialog applies. It launches the matching launcher only when that
 * check returns false, then collapses the menu by clearing the caller's expanded flag.
 */
package com.synelor.ducduc.ui.screens.publish

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel

import unnamed.CameraLauncherWrapper
import unnamed.GalleryLauncherWrapper

@Composable
fun ColumnScope.PublishDropdownItems(
    sharedViewModel: SharedViewModel,
    launchCamera: CameraLauncherWrapper,
    galleryLauncher: GalleryLauncherWrapper,
    expanded: MutableState<Boolean>,
) {
    DropdownMenuItem(
        text = { Text(stringResource(R.string.camera)) },
        onClick = {
            if (!sharedViewModel.checkOppoMediaPrivacyDialog(16)) {
                launchCamera.launch()
            }
            expanded.value = false
        },
    )
    DropdownMenuItem(
        text = { Text(stringResource(R.string.gallery)) },
        onClick = {
            if (!sharedViewModel.checkOppoMediaPrivacyDialog(16)) {
                galleryLauncher.launch()
            }
            expanded.value = false
        },
    )
}
