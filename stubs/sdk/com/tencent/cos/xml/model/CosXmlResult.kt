// Stand-in for Tencent Cloud's COS SDK (com.tencent.cos.xml), which is not served on Maven: the
// answer to a finished upload.
package com.tencent.cos.xml.model

open class CosXmlResult(val httpCode: Int, val httpMessage: String?, val accessUrl: String)
