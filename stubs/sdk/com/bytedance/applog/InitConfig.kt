// Stand-in for ByteDance's AppLog analytics SDK (com.bytedance.applog), which is not served on
// Maven and cannot run here: the settings that AppLog.init takes; they are only kept.
package com.bytedance.applog

class InitConfig(val appId: String, val channel: String) {
    private var encryptor: IEncryptor? = null
    private var uriConfig: UriConfig? = null
    private var abEnable = false
    private var autoStart = false
    private var version: String? = null
    private var trackCrashType = 0

    fun setEncryptor(encryptor: IEncryptor) {
        this.encryptor = encryptor
    }

    fun setUriConfig(uriConfig: UriConfig) {
        this.uriConfig = uriConfig
    }

    fun setAbEnable(enable: Boolean) {
        abEnable = enable
    }

    fun setAutoStart(autoStart: Boolean) {
        this.autoStart = autoStart
    }

    fun setVersion(version: String) {
        this.version = version
    }

    fun setTrackCrashType(type: Int) {
        trackCrashType = type
    }
}

/**
 * Encrypts an event payload before upload.
 */
fun interface IEncryptor {
    fun encrypt(data: ByteArray, length: Int): ByteArray?
}
