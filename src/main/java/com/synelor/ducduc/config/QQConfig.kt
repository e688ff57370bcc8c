/*
 * Holds a QQ app id together with an authorities string.
 */
package com.synelor.ducduc.config

data class QQConfig(
    val appId: String,
    val authorities: String
)
