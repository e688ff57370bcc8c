// Stand-in for Tencent Cloud's COS SDK (com.tencent.cos.xml), which is not served on Maven: a
// request with the credentials it is signed with.
package com.tencent.cos.xml.model

import com.tencent.qcloud.core.auth.SessionQCloudCredentials

abstract class CosXmlRequest(val bucket: String, val cosPath: String) {
    var credentials: SessionQCloudCredentials? = null
        private set

    fun setCredential(credentials: SessionQCloudCredentials) {
        this.credentials = credentials
    }
}
