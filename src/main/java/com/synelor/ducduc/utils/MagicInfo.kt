/*
 * Immutable record of used and limit counts, user title and prompt, caller and reference details;
 * the parent fields default to null.
 */
package com.synelor.ducduc.utils

data class MagicInfo(
    val used: Int,
    val limit: Int,
    val userTitle: String,
    val userPrompt: String,
    val callerId: String,
    val callerName: String,
    val hasRef: Boolean?,
    val numReferences: Int,
    val parentKind: String? = null,
    val parentIsVideo: Boolean? = null,
)
