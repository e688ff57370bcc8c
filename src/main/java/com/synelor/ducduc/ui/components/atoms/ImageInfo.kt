/*
 * Describes an image by type, path, size and horizontal margins, both defaulting to 0.
 */
package com.synelor.ducduc.ui.components.atoms

data class ImageInfo(
    val type: ImageType,
    val path: String,
    val width: Float,
    val height: Float,
    val marginStart: Float = 0f,
    val marginEnd: Float = 0f
)
