/*
 * Holds one share target: ids, display name and icon resource.
 */
package com.synelor.ducduc.ui.components.sheets

data class SharePlatform(
    val id: String,
    val channel: String,
    val name: String,
    val iconRes: Int,
)
