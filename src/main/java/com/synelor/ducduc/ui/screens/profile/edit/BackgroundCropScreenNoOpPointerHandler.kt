package com.synelor.ducduc.ui.screens.profile.edit

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Pointer input handler that does nothing with the events it receives.
 */
object BackgroundCropScreenNoOpPointerHandler : PointerInputEventHandler {
    /**
     * The body returns at once and reads no events, so nothing is consumed here.
     */
    override suspend fun PointerInputScope.invoke() {
    }
}
