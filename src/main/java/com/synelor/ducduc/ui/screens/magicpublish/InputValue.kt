/*
 * One form entry: its input kind, any value, and an optional related id.
 */
package com.synelor.ducduc.ui.screens.magicpublish

data class InputValue(
    val inputType: String,
    val inputValue: Any?,
    val relatedId: String? = null
)
