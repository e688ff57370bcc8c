package com.synelor.ducduc.domain

/**
 * Only type and endpoint may be null; the other four values are required.
 */
data class AppConfig(
//App 版本号
val version: String,
//App 资源存储桶
val bucket: String,
//App 资源存储桶所在区域
val bucket_region: String,
//App 内容分发服务 Domain
val cdn: String,
val type: String?,
val endpoint: String?
)
