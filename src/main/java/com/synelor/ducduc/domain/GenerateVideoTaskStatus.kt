/*
 * Maps video task status strings exactly, case-sensitively, to task lifecycle constants.
 */
package com.synelor.ducduc.domain

enum class GenerateVideoTaskStatus(val value: String) {
    INIT("init"),
    PROCESS("process"),
    ERROR("error"),
    FINISH("finish");

    companion object {
        /**
         * Throws NoSuchElementException for an unknown status string instead of returning null.
         */
        fun fromValue(value: String): GenerateVideoTaskStatus {
            return entries.first { it.value == value }
        }
    }
}
