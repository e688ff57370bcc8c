/*
 * A two-value mode flag with Draw first and Select second.
 */
package com.synelor.ducduc.ui.components.board

enum class DrawMode {
    Draw, Select
}
