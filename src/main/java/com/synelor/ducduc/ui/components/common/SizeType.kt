/*
 * Four size levels; their ordinals run from Xsmall (0) to Big (3).
 */
package com.synelor.ducduc.ui.components.common

enum class SizeType {
    Xsmall,
    Small,
    Middle,
    Big
}
