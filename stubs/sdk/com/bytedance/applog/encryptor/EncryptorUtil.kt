// Stand-in for ByteDance's AppLog analytics SDK (com.bytedance.applog), which is not served on
// Maven and cannot run here: nothing is uploaded, so the payload is given back unchanged (the first
// length bytes).
package com.bytedance.applog.encryptor

object EncryptorUtil {
    @JvmStatic
    fun encrypt(data: ByteArray?, length: Int): ByteArray? = data?.copyOf(length)
}
