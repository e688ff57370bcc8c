package com.synelor.ducduc.ui.screens.publish

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.rememberNavController
import com.synelor.ducduc.ui.SharedViewModel

@Composable
@Preview
fun PreviewPublishScreen() {
    // hiltViewModel obtains both models through Hilt, so this preview renders only where a
    // Hilt-enabled ViewModelStoreOwner is available.
    val previewPublishModel: PublishViewModel = hiltViewModel()
    val previewSharedModel: SharedViewModel = hiltViewModel()
    PublishScreen(
        rememberNavController(), 0.dp,
        publishModel = previewPublishModel, sharedModel = previewSharedModel
    )
}

private val DebugTag = "PublishScreen"
private const val titleMaxLength = 20
private const val contentMaxLength = 400
