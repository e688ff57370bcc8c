/*
 * Renders a fixed-width white card with two media choices: taking a photo and picking from the
 * album. The card is scaled from its bottom centre by a scale value driven from outside. It draws
 * a shadow only while a shared flag is true. Tapping a choice reports its position through one
 * callback, which must map those numbers to actions.
 */
package com.example.drawingapp.ui.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

/**
 * The class holds State objects rather than plain values, so the card reads them at draw and
 * composition time and follows their later changes.
 */
class MediaPickerPopupContent(
    private val scale: State<Float>,
    private val showShadow: MutableState<Boolean>,
    private val onOptionSelected: (Int) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: AnimatedVisibilityScope,
    ) {
        Card(
            modifier = Modifier
                .width(160.dp)
                .wrapContentHeight()
                .then(
                    if (showShadow.value) Modifier.shadow(
                        elevation = 8.dp,
                        shape = RoundedCornerShape(12.dp),
                    ) else Modifier
                )
                .graphicsLayer {
                    alpha = 0.99f
                    // Scale is read inside the layer block, so a change to it updates the layer
                    // without recomposing the card.
                    scaleX = scale.value
                    scaleY = scale.value
                    // The pivot is the horizontal centre of the bottom edge. At scale 0.5 the card
                    // shrinks toward its bottom middle while that edge stays in place.
                    transformOrigin = TransformOrigin(0.5f, 1f)
                },
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            Column(modifier = Modifier.padding(8.dp)) {
                // The indices are positional: 0 for the photo option and 1 for the album option.
                MediaPickerOption("拍照") { onOptionSelected(0) }
                MediaPickerOption("从相册中选取") { onOptionSelected(1) }
            }
        }
    }
}
