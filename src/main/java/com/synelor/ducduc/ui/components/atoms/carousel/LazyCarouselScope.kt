package com.synelor.ducduc.ui.components.atoms.carousel

import androidx.compose.foundation.lazy.LazyListScope

/**
 * Extends the lazy list scope with access to carousel state.
 */
interface LazyCarouselScope : LazyListScope {
    val lazyCarouselState: LazyCarouselState
}
