/*
 * Drawing tool styles, with the eraser listed alongside pencil, crayon and marker.
 */
package com.synelor.ducduc.domain

enum class DrawStyle {
    ERASER,
    PENCIL,
    CRAYON,
    MARKER;
}
