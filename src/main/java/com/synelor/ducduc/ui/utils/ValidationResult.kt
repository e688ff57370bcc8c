package com.synelor.ducduc.ui.utils

/**
 * Resultado de validación de texto rich text
 */
data class ValidationResult(
    val isValid: Boolean,
    val invalidPaths: List<String>,
    val imageCount: Int,
    val textLength: Int
)
