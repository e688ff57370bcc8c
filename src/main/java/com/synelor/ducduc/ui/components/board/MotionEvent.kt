/*
 * Lists the touch states: Idle, Down, Move, Up and OutOfBounds.
 */
package com.synelor.ducduc.ui.components.board

enum class MotionEvent {
    Idle,
    Down,
    Move,
    Up,
    OutOfBounds
}
