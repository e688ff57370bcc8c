/*
 * Supplies a generation card's video as a content lambda for a BoxWithConstraints scope, drawing
 * the given post through VideoImageV4.
 */
package com.synelor.ducduc.ui.screens.album

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.components.atoms.VideoImageV4

/**
 * Both fields are read-only, so content always shows the same post with the same sound setting;
 * changing either needs a new instance.
 */
internal class GenerationCardVideo(
    private val postElement: PostElement,
    private val isOpenSound: Boolean
) {
    /**
     * The video fills the box and is cropped to it. Only isOpenSound differs between cards.
     */
    val content: @Composable BoxWithConstraintsScope.() -> Unit = {
        VideoImageV4(
            postElement,
            false,
            Modifier.fillMaxSize(),
            ContentScale.Crop,
            50,
            2.0f,
            isOpenSound = isOpenSound
        )
    }
}
