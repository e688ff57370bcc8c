/*
 * Names the two fill modes, full and non-full, as enum constants.
 */
package com.synelor.ducduc.ui.components.common

//填充类型，FULL是全都填充，NOFULL是非全填充
enum class FillType {
    FULL,
    NOFULL
}
