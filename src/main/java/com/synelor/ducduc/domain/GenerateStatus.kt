/*
 * Maps integer codes 0, 1 and 2 to constants; other codes give null.
 */
package com.synelor.ducduc.domain

enum class GenerateStatus(val value: Int) {
    GLOBAL(0),
    LOCAL(1),
    FREE(2);

    companion object {
        fun fromValue(value: Int): GenerateStatus? = GenerateStatus.entries.find { it.value == value }
    }
}
