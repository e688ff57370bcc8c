/*
 * Models one recorded board operation as a sealed set: a stroke path with its properties, a
 * background colour or image, or an untyped other result.
 */
package com.synelor.ducduc.ui.components.board

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path

sealed class OperationRecord {
    data class PathOperation(
        val path: Path,
        val properties: PathProperties
    ) : OperationRecord()

    data class BackgroundColorOperation(val color: Color) : OperationRecord()
    data class BackgroundImageOperation(val image: ImportedImage) : OperationRecord()
    data class ImmutableBackgroundImageOperation(val image: ImportedImage) : OperationRecord()
    data class OtherGenerateOperation(val other: Any?) : OperationRecord()
    /**
     * Declared in the body, so equals, hashCode and copy of every case ignore artwork and seed.
     */
    var artwork: String? = null
    var seed: Int? = null
}
