/*
 * Builds the painting surface by stacking board layers in one Box and supplies a modifier for
 * full-size clipped canvases; the stacking order decides which layer covers which.
 */
package com.synelor.ducduc.ui.components.board

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.synelor.ducduc.utils.canvasBorderRadius

/**
 * Appends fill, transparent background and clipping after the caller's modifiers, so anything
 * drawn past the bounds is cut off.
 */
fun Modifier.drawCanvas(): Modifier {
    return this.then(
        Modifier
            .fillMaxSize()
            .background(Color.Transparent)
            .clipToBounds()
    )
}

/**
 * Vẽ tranh
 */
@Composable
fun PaintBoard(modifier: Modifier = Modifier) {
    // Box draws children in declaration order, so BackBoard ends up lowest and MaskBoard on top;
    // reordering the calls changes what covers what.
    Box(
        modifier = modifier.fillMaxSize().canvasBorderRadius().clipToBounds(),
        contentAlignment = Alignment.TopStart
    ) {
        BackBoard() //Background board
        DrawBoard() //Khung vẽ hình
        BackgroundImageCanvas()
        MaskBoard()
    }
}

@Composable
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
fun PreviewPaintBoard() {
    PaintBoard()
}
