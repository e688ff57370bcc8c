// Stand-in for Tencent Cloud's COS SDK (com.tencent.cos.xml), which is not served on Maven: the
// server answered the upload with an error status.
package com.tencent.cos.xml.exception

class CosXmlServiceException(val statusCode: Int, message: String?) : Exception(message)
