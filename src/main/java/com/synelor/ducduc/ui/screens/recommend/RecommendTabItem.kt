/*
 * Describes one tab of the recommend screen, including whether it is the default tab.
 */
package com.synelor.ducduc.ui.screens.recommend

data class RecommendTabItem(
    val title: String,
    val value: String,
    val id: String,
    val pullType: String,
    val isDefault: Boolean,
)
