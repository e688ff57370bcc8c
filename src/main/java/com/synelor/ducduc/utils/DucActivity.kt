/*
 * Immutable value with id, name, type and an integer degree.
 */
package com.synelor.ducduc.utils

data class DucActivity(
    val id: String,
    val name: String,
    val type: String,
    val degree: Int
)
