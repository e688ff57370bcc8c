package com.synelor.ducduc.config

import androidx.annotation.DrawableRes

/**
 * One share target in EnvironmentConfig.defaultSharePlatforms: id is what the share handlers
 * switch on, name the channel, text the label shown under drawResId; a disabled entry is left out
 * of PageConfig.getAvailableSharePlatforms.
 */
data class SharePlatformConfig(
    val id: String,
    val name: String,
    val text: String,
    @DrawableRes val drawResId: Int,
    val enabled: Boolean = true
)
