/*
 * Holds one reference image with an optional related id; udid defaults to 0.
 */
package com.synelor.ducduc.ui.screens.magicpublish

data class ImageReferenceItem(
    val imageRef: ImageReference,
    val relatedId: String? = null,
    val udid: Long = 0
)
