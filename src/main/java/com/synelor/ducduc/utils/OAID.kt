/*
 * Stores the device OAID once, after privacy consent, and reports whether a stored one exists.
 */
package com.synelor.ducduc.utils

import android.app.Application
import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.synelor.ducduc.repository.StateRepository

fun initOaidAfterPrivacyConsent(app: Application) {
    try {
        StateRepository.initInstance(app)
        // 只有当App没有保存过OAID时才初始化
        if ((StateRepository.instance?.hasOaidSaved() ?: false).not()) {
            if (DeviceID.supportedOAID(app)) {
                val oaid = DeviceIdentifier.getOAID(app)
                StateRepository.instance?.saveOaid(oaid)
            }
        }
    } catch (e: Exception) {
        // Every Exception is only printed, so the caller carries on without an OAID.
        e.printStackTrace()
    }
}

fun isValidOaid(): Boolean {
    // False when the instance is null or the saved OAID is null or blank.
    return !StateRepository.instance?.getOaid().isNullOrBlank()
}
