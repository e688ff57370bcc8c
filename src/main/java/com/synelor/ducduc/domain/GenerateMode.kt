/*
 * Maps generation mode strings to constants; fromValue returns null when none match.
 */
package com.synelor.ducduc.domain

enum class GenerateMode(val value: String) {
    UPSCALE("upscale"),
    FAST("fast");

    companion object {
        fun fromValue(value: String): GenerateMode? = GenerateMode.entries.find { it.value == value }
    }
}
