package com.synelor.ducduc.ui.components.sheets

import com.synelor.ducduc.config.EnvironmentConfig

/**
 * The assets prefix, EnvironmentConfig.assetsUrlPrefix, under the names the screens import: a
 * relative path from the server is shown as urlPrefix + path.
 */
@get:JvmName("urlPrefix")
val urlPrefix: String
    get() = EnvironmentConfig.assetsUrlPrefix

fun getUrlPrefix(): String = EnvironmentConfig.assetsUrlPrefix
