/*
 * Enumerates ten draw actions, from adding text through undo, redo and clean.
 */
package com.synelor.ducduc.ui.screens.draw

enum class DrawActionItem {
    ADD_TEXT, ADD_STICKER, KEEP_BRUSH, ADD_REFERENCE, GENERATE_MODE, ADD_IMAGE,
    SETTINGS, UNDO, REDO, CLEAN
}
