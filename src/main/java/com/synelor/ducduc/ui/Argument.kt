/*
 * Holds an argument key as a compile-time constant string.
 */
package com.synelor.ducduc.ui

object Argument {
    const val USERNAME = "username"
}
