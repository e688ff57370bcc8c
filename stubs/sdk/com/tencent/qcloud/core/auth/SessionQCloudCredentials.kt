// Stand-in for Tencent Cloud's COS SDK (com.tencent.qcloud.core), which is not served on Maven:
// the temporary (STS) credentials that an upload request carries.
package com.tencent.qcloud.core.auth

class SessionQCloudCredentials(
    val secretId: String,
    val secretKey: String,
    val token: String?,
    val expiredTime: Long
)
