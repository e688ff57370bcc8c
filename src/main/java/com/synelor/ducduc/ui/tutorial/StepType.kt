/*
 * Enumerates the two kinds a Step can take, with CLIP as its default.
 */
package com.synelor.ducduc.ui.tutorial

enum class StepType {
    CLIP,
    OVERLAY
}
