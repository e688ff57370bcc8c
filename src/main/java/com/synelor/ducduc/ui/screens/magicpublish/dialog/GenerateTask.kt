/*
 * Immutable bundle of the inputs for one generation request, where only the source post may be
 * null.
 */
package com.synelor.ducduc.ui.screens.magicpublish.dialog

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.Template

data class GenerateTask(
    val originPost: PostModel?,
    val tempalte: Template,
    val prompt: String,
    val references: List<String>
)
