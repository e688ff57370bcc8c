// Stand-in for Tencent Cloud's COS SDK (com.tencent.cos.xml), which is not served on Maven: the
// service that uploads go through.
package com.tencent.cos.xml

import android.content.Context

class CosXmlService(context: Context, val config: CosXmlServiceConfig) {
    val context: Context = context.applicationContext ?: context
}
