/*
 * A fixed set of five brush kinds, ordered by declaration.
 */
package com.synelor.ducduc.ui.components.board

enum class BrushType {
    Normal, Erase, Marker, Neon, Spray
}
