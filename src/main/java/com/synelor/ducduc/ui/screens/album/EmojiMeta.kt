/*
 * Plain value holder whose generated equality and hashing compare resId, type and number together.
 */
package com.synelor.ducduc.ui.screens.album

data class EmojiMeta(
    val resId: String,
    val type: String,
    val number: Long
)
