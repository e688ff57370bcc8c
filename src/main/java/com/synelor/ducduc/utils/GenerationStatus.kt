/*
 * Lists the three generation modes: drawing, inpainting and freehand.
 */
package com.synelor.ducduc.utils

enum class GenerationStatus (name: String) {
    Drawing("drawing"),
    Inpainting("inpainting"),
    FreeHand("freehand")
}
