/*
 * Two fixed inspiration tabs, each pairing a displayed title with a value string.
 */
package com.synelor.ducduc.ui.screens.inspiration

sealed class InspirationTabItem(val title: String, val value: String) {
    object Recommended : InspirationTabItem(title = "精选画题", value = "Recommended")
    object Inpainting : InspirationTabItem(title = "次元壁破", value = "Inpainting")
}
