/*
 * ID and type, stamped by default with construction-time epoch milliseconds.
 */
package com.synelor.ducduc.ui

data class CommentingPayload(
    val id: String,
    val type: String,
    val timestamp: Long = System.currentTimeMillis()
)
