// Stand-in for Tencent Cloud's COS SDK (com.tencent.cos.xml), which is not served on Maven: a
// failure on this side (file unreadable, connection failed).
package com.tencent.cos.xml.exception

class CosXmlClientException(val errorCode: Int, message: String?, cause: Throwable? = null) :
    Exception(message, cause)
