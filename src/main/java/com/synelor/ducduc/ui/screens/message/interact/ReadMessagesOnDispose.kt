/*
 * When the effect leaves composition, it marks messages of the given type as read through the view
 * model.
 */
package com.synelor.ducduc.ui.screens.message.interact

import androidx.compose.runtime.DisposableEffectResult
import com.synelor.ducduc.ui.screens.message.MessageViewModel

internal class ReadMessagesOnDispose(
    private val viewModel: MessageViewModel,
    private val type: String
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.readMessages(type)
    }
}
