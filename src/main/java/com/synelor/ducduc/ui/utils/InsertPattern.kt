package com.synelor.ducduc.ui.utils

/**
 * Patterns para insertar imágenes en texto
 */
enum class InsertPattern {
    INSERT_END,         // Final del texto
    INSERT_START,       // Inicio del texto
    /**
     * Spreads images evenly between words; leftovers go after the text.
     */
    INSERT_BETWEEN      // Entre palabras/párrafos
}
