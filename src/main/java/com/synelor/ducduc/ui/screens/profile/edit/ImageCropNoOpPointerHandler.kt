/*
 * Provides a pointer-input handler whose empty body ignores every event.
 */
package com.synelor.ducduc.ui.screens.profile.edit

import androidx.compose.ui.input.pointer.PointerInputEventHandler

internal val ImageCropNoOpPointerHandler: PointerInputEventHandler = PointerInputEventHandler {}
