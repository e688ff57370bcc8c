/*
 * Exact Int ratio arithmetic: the constructor rejects a zero denominator, every operator returns a
 * simplified result, and toString prints the reduced ratio as num:den.
 */
package com.synelor.ducduc.utils

data class Fraction(val num: Int, val den: Int) {
    init {
        require(den != 0) { "分母不能为零" }
    }

    // 化简比例
    fun simplify(): Fraction {
        // Because den is never zero, n is at least 1; for 4/-6, n=2 and sign=-1, giving -2/3 with
        // the sign moved to the numerator.
        val n = gcd(Math.abs(num), Math.abs(den))
        val sign = if (num * den < 0) -1 else 1
        return Fraction((sign * Math.abs(num) / n), (Math.abs(den) / n))
    }

    // 最大公约数
    private fun gcd(a: Int, b: Int): Int = if (b == 0) a else gcd(b, a % b)

    // 转字符串
    override fun toString(): String =
        simplify().let {
            when {
                // A whole value prints alone, so 6/3 prints 2 and 0/5 prints 0; 6/4 prints 3:2.
                it.den == 1 -> "${it.num}"
                it.num == 0 -> "0"
                else -> "${it.num}:${it.den}"
            }
        }

    operator fun plus(other: Fraction): Fraction {
        // Cross-multiplies over the product of denominators, e.g. 1/2 + 1/3 = (3+2)/6 = 5/6.
        val newNum = num * other.den + other.num * den
        val newDen = den * other.den
        return Fraction(newNum, newDen).simplify()
    }

    // 减法：(a/b) - (c/d) = (a*d - c*b)/(b*d)
    operator fun minus(other: Fraction): Fraction {
        val newNum = num * other.den - other.num * den
        val newDen = den * other.den
        return Fraction(newNum, newDen).simplify()
    }

    // 乘法：(a/b) * (c/d) = (a*c)/(b*d)
    operator fun times(other: Fraction): Fraction {
        val newNum = num * other.num
        val newDen = den * other.den
        return Fraction(newNum, newDen).simplify()
    }

    // 除法：(a/b) / (c/d) = (a/b) * (d/c)
    operator fun div(other: Fraction): Fraction {
        // Keeps the reciprocal's denominator den*other.num from being zero, which the constructor
        // would also reject with another message.
        require(other.num != 0) { "除数不能为零" }
        val newNum = num * other.den
        val newDen = den * other.num
        return Fraction(newNum, newDen).simplify()
    }
}
