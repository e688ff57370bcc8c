/*
 * Tab entries, each pairing a display title with a value string.
 */
package com.synelor.ducduc.ui.screens.album

/**
 * 画集详情中的tab
 */
sealed class TabItem(val title: String, val value: String) {
    object Latest : TabItem("最新","latest")
    object Hotest : TabItem("最热","hotest")
}
