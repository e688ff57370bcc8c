package com.synelor.ducduc.ui.components.atoms.pullrefresh

/**
 * How the header (or footer) and the content move while the indicator is pulled out.
 */
enum class NestedScrollMode {
    /** Indicator and content move together. */
    Translate,

    /** The content stays; the indicator slides in over it. */
    FixedContent,

    /** The indicator stays behind; the content moves away and uncovers it. */
    FixedBehind,

    /** Both stay; the indicator shows in front of the content. */
    FixedFront,
}
