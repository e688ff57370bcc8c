/*
 * Holds the draw screen's flags and mask message as Compose snapshot state, so any composable that
 * reads a property recomposes when it is assigned. Each public property reads and writes its own
 * private holder, and setting one never changes another.
 */
package com.synelor.ducduc.ui.screens.draw

import androidx.compose.runtime.mutableStateOf

class DrawUIState {
    /**
     * The private holder backs a plain Boolean property, so callers assign ordinary values while
     * Compose still tracks each read; every later pair follows this pattern.
     */
    private val isGeneratingState = mutableStateOf(false)
    var isGenerating: Boolean
        get() = isGeneratingState.value
        set(value) { isGeneratingState.value = value }

    private val isRefiningState = mutableStateOf(false)
    var isRefining: Boolean
        get() = isRefiningState.value
        set(value) { isRefiningState.value = value }

    private val isCompleteState = mutableStateOf(false)
    var isComplete: Boolean
        get() = isCompleteState.value
        set(value) { isCompleteState.value = value }

    private val isDirtyState = mutableStateOf(false)
    var isDirty: Boolean
        get() = isDirtyState.value
        set(value) { isDirtyState.value = value }

    /**
     * Callers must set the undo and redo flags themselves, since this class derives neither from
     * any history.
     */
    private val isUndoableState = mutableStateOf(false)
    var isUndoable: Boolean
        get() = isUndoableState.value
        set(value) { isUndoableState.value = value }

    private val isRedoableState = mutableStateOf(false)
    var isRedoable: Boolean
        get() = isRedoableState.value
        set(value) { isRedoableState.value = value }

    private val isPublishingState = mutableStateOf(false)
    var isPublishing: Boolean
        get() = isPublishingState.value
        set(value) { isPublishingState.value = value }

    private val isReportingStrokeState = mutableStateOf(false)
    var isReportingStroke: Boolean
        get() = isReportingStrokeState.value
        set(value) { isReportingStrokeState.value = value }

    private val showMaskState = mutableStateOf(false)
    var showMask: Boolean
        get() = showMaskState.value
        set(value) { showMaskState.value = value }

    /**
     * The message starts empty and is separate from showMask, so hiding the mask keeps the last
     * message until it is assigned again.
     */
    private val maskMessageState = mutableStateOf("")
    var maskMessage: String
        get() = maskMessageState.value
        set(value) { maskMessageState.value = value }

}
