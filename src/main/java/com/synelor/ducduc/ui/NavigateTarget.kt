/*
 * Pairs a type string with an id string as one value, compared by both fields.
 */
package com.synelor.ducduc.ui

data class NavigateTarget(
    val type: String,
    val id: String
)
