// Stand-in for Tencent Cloud's COS SDK (com.tencent.cos.xml), which is not served on Maven: the
// result of an upload, called on the upload's own thread.
package com.tencent.cos.xml.listener

import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult

interface CosXmlResultListener {
    fun onSuccess(request: CosXmlRequest, result: CosXmlResult)

    fun onFail(request: CosXmlRequest, clientException: CosXmlClientException?, serviceException: CosXmlServiceException?)
}
