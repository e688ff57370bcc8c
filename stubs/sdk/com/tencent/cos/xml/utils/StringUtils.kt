// Stand-in for Tencent Cloud's COS SDK (com.tencent.cos.xml), which is not served on Maven: the
// one string helper the app uses.
package com.tencent.cos.xml.utils

object StringUtils {
    @JvmStatic
    fun isEmpty(text: String?): Boolean = text == null || text.isEmpty()
}
