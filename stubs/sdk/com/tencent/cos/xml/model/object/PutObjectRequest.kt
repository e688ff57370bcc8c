// Stand-in for Tencent Cloud's COS SDK (com.tencent.cos.xml), which is not served on Maven: upload
// the content at a Uri to bucket/cosPath.
package com.tencent.cos.xml.model.`object`

import android.net.Uri
import com.tencent.cos.xml.model.CosXmlRequest

class PutObjectRequest(bucket: String, cosPath: String, val uri: Uri) : CosXmlRequest(bucket, cosPath)
