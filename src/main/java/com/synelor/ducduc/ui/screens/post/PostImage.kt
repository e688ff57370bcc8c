/*
 * Immutable value holding an id, an image value and an active flag that defaults to false;
 * equality compares all three fields.
 */
package com.synelor.ducduc.ui.screens.post

data class PostImage(
    val id: Int,
    val imageRes: Int,
    val isActive: Boolean = false
)
