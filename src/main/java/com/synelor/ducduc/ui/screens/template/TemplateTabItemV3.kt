/*
 * Closed set of template tabs, each pairing a string resource title with a value string.
 */
package com.synelor.ducduc.ui.screens.template

import com.synelor.ducduc.R

sealed class TemplateTabItemV3(
    val title: Int,
    val value: String,
) {
    object Hotest : TemplateTabItemV3(R.string.template_aggregate_hotest, "hotest")
    object Latest : TemplateTabItemV3(R.string.template_aggregate_latest, "latest")
}
