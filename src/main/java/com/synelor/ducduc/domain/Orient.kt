/*
 * Maps each orientation constant to its string value; fromValue reverses this and throws when
 * nothing matches.
 */
package com.synelor.ducduc.domain

enum class Orient(val value: String) {
    HORIZONTAL("horizontal"),
    VERTICAL("vertical");

    companion object {
        fun fromValue(value: String): Orient =
            Orient.entries.first { it.value == value }
    }
}
