/*
 * Lists reasons a generation failed; NOT_SAFE is the only one.
 */
package com.synelor.ducduc

enum class GenerationFailReason {
    NOT_SAFE
}
