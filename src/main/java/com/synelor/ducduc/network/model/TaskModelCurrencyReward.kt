@file:JvmName("TaskModelKt")

package com.synelor.ducduc.network.model

/**
 * Number of the first "currency" reward, or 0 if there is none; later currency entries are
 * ignored.
 */
val TaskModel.currencyReward: Int
    get() = reward.find { it.targetType == "currency" }?.number ?: 0

/**
 * Function form of currencyReward, as the task list calls it.
 */
@JvmName("currencyRewardOf")
fun TaskModel.getCurrencyReward(): Int = currencyReward
