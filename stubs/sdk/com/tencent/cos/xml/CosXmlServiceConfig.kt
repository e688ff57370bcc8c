// Stand-in for Tencent Cloud's COS SDK (com.tencent.cos.xml), which is not served on Maven: where
// requests go. As in the SDK, the host is <bucket>.cos.<region>.myqcloud.com unless setHost gives
// one (its scheme, host and port, and here also its path, which then comes before the object key).
package com.tencent.cos.xml

import android.net.Uri

class CosXmlServiceConfig private constructor(builder: Builder) {
    val region: String? = builder.region
    val protocol: String = builder.protocol
    val host: String? = builder.host
    val port: Int = builder.port
    val path: String = builder.path

    /**
     * The URL of an object: protocol://host[:port][path]/key.
     */
    fun objectUrl(bucket: String, key: String): String {
        val h = host ?: "$bucket.cos.$region.myqcloud.com"
        val portPart = if (port > 0) ":$port" else ""
        return "$protocol://$h$portPart${path.trimEnd('/')}/${key.trimStart('/')}"
    }

    class Builder {
        internal var region: String? = null
        internal var protocol: String = "http"
        internal var host: String? = null
        internal var port: Int = -1
        internal var path: String = ""

        fun setRegion(region: String?): Builder {
            this.region = region
            return this
        }

        fun isHttps(isHttps: Boolean): Builder {
            protocol = if (isHttps) "https" else "http"
            return this
        }

        fun setHost(uri: Uri): Builder {
            host = uri.host
            if (uri.port != -1) port = uri.port
            uri.scheme?.let { protocol = it }
            path = uri.path ?: ""
            return this
        }

        fun builder(): CosXmlServiceConfig = CosXmlServiceConfig(this)
    }
}
