package com.synelor.ducduc.ui.components.atoms

/**
 * Where an inline image in rich text comes from. The lower-case name is the type word of the
 * [img:type:path] tag.
 */
enum class ImageType {
    DRAWABLE,
    URL,
    PATH
}
