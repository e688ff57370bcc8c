/*
 * Random helpers: an Int from 1 to 65536 inclusive, and a random UUID string.
 */
package com.synelor.ducduc.utils

import java.util.UUID

import kotlin.random.Random

//生成随机数
fun getRandomInt(): Int {
    return Random.nextInt(1, 65537)
}
//生成UUID
fun getUUID(): String {
    return UUID.randomUUID().toString()
}
