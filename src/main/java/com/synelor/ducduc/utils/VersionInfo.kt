/*
 * Pairs a version name with its numeric code, and either one may be null.
 */
package com.synelor.ducduc.utils

data class VersionInfo(
    val versionName: String?,
    val versionCode: Int?
)
