/*
 * Builds Fraction values from an Int or from text such as "3" or "3/4".
 */
package com.synelor.ducduc.utils

fun Int.toFraction(): Fraction {
    return Fraction(this, 1)
}

fun String.toFraction(): Fraction {
    // Both pieces are trimmed and only the first two are read, so " 3 / 4 " gives 3/4.
    if (contains("/")) {
        val split = this.split("/")
        return Fraction(split[0].trim().toInt(), split[1].trim().toInt())
    }
    return Fraction(this.toInt(), 1)
}
