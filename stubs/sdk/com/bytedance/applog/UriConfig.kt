// Stand-in for ByteDance's AppLog analytics SDK (com.bytedance.applog), which is not served on
// Maven and cannot run here: the report domain, only kept.
package com.bytedance.applog

class UriConfig private constructor(val domain: String, val settingUris: Array<String>?) {
    companion object {
        @JvmStatic
        fun createByDomain(domain: String, settingUris: Array<String>?): UriConfig =
            UriConfig(domain, settingUris)
    }
}
