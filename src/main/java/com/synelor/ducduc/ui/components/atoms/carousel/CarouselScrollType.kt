/*
 * Names a carousel's two scroll modes: default or infinite.
 */
package com.synelor.ducduc.ui.components.atoms.carousel

enum class CarouselScrollType {
    DEFAULT,
    INFINITE
}
