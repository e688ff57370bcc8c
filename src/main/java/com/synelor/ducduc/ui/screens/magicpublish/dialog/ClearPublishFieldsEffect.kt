/*
 * On disposal, resets the view model's title and content to empty strings, so anything reading
 * them afterwards sees blank fields.
 */
package com.synelor.ducduc.ui.screens.magicpublish.dialog

import androidx.compose.runtime.DisposableEffectResult

class ClearPublishFieldsEffect(private val viewModel: GenerateTaskViewModel) :
    DisposableEffectResult {
    override fun dispose() {
        viewModel.title = ""
        viewModel.content = ""
    }
}
